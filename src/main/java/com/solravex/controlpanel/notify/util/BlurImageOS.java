/*
 * Blurs a bitmap with two box-blur passes in plain Java. blur scales the source and copies its
 * pixels into an int array. It blurs the rows into a buffer, blurs the columns back into the
 * array, and writes the result to the new bitmap.
 */
package com.solravex.controlpanel.notify.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: scaled down first, then a box blur across and down.
 */
public class BlurImageOS {

    /**
     * The bitmap scaled by scale and blurred with the radius; null when the scaled size is empty
     * or the bitmap cannot be read.
     */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        // For example, 1080 x 1920 at scale 0.25 gives 270 x 480, which leaves a sixteenth of the
        // pixels to average.
        int width = Math.round(source.getWidth() * scale);
        int height = Math.round(source.getHeight() * scale);
        if (width <= 0 || height <= 0)
            return null;
        try {
            // The copy is a mutable ARGB_8888 bitmap, which setPixels needs.
            Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] buffer = new int[pixels.length];
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            // In this pass the roles swap: the lines are columns, and a step of width moves one
            // pixel down.
            boxBlur(buffer, pixels, height, width, radius, width, 1);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction: step moves along
     * a line of length, lineStep to the next of the lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges. For example, radius 2 at i = 0 averages k =
                // 0 to 2, so count is 3, not 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[start + k * step];
                    // The unsigned shift keeps alpha in 0 to 255; a signed shift would make it
                    // negative from 128 up.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }
}
