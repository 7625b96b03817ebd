/*
 * Turns an answer entity's stored isFinish value, plus StrongDownload.isDownoad for its local
 * voice path, into one IMsgStatusCode value. DetailQuestionVoiceClick.init switches on that value.
 */
package com.weltaren.android.utt.ui.questionscircle.detailvoiceutil;

import com.weltaren.android.utt.ui.questionscircle.bean.QuestionDetailEntity;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;

public class DetailVoiceStatus {
    public interface IMsgStatusCode {
        int DOWNLOAD_ING = 0;
        int SUCCESS = 1;
        int DOWNLOAD_FAIL = 2;
        int DELETED = 3;
        int SEND_FAIL = 4;
        int SEND_ING = 5;
        int ERROR = 6;
    }

    public static int getCode(QuestionDetailEntity entity) {
        // SUCCESS is the default, so for isFinish 0, 1 or 2 a true isDownoad result gives SUCCESS
        // whatever was stored. E.g. isFinish 2 gives 1 when isDownoad is true and DOWNLOAD_FAIL
        // (2) when it is false. Any isFinish outside 0 to 2 gives ERROR without checking the file.
        int code = IMsgStatusCode.SUCCESS;
        String local_voicePath = null;
        try {
            // If this throws, the exception is printed and the still-null path is passed to
            // isDownoad.
            local_voicePath = Download.getLocalPath(
                    2, entity.getAnswersVoiceUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (entity.getIsFinish() == 0) {// 0取出的状态为下载中
            if (!StrongDownload.isDownoad(local_voicePath))
                code = IMsgStatusCode.DOWNLOAD_ING;
        } else if (entity.getIsFinish() == 1) {// 1取出的状态为下载成功
            if (!StrongDownload.isDownoad(local_voicePath))
                code = IMsgStatusCode.DELETED;
        } else if (entity.getIsFinish() == 2) {// 2取出的状态为下载失败
            if (!StrongDownload.isDownoad(local_voicePath))
                code = IMsgStatusCode.DOWNLOAD_FAIL;
        } else {
            code = IMsgStatusCode.ERROR;
        }

        return code;
    }
}
