/*
 * Checked exception that carries a RestError and uses that error's userMessage as its own
 * exception message.
 */
package com.jalrino.hit_clock.model.exception;

public class BadLoginException extends Exception{

  /**
   * Kept as given, so callers can read the severity, code and developer details behind the
   * message.
   */
  public RestError restError;

  public BadLoginException(RestError restError) {
    super(restError.userMessage);
    this.restError = restError;
  }
}
