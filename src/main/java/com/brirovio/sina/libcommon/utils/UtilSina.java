/*
 * Static helpers for a Sina client: four variants that encrypt a string with an RSA public key
 * read from a raw resource and return Base64 text, a formatter that turns a Unix-seconds timestamp
 * into a Chinese "time ago" label, a reflective status-bar height lookup, and an image getter for
 * Html text. The methods share no state and can be called in any order. Each encryption variant
 * differs only in the key resource, the plaintext buffer layout and the cipher transformation.
 * Each one catches every exception and reports failure by returning null.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.view.View;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.rsa.RSAUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.PublicKey;
import java.util.Arrays;

public class UtilSina {

    /**
     * rsa加密字符，明文补零到32字节，无填充
     *
     * @return cipher ，null 加密失败
     */
    public static final String rsaEncryption(Context context, String originalMessage) {
        // Stays null unless encryption completes, so any failure in loading, copying or encrypting
        // yields null.
        String cipher = null;
        try {
            InputStream inPublic = context.getResources().openRawResource(R.raw.pubkeynew);
            PublicKey publicKey = RSAUtils.loadPublicKey(inPublic);

            // The plaintext block is a fixed 32 bytes; message bytes fill it from the front and
            // the remaining bytes keep their initial value.
            byte[] array = new byte[32];
            for (byte i : array) {
                i = (byte) '0';
            }

            // The message's default-charset bytes must fit in 32; a longer message makes arraycopy
            // throw, which is caught, so the method returns null.
            System.arraycopy(originalMessage.getBytes(), 0, array, 0, originalMessage.getBytes().length);
            // With NoPadding the 32-byte block is encrypted raw; Base64.DEFAULT output can contain
            // line breaks.
            cipher = Base64.encodeToString(RSAUtils.encryptData(array, publicKey, "RSA/NONE/NoPadding"), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }


    /**
     * rsa加密字符（游戏公钥），明文补零到32字节，无填充
     *
     * @return cipher ，null 加密失败
     */
    public static final String rsaGameEncryption(Context context, String originalMessage) {
        String cipher = null;
        try {
            // Same flow as rsaEncryption, but with the game key resource.
            InputStream inPublic = context.getResources().openRawResource(R.raw.game_1002_pub_ser);
            PublicKey publicKey = RSAUtils.loadPublicKey(inPublic);

            byte[] array = new byte[32];
            // Explicit zero fill: a 5-byte message gives 5 message bytes followed by 27 zero
            // bytes.
            Arrays.fill(array, (byte) 0);
            System.arraycopy(originalMessage.getBytes(), 0, array, 0, originalMessage.getBytes().length);
            cipher = Base64.encodeToString(RSAUtils.encryptData(array, publicKey, "RSA/NONE/NoPadding"), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * rsa加密字符
     *
     * @param originalMessage 加密字符串
     * @return cipher ，null 加密失败
     */
    public static final String rsaEncryptionDuobao(Context context, String originalMessage) {
        String cipher = null;

        try {
            InputStream inPublic = context.getResources().openRawResource(R.raw.rsa_public_key);
            PublicKey publicKey = RSAUtils.loadPublicKey(inPublic);

            // A new Java byte array is already all zeros, so trailing bytes after the message are
            // 0.
            byte[] array = new byte[32];

            System.arraycopy(originalMessage.getBytes(), 0, array, 0, originalMessage.getBytes().length);
            cipher = Base64.encodeToString(RSAUtils.encryptData(array, publicKey, "RSA/NONE/NoPadding"), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * rsa加密字符
     *
     * @param originalMessage 加密字符串
     * @return cipher ，null 加密失败
     */
    public static final String rsaEncryptioGame(Context context, String originalMessage) {
        String cipher = null;
        try {
            InputStream inPublic = context.getResources().openRawResource(R.raw.rsa_public_key);
            PublicKey publicKey = RSAUtils.loadPublicKey(inPublic);

            // Unlike the fixed 32-byte variants, the buffer is exactly the message length, and
            // PKCS#1 padding below fills the RSA block.
            byte[] array = new byte[originalMessage.getBytes().length];

            System.arraycopy(originalMessage.getBytes(), 0, array, 0, originalMessage.getBytes().length);
            cipher = Base64.encodeToString(RSAUtils.encryptData(array, publicKey, "RSA/ECB/PKCS1PADDING"), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }


    public static void showRoomGuide(Context context, View back, View store, View gift) {
    }


    /**
     * timestr must be a decimal count of seconds; a non-numeric string throws
     * NumberFormatException to the caller.
     */
    public static String getStandardDate(String timestr) {
        StringBuffer sb = new StringBuffer();
        long t = Long.parseLong(timestr);
        // Converts seconds to milliseconds before subtracting from the current time.
        long diff = System.currentTimeMillis() - 1000L * t;//毫秒级别的差值
        // Ceil rounds any partial unit up. For example, diff = 30,000 ms gives minutes = ceil(0.5)
        // = 1 and seconds = 30, so the seconds branch yields "30秒前".
        long days = (long) Math.ceil(diff / 24L / 60L / 60L / 1000.0f);
        long hours = (long) Math.ceil(diff / 60L / 60L / 1000.0f);
        long minutes = (long) Math.ceil(diff / 60L / 1000.0f);
        long seconds = (long) Math.ceil(diff / 1000L);
        // A unit is chosen only when its rounded-up count exceeds 1, checked from largest to
        // smallest unit.
        if (days - 1 > 0) {
            sb.append(days + "天");
        } else if (hours - 1 > 0) {
            // When days is at most 1, hours can reach 24, so that count is shown as one day.
            if (hours >= 24) {
                sb.append("1天");
            } else {
                sb.append(hours + "小时");
            }
        } else if (minutes - 1 > 0) {
            if (minutes == 60) {
                sb.append("1小时");
            } else {
                sb.append(minutes + "分钟");
            }
        } else if (seconds - 1 > 0) {
            if (seconds == 60) {
                sb.append("1分钟");
            } else {
                sb.append(seconds + "秒");
            }
        } else {
            sb.append("刚刚");
        }
        // Only a real elapsed-time label gets the "ago" suffix.
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }

        return sb.toString();
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Reads the platform's internal dimen id for status_bar_height by reflection.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Returns 0 when the reflective lookup or the resource read fails.
        return result;
    }

    /**
     * Html.ImageGetter that resolves an img source string to a drawable resource of the held
     * context.
     */
    private static class MyImageGetter implements Html.ImageGetter {
        private Context context;

        public MyImageGetter(Context context) {
            this.context = context;
        }

        @Override
        public Drawable getDrawable(String source) {
            // The source must be a decimal resource id; other text throws NumberFormatException.
            int rId = Integer.parseInt(source); //通过source获得资源ID
            Drawable drawable = context.getResources().getDrawable(rId); //获取资源图片
            // Bounds set to the intrinsic size so the image gets a non-empty area when rendered.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
        }
    }


}
