/*
 * Setting whose value is a Boolean. The no-argument constructor leaves the value unset, and the
 * other constructor fills in name, type and value.
 */
package com.jalrino.hit_clock.model.setting;

public class BooleanSetting extends Setting<Boolean> {

  public BooleanSetting() {
    super();
  }

  public BooleanSetting(String name, String type, Boolean value) {
    super(name, type);
    this.value = value;
  }

  @Override
  public Boolean getValue() {
    return value;
  }
}
