/*
 * Single callback, onSetMore, which takes no arguments and returns nothing.
 */
package com.jalreto.zto.personal.ui.listener;

public interface ReflishListener {
     void onSetMore();
}
