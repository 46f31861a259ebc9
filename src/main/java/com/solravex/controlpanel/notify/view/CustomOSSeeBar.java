/*
 * Vertical slider view drawn as a rounded rectangle cut at a horizontal line: a translucent dark
 * layer with a light icon above it and a translucent white layer with a dark icon below it, so the
 * white part rises with the value. onLayout fixes the split and icon size once, onDraw renders
 * both layers into full-size bitmaps on its first pass and then draws only the matching slice of
 * each, and touches move the line and report down, move with a percentage, and up to an
 * EventTouchListener. onLayout has to run before the first onDraw, because the slice rectangles
 * are created there.
 */
package com.solravex.controlpanel.notify.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solravex.controlpanel.notify.R;

public class CustomOSSeeBar extends View {

    private Paint mPaintDark;
    private Paint mPaintWhite;
    /**
     * Percent from setProgress, held until layout converts it to yProgressImage.
     */
    private int progress;

    public CustomOSSeeBar(Context context) {
        super(context);
        init();
    }

    public CustomOSSeeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomOSSeeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Traces a closed rounded rectangle counter-clockwise from the right edge at top + ry; each
     * flag makes its corner a quadratic curve or a square corner, and radii are clamped to 0..half
     * the side, so rx 30 on a width of 40 becomes 20.
     */
    public static Path getPath(
        float left, float top, float right, float bottom, float rx, float ry,
        boolean tl, boolean tr, boolean br, boolean bl
    ) {
        Path path = new Path();
        if (rx < 0) rx = 0;
        if (ry < 0) ry = 0;
        float width = right-left;
        float height = bottom-top;
        if (rx > (width/2)) rx = width/2;
        if (ry > (height/2)) ry = height/2;
        float widthMinusCorners = (width-(2*rx));
        float heightMinusCorners = (height-(2*ry));
        path.moveTo(right, top+ry);
        if (tr)
            path.rQuadTo(0, -ry, -rx, -ry);
        else {
            path.rLineTo(0, -ry);path.rLineTo(-rx, 0);
        }
        path.rLineTo(-widthMinusCorners, 0);
        if (tl)
            path.rQuadTo(-rx, 0, -rx, ry);
        else {
            path.rLineTo(-rx, 0);path.rLineTo(0, ry);
        }
        path.rLineTo(0, heightMinusCorners);
        if (bl)
            path.rQuadTo(0, ry, rx, ry);
        else {
            path.rLineTo(0, ry);path.rLineTo(rx, 0);
        }
        path.rLineTo(widthMinusCorners, 0);
        if (br)
            path.rQuadTo(rx, 0, rx, -ry);
        else {
            path.rLineTo(rx, 0);path.rLineTo(0, -ry);
        }
        path.rLineTo(0, -heightMinusCorners);
        path.close();
        return path;
    }

    private void init() {

        mPaintDark = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDark.setColor(Color.parseColor("#73000000"));//alpha bar dark

        //alpha bar progress
        mPaintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWhite.setColor(Color.WHITE);
        mPaintWhite.setAlpha(200);

        // One radius from resources is used for all four corners.
        radius = (int) getResources().getDimension(R.dimen.radius_othe);



        bitmapDark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_volume_b_os);
        bitmapWhite = BitmapFactory.decodeResource(getResources(), R.drawable.ic_volume_w_os);

    }

    /**
     * Split line in view pixels from the top; -1 until layout or a touch sets it, which
     * setProgress checks before deferring.
     */
    private int yProgressImage = -1;
    private Bitmap bitmapDark;
    private Bitmap bitmapWhite;
    private Bitmap bitmapTop;
    private Rect rectTop;
    private Rect rectBottom;
    private Bitmap bitmapBottom;
    private int iconSize;
    private int radius;

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layers are built on the first draw only and reused afterwards.
        if (bitmapDark != null && bitmapTop == null) {
            // The icon's top sits at 17/24 of the height, with side iconSize and centred
            // horizontally; e.g. height 480 gives top 340 and a 68 px icon.
            int top = getHeight() * 17 / 24;
            Rect rect = new Rect(
                (getWidth() - iconSize) / 2, top, (getWidth() - iconSize) / 2 + iconSize,
                top + iconSize
            );

            bitmapTop = Bitmap.createBitmap(
                getWidth(), getHeight(), Bitmap.Config.ARGB_8888
            );
            Canvas cnvDark = new Canvas(bitmapTop);
            cnvDark.drawPath(
                getPath(0, 0, getWidth(), getHeight(), radius, radius, true, true,
                    true, true
                ), mPaintDark
            );
            // The white icon on the dark layer and the dark icon on the white one.
            cnvDark.drawBitmap(bitmapWhite, null, rect, null);
            bitmapBottom = Bitmap.createBitmap(
                getWidth(), getHeight(), Bitmap.Config.ARGB_8888
            );
            Canvas cnvWhite = new Canvas(bitmapBottom);
            cnvWhite.drawPath(
                getPath(0, 0, getWidth(), getHeight(), radius, radius, true, true,
                    true, true
                ), mPaintWhite
            );
            cnvWhite.drawBitmap(bitmapDark, null, rect, null);
        }
        // Using the same rectangle as source and destination keeps each slice in place: rows above
        // yProgressImage come from the dark layer, the rest from the white one.
        rectTop.set(0, 0, getWidth(), yProgressImage);
        rectBottom.set(0, yProgressImage, getWidth(), getHeight());
        canvas.drawBitmap(bitmapTop, rectTop, rectTop, null);
        canvas.drawBitmap(bitmapBottom, rectBottom, rectBottom, null);
    }

    @Override
    protected void onLayout(final boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once; later layouts keep the first sizes.
        if (rectTop == null) {
            if (yProgressImage == -1) {
                // E.g. height 300 and progress 40 give 300 - 120 = 180.
                yProgressImage = getHeight() - (getHeight() * progress / 100);
            }
            rectTop = new Rect(0, 0, getWidth(), yProgressImage);
            rectBottom = new Rect(0, yProgressImage, getWidth(), getHeight());
            iconSize = getHeight() / 7;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped to 0..height, so dragging beyond the view gives 100 or 0 percent.
        yProgressImage = (int) event.getY();
        if (yProgressImage < 0) {
            yProgressImage = 0;
        } else if (yProgressImage > getHeight()) {
            yProgressImage = getHeight();
        }
        invalidate();
        if (eventTouchListener != null) {
            // Only down, up and move reach the listener; any other action only redraws.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    eventTouchListener.onDownProgress(this);
                    break;
                case MotionEvent.ACTION_UP:
                    eventTouchListener.onUpProgress(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Percent from the bottom by integer division, e.g. height 300 and y 100 give
                    // 200 * 100 / 300 = 66.
                    eventTouchListener.onMoveProgress(this, (getHeight() - yProgressImage) * 100 / getHeight());
                    break;
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private EventTouchListener eventTouchListener;

    public void setOnTouchViewSeekBar(EventTouchListener eventTouchListener) {
        this.eventTouchListener = eventTouchListener;
    }

    public interface EventTouchListener {
        void onDownProgress(CustomOSSeeBar view);

        void onMoveProgress(CustomOSSeeBar view, int progress);

        void onUpProgress(CustomOSSeeBar view);
    }

    /**
     * Before layout this only records the value; after it the line is recomputed and redrawn
     * without calling the listener.
     */
    public void setProgress(int progress) {
        if (yProgressImage == -1) {
            this.progress = progress;
            return;
        }
        yProgressImage = getHeight() - (getHeight() * progress / 100);
        invalidate();
    }

}
