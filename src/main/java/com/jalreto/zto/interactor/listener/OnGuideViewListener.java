/*
 * Navigation callbacks: go home, go to login, log in to IM, or report a login error.
 */
package com.jalreto.zto.interactor.listener;

public interface OnGuideViewListener {
    public void navigateToHome();

    public void navigateToLogin();

    public void loginToIM();

    public void setLoginError();
}
