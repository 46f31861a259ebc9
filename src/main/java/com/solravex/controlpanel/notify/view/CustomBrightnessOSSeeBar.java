/*
 * Vertical slider view drawn as a rounded rectangle cut at a horizontal line: a translucent dark
 * fill with a white sun icon above it, and a translucent white fill with a dark icon below it, so
 * the white part grows from the bottom as the value rises. onLayout fixes the split and icon size
 * once, onDraw renders both full-size layers into bitmaps on its first pass and then copies the
 * matching slice of each, and touches move the line and report it to an EventTouchListener as a
 * percentage. Holding for 300 ms without a move also fires a long-click callback with the last
 * touch point. onLayout must run before the first onDraw, because the slice rectangles are created
 * there.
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
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solravex.controlpanel.notify.R;

public class CustomBrightnessOSSeeBar extends View {

    private Paint mPaintDark;
    private Paint mPaintWhite;
    /**
     * Value from setProgress, held until layout turns it into yProgressImage.
     */
    private int progress;

    public CustomBrightnessOSSeeBar(Context context) {
        super(context);
        init();
    }

    public CustomBrightnessOSSeeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBrightnessOSSeeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds a closed rounded rectangle, starting on the right edge and going counter-clockwise.
     * rx is the horizontal radius and ry the vertical one. Each flag picks a curved or square
     * corner: tr sets the top-right, tl the top-left, bl the bottom-left and br the
     * bottom-right.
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
        // Radii are clamped to half the side so opposite corners cannot overlap; e.g. width 100
        // and rx 80 give rx 50 and widthMinusCorners 0, leaving no straight top or bottom edge.
        if (rx > (width/2)) rx = width/2;
        if (ry > (height/2)) ry = height/2;
        float widthMinusCorners = (width-(2*rx));
        float heightMinusCorners = (height-(2*ry));
        path.moveTo(right, top+ry);
        // A curved corner is a quadratic curve whose control point is the square corner itself, so
        // it ends at the same point as the two straight legs of the else branch.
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
        mPaintDark.setColor(Color.BLACK);
        mPaintDark.setAlpha(77);
        //alpha bar progress
        mPaintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWhite.setColor(Color.WHITE);
        mPaintWhite.setAlpha(200);

        radius = (int) getResources().getDimension(R.dimen.radius);

        bitmapDark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sun_b_os);
        bitmapWhite = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sun_w_os);

    }

    /**
     * Y of the split line in view pixels, 0 at the top; -1 means no layout or touch has set it
     * yet, which setProgress checks before deferring.
     */
    private int yProgressImage = -1;
    /**
     * X of the last touch, only passed on to onLongClick.
     */
    private int xProgressImage = -1;
    private Bitmap bitmapDark;
    private Bitmap bitmapWhite;
    private Bitmap bitmapTop;
    private Rect rectTop;
    private Rect rectBottom;
    private Bitmap bitmapBottom;
    private int iconSize;
    private int radius;
    /**
     * True from ACTION_DOWN until release, cancel or a drag past an edge; the delayed runnable
     * fires onLongClick only while it is set.
     */
    private boolean isLong;

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Built on the first draw only; after that bitmapTop is non-null and the same two bitmaps
        // are reused for every frame.
        if (bitmapDark != null && bitmapTop == null) {
            // The icon is a square of side iconSize (height / 7), centred horizontally, with its
            // top at 17/24 of the height. For example, height 240 gives a 34 px icon spanning y
            // 170 to 204.
            int top = getHeight() * 17 / 24;
            Rect rect = new Rect(
                (getWidth() - iconSize) / 2, top, (getWidth() - iconSize) / 2 + iconSize,
                top + iconSize
            );

            // bitmapTop is the dark layer with the white icon and bitmapBottom the white layer
            // with the dark icon; each covers the whole view.
            bitmapTop = Bitmap.createBitmap(
                getWidth(), getHeight(), Bitmap.Config.ARGB_8888
            );
            Canvas cnvDark = new Canvas(bitmapTop);
            cnvDark.drawPath(
                getPath(0, 0, getWidth(), getHeight(), radius, radius, true, true,
                    true, true
                ), mPaintDark
            );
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
        // Each layer is cut at yProgressImage and drawn where it was taken from, e.g. height 200
        // and yProgressImage 50 show the dark layer in rows 0 to 50 and the white one in rows 50
        // to 200.
        rectTop.set(0, 0, getWidth(), yProgressImage);
        rectBottom.set(0, yProgressImage, getWidth(), getHeight());
        canvas.drawBitmap(bitmapTop, rectTop, rectTop, null);
        canvas.drawBitmap(bitmapBottom, rectBottom, rectBottom, null);
    }

    @Override
    protected void onLayout(final boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once; later layouts keep the first rectangles and icon size.
        if (rectTop == null) {
            if (yProgressImage == -1) {
                // Turns the stored percent into a line measured from the top, e.g. height 200 and
                // progress 75 give 200 - 150 = 50.
                yProgressImage = getHeight() - (getHeight() * progress / 100);
            }
            rectTop = new Rect(0, 0, getWidth(), yProgressImage);
            rectBottom = new Rect(0, yProgressImage, getWidth(), getHeight());
            iconSize = getHeight() / 7;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw touch position is clamped to 0..height, so dragging beyond the view pins the
        // value at 100 or 0 percent.
        yProgressImage = (int) event.getY();
        xProgressImage = (int) event.getX();
        if (yProgressImage < 0) {
            // Leaving the view vertically cancels any pending long click.
            handler.removeCallbacks(runnable);
            isLong = false;
            yProgressImage = 0;
        } else if (yProgressImage > getHeight()) {
            handler.removeCallbacks(runnable);
            isLong = false;
            yProgressImage = getHeight();
        }
        invalidate();
        if (eventTouchListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts the 300 ms long-click timer.
                    handler.postDelayed(runnable, 300);
                    isLong = true;
                    eventTouchListener.onDownProgress(this);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A parent that takes the gesture over ends it like a release.
                    handler.removeCallbacks(runnable);
                    isLong = false;
                    eventTouchListener.onUpProgress(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move restarts the timer, so the long click fires only after 300 ms with
                    // no further move event; isLong is not set here, so once an edge clamp has
                    // cleared it the reposted timer does nothing until the next ACTION_DOWN.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 300);
                    // Percent from the bottom by integer division, e.g. height 200 and y 50 give
                    // (200 - 50) * 100 / 200 = 75; y 0 gives 100 and y equal to the height gives
                    // 0.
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
        void onDownProgress(CustomBrightnessOSSeeBar view);

        void onMoveProgress(CustomBrightnessOSSeeBar view, int progress);

        void onUpProgress(CustomBrightnessOSSeeBar view);

        void onLongClick(int xProgress, int yProgress);
    }

    /**
     * Before layout this only stores the value; afterwards it converts it to a split line the same
     * way onLayout does and redraws, without calling the listener.
     */
    public void setProgress(int progress) {
        if (yProgressImage == -1) {
            this.progress = progress;
            return;
        }
        yProgressImage = getHeight() - (getHeight() * progress / 100);
        invalidate();
    }

    /**
     * Bound to the looper of the thread that builds the view, which is where the runnable runs.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isLong) {
                // Clearing the flag first means one press gives at most one long click.
                isLong = false;
                eventTouchListener.onLongClick(xProgressImage, yProgressImage);
            }
        }
    };


}
