/*
 * Small replacement for the afinal library (net.tsz.afinal), written for this project from its callers.
 */
package net.tsz.afinal.db.sqlite;

import java.lang.reflect.Field;

import net.tsz.afinal.db.table.TableInfo;

/**
 * Builds the CREATE TABLE statement of an entity class; FinalDb creates its tables with the same
 * statement.
 */
public class SqlBuilder {

	public static String getCreatTableSQL(Class<?> clazz) {
		TableInfo info = TableInfo.get(clazz);
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sb.append(info.getTableName()).append(" (");
		boolean first = true;
		Field id = info.getIdField();
		if (id != null) {
			sb.append(quote(id.getName())).append(' ');
			sb.append(info.isAutoIncrement() ? "INTEGER PRIMARY KEY AUTOINCREMENT"
					: TableInfo.columnType(id.getType()) + " PRIMARY KEY");
			first = false;
		}
		for (Field f : info.getColumns()) {
			if (!first) sb.append(", ");
			sb.append(quote(f.getName())).append(' ').append(TableInfo.columnType(f.getType()));
			first = false;
		}
		return sb.append(')').toString();
	}

	/** A column name in double quotes, so that names like "order" or "group" stay valid. */
	public static String quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}
}
