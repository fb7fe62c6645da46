package com.jalrino.hit_clock.model.setting;

import java.io.Serializable;

/**
 * A named company or user setting; SettingDeserializer picks the subclass from its type.
 */
public abstract class Setting<T> implements Serializable {

  public String name;
  public String type;
  protected T value;

  public Setting() {
  }

  public Setting(String name, String type) {
    this.name = name;
    this.type = type;
  }

  public T getValue() {
    return value;
  }
}
