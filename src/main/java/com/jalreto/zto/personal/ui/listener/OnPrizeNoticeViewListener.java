/*
 * Extends BaseViewlistener with callbacks that deliver a list of prize entities on success or an
 * integer error code on failure.
 */
package com.jalreto.zto.personal.ui.listener;

import com.jalreto.zto.bean.redpacket.PrizeEntity;
import com.jalreto.zto.common.BaseViewlistener;

import java.util.ArrayList;

public interface OnPrizeNoticeViewListener extends BaseViewlistener{
    void onGetSuccess(ArrayList<PrizeEntity> prizeEntities);
    void onGetError(int errorcode);
}
