/*
 * Small replacement for the afinal library (net.tsz.afinal), written for this project from its callers.
 */
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

/**
 * One row of a raw query, as column name -> value (String, Long, Double, byte[] or null).
 */
public class DbModel {

	private final HashMap<String, Object> dataMap = new HashMap<String, Object>();

	public String getString(String column) {
		Object v = dataMap.get(column);
		return v == null ? null : String.valueOf(v);
	}

	public void set(String column, Object value) {
		dataMap.put(column, value);
	}
}
