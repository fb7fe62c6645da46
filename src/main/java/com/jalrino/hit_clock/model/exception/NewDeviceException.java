/*
 * Checked exception with no fields or message of its own, so only its type tells callers what
 * happened.
 */
package com.jalrino.hit_clock.model.exception;

public class NewDeviceException extends Exception {

}
