/*
 * Stores an Integer flag, HASNEWCOMMENTS (1) or NONEWCOMMENTS (0) by its constants, under
 * "QuestionCommentsTag" in a preferences file of the same name. instance() creates one shared
 * object on first call and returns it afterwards, keeping the first context given.
 */
package com.weltaren.android.utt.utils.sp;

import android.content.Context;

/**
 * sharedPreferences操作的接口
 */
public class QuestionSpComments implements ISpFac<Integer> {
    private final static String KEY = "QuestionCommentsTag";
    private SharedPreferencesUtils preferencesUtils;
    private static QuestionSpComments instance;
    private static final String FILENAME = "QuestionCommentsTag";

    /**
     * 是否有新的评论标识
     */
    public static final int HASNEWCOMMENTS = 1;
    /**
     * 没有新的评论标识
     */
    public static final int NONEWCOMMENTS = 0;

    /**
     * sharedPreferences操作的接口实例获取
     * @return ISpFac
     */
    public static QuestionSpComments instance(Context context) {
        if (null == instance) {
            instance = new QuestionSpComments(context);
        }

        return instance;
    }

    public QuestionSpComments(Context context) {
        preferencesUtils = new SharedPreferencesUtils(context, FILENAME);
    }

    @Override
    public void setValue(Integer hasnewcomments) {
        // Any Integer is written as given; only 1 and 0 have named meanings here.
        preferencesUtils.setInt(KEY, hasnewcomments);
    }

    @Override
    public Integer getValue() {
        return preferencesUtils.getInt(KEY);
    }
}
