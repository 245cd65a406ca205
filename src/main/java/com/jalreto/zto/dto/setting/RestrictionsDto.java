/*
 * Server reply whose resultText is a list of RestrictionDto; this class adds nothing else to
 * BaseDto.
 */
package com.jalreto.zto.dto.setting;

import com.jalreto.zto.dto.BaseDto;

import java.util.List;

public class RestrictionsDto extends BaseDto {
    private List<RestrictionDto> resultText;

    public List<RestrictionDto> getResultText() {
        return resultText;
    }

    public void setResultText(List<RestrictionDto> resultText) {
        this.resultText = resultText;
    }
}
