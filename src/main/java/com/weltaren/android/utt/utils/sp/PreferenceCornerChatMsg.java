/*
 * Keeps a single Integer under the key "CornerChatMsgTag" in a preferences file of the same name,
 * through SharedPreferencesUtils. instance() builds one shared object on first use; the
 * constructor is public, and any extra object reads and writes the same file and key.
 */
package com.weltaren.android.utt.utils.sp;

import android.content.Context;

/**
 *     sharedPreferences操作的接口
 */
public class PreferenceCornerChatMsg implements ISpFac<Integer> {
    private final static String KEY = "CornerChatMsgTag";
    private SharedPreferencesUtils preferencesUtils;
    private static PreferenceCornerChatMsg instance;
    private static final String FILENAME = "CornerChatMsgTag";

    /**
     * sharedPreferences操作的接口实例获取
     * @param context
     * @return ISpFac
     */
    public static PreferenceCornerChatMsg instance(Context context) {
        if (null == instance) {
            // The first caller's context is used; contexts passed later are ignored.
            instance = new PreferenceCornerChatMsg(context);
        }

        return instance;
    }

    public PreferenceCornerChatMsg(Context context) {
        preferencesUtils = new SharedPreferencesUtils(context, FILENAME);
    }

    @Override
    public void setValue(Integer value) {
        preferencesUtils.setInt(KEY, value);
    }

    @Override
    public Integer getValue() {
        return preferencesUtils.getInt(KEY);
    }
}
