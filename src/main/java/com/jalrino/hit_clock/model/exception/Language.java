/*
 * Serializable pair of a locale and a name, listed inside DevMessage.
 */
package com.jalrino.hit_clock.model.exception;

import java.io.Serializable;

public class Language implements Serializable {

  public String locale;
  public String name;
}
