/*
 * Keeps the stroke in progress in a Path and, when the finger lifts, paints it into an offscreen
 * bitmap, which onDraw shows beneath the stroke still being drawn. Every touched point widens
 * drawnBounds, and the trimmed save cuts the image to that area. A size change replaces the bitmap
 * with a blank one, so earlier strokes are lost. erase clears both the stroke in progress and the
 * bitmap.
 */
package com.jalrino.hit_lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A pad the user draws on with a finger; the strokes are kept in a bitmap that can be saved as a
 * PNG, whole or trimmed to the drawn area.
 */
public class DrawingView extends View {
    /**
     * The width is in pixels and also serves as the margin added around the drawn area when
     * trimming, so round stroke ends near the edge are kept.
     */
    private static final float STROKE_WIDTH = 6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF drawnBounds = new RectF();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private boolean empty = true;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            // The new bitmap is blank, so the empty flag and the bounds start over with it.
            empty = true;
            drawnBounds.setEmpty();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Committed strokes are drawn first and the stroke in progress on top of them.
        if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            // Any other action, such as a cancel or a second pointer, leaves the path and the
            // bounds untouched and is not consumed.
            default:
                return false;
        }
        // The first point after an empty state starts the bounds; later points widen them. Points
        // (10,20) then (40,5) give bounds from 10,5 to 40,20.
        if (empty) drawnBounds.set(x, y, x, y);
        else drawnBounds.union(x, y);
        empty = false;
        // A stroke is committed only once the bitmap exists; before the first layout it stays in
        // the path.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && bitmapCanvas != null) {
            bitmapCanvas.drawPath(path, paint);
            path.reset();
        }
        invalidate();
        return true;
    }

    public void erase() {
        path.reset();
        if (bitmap != null) bitmap.eraseColor(Color.TRANSPARENT);
        empty = true;
        drawnBounds.setEmpty();
        invalidate();
    }

    public boolean isBitmapEmpty() {
        return empty;
    }

    /**
     * Writes the drawing to path as a PNG, cut to the drawn area when trim; true when written.
     */
    public boolean saveBitmapAsPNG(String path, boolean trim) throws IOException {
        if (bitmap == null) return false;
        Bitmap output = bitmap;
        if (trim && !empty) {
            Rect area = new Rect();
            drawnBounds.roundOut(area);
            // Example: bounds 10.4,5 to 40,20.6 round out to 10,5,40,21, and the inset makes
            // 4,-1,46,27. Intersecting with the bitmap clips the top to 0, giving a 42 by 27 cut.
            // If there is no overlap, the whole bitmap is saved.
            area.inset((int) -STROKE_WIDTH, (int) -STROKE_WIDTH);
            if (area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                output = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
            }
        }
        // The stream is closed even when compress throws, and the result is compress's own result.
        // Opening the file can throw IOException.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return output.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
