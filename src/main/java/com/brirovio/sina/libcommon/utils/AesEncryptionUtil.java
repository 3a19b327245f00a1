/*
 * Encrypts and decrypts with AES in CBC mode without cipher padding, so plaintext is zero-padded
 * to 16-byte blocks before encryption. Keys and IVs given as strings are cut or right-filled with
 * '0' characters to 16 characters and then UTF-8 encoded, while the byte[] overloads use the
 * caller's bytes as they are. String results pass through HexUtil in both directions. Every
 * failure is printed and turned into a null return, or an empty string for the byte[]-key decrypt,
 * so callers must check the result rather than catch exceptions.
 */
package com.brirovio.sina.libcommon.utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptionUtil {

    private static final String CipherMode = "AES/CBC/NoPadding";

    // 创建密钥
    private static SecretKeySpec createKey(String password) {
        // Worked example: "abc" becomes "abc0000000000000", null becomes sixteen '0' characters,
        // and a longer password keeps its first 16 characters. The key length is the UTF-8 byte
        // count, which is more than 16 when the kept characters are not ASCII.
        byte[] data = null;
        if (password == null) {
            password = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(password);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        try {
            data = sb.toString().getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(data, "AES");
    }

    // 创建密钥
    private static SecretKeySpec createKey(byte[] password) {
        // The array must have a valid AES key length or cipher init throws; null or empty makes
        // SecretKeySpec throw. Both cases are caught by the callers.
        return new SecretKeySpec(password, "AES");
    }

    /**
     * CBC needs exactly 16 IV bytes; any other length makes cipher init throw inside the callers'
     * try blocks.
     */
    private static IvParameterSpec createIV(byte[] iv) {
        return new IvParameterSpec(iv);
    }

    /**
     * Builds the IV the same way createKey(String) builds the key, so "iv" becomes
     * "iv00000000000000".
     */
    private static IvParameterSpec createIV(String password) {
        byte[] data = null;
        if (password == null) {
            password = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(password);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        try {
            data = sb.toString().getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new IvParameterSpec(data);
    }

    /**
     * 加密
     *
     * @param byteContent 被加密的byte数据
     * @param password 密钥
     * @return
     */
    public static byte[] encrypt(byte[] byteContent, String password, String strIv) {
        // A null byteContent or a bad key or IV ends in the catch block, so null is returned.
        // Empty input pads to length 0 and encrypts to an empty array.
        byte[] byteRet = null;
        try {
            SecretKeySpec key = createKey(password);
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, key, createIV(strIv));
            // Zero-padded to whole blocks, as encrypt(String, byte[], byte[]) does.
            byteRet = cipher.doFinal(Arrays.copyOf(byteContent, (byteContent.length + 15) / 16 * 16));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return byteRet;
    }

    /**
     * AES加密
     *
     * @param strContent 被加密的string数据
     * @param password 密钥
     * @return
     */
    public static String encrypt(String strContent, String password, String strIv) {
        // The text is UTF-8 encoded before it goes to the byte overload, whose output is passed to
        // HexUtil.byte2hex.
        byte[] byteData = null;
        try {
            byteData = strContent.getBytes("UTF-8");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return HexUtil.byte2hex(encrypt(byteData, password, strIv));
    }

    /**
     * Unlike the String-key overloads, this one encodes the text with the platform default
     * charset. decrypt(String, byte[], byte[]) decodes with that same charset.
     */
    public static String encrypt(String strContent, byte[] password, byte[] iv) {
        String strRet = null;
        try {
            SecretKeySpec key = createKey(password);
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, key, createIV(iv));

            int nBlockSize = 16;
            int nLen = strContent.getBytes().length;
            // Rounds up to whole blocks, for example 17 bytes gives (17 + 15) / 16 * 16 = 32.
            int nSize = ((nLen + (nBlockSize - 1)) / nBlockSize) * nBlockSize;

            // Java fills new arrays with zeros, so every byte after nLen is zero padding.
            byte[] byBuffer = new byte[nSize];

            for (byte aByBuffer : byBuffer) {
                aByBuffer = 0;
            }
            System.arraycopy(strContent.getBytes(), 0, byBuffer, 0, nLen);
            byte[] result = cipher.doFinal(byBuffer);

            strRet = HexUtil.byte2hex(result);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return strRet;
    }

    /**
     * 解密
     *
     * @param byteContent 待解密的byte数据
     * @param password 密钥
     * @return 解密后的byte数据
     */
    public static byte[] decrypt(byte[] byteContent, String password, String strIV) {
        // With NoPadding the input length must be a multiple of 16, otherwise doFinal throws and
        // null is returned. The zero padding added by encrypt stays in the output.
        byte[] byteRet = null;
        try {
            SecretKeySpec key = createKey(password);
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.DECRYPT_MODE, key, createIV(strIV));
            byteRet = cipher.doFinal(byteContent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return byteRet;
    }

    /**
     * 解密
     *
     * @param strContent 待解密string数据
     * @param password 密钥
     * @return 解密后的string数据
     */
    public static String decrypt(String strContent, String password, String strIV) {
        // If the hex parse fails, conent stays null and the inner decrypt fails inside its own
        // catch, so null is returned.
        byte[] conent = null;
        try {
            conent = HexUtil.hex2byte(strContent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // 解密
        byte[] res = decrypt(conent, password, strIV);
        if (res == null)
            return null;

        String result = null;
        try {
            // No trailing zero bytes are trimmed here, so any padding shows up as U+0000
            // characters in the result.
            result = new String(res, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String decrypt(String strContent, byte[] password, byte[] byIV) {
        // Starts as "" so that any failure below returns an empty string rather than null.
        String decrypString = "";
        byte[] conent = null;
        try {
            conent = HexUtil.hex2byte(strContent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SecretKeySpec key = createKey(password);
            Cipher cipher = Cipher.getInstance(CipherMode);
            // 初始化
            cipher.init(Cipher.DECRYPT_MODE, key, createIV(byIV));
            byte[] result = cipher.doFinal(conent);

            int nEnd = result.length;
            // Cuts the text at the first zero byte: "hi" followed by 14 zeros gives nEnd = 2 and
            // returns "hi". A plaintext that itself contains a zero byte is cut at that byte as
            // well.
            for (int i = 0; i < result.length; i++) {
                if (result[i] == 0) {
                    nEnd = i;
                    break;
                }
            }
            decrypString = new String(result, 0, nEnd);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return decrypString;
    }
}
