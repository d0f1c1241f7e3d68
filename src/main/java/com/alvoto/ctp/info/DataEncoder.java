package com.alvoto.ctp.info;

import com.alvoto.ctp.clientencode.CollectDataEncoder;

import java.io.ByteArrayOutputStream;

class DataEncoder {
    private static int blockSize = 245;
    public static byte[] encodeData(String data, int algorithmType) {

        // Uses the platform default charset. An empty string skips the loop and returns an empty
        // array.
        byte[] source = data.getBytes();
        int total = source.length;
        // 公钥加密，布局采用[rsa加密块][rsa加密块]的形式
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int offset = 0;
            int index = 0;
            // Each block takes at most 245 source bytes and writes up to 256 encoded bytes. With
            // 500 bytes, blocks start at 0, 245 and 490.
            while (total - offset > 0) {
                byte[] sourceBlock = new byte[blockSize];
                byte[] encodedBlock = new byte[256];

                int encodedLength = 0;

                if (total - offset > blockSize) {
                    /* 剩余数据比当前数据块还长
                     * 则将当前数据块加密
                     */
                    System.arraycopy(source, offset, sourceBlock, 0, blockSize);
                    encodedLength = CollectDataEncoder.encode(sourceBlock, sourceBlock.length, encodedBlock, algorithmType);
                } else {
                    /* 剩余数据没有当前数据块长
                     * 则将剩余数据当前数据块加密
                     */
                    System.arraycopy(source, offset, sourceBlock, 0, total - offset);
                    encodedLength = CollectDataEncoder.encode(sourceBlock, total - offset, encodedBlock, algorithmType);
                }

                out.write(encodedBlock, 0, encodedLength);
                index++;
                offset = index * blockSize;
            }

            out.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int encodeLength(byte[] data) {
        return CollectDataEncoder.calcLength(data);
    }
}
