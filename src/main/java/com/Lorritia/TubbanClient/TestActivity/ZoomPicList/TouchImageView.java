/*
 * All placement of the picture lives in one Matrix that reaches the view through setImageMatrix.
 * fitImage rebuilds that matrix from scratch whenever the drawable or the view size changes.
 * Pinch, double tap and drags only post changes onto it, then call fixTranslation to pull the
 * picture back against the edges. mScale tracks the zoom the matrix holds, and
 * canScrollHorizontally reads both so that a parent pager can tell whether a sideways drag belongs
 * to the picture.
 */
package com.Lorritia.TubbanClient.TestActivity.ZoomPicList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView showing its picture fitted to the view, zoomable by pinch (1x to 3x) and by double
 * tap (fitted / 2x at the tapped point). A zoomed picture can be dragged but never leaves the view
 * edges; while smaller than the view it stays centred.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix mMatrix = new Matrix();
    // zoom relative to the fitted picture
    private float mScale = 1f;
    private float mLastX;
    private float mLastY;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // setImageMatrix only takes effect with the MATRIX scale type, so everything below depends
        // on this line.
        super.setScaleType(ScaleType.MATRIX);
        setClickable(true);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above the fitted size, even 1.1x, counts as zoomed, so a double tap
                // then snaps back to the fitted picture.
                if (mScale > MIN_SCALE) {
                    fitImage();
                } else {
                    // mScale is never below 1 after clamping, so here it is exactly 1 and the
                    // factor is 2 / 1 = 2, which gives 2x around the tapped point.
                    zoom(DOUBLE_TAP_SCALE / mScale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Back to the whole picture fitted and centred in the view.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // mMatrix can still be null if a drawable is set while the ImageView constructor runs,
        // before field initializers. A zero size means layout hasn't happened yet, and
        // onSizeChanged calls this again once it does.
        if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller ratio keeps the whole picture visible. A 2000x1000 picture in a 1080x1920
        // view gives min(0.54, 1.92) = 0.54, so it shows as 1080x540 and is shifted down by (1920
        // - 540) / 2 = 690.
        float fit = Math.min(getWidth() / dw, getHeight() / dh);
        mMatrix.setScale(fit, fit);
        mMatrix.postTranslate((getWidth() - dw * fit) / 2f, (getHeight() - dh * fit) / 2f);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // The clamped scale is turned back into a factor so that mScale and the matrix agree. At
        // 2.5x a pinch factor of 1.6 would reach 4, so it is clamped to 3 and only 1.2 is applied.
        float newScale = Math.max(MIN_SCALE, Math.min(mScale * factor, MAX_SCALE));
        factor = newScale / mScale;
        mScale = newScale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    private void fixTranslation() {
        RectF rect = getImageRect();
        if (rect == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        // A picture no wider than the view is centred. A wider one only has gaps closed: with a
        // view 1080 wide and the picture spanning 40 to 2200, dx is -40.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /**
     * True while the zoomed picture has more to show in that direction (negative: to the left).
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getImageRect();
        // At the fitted size the picture never claims the drag, so the pager turns pages.
        if (rect == null || mScale <= MIN_SCALE) {
            return false;
        }
        if (direction < 0) {
            // The 1px margin stops float error from reporting room when the picture already sits
            // at the edge.
            return rect.left < -1f;
        }
        return rect.right > getWidth() + 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detectors see the event first, so isInProgress and mScale are current for the
        // handling below.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // carry on dragging with the finger that stays
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch no pan is applied, but the last point is still updated below so
                // the next drag does not jump.
                if (!mScaleDetector.isInProgress() && mScale > MIN_SCALE) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    fixTranslation();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        // a pinch is never a page swipe; single-finger drags are sorted out by ExtendedViewPager
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }
}
