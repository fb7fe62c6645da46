/*
 * Contract for objects that build a display label from a Bundle argument.
 */
package com.jalrino.hit_lib.model;

import android.os.Bundle;

public interface ILabeled {
    String getLabel(Bundle bundle);
}
