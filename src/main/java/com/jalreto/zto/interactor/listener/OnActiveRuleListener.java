/*
 * Callbacks for an activity-rules request: the rule response on success, or an error code.
 */
package com.jalreto.zto.interactor.listener;

import com.jalreto.zto.bean.redpacket.RuleResponse;

/**
 * 获取活动规则的listener
 */
public interface OnActiveRuleListener {
    public void onGetSuccess(RuleResponse prizeNotice);

    public void onGetError(int code);
}
