/*
 * TextView that sets FontUtilOS.SEMI_FONT in each of its three constructors, covering creation
 * from code and inflation from XML.
 */
package com.solravex.controlpanel.notify.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solravex.controlpanel.notify.util.FontUtilOS;

@SuppressLint("AppCompatCustomView")
public class SemiboldOSTextView extends TextView {
    private Context context;

    public SemiboldOSTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    public SemiboldOSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SemiboldOSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Called after super, so the semibold typeface overrides any typeface that the XML attributes
     * applied.
     */
    private void init(){
        setTypeface(FontUtilOS.SEMI_FONT);
    }
}
