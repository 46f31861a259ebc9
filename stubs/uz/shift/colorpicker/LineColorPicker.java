// Stand-in for LineColorPicker (not served for the support library), written for this project:
// a row (or column) of colour cells; the selected cell is drawn full size, the others inset.
package uz.shift.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private static final int[] DEFAULT_COLORS = { Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800,
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0 };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The palette comes only from the XML colors attribute or this default; unlike
     * LineColorPicker, this stub has no setColors or getColor, so code can neither change the
     * palette nor read the selection.
     */
    private int[] colors = DEFAULT_COLORS;
    private boolean vertical;
    private int selected;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) { this(context, null); }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineColorPicker);
            int res = a.getResourceId(R.styleable.LineColorPicker_colors, 0);
            if (res != 0) colors = context.getResources().getIntArray(res);
            if (colors.length == 0) colors = DEFAULT_COLORS;
            vertical = a.getInt(R.styleable.LineColorPicker_orientation, 0) == 1;
            selected = Math.max(0, Math.min(colors.length - 1, a.getInt(R.styleable.LineColorPicker_selectedColorIndex, 0)));
            a.recycle();
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener l) { listener = l; }

    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) { selected = i; invalidate(); return; }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), n = colors.length;
        float cell = (vertical ? h : w) / (float) n, inset = (vertical ? w : h) / 5f;
        for (int i = 0; i < n; i++) {
            paint.setColor(colors[i]);
            float in = i == selected ? 0 : inset, start = i * cell;
            if (vertical) canvas.drawRect(in, start, w - in, start + cell, paint);
            else canvas.drawRect(start, in, start + cell, h - in, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = e.getX(), y = e.getY();
            if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) return true;
            int i = (int) ((vertical ? y / getHeight() : x / getWidth()) * colors.length);
            i = Math.max(0, Math.min(colors.length - 1, i));
            if (i != selected) {
                selected = i;
                invalidate();
                if (listener != null) listener.onColorChanged(colors[i]);
            }
        }
        return true;
    }
}
