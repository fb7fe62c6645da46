/*
 * Serializable pair of flags reporting whether account creation succeeded and whether it still
 * needs validation.
 */
package com.jalrino.hit_clock.network.rest.authentification;

import java.io.Serializable;

public class AccountCreationResult implements Serializable {
	public boolean success;
	public boolean needAccountValidation;
}
