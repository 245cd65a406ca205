/*
 * Server reply whose resultText is a list of CurrencyDto; this class adds nothing else to BaseDto.
 */
package com.jalreto.zto.dto.setting;

import com.jalreto.zto.dto.BaseDto;

import java.util.List;

public class CurrencysDto extends BaseDto {

    private List<CurrencyDto> resultText;

    public List<CurrencyDto> getResultText() {
        return resultText;
    }

    public void setResultText(List<CurrencyDto> resultText) {
        this.resultText = resultText;
    }
}
