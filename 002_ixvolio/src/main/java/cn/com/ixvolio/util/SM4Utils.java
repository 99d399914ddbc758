/*
 * Encrypts and decrypts byte arrays with SM4 in CBC mode, taking both the key and the IV from one
 * app secret string. decrypt and encrypt only choose the mode number passed to dosm4, which does
 * the work.
 */
package cn.com.ixvolio.util;

import cn.com.ixvolio.jcee.common.impl.ecc.cipher.SM4SymmetricCipher;

import java.util.Arrays;

public class SM4Utils {
    
	public static byte[] decrypt(String appSecret,byte[] data)throws Exception{
		return dosm4(0, appSecret, data);
	}

	public static byte[] encrypt(String appSecret,byte[] data)throws Exception{
        return dosm4(1,appSecret,data);
	 }

	 private static byte[] dosm4(int opmode,String appSecret,byte[] data) throws Exception {
		 try {
			 // The first 16 characters become the key and the rest become the IV. A 32-character
			 // secret, such as one from AppKeyGenerator.generateAppSecret, splits into 16 and 16.
			 // A secret shorter than 16 characters throws, and the catch below handles it.
			 String key = appSecret.substring(0,16);
		 	 String iv = appSecret.substring(16);
			 SM4SymmetricCipher symmetricCipher = SM4SymmetricCipher.getInstance("CBC");
			 symmetricCipher.init(opmode,key.getBytes(),iv.getBytes());
			 symmetricCipher.update(data);
			 return symmetricCipher.doFinal();
		 }catch (Exception e){
		 	// Any failure surfaces as a generic exception. Its message names PDF decryption for
		 	// mode 0 and PDF encryption otherwise.
		 	if(opmode == 0){
                throw new Exception("PDF解密失败");
			}else {
				throw new Exception("PDF加密失败");
			}
		}
	 }

	public static void main(String[] args) throws Exception {
		byte[] key1 = "1234567890000000".getBytes();
		byte[] iv1 = "1234567890000000".getBytes();
		byte[] key2 = "1234567890000000".getBytes();
		byte[] iv2 = "1234567890000000".getBytes();
		byte[] toBeEncData = "123".getBytes();
		System.out.println(Arrays.toString(key1));
		System.out.println(Arrays.toString(iv1));
		SM4SymmetricCipher symmetricCipher = SM4SymmetricCipher.getInstance("CBC");
		symmetricCipher.init(1, key1, iv1);
		symmetricCipher.update(toBeEncData);
		byte[] encData = symmetricCipher.doFinal();

		System.out.println(Arrays.toString(key1));
		System.out.println(Arrays.toString(iv1));
		SM4SymmetricCipher symmetricCipher1 = SM4SymmetricCipher.getInstance("CBC");
		symmetricCipher1.init(0, key2, iv2);
		symmetricCipher1.update(encData);
		byte[] tobeData = symmetricCipher1.doFinal();
		System.out.println(Arrays.toString(tobeData));

	}
}
