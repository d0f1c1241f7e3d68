/*
 * Tests DataEncoder against a fresh 2048-bit RSA key pair. Before each test, the public half is
 * written as a PEM file at the path named by CLIENTENCODE_PUBLIC_KEY. Encoded output is then
 * decrypted with the private half.
 */
package com.alvoto.ctp.info

import java.io.File
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataEncoderTest {
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
    /**
     * These are 500 bytes cycling a to z, which is more than one 2048-bit PKCS#1 block can hold
     * (245 bytes), so they must span three blocks.
     */
    private val data = (0 until 500).map { 'a' + it % 26 }.joinToString("")

    @Before
    fun writePublicKey() {
        val base64 = Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(keys.public.encoded)
        File(System.getenv("CLIENTENCODE_PUBLIC_KEY"))
            .writeText("-----BEGIN PUBLIC KEY-----\n$base64\n-----END PUBLIC KEY-----\n")
    }

    @Test
    fun blocksDecryptToTheDataWithNoPadding() {
        val encoded = DataEncoder.encodeData(data, 1)
        // 768 is 3 × 256, since each 2048-bit RSA ciphertext block is 256 bytes.
        assertEquals(768, encoded.size)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, keys.private)
        val decoded = (0 until 3).flatMap { cipher.doFinal(encoded, it * 256, 256).toList() }
        assertArrayEquals(data.toByteArray(), decoded.toByteArray())
    }

    @Test
    fun failedBlockGivesNull() {
        assertNull(DataEncoder.encodeData(data, 3))
    }

    @Test
    fun encodeLengthPadsToAesBlocks() {
        // 20 bytes round up to two 16-byte AES blocks, giving 32.
        assertEquals(32, DataEncoder.encodeLength(ByteArray(20)))
    }
}
