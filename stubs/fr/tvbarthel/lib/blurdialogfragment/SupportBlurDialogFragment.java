// Stand-in for BlurDialogFragment's SupportBlurDialogFragment (not served for the support
// library), written for this project: while shown, a down-scaled, box-blurred snapshot of the
// activity covers it (plain Java blur; RenderScript is not used).
package fr.tvbarthel.lib.blurdialogfragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SupportBlurDialogFragment extends DialogFragment {
    private ImageView blurView;

    protected float getDownScaleFactor() { return 4; }

    protected int getBlurRadius() { return 8; }

    @Override
    public void onStart() {
        super.onStart();
        // The snapshot is taken and blurred synchronously on the main thread inside onStart,
        // whereas the library's blur engine does this work in a background AsyncTask.
        FragmentActivity activity = getActivity();
        if (blurView != null || activity == null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        float scale = Math.max(1f, getDownScaleFactor());
        int w = (int) (decor.getWidth() / scale), h = (int) (decor.getHeight() / scale);
        if (w <= 0 || h <= 0) return;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.scale(1f / scale, 1f / scale);
        decor.draw(canvas);
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        int r = getBlurRadius();
        boxBlur(px, w, h, r, 1, w);
        boxBlur(px, h, w, r, w, 1);
        bmp.setPixels(px, 0, w, 0, 0, w, h);
        blurView = new ImageView(activity);
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurView.setImageBitmap(bmp);
        decor.addView(blurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Averages each run of len pixels (step apart; runs are lineStep apart) over a window of 2r+1. */
    private static void boxBlur(int[] px, int len, int lines, int r, int step, int lineStep) {
        if (r <= 0) return;
        int[] out = new int[len];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, rd = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int c = px[base + k * step];
                    a += c >>> 24; rd += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                }
                out[i] = (a / n) << 24 | (rd / n) << 16 | (g / n) << 8 | (b / n);
            }
            for (int i = 0; i < len; i++) px[base + i * step] = out[i];
        }
    }

    private void removeBlur() {
        if (blurView != null && blurView.getParent() != null) ((ViewGroup) blurView.getParent()).removeView(blurView);
        blurView = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) { removeBlur(); super.onDismiss(dialog); }

    @Override
    public void onStop() { removeBlur(); super.onStop(); }
}
