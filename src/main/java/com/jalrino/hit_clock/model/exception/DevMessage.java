/*
 * Serializable data holder for the developer-facing details nested inside a RestError, with no
 * behaviour of its own.
 */
package com.jalrino.hit_clock.model.exception;

import java.io.Serializable;
import java.util.List;

public class DevMessage implements Serializable {

  public Integer error_code;
  public String app_name;
  public String error_msg;
  public List<Language> languages;
  public Boolean error;
}
