/*
 * Serializable error payload whose userMessage becomes the BadLoginException message and whose
 * devMessage holds nested details.
 */
package com.jalrino.hit_clock.model.exception;

import java.io.Serializable;

public class RestError implements Serializable {

  public String severityLevel;
  public String userMessage;
  public Integer errorCode;
  public DevMessage devMessage;
}
