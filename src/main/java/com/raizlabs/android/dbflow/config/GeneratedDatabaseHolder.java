/*
 * The project's database registry, as DBFlow's annotation processor would write it: the type
 * converters of its columns and the HitClockDatabase definition. FlowManager.init loads it.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.CalendarConverter;

import java.util.Calendar;

public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    typeConverters.put(Calendar.class, new CalendarConverter());
    typeConverters.put(Boolean.class, new BooleanConverter());
    new HitClockDatabaseHitClockDatabase_Database(this);
  }
}
