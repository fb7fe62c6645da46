/*
 * Tests CheckinDAO's queries against check-ins inserted through the content provider: the current
 * user's last check-in, rows still waiting for a location, the sync queue, releasing waiting rows
 * that have aged out, and deleting synced rows. The user name preference is written first because
 * the last-check-in query picks rows of that user. Six rows with chosen ages, sync statuses and
 * sync dates make each rule's cut-off visible in the asserts.
 */
package com.jalrino.hit_clock.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.jalrino.hit_clock.model.clock.Checkin;
import com.jalrino.hit_clock.model.clock.Checkin_Table;
import com.jalrino.hit_clock.utils.PrefUtils;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckinDAOTest {

    /**
     * Builds a check-in created minutesAgo minutes before now and inserts it through the provider;
     * poiId is staff plus "-" plus minutesAgo, so each row has a unique, readable id, and the text
     * fields that are not under test are set to empty strings.
     */
    private static Checkin row(String staff, String type, int minutesAgo, boolean waiting, int status, long syncDate) {
        Checkin c = new Checkin();
        c.creationDate = Calendar.getInstance();
        c.creationDate.add(Calendar.MINUTE, -minutesAgo);
        c.checkinType = type;
        c.staff = staff;
        c.staffId = "s";
        c.poiId = staff + "-" + minutesAgo;
        c.poiName = "";
        c.dataKey = "";
        c.dataLabel = "";
        c.waitingLocation = waiting;
        c.syncStatus = status;
        c.syncDate = syncDate;
        ContentUtils.insert(Checkin.CONTENT_URI, c);
        return c;
    }

    /**
     * Maps check-ins to their poiIds in list order, so the asserts also check ordering.
     */
    private static List<String> ids(List<Checkin> checkins) {
        List<String> ids = new ArrayList<>();
        for (Checkin c : checkins) ids.add(c.poiId);
        return ids;
    }

    @Test
    public void lastCheckinWaitingLocationSyncAndCleanupRules() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the DAO sees the name right away.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PrefUtils.PREF_USER_NAME, "Doe Jane").commit();
        long now = System.currentTimeMillis();
        row("Doe Jane", Checkin.TYPE_IN, 50, false, 4, now - 3 * 86400 * 1000L);
        row("Doe Jane", Checkin.TYPE_OUT, 40, false, 4, now - 3600 * 1000L);
        row("Roe Rick", Checkin.TYPE_IN, 35, false, 1, 0);
        row("Doe Jane", Checkin.TYPE_IN, 31, true, 0, 0);
        row("Doe Jane", Checkin.TYPE_OUT, 29, true, 0, 0);
        row("Roe Rick", Checkin.TYPE_OUT, 20, false, 2, now);
        CheckinDAO dao = new CheckinDAO();

        // The preference user's rows are 50, 40, 31 and 29 minutes old; the 29-minute row wins
        // although the other staff member's 20-minute row is newer overall.
        assertEquals("Doe Jane-29", dao.getLastCheckin().poiId);
        // With a 30-minute limit, the waiting rows at 31 and 29 minutes split: only the 29-minute
        // row is newer.
        assertEquals(List.of("Doe Jane-29"), ids(dao.loadItemWaitingLocationNewerThan(30)));
        // Only statuses 1 and 2 are queued, rows waiting (status 0) and synced (status 4) are left
        // out, and the queue runs oldest first: 35 before 20.
        assertEquals(List.of("Roe Rick-35", "Roe Rick-20"), ids(dao.loadItemsToSync()));

        // Only the 31-minute waiting row is older than 30 minutes; releasing it clears
        // waitingLocation and sets status 1, so it joins the queue between the 35- and 20-minute
        // rows.
        assertEquals(1, dao.updateWaitingLocationOlderThan(30));
        Checkin released = ContentUtils.querySingle(Checkin.CONTENT_URI, Checkin.class,
                OperatorGroup.nonGroupingClause(Checkin_Table.poiId.eq("Doe Jane-31")), null);
        assertEquals(Boolean.FALSE, released.waitingLocation);
        assertEquals(1, released.syncStatus);
        assertEquals(List.of("Roe Rick-35", "Doe Jane-31", "Roe Rick-20"), ids(dao.loadItemsToSync()));

        // 2 * 86400 seconds is two days: the status-4 row synced three days ago is deleted, while
        // the one synced an hour ago stays, leaving 6 - 1 = 5 rows.
        assertEquals(1, dao.deleteSyncedCheckinOlderThan(2 * 86400));
        assertEquals(5, ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class, OperatorGroup.nonGroupingClause(), null).size());
    }
}
