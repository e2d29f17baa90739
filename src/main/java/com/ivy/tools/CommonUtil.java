package com.ivy.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class CommonUtil {
	
	// The text is Base64; its first byte is the key, and every later byte is a byte of
	// the UTF-8 plain text plus the key, modulo 256.
	public static String decrypt(String text) throws Exception {
		byte[] data = Base64.getDecoder().decode(text);
		byte[] plain = new byte[data.length-1];
		for(int i=0;i<plain.length;i++){
			plain[i] = (byte)(data[i+1]-data[0]);
		}
		return new String(plain, StandardCharsets.UTF_8);
	}
	
	// The MD5 of the text's UTF-8 bytes as 32 lowercase hex digits.
	public static String md5(String text){
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for(byte b : digest){
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

}
