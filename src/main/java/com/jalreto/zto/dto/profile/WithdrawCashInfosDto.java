/*
 * Server reply whose resultText is one WithdrawCashInfoDto rather than a list of them.
 */
package com.jalreto.zto.dto.profile;

import com.jalreto.zto.dto.BaseDto;

public class WithdrawCashInfosDto extends BaseDto {
    private WithdrawCashInfoDto resultText;

    public WithdrawCashInfoDto getResultText() {
        return resultText;
    }

    public void setResultText(WithdrawCashInfoDto resultText) {
        this.resultText = resultText;
    }
}
