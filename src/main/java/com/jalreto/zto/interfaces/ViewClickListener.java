/*
 * Callback pair through which a view reports a positive or a negative click.
 */
package com.jalreto.zto.interfaces;

public interface ViewClickListener {
    void positiveClick();

    void negativeClick();
}
