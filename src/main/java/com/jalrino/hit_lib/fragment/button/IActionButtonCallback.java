/*
 * Receives clicks from the action bar, with one method per button.
 */
package com.jalrino.hit_lib.fragment.button;

public interface IActionButtonCallback
{
    void onDelete();

    void onCancel();

    void onSave();
}
