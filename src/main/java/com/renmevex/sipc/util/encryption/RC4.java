/*
 * Implements RC4-style stream ciphering: a 256-entry permutation is mixed by the key, then stepped
 * to produce one keystream value per data element, which is XORed with the data. The keystream
 * generator and getResult work as a pair, while the String and byte[] overloads of HloveyRC4 do
 * both steps in one call. Every call rebuilds its state from the key, so running the same call
 * again with the same key turns output back into input.
 */
package com.renmevex.sipc.util.encryption;

public class RC4 {
    /**
     * <p>
     * 生成密钥流
     * </p>
     *
     * @param key 密钥
     * @param dataLength 密钥流长度
     * @return 密钥流
     */
    public static byte[] HloveyRC4(byte[] key, int dataLength) {
        int[] sBox = new int[256];
        byte[] iKey = new byte[256];
        int i;
        int j = 0; // j用于存 上次计算结果
        for (i = 0; i < 256; i++)
            // 初始化 S 和 T
            sBox[i] = i;
        for (i = 0; i < 256; i++, i = (short) i) {
            // Key bytes repeat cyclically to fill 256 entries, e.g. a 3-byte key gives k0 k1 k2 k0
            // k1 ...; an empty key throws ArithmeticException from % 0.
            iKey[i] = key[i % key.length];
        }
        j = 0;
        for (i = 0; i < 256; i++) { // 用T产生S的初始排列
            if (iKey[i] < 0) {
                // Adding 256 keeps the sum non-negative, so a signed byte such as -1 mixes in
                // exactly like 255.
                j = (256 + j + sBox[i] + iKey[i]) % 256;
            } else {
                j = (256 + j + sBox[i] + iKey[i]) % 256;
            }

            int temp = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = temp;
        }
        byte[] bRes = new byte[dataLength];
        // 生成密钥流
        for (int k = 0, i1 = 0, j1 = 0; k < dataLength; k++) {
            // i1 runs 1, 2, ..., 255, 0 and j1 accumulates the permutation values; each swap keeps
            // sBox a permutation of 0 to 255.
            i1 = ++i1 % 256;
            j1 = (j1 + sBox[i1]) % 256;
            int temp = sBox[i1];
            sBox[i1] = sBox[j1];
            sBox[j1] = temp; // 交换 S[i]和 S[j]
            int iIdx = (sBox[i1] + sBox[j1]) % 256;
            bRes[k] = (byte) sBox[iIdx];
        }
        return bRes;
    }

    /**
     * <p>
     * 将数据与密钥流逐字节异或
     * </p>
     *
     * @param srcData 源数据，结果写回此数组
     * @param key 密钥流
     * @return 处理后的数据
     */
    public static byte[] getResult(byte[] srcData, byte[] key) {
        for (int i = 0; i < key.length; i++) {
            // Only the first key.length bytes are changed, so srcData must be at least that long;
            // the caller's array is overwritten and returned.
            srcData[i] = (byte) (srcData[i] ^ key[i]);
        }
        return srcData;
    }


    /**
     * <p>
     * RC4 加密
     * </p>
     *
     * @param strPw    密码
     * @param aInput   要加密的字符串
     */
    public static String HloveyRC4(String aInput, String strPw) {
        if (aInput != null && strPw != null) {
            // 生成KEY
            int[] iS = new int[256];
            byte[] iK = new byte[256];
            for (int i = 0; i < 256; i++)
                iS[i] = i;
            for (int i = 0; i < 256; i++, i = (short) i) {
                // Casting each password char to byte keeps only its low 8 bits.
                iK[i] = (byte) strPw.charAt((i % strPw.length()));
            }
            int j = 0;
            for (int i = 0; i < 255; i++) {
                j = (256 + j + iS[i] + iK[i]) % 256;
                int temp = iS[i];
                iS[i] = iS[j];
                iS[j] = temp;
            }

            /* 生成密文 */
            char[] iInputChar = aInput.toCharArray();
            char[] iOutputChar = new char[iInputChar.length];
            j = 0;
            for (int x = 0, i = 0; x < iInputChar.length; x++) {
                i = (i + 1) % 256;
                j = (j + iS[i]) % 256;
                int temp = iS[i];
                iS[i] = iS[j];
                iS[j] = temp; // 交换 S[i]和 S[j]
                int t = (iS[i] + iS[j] % 256) % 256;
                short iY = (short) iS[t];
                char iCY = (char) iY;
                // Keystream values are 0 to 255, so only the low byte of each char changes and the
                // output String has the input's length.
                iOutputChar[x] = (char) (iInputChar[x] ^ iCY); // XOR A与K进行异或运算
            }
            return new String(iOutputChar);

        } else {
            return null;
        }
    }


    public static byte[] HloveyRC4(byte[] aInput, byte[] strPw) {

        // 生成KEY
        short i = 0;
        short j = 0;
        int k = 0;
        short[] iS = new short[256];
        short[] iK = new short[256];
        for (i = 0; i < 256; i++)
            iS[i] = i;
        for (i = 0; i < 256; i++, i = (short) i) {
            // An empty strPw throws ArithmeticException here.
            iK[i] = strPw[i % strPw.length];
        }
        int intK = 0;

        for (i = 0; i < 256; i++) { // 用T产生S的初始排列
            int iTemp = iS[i] & 0xff;
            iTemp = (iTemp) & 0xff;
            intK = iK[i] + 255;
            intK = ((j + iTemp) & intK);
            intK = (intK & 0xff) % 256;
            j = (short) intK;
            int temp = iS[i] & 0xff;
            iS[i] = iS[j];
            iS[j] = (short) temp;
        }
        /* 生成密文 */
        byte[] iOutputChar = new byte[aInput.length];
        for (i = 0, j = 0, k = 0; k < iOutputChar.length; k++) {
            int iP = 0xff;
            i = (short) ((i + 1) % 256);
            int iTemp = (iS[i] & iP);
            j = (short) ((j + iTemp) & iP);
            j = (short) (j % 256);
            int temp = iS[i] & iP;
            iS[i] = iS[j];
            iS[j] = (short) temp; // 交换 S[i]和 S[j]
            int t = (((iS[i] & iP) + (iS[j] & iP)) % 256);
            short iY = (short) iS[t];
            // Masking with 0xff reads the stored value as 0 to 255 before the XOR; the byte cast
            // keeps the low 8 bits of the result.
            int iCY = iY & iP;
            iOutputChar[k] = (byte) ((iCY ^ aInput[k])); // XOR A与K进行异或运算
        }

        return (iOutputChar);
    }
}
