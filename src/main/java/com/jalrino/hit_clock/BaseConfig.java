/*
 * Holds the database name, schema version and a location threshold shared across the app. It also
 * registers HitClockDatabase with DBFlow under that name and opens it during init, so it is ready
 * before the first query. If setup throws, the stack trace is printed and FlowManager is left
 * uninitialised.
 */
package com.jalrino.hit_clock;

import android.app.Application;

import com.jalrino.hit_clock.database.HitClockDatabase;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;

public class BaseConfig {

	public static final String HITCLOCK_DATABASE_NAME = "HitClockDatabase";
	public static final int HITCLOCK_DATABASE_VERSION = 7;
	public static final int SET_LOCATION_IN_MINUTES_THRESHOLD = 30;

	public static void DBFlowInit(Application application) {
		FlowLog.setMinimumLoggingLevel(FlowLog.Level.V);
		FlowContentObserver.setShouldForceNotify(true);

		try {
			DatabaseConfig configuration = DatabaseConfig.builder(HitClockDatabase.class)
					.databaseName(HITCLOCK_DATABASE_NAME)
					.build();

			FlowManager.init(FlowConfig.builder(application)
					.addDatabaseConfig(configuration)
					.openDatabasesOnInit(true) // open databases on FlowManager.init()
					.build());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
