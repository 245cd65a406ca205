/*
 * Contract for fetching the activity rules, with the result reported back through an
 * OnActiveRuleListener.
 */
package com.jalreto.zto.interactor;

import com.jalreto.zto.interactor.listener.OnActiveRuleListener;

/**
 * 获取活动规则
 */
public interface ActiveRuleInteractor {

    public void getActiveRule(OnActiveRuleListener listener);
}
