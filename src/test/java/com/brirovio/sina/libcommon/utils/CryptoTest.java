/*
 * Checks three helpers. The first is AES encryption to a hex string and back, with byte keys and
 * with short text keys. The second is RSA encryption of a password with the public key bundled in
 * the app, decrypted here with the matching private key from the test resources. The third is the
 * relative "how long ago" label for a Unix time in seconds.
 */
package com.brirovio.sina.libcommon.utils;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Scanner;

import javax.crypto.Cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void aesEncryptsToHexAndDecryptsBack() {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] iv = "fedcba9876543210".getBytes();
        String hex = AesEncryptionUtil.encrypt("hello", key, iv);
        // 32 hex digits stand for 16 bytes, so the five bytes of "hello" fill out to exactly one
        // AES block.
        assertEquals(32, hex.length());
        assertEquals("hello", AesEncryptionUtil.decrypt(hex, key, iv));

        String block = "sixteen chars ok";
        String hex2 = AesEncryptionUtil.encrypt(block, "pw", "iv");
        // Lowercasing the hex before decrypting shows that decryption accepts either case of hex
        // digits.
        assertEquals(block, AesEncryptionUtil.decrypt(hex2.toLowerCase(), "pw", "iv"));
        // A text of any length is zero-padded like the byte-key form.
        assertEquals(AesEncryptionUtil.encrypt("hello", "pw00000000000000".getBytes(), "iv00000000000000".getBytes()),
                AesEncryptionUtil.encrypt("hello", "pw", "iv"));
    }

    @Test
    public void rsaEncryptsWithTheBundledPublicKey() throws Exception {
        String cipher = UtilSina.rsaEncryption(RuntimeEnvironment.getApplication(), "123456");

        InputStream in = getClass().getClassLoader().getResourceAsStream("pubkeynew_private.b64");
        String b64 = new Scanner(in, "US-ASCII").useDelimiter("\\A").next().trim();
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(b64, Base64.DEFAULT)));
        // With NoPadding, decryption gives back the whole block, padding included, so only its
        // last 32 bytes are compared.
        Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        rsa.init(Cipher.DECRYPT_MODE, key);
        byte[] plain = rsa.doFinal(Base64.decode(cipher, Base64.DEFAULT));

        // "123456" followed by 26 zero bytes, making 32 in all, is what must sit at the end of the
        // decrypted block.
        byte[] expected = Arrays.copyOf("123456".getBytes(), 32);
        assertArrayEquals(expected, Arrays.copyOfRange(plain, plain.length - 32, plain.length));
    }

    @Test
    public void tellsHowLongAgo() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", UtilSina.getStandardDate(String.valueOf(now)));
        // 270 seconds is four and a half minutes, and the expected label says five minutes.
        assertEquals("5分钟前", UtilSina.getStandardDate(String.valueOf(now - 270)));
        // 71 hours is just under three days, and the expected label still says three days.
        assertEquals("3天前", UtilSina.getStandardDate(String.valueOf(now - 71 * 3600)));
    }
}
