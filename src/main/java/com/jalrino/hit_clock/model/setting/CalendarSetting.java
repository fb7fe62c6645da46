/*
 * Setting whose value is a Calendar, built by SettingDeserializer for the "datetime" type from an
 * ISO text value.
 */
package com.jalrino.hit_clock.model.setting;

import java.util.Calendar;

public class CalendarSetting extends Setting<Calendar> {

  public CalendarSetting() {
    super();
  }

  public CalendarSetting(String name, String type, Calendar value) {
    super(name, type);
    this.value = value;
  }
}
