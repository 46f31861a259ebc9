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

/**
 * Vertical volume slider that uses the same two-layer split as the brightness bar, without the
 * long press.
 */
public class CustomOSSeeBar extends View {

    private Paint mPaintDark;
    private Paint mPaintWhite;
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
     * Rounded-rectangle builder: radii are clamped to 0..half of each side, and each flag picks a
     * curved or square corner.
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
        // Alpha 0x73 is 115 of 255, about 45% black.
        mPaintDark.setColor(Color.parseColor("#73000000"));//alpha bar dark

        //alpha bar progress
        mPaintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWhite.setColor(Color.WHITE);
        mPaintWhite.setAlpha(200);

        radius = (int) getResources().getDimension(R.dimen.radius_othe);



        bitmapDark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_volume_b_os);
        bitmapWhite = BitmapFactory.decodeResource(getResources(), R.drawable.ic_volume_w_os);

    }

    private int yProgressImage = -1;
    private Bitmap bitmapDark;
    private Bitmap bitmapWhite;
    private Bitmap bitmap1;
    private Rect rec1;
    private Rect rec2;
    private Bitmap bitmap2;
    private int other;
    private int radius;

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both fills are rendered once, on the first draw after layout. Later size changes keep
        // the original layers.
        if (bitmapDark != null && bitmap1 == null) {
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
            // The white icon on the dark layer and the dark icon on the white one.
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
        // The split line divides the view: the dark layer above it, the white layer below. Equal
        // source and destination rectangles copy each layer without scaling.
        rec1.set(0, 0, getWidth(), yProgressImage);
        rec2.set(0, yProgressImage, getWidth(), getHeight());
        canvas.drawBitmap(bitmap1, rec1, rec1, null);
        canvas.drawBitmap(bitmap2, rec2, rec2, null);
    }

    @Override
    protected void onLayout(final boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs its setup only once. A progress value saved before layout is turned into a Y
        // position here, e.g. height 300 and progress 50 give y = 150.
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
        // The touch Y is clamped to 0..height so the split line stays inside the view even when
        // the finger leaves it.
        yProgressImage = (int) event.getY();
        if (yProgressImage < 0) {
            yProgressImage = 0;
        } else if (yProgressImage > getHeight()) {
            yProgressImage = getHeight();
        }
        invalidate();
        if (eventTouchListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    eventTouchListener.onDownProgress(this);
                    break;
                case MotionEvent.ACTION_UP:
                    eventTouchListener.onUpProgress(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Percentage measured from the bottom: height 300 and y 60 give 240 * 100 /
                    // 300 = 80.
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
        void onDownProgress(CustomOSSeeBar view);

        void onMoveProgress(CustomOSSeeBar view, int progress);

        void onUpProgress(CustomOSSeeBar view);
    }

    /**
     * Until the first layout, only the raw value is kept. After that it is converted to a Y
     * position at once and the view is redrawn.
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
