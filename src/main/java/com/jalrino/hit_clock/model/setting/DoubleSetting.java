/*
 * Setting holding a Double, created by SettingDeserializer for the "double" type.
 */
package com.jalrino.hit_clock.model.setting;

public class DoubleSetting extends Setting<Double> {

  public DoubleSetting() {
    super();
  }

  public DoubleSetting(String name, String type, Double value) {
    super(name, type);
    this.value = value;
  }
}
