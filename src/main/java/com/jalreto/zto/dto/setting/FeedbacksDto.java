package com.jalreto.zto.dto.setting;

import com.jalreto.zto.dto.BaseDto;

/**
 * Reply of the feedback submission; on "error" resultText holds the message to show.
 */
public class FeedbacksDto extends BaseDto {
    private String resultText;

    public String getResultText() {
        return resultText;
    }
}
