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

/**
 * Vertical brightness slider. The area above the touch line comes from the dark layer and the area
 * below from the white layer, so the white fill rises from the bottom as progress grows.
 */
public class CustomBrightnessOSSeeBar extends View {

    private Paint mPaintDark;
    private Paint mPaintWhite;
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
     * r1 is the horizontal radius and r2 the vertical one. Each flag picks a curved or square
     * corner: tlr sets the top-right, ltr the top-left, brr the bottom-left and blr the
     * bottom-right.
     */
    public static Path getPath(
        float left, float top, float right, float bottom, float r1, float r2,
        boolean ltr, boolean tlr, boolean blr, boolean brr
    ) {
        Path pth = new Path();
        if (r1 < 0) r1 = 0;
        if (r2 < 0) r2 = 0;
        float width = right-left;
        float height = bottom-top;
        // Clamping each radius to half its side keeps widthMinusCorners and heightMinusCorners
        // from going negative.
        if (r1 > (width/2)) r1 = width/2;
        if (r2 > (height/2)) r2 = height/2;
        float widthMinusCorners = (width-(2*r1));
        float heightMinusCorners = (height-(2*r2));
        pth.moveTo(right, top+r2);
        if (tlr)
            pth.rQuadTo(0, -r2, -r1, -r2);
        else {
            pth.rLineTo(0, -r2);pth.rLineTo(-r1, 0);
        }
        pth.rLineTo(-widthMinusCorners, 0);
        if (ltr)
            pth.rQuadTo(-r1, 0, -r1, r2);
        else {
            pth.rLineTo(-r1, 0);pth.rLineTo(0, r2);
        }
        pth.rLineTo(0, heightMinusCorners);
        if (brr)
            pth.rQuadTo(0, r2, r1, r2);
        else {
            pth.rLineTo(0, r2);pth.rLineTo(r1, 0);
        }
        pth.rLineTo(widthMinusCorners, 0);
        if (blr)
            pth.rQuadTo(r1, 0, r1, -r2);
        else {
            pth.rLineTo(r1, 0);pth.rLineTo(0, -r2);
        }
        pth.rLineTo(0, -heightMinusCorners);
        pth.close();
        return pth;
    }

    private void init() {

        mPaintDark = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDark.setColor(Color.BLACK);
        // Alpha 77 of 255 is about 30% opacity.
        mPaintDark.setAlpha(77);
        //alpha bar progress
        mPaintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWhite.setColor(Color.WHITE);
        // Alpha 200 of 255 is about 78% opacity.
        mPaintWhite.setAlpha(200);

        radius = (int) getResources().getDimension(R.dimen.radius);

        bitmapDark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sun_b_os);
        bitmapWhite = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sun_w_os);

    }

    private int yProgressImage = -1;
    private int xProgressImage = -1;
    private Bitmap bitmapDark;
    private Bitmap bitmapWhite;
    private Bitmap bitmap1;
    private Rect rec1;
    private Rect rec2;
    private Bitmap bitmap2;
    private int other;
    private int radius;
    private boolean isLong;

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both layers are built once, on the first draw after layout, and reused afterwards. A
        // later size change does not rebuild them.
        if (bitmapDark != null && bitmap1 == null) {
            // The icon is a square of side "other" (height / 7), centred horizontally, with its
            // top at 17/24 of the height. For example, height 240 gives a 34 px icon spanning y
            // 170 to 204.
            int other2 = getHeight() * 17 / 24;
            Rect rec3 = new Rect(
                (getWidth() - other) / 2, other2, (getWidth() - other) / 2 + other,
                other2 + other
            );

            bitmap1 = Bitmap.createBitmap(
                getWidth(), getHeight(), Bitmap.Config.ARGB_8888
            );
            Canvas cnvDark = new Canvas(bitmap1);
            cnvDark.drawPath(
                getPath(0, 0, getWidth(), getHeight(), radius, radius, true, true,
                    true, true
                ), mPaintDark
            );
            // The dark layer carries the white icon and the white layer the dark one, so the icon
            // contrasts with whichever fill is behind it.
            cnvDark.drawBitmap(bitmapWhite, null, rec3, null);

            bitmap2 = Bitmap.createBitmap(
                getWidth(), getHeight(), Bitmap.Config.ARGB_8888
            );
            Canvas cnvWhite = new Canvas(bitmap2);
            cnvWhite.drawPath(
                getPath(0, 0, getWidth(), getHeight(), radius, radius, true, true,
                    true, true
                ), mPaintWhite
            );
            cnvWhite.drawBitmap(bitmapDark, null, rec3, null);
        }
        // Source and destination rectangles are the same, so each layer is copied in place without
        // scaling.
        rec1.set(0, 0, getWidth(), yProgressImage);
        rec2.set(0, yProgressImage, getWidth(), getHeight());
        canvas.drawBitmap(bitmap1, rec1, rec1, null);
        canvas.drawBitmap(bitmap2, rec2, rec2, null);
    }

    @Override
    protected void onLayout(final boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout sets up the rectangles and the icon size. A progress stored
        // earlier is converted here, e.g. height 200 and progress 30 give y = 200 - 60 = 140.
        if (rec1 == null) {
            if (yProgressImage == -1) {
                yProgressImage = getHeight() - (getHeight() * progress / 100);
            }
            rec1 = new Rect(0, 0, getWidth(), yProgressImage);
            rec2 = new Rect(0, yProgressImage, getWidth(), getHeight());
            other = getHeight() / 7;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch Y becomes the split line, clamped to 0..height. Going past either edge cancels
        // any pending long press.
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
                case MotionEvent.ACTION_DOWN:
                    // A long press fires after 300 ms without further movement. Every MOVE
                    // restarts the timer.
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
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 300);
                    // Progress is the inverted Y as a percentage: height 200 and y 50 give 150 *
                    // 100 / 200 = 75.
                    eventTouchListener.onMoveProgress(this, (getHeight() - yProgressImage) * 100 / getHeight());
                    break;
            }
        }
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
     * Before the first layout, yProgressImage is still -1, so only the value is stored for
     * onLayout to convert.
     */
    public void setProgress(int progress) {
        if (yProgressImage == -1) {
            this.progress = progress;
            return;
        }
        yProgressImage = getHeight() - (getHeight() * progress / 100);
        invalidate();
    }

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // isLong is cleared before the callback, so one press reports at most one long click.
            // The runnable is only posted when a listener is set.
            if (isLong) {
                isLong = false;
                eventTouchListener.onLongClick(xProgressImage, yProgressImage);
            }
        }
    };


}
