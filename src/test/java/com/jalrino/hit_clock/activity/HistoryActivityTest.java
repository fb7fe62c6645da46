/*
 * Tests the history screen end to end. It signs in, scans three codes on MainActivity to write
 * check-in rows, then edits their sync state, location and comment directly through DBFlow's
 * ContentUtils. It then opens HistoryActivity from the menu and reads each RecyclerView row. A
 * later scan checks that the open list refreshes, and the home item checks that the screen closes.
 */
package com.jalrino.hit_clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.hit_clock.R;
import com.jalrino.hit_clock.TestSupport;
import com.jalrino.hit_clock.model.clock.Checkin;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * Clicks scan and answers the pending scanner request with the code as SCAN_RESULT; peek
     * leaves the request queued rather than consuming it.
     */
    private static void scan(MainActivity main, String code) {
        main.findViewById(R.id.scan_button).performClick();
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The sync marker is a plain ColorDrawable background, so its color shows the row's sync
     * state.
     */
    private static int marker(View row) {
        return ((ColorDrawable) row.findViewById(R.id.sync).getBackground()).getColor();
    }

    @Test
    public void theMenuOpensTheHistoryNewestFirst() throws Exception {
        TrackingServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same code twice gives an IN then an OUT at Gate; the third scan opens an IN at Dock,
        // for three rows.
        scan(main, "hitclock://checkin/poi/p1?name=Gate&data.label=Truck%207");
        scan(main, "hitclock://checkin/poi/p1?name=Gate&data.label=Truck%207");
        scan(main, "hitclock://checkin/poi/p2?name=Dock");
        // Oldest first by idSqlite, so index 0 is the Gate check-in and index 1 is its check-out.
        List<Checkin> rows = ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class, OperatorGroup.nonGroupingClause(), "idSqlite ASC");
        // Row 0 is marked created with status 200 and given a location; row 1 is marked for retry
        // and given a comment; Dock stays untouched.
        rows.get(0).setStatusToCompletedCreate(200);
        rows.get(0).lat = 50.85;
        rows.get(0).lon = 4.35;
        ContentUtils.update(Checkin.CONTENT_URI, rows.get(0));
        rows.get(1).setStatusToRetry(-1);
        rows.get(1).comment = "Flat tyre";
        ContentUtils.update(Checkin.CONTENT_URI, rows.get(1));

        shadowOf(main).clickMenuItem(R.id.history);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), open.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getChildCount() == 3);

        // The list is newest first: Dock, then the check-out, then the check-in.
        View dock = list.getChildAt(0), out = list.getChildAt(1), in = list.getChildAt(2);
        assertEquals("Dock", text(dock, R.id.poi_name));
        assertEquals(app.getString(R.string.begin), text(dock, R.id.type));
        // The markers follow the edits above: untouched is orange, retry is red and completed is
        // green.
        assertEquals(app.getColor(R.color.orange), marker(dock));
        assertEquals(View.GONE, dock.findViewById(R.id.comment_layout).getVisibility());

        assertEquals(app.getString(R.string.end), text(out, R.id.type));
        assertEquals(app.getColor(R.color.red), marker(out));
        assertEquals(View.VISIBLE, out.findViewById(R.id.comment_layout).getVisibility());
        assertEquals("Flat tyre", text(out, R.id.comment));

        assertEquals("Gate", text(in, R.id.poi_name));
        assertEquals("Truck 7", text(in, R.id.data_label));
        assertEquals("50.85", text(in, R.id.lat));
        assertEquals("4.35", text(in, R.id.lon));
        assertEquals(app.getColor(R.color.green), marker(in));
        // The creation date shows two digits, two digits and a four-digit year, then hour and
        // minute.
        assertTrue(text(in, R.id.creationDate).matches("\\d\\d/\\d\\d/\\d{4} +\\d\\d:\\d\\d"));

        // Scanning a new place while Dock is open adds an OUT for Dock and an IN for Hall, so the
        // open list grows from 3 to 5 with Hall on top.
        scan(main, "hitclock://checkin/poi/p3?name=Hall");
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 5 && text(list.getChildAt(0), R.id.poi_name).equals("Hall"));

        // The home (up) item must finish the history screen.
        shadowOf(history).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(history.isFinishing());
    }
}
