/*
 * Turns an X.509 RSA public key, given as raw DER or as PEM or Base64 text, into a PublicKey, then
 * encrypts bytes with it in a single Cipher pass. The key from loadPublicKey is what encryptData
 * takes.
 */
package com.brirovio.sina.libcommon.utils.rsa;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    /**
     * Reads an X.509 public key, PEM or Base64 text or raw DER, and closes the stream.
     */
    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        byte[] data = out.toByteArray();
        byte[] der;
        // 0x30 is the DER SEQUENCE tag, so a leading 0x30 is taken as raw DER and anything else is
        // read as text.
        if (data.length > 0 && data[0] == 0x30) {
            der = data;
        } else {
            // The regex drops the five-dash header and footer lines, leaving only the Base64 body.
            String text = new String(data, "US-ASCII").replaceAll("-----[^-]*-----", "");
            der = Base64.decode(text, Base64.DEFAULT);
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static byte[] encryptData(byte[] data, PublicKey key, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // There is a single doFinal, so data must fit one RSA block for the chosen padding, or the
        // call throws.
        return cipher.doFinal(data);
    }
}
