/*
 * Setting holding an Integer, created by SettingDeserializer for the "integer" type.
 */
package com.jalrino.hit_clock.model.setting;

public class IntegerSetting extends Setting<Integer> {

  public IntegerSetting() {
    super();
  }

  public IntegerSetting(String name, String type, Integer value) {
    super(name, type);
    this.value = value;
  }
}
