/*
 * Stand-in for the native library "clientencode", which can't be had: only the two JNI
 * functions of com.alvoto.ctp.clientencode.clientencodeJNI, written against OpenSSL.
 * RSA_EncodeCollectData encrypts with the RSA public key (PEM) in the file that the
 * environment variable CLIENTENCODE_PUBLIC_KEY names.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/rsa.h>

JNIEXPORT jint JNICALL Java_com_alvoto_ctp_clientencode_clientencodeJNI_RSA_1EncodeCollectData(
		JNIEnv *env, jclass cls, jbyteArray input, jlong inputLen, jbyteArray output, jint algorithmType) {
	const char *path = getenv("CLIENTENCODE_PUBLIC_KEY");
	FILE *file = path ? fopen(path, "r") : NULL;
	if (!file || inputLen < 0 || inputLen > (*env)->GetArrayLength(env, input)) {
		if (file) fclose(file);
		return -1;
	}
	EVP_PKEY *key = PEM_read_PUBKEY(file, NULL, NULL, NULL);
	fclose(file);
	EVP_PKEY_CTX *ctx = key ? EVP_PKEY_CTX_new(key, NULL) : NULL;
	jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
	unsigned char *out = NULL;
	size_t outLen = 0;
	jint result = -1;
	if (ctx && in && EVP_PKEY_encrypt_init(ctx) > 0 && EVP_PKEY_CTX_set_rsa_padding(ctx, algorithmType) > 0
			&& EVP_PKEY_encrypt(ctx, NULL, &outLen, (unsigned char *) in, (size_t) inputLen) > 0
			&& outLen <= (size_t) (*env)->GetArrayLength(env, output)
			&& (out = malloc(outLen)) != NULL
			&& EVP_PKEY_encrypt(ctx, out, &outLen, (unsigned char *) in, (size_t) inputLen) > 0) {
		(*env)->SetByteArrayRegion(env, output, 0, (jsize) outLen, (jbyte *) out);
		result = (jint) outLen;
	}
	if (in) (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
	free(out);
	EVP_PKEY_CTX_free(ctx);
	EVP_PKEY_free(key);
	return result;
}

/* The length of data once AES-encoded with PKCS#7 padding. */
JNIEXPORT jint JNICALL Java_com_alvoto_ctp_clientencode_clientencodeJNI_AES_1EncodeCollectData(
		JNIEnv *env, jclass cls, jbyteArray data) {
	return ((*env)->GetArrayLength(env, data) / 16 + 1) * 16;
}
