/*
 * Empty versions of every button callback, so subclasses override only what they need.
 */
package com.jalrino.hit_lib.fragment.button;

public class ActionButtonCallback implements IActionButtonCallback
{
    @Override
    public void onDelete()
    {
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    public void onSave()
    {
    }
}
