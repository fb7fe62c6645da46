/*
 * Setting that keeps its JSON content as a raw String, created by SettingDeserializer for the
 * "json" type.
 */
package com.jalrino.hit_clock.model.setting;

public class JsonSetting extends Setting<String> {

  public JsonSetting() {
    super();
  }

  public JsonSetting(String name, String type, String value) {
    super(name, type);
    this.value = value;
  }
}
