/*
 * Stores a new-comment flag as an Integer under "CommentsTag" in a preferences file of the same
 * name; HASNEWCOMMENTS (1) and NONEWCOMMENTS (0) are the named values. instance() lazily makes one
 * shared object bound to the first context it gets.
 */
package com.weltaren.android.utt.utils.sp;

import android.content.Context;

/**
 * sharedPreferences操作的接口
 */
public class SpComments implements ISpFac<Integer> {
    private final static String KEY = "CommentsTag";
    private SharedPreferencesUtils preferencesUtils;
    private static SpComments instance;
    private static final String FILENAME = "CommentsTag";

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
    public static SpComments instance(Context context) {
        if (null == instance) {
            instance = new SpComments(context);
        }

        return instance;
    }

    public SpComments(Context context) {
        preferencesUtils = new SharedPreferencesUtils(context, FILENAME);
    }

    @Override
    public void setValue(Integer hasnewcomments) {
        // Overwrites the previous flag; there is one value per file, not one per item.
        preferencesUtils.setInt(KEY, hasnewcomments);
    }

    @Override
    public Integer getValue() {
        return preferencesUtils.getInt(KEY);
    }
}
