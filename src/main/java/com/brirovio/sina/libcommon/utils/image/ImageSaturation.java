/*
 * Changes the colour saturation of a bitmap. ChangeSaturation copies the pixels into a byte array
 * and passes them to SaturationAdjustRGB. That method splits each four-byte pixel into three
 * channel arrays and derives each pixel's lightness and saturation from its largest and smallest
 * channel. It then pushes the channels away from, or toward, that lightness level and packs them
 * back with an opaque alpha byte. The result goes into a new ARGB_8888 bitmap; if any step throws,
 * the input bitmap is returned instead.
 */
package com.brirovio.sina.libcommon.utils.image;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 黑白灰
 *
 */
public class ImageSaturation {
    /**
     * The sample value runs from -100 to 100. A source whose byte count is below four bytes per
     * pixel makes the channel loop index past the array, which lands in the catch.
     */
    public static Bitmap ChangeSaturation(Bitmap bmp, int sample) {
        Bitmap bi = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        try {
            ByteBuffer byteBuffer = ByteBuffer.allocate(bmp.getByteCount());
            bmp.copyPixelsToBuffer(byteBuffer);
            byte[] rgbBuffer = byteBuffer.array();
            byte[] pDest = new byte[bmp.getByteCount()];
            byte[] ret = SaturationAdjustRGB(rgbBuffer, pDest, bmp.getWidth(),
                    bmp.getHeight(), sample);
            Buffer buffer = ByteBuffer.wrap(ret);
            bi.copyPixelsFromBuffer(buffer);
        } catch (Exception e) {
            // On any failure the caller gets the very same input bitmap, not a copy.
            bi = bmp;
        }
        return bi;
    }

    private static int getMax(byte r, byte g, byte b) {
        int iR = r & 0xFF;
        int iG = g & 0xFF;
        int iB = b & 0xFF;
        return Math.max(Math.max(iR, iG), iB);
    }

    private static int getMin(byte r, byte g, byte b) {
        int iR = r & 0xFF;
        int iG = g & 0xFF;
        int iB = b & 0xFF;
        return Math.min(Math.min(iR, iG), iB);
    }

    private static int saturateChannel(byte r, double dL, double dAlpha) {
        int iR = r & 0xFF;
        int Ret = 0;
        // Moves the channel away from the grey level 255*dL by dAlpha times its distance from it.
        Ret = (int) ((iR + (iR - 255 * dL) * dAlpha));
        return Ret;
    }

    private static int desaturateChannel(byte r, double dL, double dAlpha) {
        int iR = r & 0xFF;
        int Ret = 0;
        // With dAlpha from -1 to 0, the distance from grey is scaled by 1+dAlpha. At -1 every
        // channel becomes 255*dL, so the pixel turns grey.
        Ret = (int) ((dL * 255 + (iR - 255 * dL) * (1 + dAlpha)));
        return Ret;
    }

    /**
     * @param pSrc       原像素数据
     * @param pDest      目标像素数据，长度应相等
     * @param nWidth     pSrc宽
     * @param nHeight    pSrc高
     * @param nParameter 变化强度，范围是[-100,+100]
     *                   nParameter=0时，颜色不变
     *                   0<nParameter<=100时，饱和度增强，nParameter的值越大，增强的越厉害。
     *                   -100<=nParameter<0时，饱和度减弱，nParameter的绝对值越大，减弱的越厉害。
     * @return 返回值是修改后的像素数据
     */
    private static byte[] SaturationAdjustRGB(byte[] pSrc, byte[] pDest,
                                              int nWidth, int nHeight, int nParameter) {
        int nLength = nHeight * nWidth;
        double dPercent = nParameter / 100.0;
        double dAlpha = 0.0;
        int rgbMax = 0, rgbMin = 0;
        double dDelta = 0.0, dValue = 0.0, dS = 0.0;
        double dL = 0.0;
        byte[] imgR = new byte[nLength];
        byte[] imgG = new byte[nLength];
        byte[] imgB = new byte[nLength];

        for (int i = 0; i < nLength; i++) {
            imgB[i] = pSrc[i * 4];
            imgG[i] = pSrc[i * 4 + 1];
            imgR[i] = pSrc[i * 4 + 2];
        }
        for (int i = 0; i < nLength; i++) {
            rgbMax = getMax(imgR[i], imgG[i], imgB[i]);
            rgbMin = getMin(imgR[i], imgG[i], imgB[i]);
            // Example pixel with channels 200, 100, 100: dDelta = 100/255 and dValue = 300/255, so
            // dL = 300/510 and 255*dL = 150.
            dDelta = (rgbMax - rgbMin) / 255.0;
            dValue = ((rgbMax + rgbMin) / 255.0);
            // This also skips pure black, where dValue is 0 and the saturation division below
            // would divide by zero.
            if (0 == dDelta)    //颜色没有饱和度，不用调节
                continue;

            dL = dValue / 2.0;

            // For the example, dL is above 0.5, so dS = (100/255)/(2 - 300/255), about 0.476.
            if (dL < 0.5)
                dS = dDelta / dValue;
            else
                dS = dDelta / (2.0 - dValue);

            if (dPercent >= 0)    //调节系数大于等于0
            {
                // With sample 50, dPercent + dS is about 0.976, below 1, so dAlpha = 0.5 and
                // becomes 1/0.5 - 1 = 1. The channels then become 200+50 = 250 and 100-50 = 50.
                if (dPercent + dS >= 1)
                    dAlpha = dS;
                else
                    dAlpha = 1 - dPercent;
                dAlpha = 1.0 / dAlpha - 1.0;

                imgB[i] = (byte) saturateChannel(imgB[i], dL, dAlpha);
                imgG[i] = (byte) saturateChannel(imgG[i], dL, dAlpha);
                imgR[i] = (byte) saturateChannel(imgR[i], dL, dAlpha);
            } else    //负饱和度调节
            {
                dAlpha = dPercent;

                imgB[i] = (byte) desaturateChannel(imgB[i], dL, dAlpha);
                imgG[i] = (byte) desaturateChannel(imgG[i], dL, dAlpha);
                imgR[i] = (byte) desaturateChannel(imgR[i], dL, dAlpha);
            }
        }

        for (int i = 0; i < nLength; i++) {
            pDest[i * 4] = imgB[i];
            pDest[i * 4 + 1] = imgG[i];
            pDest[i * 4 + 2] = imgR[i];
            pDest[i * 4 + 3] = (byte) 0xFF;
        }
        return pDest;
    }
}
