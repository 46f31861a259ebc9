// Stand-in for DiscreteSeekBar (not served for the support library), written for this project:
// a plain SeekBar (android:max, real progress values) with the library's listener shape.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The real DiscreteSeekBar is a custom View with dsb_min and dsb_max attributes and a floating
 * value bubble, whereas this one shows no bubble.
 */
public class DiscreteSeekBar extends SeekBar {
    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);
        void onStartTrackingTouch(DiscreteSeekBar seekBar);
        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context) { super(context); }

    public DiscreteSeekBar(Context context, AttributeSet attrs) { super(context, attrs); }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setOnProgressChangeListener(final OnProgressChangeListener l) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar s, int value, boolean fromUser) { l.onProgressChanged(DiscreteSeekBar.this, value, fromUser); }
            @Override public void onStartTrackingTouch(SeekBar s) { l.onStartTrackingTouch(DiscreteSeekBar.this); }
            @Override public void onStopTrackingTouch(SeekBar s) { l.onStopTrackingTouch(DiscreteSeekBar.this); }
        });
    }
}
