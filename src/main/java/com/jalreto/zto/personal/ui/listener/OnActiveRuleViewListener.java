/*
 * Callback contract for a view that loads a rule response: progress toggles, then the response or
 * an error code.
 */
package com.jalreto.zto.personal.ui.listener;

import com.jalreto.zto.bean.redpacket.RuleResponse;

public interface OnActiveRuleViewListener {
    void onGetSuccess(RuleResponse ruleResponse);
    void onGetError(int errorcode);
    void showProgress();
    void hideProgress();
}
