package com.alvoto.ctp.clientencode;

public class clientencodeJNI {
	/**
	 * Implemented in native code, so the library must be loaded before any call.
	 */
	public final static native int RSA_EncodeCollectData(byte[] input, long inputLen, byte[] output, int algorithmType);
	public final static native int AES_EncodeCollectData(byte[] key);
}
