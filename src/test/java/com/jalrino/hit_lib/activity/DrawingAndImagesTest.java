/*
 * Tests the drawing pad, the image viewer and the thumbnail fragment with synthetic touch input
 * and a generated photo. stroke replays one finger path, pinch plays a two-finger spread or
 * squeeze around x 200, and photo writes a 1600 by 1200 JPEG whose EXIF orientation asks for a
 * 90-degree turn. The drawing test checks that a PNG is written only after something was drawn.
 * The viewer test checks rotation, caption and date, and that zooming out restores the fitted
 * matrix. The thumbnail test checks the drawable's size and click reporting.
 */
package com.jalrino.hit_lib.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrino.hit_clock.TestSupport;
import com.jalrino.hit_lib.FragmentHost;
import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.fragment.ThumbnailFragment;
import com.jalrino.hit_lib.ui.DrawingView;
import com.jalrino.hit_lib.ui.ZoomableImageView;
import com.jalrino.hit_lib.util.DateUtils;
import com.jalrino.hit_lib.util.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DrawingAndImagesTest {

    /**
     * Takes x,y pairs: the first pair is DOWN, the last pair UP, and any pairs between are MOVE.
     * Event times are 10 ms per array index, so the three pairs used in the tests land at 0, 20
     * and 40 ms. A single pair yields only a DOWN.
     */
    private static void stroke(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10L, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Builds the screen through IntentUtils.drawingViewerActivity so the extras match what real
     * callers send, with Sign as the title and path as the output file.
     */
    private static DrawingActivity drawing(String path) {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(DrawingActivity.class, IntentUtils.drawingViewerActivity(app, "Sign", path, null, true)).setup().get();
    }

    /**
     * Validating an untouched pad writes nothing and returns RESULT_CANCELED. A stroke followed by
     * erase makes the bitmap empty again. A second stroke followed by validate writes a non-empty
     * PNG, finishes, and returns the file path in the path extra.
     */
    @Test
    public void aDrawingIsSavedAsAPngOnlyWhenSomethingWasDrawn() {
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "signature.png");
        DrawingActivity empty = drawing(png.getPath());
        assertEquals("Sign", empty.getTitle().toString());
        shadowOf(empty).clickMenuItem(R.id.validate);
        assertFalse(png.exists());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());

        DrawingActivity activity = drawing(png.getPath());
        DrawingView pad = activity.findViewById(R.id.drawing);
        stroke(pad, 20, 20, 60, 40, 120, 90);
        assertFalse(pad.isBitmapEmpty());
        activity.findViewById(R.id.erase_button).performClick();
        assertTrue(pad.isBitmapEmpty());
        stroke(pad, 20, 20, 60, 40, 120, 90);
        shadowOf(activity).clickMenuItem(R.id.validate);
        assertTrue(png.length() > 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(png.getPath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
    }

    /**
     * Writes an all-black JPEG with javax.imageio on the JVM, then tags it with EXIF ROTATE_90.
     * Every call overwrites the same file in the cache directory.
     */
    private static File photo() throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return jpeg;
    }

    /**
     * The image loads asynchronously, hence the wait for a drawable. EXIF ROTATE_90 must show up
     * as a view rotation of 90 degrees, and the date text must match DateUtils.formatToDate.
     */
    @Test
    public void theViewerShowsAPhotoTurnedByItsExifOrAResourceAndZooms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Calendar taken = Calendar.getInstance();
        taken.set(2024, Calendar.MARCH, 5);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                IntentUtils.imageViewerActivity(app, photo().getPath(), "Broken pallet", taken)).setup().get();
        ZoomableImageView image = viewer.findViewById(R.id.full_image_view);
        TestSupport.waitUntil(() -> image.getDrawable() != null);
        assertEquals(90f, image.getRotation(), 0);
        assertEquals("Broken pallet", ((TextView) viewer.findViewById(R.id.comment)).getText().toString());
        assertEquals(DateUtils.formatToDate(taken), ((TextView) viewer.findViewById(R.id.creation_date)).getText().toString());

        // The matrix and scale type right after loading are the fitted state that each zoom-out
        // must restore.
        float[] fitted = new float[9];
        image.getImageMatrix().getValues(fitted);
        ImageView.ScaleType fitType = image.getScaleType();
        float[] zoomed = new float[9];
        // Two rounds check that a zoom followed by a full zoom-out leaves nothing behind that
        // changes the next zoom.
        for (int round = 0; round < 2; round++) {
            // A half-gap from 10 to 160 widens the finger gap from 20 to 320 pixels, a 16-fold
            // spread. The test requires only that the x scale passes 1.5 times the fitted one and
            // that the scale type switches to MATRIX.
            pinch(image, 10, 160);
            image.getImageMatrix().getValues(zoomed);
            assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
            assertTrue(zoomed[Matrix.MSCALE_X] > 1.5f * fitted[Matrix.MSCALE_X]);
            // With a one-finger drag between the zooms, the reset below must also undo any
            // translation it caused.
            stroke(image, 100, 100, 150, 140, 160, 170);
            // Squeezing from half-gap 400 to 90 shrinks the gap from 800 to 180 pixels. After 100
            // ms of main-looper time, the scale type and matrix must be back to the fitted ones
            // within 0.01.
            pinch(image, 400, 90);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            float[] back = new float[9];
            image.getImageMatrix().getValues(back);
            assertEquals(fitType, image.getScaleType());
            assertArrayEquals(fitted, back, 0.01f);
        }

        // The resource overload shows a drawable by id; Home finishes that viewer.
        ImageViewerActivity resource = Robolectric.buildActivity(ImageViewerActivity.class,
                IntentUtils.imageViewerActivity(app, R.drawable.ic_filter_green, "Filter")).setup().get();
        assertNotNull(((ImageView) resource.findViewById(R.id.full_image_view)).getDrawable());
        shadowOf(resource).clickMenuItem(android.R.id.home);
        assertTrue(resource.isFinishing());
    }

    /** Two fingers whose distance from x 200 goes from one half-gap to the other. */
    private static void pinch(View view, float fromHalfGap, float toHalfGap) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int p = 0; p < 2; p++) {
            properties[p] = new MotionEvent.PointerProperties();
            properties[p].id = p;
            properties[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[p] = new MotionEvent.PointerCoords();
            // 2 * p - 1 is -1 for pointer 0 and +1 for pointer 1. So the fingers start at 200 -
            // fromHalfGap and 200 + fromHalfGap, for example 190 and 210 for a half-gap of 10.
            coords[p].x = 200 + (2 * p - 1) * fromHalfGap;
            coords[p].y = 200;
        }
        // The first finger goes down alone, with pointer count 1, so only index 0 of the arrays is
        // read. The second finger joins through ACTION_POINTER_DOWN, with pointer index 1 shifted
        // into the action.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Five moves each shift both fingers outward by a fifth of the half-gap change. For 10 to
        // 160 the step is 30, so pointer 0 goes 160, 130, 100, 70, 40 and pointer 1 goes 240 up to
        // 360.
        for (int step = 1; step <= 5; step++) {
            coords[0].x -= (toHalfGap - fromHalfGap) / 5;
            coords[1].x += (toHalfGap - fromHalfGap) / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 + 20 * step, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Only the second finger is lifted here; the gesture ends with pointer 0 still down.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Overrides onThumbClick to record each clicked view.
     */
    public static class Thumb extends ThumbnailFragment {
        final List<View> clicks = new ArrayList<>();

        @Override
        public void onThumbClick(View view) {
            clicks.add(view);
        }
    }

    /**
     * The thumbnail loads the 1600-pixel-wide photo, and the drawable must be 800 pixels wide,
     * half the file's width. Clicking the image must pass that same ImageView to onThumbClick.
     */
    @Test
    public void aThumbnailShowsTheFileAndReportsTheClick() throws Exception {
        Thumb thumb = new Thumb();
        Bundle args = new Bundle();
        args.putString("path", photo().getPath());
        thumb.setArguments(args);
        FragmentHost.show(FragmentHost.class, thumb);
        ImageView image = thumb.getView().findViewById(R.id.image);
        TestSupport.waitUntil(() -> image.getDrawable() != null);
        assertEquals(800, image.getDrawable().getIntrinsicWidth());
        image.performClick();
        assertEquals(List.of(image), thumb.clicks);
    }
}
