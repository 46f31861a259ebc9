/*
 * Applies the shared medium typeface from FontUtilOS in every constructor, so each instance shows
 * it whether it is built in code or inflated from XML, and no XML attribute is needed.
 */
package com.solravex.controlpanel.notify.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solravex.controlpanel.notify.util.FontUtilOS;

@SuppressLint("AppCompatCustomView")
public class MediumOSTextView extends TextView {
    private Context context;


    public MediumOSTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MediumOSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MediumOSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }

    private void init() {
        setTypeface(FontUtilOS.MEDIUM_FONT);
    }

}
