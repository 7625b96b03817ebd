/*
 * Reads and writes one stored value of type T through getValue and setValue.
 */
package com.weltaren.android.utt.utils.sp;

/**
 * sharedPreferences操作的接口
 */
public interface ISpFac<T> {
    void setValue(T value);
    T getValue();
}
