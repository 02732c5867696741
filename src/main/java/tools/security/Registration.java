/*
 * Decides whether a registration code is valid for a user by decrypting it with a fixed Triple DES
 * key and checking that the result equals, byte for byte, the UTF-8 encoding of the name and email
 * joined by a comma and a space. Any failure along the way is logged at finest level and yields
 * false rather than an exception. Two private helpers format byte arrays for those log lines.
 */
package tools.security;

import barricade.Barricade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * A class to check if a user is registered.
 * 
 */
public class Registration {
	/**
	 * Base64 text of the DESede key material; DESedeKeySpec reads its first 24 decoded bytes and
	 * throws if fewer are present, which the catch below turns into false.
	 */
	private static final String PRIVATE_KEY = "BASE64_TRIPLE_DES_KEY_PLACEHOLDER";
	/**
	 * Decrypts the given registration digest with the Triple DES key and checks
	 * that it matches the UTF-8 bytes of "nameSurname, email".
	 */
	public static boolean isRegistered(String nameSurname,String email,byte[] password){
		if(nameSurname==null || email==null || password==null){
			Barricade.logger.finest("Registration.isRegistered: wrong parameters");
			return false;
		}
		String fullstring = nameSurname + ", " + email;
		Barricade.logger.finest("Registration.isRegistered: string: <"+ fullstring + ">");

		byte[] stringbArray = null;
		try{
			stringbArray = fullstring.getBytes("UTF-8");
			Barricade.logger.finest("Registration.isRegistered: string: " + Registration.byteArrayToDecString(stringbArray) + " (length=" + stringbArray.length + ")");
			Barricade.logger.finest("Registration.isRegistered: string (hexa): " + Registration.byteArrayToHexaString(stringbArray) + " (length=" + stringbArray.length + ")");
		}catch(UnsupportedEncodingException e){
			Barricade.logger.finest("Registration.isRegistered: could not get bytes from: <" + fullstring + ">: " + e.getMessage());
			return false;
		}

		byte[] ekeyBytes = Base64.decode(PRIVATE_KEY);
		SecretKey key;
		byte[] digest;
		// Any exception from building the key or decrypting, such as bad key material or input
		// that will not decrypt, is caught below and makes the method return false.
		try{
			DESedeKeySpec ekeySpec = new DESedeKeySpec (ekeyBytes);
			SecretKeyFactory ekeyFactory = SecretKeyFactory.getInstance("DESede");
			key = ekeyFactory.generateSecret(ekeySpec);
			
			ByteArrayInputStream istream = new ByteArrayInputStream(password);
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			TripleDES.decrypt(key,istream,ostream);
			digest = ostream.toByteArray();
			Barricade.logger.finest("Registration.isRegistered: digest: " + Registration.byteArrayToDecString(password) + " (length=" + password.length + ")");
			Barricade.logger.finest("Registration.isRegistered: retrieved byte array: " + Registration.byteArrayToDecString(digest) + " (length=" + digest.length + ")");
			Barricade.logger.finest("Registration.isRegistered: retrieved byte array (hexa): " + Registration.byteArrayToHexaString(digest) + " (length=" + digest.length + ")");
			if(digest==null){
				Barricade.logger.finest("Registration.isRegistered: null decrypted digest");
				return false;
			}
		}catch(Exception e){
			Barricade.logger.finest("Registration.isRegistered: could not decrypt digest: " + e.getMessage());
			return false;
		}

		// Lengths are compared first so the loop below never reads past the end of stringbArray; a
		// length mismatch or any single differing byte rejects the code.
		if(digest.length!=stringbArray.length){
			Barricade.logger.finest("Registration.isRegistered: decrypted digest and full string bytes do not have the same length.");
			return false;
		}
		for(int i=0;i<digest.length;i++){
			if(digest[i]!=stringbArray[i]){
				Barricade.logger.finest("Registration.isRegistered: decryptedDigest[" + i + "]=" + digest[i] + "(hex=" + Integer.toHexString(digest[i]) + ")" + " whereas fullStringBytes[" + i + "]=" + stringbArray[i] + "(hex=" + Integer.toHexString(stringbArray[i]));
				return false;
			}
		}
		return true;
	}

	/**
	 * Renders bytes as signed decimals, e.g. {65, -1} becomes "[65, -1]".
	 */
	private static String byteArrayToDecString(byte[] ba) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int j = 0; j < ba.length; j++) {
			if(j!=0)
				sb.append(", ");

			sb.append(ba[j]);
		}

		sb.append("]");

		return sb.toString();
	}

	/**
	 * Builds two hex views, one comma separated and one run together, e.g. {10, -1} gives "[a,
	 * ffffffff] [affffffff]", because each byte is widened to int with sign extension before
	 * conversion.
	 */
	private static String byteArrayToHexaString(byte[] ba){
		StringBuffer sc = new StringBuffer();
		StringBuffer s = new StringBuffer();
		sc.append("[");
		s.append("[");
		for(int i=0;i<ba.length;i++){
			if(i!=0)
				sc.append(", ");
			sc.append(Integer.toHexString((int)ba[i]));
			s.append(Integer.toHexString((int)ba[i]));
		}
		sc.append("]");
		s.append("]");

		return sc.toString() + " " + s.toString();
	}
}
