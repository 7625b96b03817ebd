/*
 * Maps a question entity's stored isFinish value, together with StrongDownload.isDownoad on its
 * title voice path, to one IMsgStatusCode value. TitleQuestionVoiceClick.init decides clickability
 * from that value.
 */
package com.weltaren.android.utt.ui.questionscircle.titlevoiceutil;

import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;

public class TitleVoiceStatus {
    public interface IMsgStatusCode {
        int DOWNLOAD_ING = 0;
        int SUCCESS = 1;
        int DOWNLOAD_FAIL = 2;
        int DELETED = 3;
        int SEND_FAIL = 4;
        int SEND_ING = 5;
        int ERROR = 6;
    }

    public static int getCode(MyQuestionsEntity entity) {
        // SUCCESS stays unless a branch overrides it. For isFinish 0, 1 or 2, a true isDownoad
        // keeps SUCCESS; e.g. isFinish 1 with isDownoad false gives DELETED (3). Values outside 0
        // to 2 give ERROR without checking the file.
        int code = IMsgStatusCode.SUCCESS;
        String local_voicePath = null;
        try {
            // A thrown exception is printed, and the null path is still handed to isDownoad.
            local_voicePath = Download.getLocalPath(
                    2, entity.getTitle());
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
