/*
 * Feeds every touch to a ScaleGestureDetector and keeps its own matrix and a running scale. On the
 * first pinch it copies the matrix that the current scale type produced and switches to matrix
 * scaling, so zooming starts from the fitted image. Each pinch step is clamped and applied around
 * the pinch focus. One-finger moves translate the matrix only while zoomed in and not pinching.
 */
package com.jalrino.hit_lib.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms with a pinch (1x to 5x) and pans with a finger while zoomed in. Back at
 * 1x it returns to the scale type, and so the fitted position, that it had before the first pinch.
 */
public class ZoomableImageView extends ImageView {
    private static final float MAX_SCALE = 5f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private ScaleType fittedScaleType;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    fittedScaleType = getScaleType();
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The clamped scale decides the factor that is applied. For example, 4 times 1.5
                // clamps to 5, so 1.25 is applied; 1.2 times 0.5 clamps to 1, so 1/1.2 is applied.
                float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // At 1x the matrix may still hold a pan. The next pinch copies the matrix again
                // from getImageMatrix, because the scale type is no longer MATRIX by then.
                if (scale == 1f) {
                    setScaleType(fittedScaleType);
                } else {
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The last position is updated on every move, even without panning, so a pan after
                // a pinch starts from where the finger is now instead of jumping.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Always consuming the event keeps this view receiving the later events of the same
        // gesture.
        return true;
    }
}
