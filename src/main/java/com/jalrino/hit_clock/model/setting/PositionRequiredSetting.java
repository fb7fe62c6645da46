/*
 * BooleanSetting subtype that adds nothing, so it differs from its parent only by class.
 */
package com.jalrino.hit_clock.model.setting;

public class PositionRequiredSetting extends BooleanSetting {

}
