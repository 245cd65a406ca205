/*
 * Contract for loading activity rules and opening the follow-on or QR code screens.
 */
package com.jalreto.zto.presenter;

import android.content.Context;

public interface ActiveRulePresenter {

    void getActiveRule();
    void toNextActivity(Context context);
    void toMyQrCodeActivity(Context context);
}
