/*
 * Server reply whose resultText is a single RangeDto; this class adds nothing else to BaseDto.
 */
package com.jalreto.zto.dto.setting;

import com.jalreto.zto.dto.BaseDto;

public class RangesDto extends BaseDto {
    private RangeDto resultText;

    public RangeDto getResultText() {
        return resultText;
    }

    public void setResultText(RangeDto resultText) {
        this.resultText = resultText;
    }
}
