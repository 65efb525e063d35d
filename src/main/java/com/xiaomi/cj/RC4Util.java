/*
 * RC4-encrypts and decrypts text for the card-key server, carrying ciphertext as lowercase hex
 * text. Both public methods share one rc4 routine, since XOR with the same keystream both encrypts
 * and decrypts; the charset converts text and key to bytes on both sides.
 */
package com.xiaomi.cj;

import java.io.UnsupportedEncodingException;

// 卡密服务器协议的 RC4 编解码：密文以十六进制文本传输
public class RC4Util {

	public static String encryRC4String(String data, String key, String charset) throws UnsupportedEncodingException {
		byte[] bytes = rc4(data.getBytes(charset), key.getBytes(charset));
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// Masking to 0..255 before formatting keeps negative bytes as two digits, for example
			// byte -1 gives 255 and "ff".
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}

	public static String decryRC4(String data, String key, String charset) throws UnsupportedEncodingException {
		// Each pair of hex digits gives one byte; with an odd length the last single digit is
		// dropped by the integer division.
		byte[] bytes = new byte[data.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
		}
		// The bytes are decoded with the same charset used to encrypt, so a wrong key yields bytes
		// that may not form readable text.
		return new String(rc4(bytes, key.getBytes(charset)), charset);
	}

	private static byte[] rc4(byte[] data, byte[] key) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		// Key scheduling: the key bytes repeat cyclically over the 256 positions while swapping
		// entries of the permutation.
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int tmp = s[i]; s[i] = s[j]; s[j] = tmp;
		}
		byte[] out = new byte[data.length];
		// Output generation: each step advances i and j mod 256, swaps, and XORs one input byte
		// with the selected permutation entry.
		for (int k = 0, i = 0, j = 0; k < data.length; k++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int tmp = s[i]; s[i] = s[j]; s[j] = tmp;
			out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}
}
