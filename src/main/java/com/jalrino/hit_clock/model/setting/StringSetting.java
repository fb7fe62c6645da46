/*
 * Setting built on the raw Setting type. It declares its own String value field, which hides the
 * inherited one and is what the constructor and getValue use.
 */
package com.jalrino.hit_clock.model.setting;

public class StringSetting extends Setting {

  public String value;

  public StringSetting() {
    super();
  }

  public StringSetting(String name, String type, String value) {
    super(name, type);
    this.value = value;
  }

  @Override
  public String getValue() {
    return value;
  }
}
