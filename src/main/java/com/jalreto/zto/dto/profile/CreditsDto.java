/*
 * Server reply whose resultText is a list of CreditDto; this class adds nothing else to BaseDto.
 */
package com.jalreto.zto.dto.profile;

import com.jalreto.zto.dto.BaseDto;

import java.util.List;

public class CreditsDto extends BaseDto {
    private List<CreditDto> resultText;

    public List<CreditDto> getResultText() {
        return resultText;
    }

    public void setResultText(List<CreditDto> resultText) {
        this.resultText = resultText;
    }
}
