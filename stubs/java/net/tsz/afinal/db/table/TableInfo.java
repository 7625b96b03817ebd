/*
 * Small replacement for the afinal library (net.tsz.afinal), written for this project from its callers.
 */
package net.tsz.afinal.db.table;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * The mapping of one entity class to its table, read once by reflection and cached per class.
 * Table name: the full class name with '.' replaced by '_'. Columns: the non-static,
 * non-transient fields (superclasses included) of types String, int, long, boolean, float,
 * double (and their wrappers) and java.util.Date. The id is the field marked @Id, else the field
 * named "id" or "_id".
 */
public class TableInfo {

	private static final HashMap<String, TableInfo> CACHE = new HashMap<String, TableInfo>();

	private final String tableName;
	private final Field idField;
	private final boolean autoIncrement;
	private final List<Field> columns = new ArrayList<Field>();
	/** true once FinalDb has made sure the table exists; reset by the app after dropping tables */
	private volatile boolean checkDatabese;

	private TableInfo(Class<?> clazz) {
		tableName = clazz.getName().replace('.', '_');
		List<Field> fields = new ArrayList<Field>();
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
						|| f.isAnnotationPresent(Transient.class) || columnType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		Field id = null;
		for (Field f : fields) {
			if (f.isAnnotationPresent(Id.class)) {
				id = f;
				break;
			}
		}
		for (int i = 0; id == null && i < fields.size(); i++) {
			if ("id".equals(fields.get(i).getName())) id = fields.get(i);
		}
		for (int i = 0; id == null && i < fields.size(); i++) {
			if ("_id".equals(fields.get(i).getName())) id = fields.get(i);
		}
		idField = id;
		Class<?> t = id == null ? null : id.getType();
		autoIncrement = t == int.class || t == Integer.class || t == long.class || t == Long.class;
		for (Field f : fields) {
			if (f != id) columns.add(f);
		}
	}

	public static TableInfo get(Class<?> clazz) {
		synchronized (CACHE) {
			TableInfo info = CACHE.get(clazz.getName());
			if (info == null) {
				info = new TableInfo(clazz);
				CACHE.put(clazz.getName(), info);
			}
			return info;
		}
	}

	public String getTableName() {
		return tableName;
	}

	public boolean isCheckDatabese() {
		return checkDatabese;
	}

	public void setCheckDatabese(boolean checkDatabese) {
		this.checkDatabese = checkDatabese;
	}

	/** The id field, or null when the class has none. */
	public Field getIdField() {
		return idField;
	}

	/** Whether the id is an integer key that the database assigns when it is 0/null. */
	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	/** The stored fields other than the id. */
	public List<Field> getColumns() {
		return columns;
	}

	/** The SQLite column type of a field type, or null when the type is not stored. */
	public static String columnType(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class || t == Date.class) return "INTEGER";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
		return null;
	}

	/** The value of a field as it is bound into SQL: String, Long, Double or null. */
	public static Object dbValue(Object entity, Field f) {
		try {
			return toDbValue(f.get(entity));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static Object toDbValue(Object v) {
		if (v == null || v instanceof String) return v;
		if (v instanceof Boolean) return ((Boolean) v).booleanValue() ? 1L : 0L;
		if (v instanceof Date) return ((Date) v).getTime();
		if (v instanceof Float || v instanceof Double) return ((Number) v).doubleValue();
		if (v instanceof Number) return ((Number) v).longValue();
		return String.valueOf(v);
	}

	/** Sets an integer id that the database assigned. */
	public void setId(Object entity, long rowId) {
		try {
			Class<?> t = idField.getType();
			if (t == int.class || t == Integer.class) {
				idField.set(entity, Integer.valueOf((int) rowId));
			} else {
				idField.set(entity, Long.valueOf(rowId));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Fills a new entity from the current cursor row; columns the row lacks are left alone. */
	public <T> T fromCursor(Class<T> clazz, Cursor cursor) {
		try {
			java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			T entity = ctor.newInstance();
			if (idField != null) readColumn(entity, idField, cursor);
			for (Field f : columns) {
				readColumn(entity, f, cursor);
			}
			return entity;
		} catch (Exception e) {
			throw new RuntimeException("cannot build " + clazz.getName() + " from the database", e);
		}
	}

	private static void readColumn(Object entity, Field f, Cursor c) throws IllegalAccessException {
		int i = c.getColumnIndex(f.getName());
		if (i < 0) return;
		Class<?> t = f.getType();
		if (c.isNull(i)) {
			if (!t.isPrimitive()) f.set(entity, null);
			return;
		}
		if (t == String.class) f.set(entity, c.getString(i));
		else if (t == int.class || t == Integer.class) f.set(entity, Integer.valueOf(c.getInt(i)));
		else if (t == long.class || t == Long.class) f.set(entity, Long.valueOf(c.getLong(i)));
		else if (t == boolean.class || t == Boolean.class) f.set(entity, Boolean.valueOf(c.getInt(i) != 0));
		else if (t == float.class || t == Float.class) f.set(entity, Float.valueOf(c.getFloat(i)));
		else if (t == double.class || t == Double.class) f.set(entity, Double.valueOf(c.getDouble(i)));
		else if (t == Date.class) f.set(entity, new Date(c.getLong(i)));
	}
}
