/*
 * Declares a single-method callback type that implementers supply as an object.
 */
package com.jalreto.zto.login;

public interface setLoginListener {
    /**
     * Takes no arguments and returns nothing, so implementers hold any needed state.
     */
    public void LoginListener();
}
