/*
 * A vertical slider view that draws a rounded rectangle split at a pixel row: above the row is a
 * dark translucent fill with a white icon, and below it a white fill with a dark icon. The first
 * layout turns any stored progress into that row, and a touch moves the row to the finger. Each
 * move reports progress from 0 at the bottom to 100 at the top to the listener. A long click fires
 * when the finger stays still for 300 ms after down or after the last move. Both full-size layers
 * are drawn once into cached bitmaps on the first draw and only cropped afterwards.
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

public class CustomVolumeOSSeeBar extends View {
    private Bitmap bitmapDark;
    private Bitmap bitmapWhite;
    private int progress;
    private int iconSize;
    /**
     * Pixel row of the split, from 0 at the top to the height at the bottom; -1 means neither
     * layout nor a touch has set it yet.
     */
    private int yProgressImage = -1;
    private int xProgressImage = -1;
    private int radius;
    private EventTouchListener eventTouchListener;
    private Rect rectTop;
    private Rect rectBottom;
    /**
     * Full-view layers cached on the first draw and never rebuilt, so a later size change keeps
     * the first size.
     */
    private Bitmap bitmapTop;
    private Bitmap bitmapBottom;
    /**
     * Armed on down and disarmed on up, cancel or leaving the view vertically; the runnable only
     * reports a long click while it is armed.
     */
    private boolean isLong;
    private Paint mPaintDark, mPaintWhite;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isLong) {
                isLong = false;
                eventTouchListener.onLongClick(xProgressImage, yProgressImage);
            }
        }
    };

    public CustomVolumeOSSeeBar(Context context) {
        super(context);
        init();
    }

    public CustomVolumeOSSeeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomVolumeOSSeeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Radii are clamped to the range from 0 to half the side, then the outline is traced from the
     * right edge through the top, left and bottom edges. A true corner flag gives a quadratic
     * curve with its control point at the square corner, and false gives a sharp corner made of
     * two lines. For example, width 100, height 40 and radius 30 clamp ry to 20, giving a straight
     * top of 40 and a straight side of 0.
     */
    public static Path getPath(float left, float top,
                               float right, float bottom,
                               float rx, float ry,
                               boolean tl, boolean tr, boolean br, boolean bl) {

        Path path = new Path();
        if (rx < 0) rx = 0;
        if (ry < 0) ry = 0;
        float width = right - left;
        float height = bottom - top;
        if (rx > width / 2) rx = width / 2;
        if (ry > height / 2) ry = height / 2;
        float widthMinusCorners = width - (2 * rx);
        float heightMinusCorners = height - (2 * ry);

        path.moveTo(right, top + ry);
        if (tr) {
            path.rQuadTo(0, -ry, -rx, -ry);//top-right corner
        } else {
            path.rLineTo(0, -ry);
            path.rLineTo(-rx, 0);
        }
        path.rLineTo(-widthMinusCorners, 0);
        if (tl) {
            path.rQuadTo(-rx, 0, -rx, ry); //top-left corner
        } else {
            path.rLineTo(-rx, 0);
            path.rLineTo(0, ry);
        }
        path.rLineTo(0, heightMinusCorners);


        if (bl) {
            path.rQuadTo(0, ry, rx, ry);//bottom-left corner
        } else {
            path.rLineTo(0, ry);
            path.rLineTo(rx, 0);
        }
        path.rLineTo(widthMinusCorners, 0);

        if (br) {
            path.rQuadTo(rx, 0, rx, -ry); //bottom-right corner
        } else {
            path.rLineTo(rx, 0);
            path.rLineTo(0, -ry);
        }

        path.rLineTo(0, -heightMinusCorners);

        path.close();//Given close, last lineto can be removed.

        return path;
    }

    private void init() {
        mPaintDark = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDark.setColor(Color.BLACK);
        // Alpha 77 of 255 makes the dark layer about 30% opaque; 200 makes the white layer about
        // 78% opaque.
        mPaintDark.setAlpha(77);

        mPaintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWhite.setColor(Color.WHITE);
        mPaintWhite.setAlpha(200);
        radius = (int) getResources().getDimension(R.dimen.radius);
        bitmapDark = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_volume_b_os);
        bitmapWhite = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_volume_w_os);
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmapDark != null) {
            if (bitmapTop == null) {
                // The icon is an iconSize square centred horizontally with its top at 17/24 of the
                // height. For example, height 240 gives top 170 and iconSize 34.
                int top = getHeight() * 17 / 24;
                Rect rect = new Rect((getWidth() - iconSize) / 2, top, (getWidth() - iconSize) / 2 + iconSize, top + iconSize);
                // The top layer is the dark rounded shape with the white icon, and the bottom
                // layer is the white shape with the dark icon, both drawn in the same icon rect.
                bitmapTop = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvasImag = new Canvas(bitmapTop);
                canvasImag.drawPath(getPath(0, 0, getWidth(), getHeight(), radius, radius, true, true, true, true), mPaintDark);
                canvasImag.drawBitmap(bitmapWhite, null, rect, null);

                bitmapBottom = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvasImag2 = new Canvas(bitmapBottom);
                canvasImag2.drawPath(getPath(0, 0, getWidth(), getHeight(), radius, radius, true, true, true, true), mPaintWhite);
                canvasImag2.drawBitmap(bitmapDark, null, rect, null);
            }
        }

        // Each layer is drawn with the same rect as source and destination, so only its own slice
        // is copied unscaled. An icon crossed by the split therefore changes colour partway.
        rectTop.set(0, 0, getWidth(), yProgressImage);
        rectBottom.set(0, yProgressImage, getWidth(), getHeight());

        canvas.drawBitmap(bitmapTop, rectTop, rectTop, null);
        canvas.drawBitmap(bitmapBottom, rectBottom, rectBottom, null);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout creates the rects and iconSize. Later layouts keep them.
        if (rectTop == null) {
            // Progress stored by an earlier setProgress is turned into a row. For example, height
            // 240 and progress 25 give 240 - 60 = 180.
            if (yProgressImage == -1) {
                yProgressImage = getHeight() - getHeight() * progress / 100;
            }

            rectTop = new Rect(0, 0, getWidth(), yProgressImage);
            rectBottom = new Rect(0, yProgressImage, getWidth(), getHeight());
            // onDraw places the icon with this size, so layout has to run before the first draw.
            iconSize = getHeight() / 7;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Y is clamped to the range from 0 to the height, and going past either end also cancels a
        // pending long click; x is passed on unclamped.
        yProgressImage = (int) event.getY();
        xProgressImage = (int) event.getX();
        if (yProgressImage < 0) {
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
                case MotionEvent.ACTION_DOWN: {
                    // The long click fires only if no move, up or cancel comes within 300 ms.
                    handler.postDelayed(runnable, 300);
                    isLong = true;
                    eventTouchListener.onDownProgress(this);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Each move restarts the 300 ms wait, so a long click needs the finger to stop
                    // moving. isLong is only set on down, so it cannot fire again after firing,
                    // leaving bounds, up or cancel.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 300);
                    // For example, height 240 and y 60 give (240 - 60) * 100 / 240 = 75; the
                    // integer division truncates.
                    eventTouchListener.onMoveProgress(this, (getHeight() - yProgressImage) * 100 / getHeight());
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                    // A parent that takes the gesture over ends it like a release.
                case MotionEvent.ACTION_UP: {
                    handler.removeCallbacks(runnable);
                    isLong = false;
                    eventTouchListener.onUpProgress(this);
                }
            }
        }

        // Returning true keeps the rest of the gesture coming to this view, even with no listener
        // set.
        return true;
    }

    public void setOnTouchViewSeekBar(EventTouchListener eventTouchListener) {
        this.eventTouchListener = eventTouchListener;
    }

    public void setProgress(int progress) {
        // Before a row exists the value is only stored for the first layout. After that it is
        // turned straight into a row and redrawn, and the stored progress stays unchanged.
        if (yProgressImage == -1) {
            this.progress = progress;
        } else {
            yProgressImage = getHeight() - getHeight() * progress / 100;
            invalidate();
        }
    }

    public interface EventTouchListener {
        void onDownProgress(CustomVolumeOSSeeBar customVolumeSeeBar);

        void onUpProgress(CustomVolumeOSSeeBar customVolumeSeeBar);

        void onMoveProgress(CustomVolumeOSSeeBar customVolumeSeeBar, int pProgress);

        void onLongClick(int x, int y);
    }
}
