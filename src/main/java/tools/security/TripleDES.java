package tools.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Triple DES (DESede) decryption of a stream.
 */
public class TripleDES {
	/**
	 * Decrypts everything the input stream holds into the output stream, with the default
	 * DESede transformation (ECB, PKCS5 padding). Neither stream is closed.
	 */
	public static void decrypt(SecretKey key,InputStream in,OutputStream out) throws GeneralSecurityException, IOException{
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.DECRYPT_MODE,key);
		byte[] buffer = new byte[2048];
		int n;
		while((n=in.read(buffer))!=-1){
			byte[] part = cipher.update(buffer,0,n);
			if(part!=null)
				out.write(part);
		}
		out.write(cipher.doFinal());
	}
}
