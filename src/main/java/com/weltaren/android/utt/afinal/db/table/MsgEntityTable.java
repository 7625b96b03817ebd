/*
 * Declares an empty class with no fields or methods.
 */
package com.weltaren.android.utt.afinal.db.table;

public class MsgEntityTable {
}
