/*
 * Returns an EnglishCornerEntity by id, checking the local database before the network. If exactly
 * one cached row matches, the callback runs at once, on the calling thread. If none or several
 * match, those rows are deleted and CornerFindCornerById is requested, and its success or failure
 * is passed on to the callback. This method does not save the fetched entity.
 */
package com.weltaren.android.utt.ui.schoolmatechat.utils;

import android.content.Context;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.net.netinterface.CornerFindCornerById;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;

import java.util.List;

public class CornerInfroFactory {
    public interface OnCallBack {
        public void onSuccess(EnglishCornerEntity entity);

        public void onFail();
    }

    public static void getEntityById(final Context context, final String CornerID, final OnCallBack callBack) {
        // Single quotes are doubled; a null CornerID gives the clause id = 'null'.
        String strWhere = "id = '" + (CornerID == null ? null : CornerID.replace("'", "''")) + "'";
        List<EnglishCornerEntity> mInforInDb = BaseApplication.mDb_INFOR.findAllByWhere(EnglishCornerEntity.class, strWhere);
        if (mInforInDb.size() == 1) {
            callBack.onSuccess(mInforInDb.get(0));
            return;
        } else {
            try {
                // A delete error is only printed, so the network request still goes ahead.
                BaseApplication.mDb_INFOR.deleteByWhere(EnglishCornerEntity.class, strWhere);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new CornerFindCornerById(context, CornerID, new CornerFindCornerById.CornerFindCornerByIdOnCallBack() {
            @Override
            public void onFinish(EnglishCornerEntity entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFail() {
                callBack.onFail();
            }
        }).request();
    }
}
