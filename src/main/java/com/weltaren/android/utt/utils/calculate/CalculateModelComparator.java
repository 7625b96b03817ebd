/*
 * Orders action records by ascending database id, through one shared instance created on first
 * request.
 */
package com.weltaren.android.utt.utils.calculate;

import java.util.Comparator;

/**
 * 排序
 * 
 */
public class CalculateModelComparator implements Comparator<CalculateModel> {
    private static CalculateModelComparator instance;

    private CalculateModelComparator() {
    }

    public static CalculateModelComparator getInstance() {
        // Created lazily, with no locking.
        if (instance == null) {
            instance = new CalculateModelComparator();
        }
        return instance;
    }

    @Override
    public int compare(CalculateModel lhs, CalculateModel rhs) {
        // Subtraction gives a negative, zero or positive result; for example, ids 3 and 7 give -4,
        // so id 3 sorts first.
        return lhs.getId()-rhs.getId();
    }

}
