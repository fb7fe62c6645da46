package com.jalrino.hit_clock.dao;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.jalrino.hit_clock.BaseApplication;
import com.jalrino.hit_clock.R;
import com.jalrino.hit_clock.model.clock.Checkin;
import com.jalrino.hit_clock.model.clock.Checkin_Table;
import com.jalrino.hit_clock.utils.PrefUtils;
import com.jalrino.hit_lib.util.SyncUtils;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The dao for Checkin object.
 */
//@formatter:off
public class CheckinDAO {

	/**
	 * Read once when the DAO is built; a later change of user is not seen by this instance.
	 */
	private String userId = PrefUtils.getUserName(BaseApplication.getInstance());

	/**
	 * Force the local data to be sync with the remote data.
	 */
	private void forceSync(){
		Context context = BaseApplication.getInstance();
		// Every write asks for an immediate sync with an empty extras bundle.
		SyncUtils.requestSync(context, context.getString(R.string.hitclock_provider_authority), new Bundle(), true);
	}

	/**
	 * Insert a checkin in local DB and return it
	 * @param newCheckin The checkin to insert
	 * @return The checkin in database
	 */
	public Checkin insertAndReturn(Checkin newCheckin) {
		// Checkins still waiting for a location keep their status, so they are not picked for sync
		// until the location wait ends.
		if(!newCheckin.waitingLocation){
			newCheckin.setStatusToPendingCreate();
		}

		Uri uri = ContentUtils.insert(Checkin.CONTENT_URI, newCheckin);
		// Sync is requested even when the insert failed.
		forceSync();
		if(uri != null) {
			String id = uri.getLastPathSegment();
			// A last segment of "-1" marks a failed insert, so null is returned.
			if(id != null && !"-1".equals(id)){
				return querySingle(uri);
			}
		}
		return null;
	}

	/**
	 * Update specific checkin in local DB
	 * @param checkin The updated checkin
	 * @return The number of row updated
	 */
	public int update(Checkin checkin) {
		int nbUpdated = ContentUtils.update(Checkin.CONTENT_URI, checkin);
		forceSync();
		return nbUpdated;
	}

	/**
	 * Insert a checkin in local DB
	 * @param newCheckin The checkin to insert
	 * @return An URI that point to the checkin
	 */
	public Uri insert(Checkin newCheckin) {
		newCheckin.setStatusToPendingCreate();

		Uri result =  ContentUtils.insert(Checkin.CONTENT_URI, newCheckin);
		forceSync();
		return result;
	}

	/**
	 * Delete a checkin in local DB
	 * @param checkin The checkin
	 * @return The number of row deleted
	 */
	public int delete(Checkin checkin) {
		int nbRowDeleted = ContentUtils.delete(Checkin.CONTENT_URI, checkin);
		forceSync();
		return nbRowDeleted;
	}

	/**
	 * Query a checkin using his URI
	 * @param uri Th URI of the checkin
	 * @return The queried checkin
	 */
	public Checkin querySingle(Uri uri) {
		Checkin checkin = ContentUtils.querySingle(uri, Checkin.class,
				OperatorGroup.nonGroupingClause(), null);
		return checkin;
	}

	/**
	 * Get the last checkin for the current user logged
	 *
	 * @return The last checkin
	 */
	public Checkin getLastCheckin() {
		OperatorGroup where = OperatorGroup.nonGroupingClause(
				Checkin_Table.staff.eq(userId));
		List<Checkin> checkins = ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class,
				where, "creationDate DESC");
		// Sorted newest first, so index 0 is the latest checkin of the current user.
		if (checkins != null && checkins.size() != 0) {
			return checkins.get(0);
		}
		return null;
	}

	/**
	 * Delete all checkin synced older than ${number} second
	 * @param maxInterval Max interval in second
	 * @return The number of row deleted
	 */
	public int deleteSyncedCheckinOlderThan(long maxInterval) {
		int numberofDeleteItem = 0;

		// Completed is the synced state, matching the filter in loadItemsToSync. Sync dates are in
		// milliseconds, so with maxInterval 86400 rows synced over a day ago are deleted.
		OperatorGroup where = OperatorGroup.nonGroupingClause(
				Checkin_Table.syncStatus.eq(Checkin.STATUS_COMPLETED),
				Checkin_Table.syncDate.lessThanOrEq(
						Calendar.getInstance().getTimeInMillis() - maxInterval * 1000)
		);

		List<Checkin> checkins = ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class,
				where, null);
		if (checkins != null && checkins.size() != 0) {
			for (Checkin checkin : checkins) {
				// Deletes one row at a time and adds up the real count removed.
				numberofDeleteItem += ContentUtils.delete(
						BaseApplication.getInstance().getContentResolver(),
						Checkin.CONTENT_URI,
						checkin);
			}
		}
		return numberofDeleteItem;
	}

	/**
	 * Load all checkin to sync
	 *
	 * @return The list of checkin to sync
	 */
	public List<Checkin> loadItemsToSync() {
		// Ascending local id sends checkins in the order they were created.
		OperatorGroup where = OperatorGroup.nonGroupingClause(
				Checkin_Table.syncStatus.lessThan(Checkin.STATUS_COMPLETED),
				Checkin_Table.waitingLocation.is(false)
		);
		List<Checkin> checkins = ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class,
				where, "idSqlite ASC");

		if (checkins == null) {
			checkins = new ArrayList<Checkin>();
		}
		return checkins;
	}

	/**
	 * Build the condition for running request
	 *
	 * @param intervalOfWaitingLocation The interval of waiting to seek location
	 * @param newerThan Whether we are seeking new item or old item
	 * @return The where clause.
	 */
	private OperatorGroup getBaseWaitingLocationCondition(
			int intervalOfWaitingLocation, boolean newerThan) {

		Calendar after = Calendar.getInstance();
		// Uses a long multiplier so the millisecond offset cannot overflow int; 30 minutes gives
		// 1,800,000 ms.
		after.setTimeInMillis(
				Calendar.getInstance().getTimeInMillis() - intervalOfWaitingLocation * 60 * 1000L);

		//New checkins still waiting for a location, compared to ${intervalOfWaitingLocation} minutes ago
		OperatorGroup where = OperatorGroup.nonGroupingClause(
				Checkin_Table.syncStatus.eq(Checkin.STATUS_INIT),
				Checkin_Table.waitingLocation.is(true)
		);
		// The two branches split one point in time, so a checkin matches exactly one of them.
		if (newerThan) {
			where.and(Checkin_Table.creationDate.greaterThanOrEq(after));
		} else {
			where.and(Checkin_Table.creationDate.lessThan(after));
		}

		return where;
	}

	/**
	 * Load checkin waiting for location newer than ${intervalOfWaitingLocation} min
	 *
	 * @param intervalOfWaitingLocation The interval of waiting for location
	 * @return The checkin in waiting location mode
	 */
	public List<Checkin> loadItemWaitingLocationNewerThan(
			int intervalOfWaitingLocation) {
		OperatorGroup where = getBaseWaitingLocationCondition(
				intervalOfWaitingLocation, true);
		List<Checkin> checkins = ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class,
				where, null);
		if (checkins == null) {
			checkins = new ArrayList<Checkin>();
		}
		return checkins;
	}

	/**
	 * Update all checkin that was waiting for location longer than ${intervalOfWaitingLocation} min
	 *
	 * @param intervalOfWaitingLocation The time that checkin wait to locate
	 * @return The number of row updated
	 */
	public int updateWaitingLocationOlderThan(int intervalOfWaitingLocation) {
		// Expired waits are released to pending; each update also triggers a sync request.
		OperatorGroup where = getBaseWaitingLocationCondition(
				intervalOfWaitingLocation, false);

		List<Checkin> checkins = ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class,
				where, null);
		if (checkins == null) {
			return 0;
		}

		int changeCount = 0;
		for (Checkin checkin : checkins) {
			checkin.waitingLocation = false;
			// Clearing the flag first lets loadItemsToSync pick these checkins up.
			checkin.setStatusToPending();
			changeCount += update(checkin);
		}

		return changeCount;
	}
}
