package tools.security;

/**
 * Base64 decoding (the JDK's decoder does the work).
 */
public class Base64 {
	/**
	 * Decodes Base64 text. Text that is not Base64 gives an empty array rather than an
	 * exception: Registration calls this outside its try block.
	 */
	public static byte[] decode(String s){
		try{
			return java.util.Base64.getDecoder().decode(s);
		}catch(IllegalArgumentException e){
			return new byte[0];
		}
	}
}
