/*
 * Two display helpers: one detects on-screen navigation keys and the other redraws an icon at a
 * fixed width.
 */
package com.solravex.controlpanel.notify.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class UtilityOS {
    /**
     * 96 times 1.5, which is 144 px.
     */
    static final int ICON_WIDTH = (int) (96 * 1.5);

    /**
     * True when navigation keys take part of the screen: the real display is larger than the part
     * apps get.
     */
    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // For example, a real height of 1920 and a usable height of 1794 means the keys take 126
        // px, so the result is true.
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    /**
     * The icon drawn into a bitmap 144 px wide, its height scaled to keep the aspect ratio.
     */
    public static Drawable resize(Drawable image, Context context) {
        // The image needs a positive intrinsic width. For example, a 96 x 120 icon gives 120 * 144
        // / 96 = 180 px of height.
        int height = image.getIntrinsicHeight() * ICON_WIDTH / image.getIntrinsicWidth();
        Bitmap bitmap = Bitmap.createBitmap(ICON_WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        image.setBounds(0, 0, ICON_WIDTH, height);
        // With these bounds, drawing scales the drawable to fill the whole bitmap.
        image.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
