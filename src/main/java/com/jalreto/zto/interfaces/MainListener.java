/*
 * Single-method callback interface; implementers supply showPopu for callers to invoke.
 */
package com.jalreto.zto.interfaces;

public interface MainListener {
    void showPopu();
}
