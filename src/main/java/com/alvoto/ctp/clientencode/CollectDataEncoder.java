/*
 * Static wrappers that load the native clientencode library once, when the class loads, and pass
 * each call straight to clientencodeJNI.
 */
package com.alvoto.ctp.clientencode;

public class CollectDataEncoder {
	static {
		System.loadLibrary("clientencode");
	}

	public static int encode(byte[] input, long inputLen, byte[] output, int algorithmType) {
		return clientencodeJNI.RSA_EncodeCollectData(input, inputLen, output, algorithmType);
	}

	public static int calcLength(byte[] data) {
		return clientencodeJNI.AES_EncodeCollectData(data);
	}
}
