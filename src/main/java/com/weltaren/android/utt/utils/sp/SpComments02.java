/*
 * Same flag storage as SpComments but under file and key "CommentsTag02", so the two flags are
 * kept apart and writing one leaves the other unchanged. instance() lazily creates one shared
 * object with the first context passed.
 */
package com.weltaren.android.utt.utils.sp;

import android.content.Context;

/**
 * sharedPreferences操作的接口
 */
public class SpComments02 implements ISpFac<Integer> {
    private final static String KEY = "CommentsTag02";
    private SharedPreferencesUtils preferencesUtils;
    private static SpComments02 instance;
    private static final String FILENAME = "CommentsTag02";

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
    public static SpComments02 instance(Context context) {
        if (null == instance) {
            instance = new SpComments02(context);
        }

        return instance;
    }

    public SpComments02(Context context) {
        preferencesUtils = new SharedPreferencesUtils(context, FILENAME);
    }

    @Override
    public void setValue(Integer hasnewcomments) {
        // The Integer is written unchanged; 1 and 0 are the named values, but any other number is
        // stored too.
        preferencesUtils.setInt(KEY, hasnewcomments);
    }

    @Override
    public Integer getValue() {
        return preferencesUtils.getInt(KEY);
    }
}
