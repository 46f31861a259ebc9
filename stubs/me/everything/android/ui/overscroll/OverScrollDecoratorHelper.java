// Stand-in for overscroll-decor's OverScrollDecoratorHelper (not served for the support
// library), written for this project: a vertical bounce when dragging past either end.
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

public final class OverScrollDecoratorHelper {
    private OverScrollDecoratorHelper() {}

    /**
     * Returns void in this stub, whereas the library's setUpOverScroll overloads return the
     * IOverScrollDecor they attach.
     */
    public static void setUpOverScroll(ScrollView view) { bounce(view); }

    public static void setUpOverScroll(GridView view) { bounce(view); }

    private static void bounce(View target) {
        target.setOnTouchListener(new View.OnTouchListener() {
            private float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = e.getRawY();
                        v.animate().cancel();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float step = e.getRawY() - lastY, t = v.getTranslationY();
                        lastY = e.getRawY();
                        boolean atEdge = (step > 0 && !v.canScrollVertically(-1)) || (step < 0 && !v.canScrollVertically(1));
                        if (t == 0 && !atEdge) return false;
                        float next = t + step / 3;
                        v.setTranslationY(t != 0 && Math.signum(next) != Math.signum(t) ? 0 : next);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (v.getTranslationY() != 0) v.animate().translationY(0).setDuration(250).start();
                        return false;
                    default:
                        return false;
                }
            }
        });
    }
}
