/*
 * Small replacement for the afinal library (net.tsz.afinal), written for this project from its callers.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.db.sqlite.DbModel;
import net.tsz.afinal.db.sqlite.SqlBuilder;
import net.tsz.afinal.db.table.TableInfo;

/**
 * A small SQLite ORM: one table per entity class (see TableInfo), created on first use. Where
 * clauses and order-by strings come from the app as SQL; the values this class writes are bound
 * as statement parameters.
 */
public class FinalDb {

	private static final String TAG = "FinalDb";
	private static final HashMap<String, FinalDb> DAOS = new HashMap<String, FinalDb>();

	/** read by the app through reflection (DbHelper.getDb): keep the name */
	private SQLiteDatabase db;
	private final boolean debug;
	/** tables this database has created/checked since it was opened */
	private final HashSet<String> checkedTables = new HashSet<String>();

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private FinalDb(SQLiteDatabase db, boolean debug) {
		this.db = db;
		this.debug = debug;
	}

	/**
	 * Opens (or creates) the database dbName in the app's database folder. One instance per
	 * database file. When the stored version differs from dbVersion, the listener is called, or
	 * without a listener all tables are dropped.
	 */
	public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener dbUpdateListener) {
		synchronized (DAOS) {
			String key = context.getDatabasePath(dbName).getAbsolutePath();
			FinalDb dao = DAOS.get(key);
			if (dao != null && dao.db.isOpen()) {
				return dao;
			}
			SQLiteDatabase sqlDb = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			int oldVersion = sqlDb.getVersion();
			if (oldVersion != dbVersion) {
				if (oldVersion != 0) {
					if (dbUpdateListener != null) {
						dbUpdateListener.onUpgrade(sqlDb, oldVersion, dbVersion);
					} else {
						dropAllTables(sqlDb);
					}
				}
				sqlDb.setVersion(dbVersion);
			}
			dao = new FinalDb(sqlDb, isDebug);
			DAOS.put(key, dao);
			return dao;
		}
	}

	private static void dropAllTables(SQLiteDatabase sqlDb) {
		List<String> names = new ArrayList<String>();
		Cursor c = sqlDb.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
		try {
			while (c.moveToNext()) names.add(c.getString(0));
		} finally {
			c.close();
		}
		for (String name : names) {
			sqlDb.execSQL("DROP TABLE IF EXISTS " + SqlBuilder.quote(name));
		}
	}

	/** The mapping of clazz, with its table made to exist (and to hold every mapped column). */
	private synchronized TableInfo table(Class<?> clazz) {
		TableInfo info = TableInfo.get(clazz);
		String name = info.getTableName();
		if (!info.isCheckDatabese() || !checkedTables.contains(name)) {
			exec(SqlBuilder.getCreatTableSQL(clazz));
			HashSet<String> present = new HashSet<String>();
			Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null);
			try {
				int col = c.getColumnIndex("name");
				while (c.moveToNext()) present.add(c.getString(col));
			} finally {
				c.close();
			}
			for (Field f : info.getColumns()) {
				if (!present.contains(f.getName())) {
					exec("ALTER TABLE " + name + " ADD COLUMN " + SqlBuilder.quote(f.getName()) + " "
							+ TableInfo.columnType(f.getType()));
				}
			}
			checkedTables.add(name);
			info.setCheckDatabese(true);
		}
		return info;
	}

	private static Field requireId(TableInfo info) {
		if (info.getIdField() == null) {
			throw new IllegalStateException("table " + info.getTableName() + " has no id field");
		}
		return info.getIdField();
	}

	private void exec(String sql) {
		if (debug) Log.d(TAG, sql);
		db.execSQL(sql);
	}

	private SQLiteStatement compile(String sql, List<Object> args) {
		if (debug) Log.d(TAG, sql + " " + args);
		SQLiteStatement st = db.compileStatement(sql);
		for (int i = 0; i < args.size(); i++) {
			Object v = args.get(i);
			if (v == null) st.bindNull(i + 1);
			else if (v instanceof Long) st.bindLong(i + 1, ((Long) v).longValue());
			else if (v instanceof Double) st.bindDouble(i + 1, ((Double) v).doubleValue());
			else st.bindString(i + 1, v.toString());
		}
		return st;
	}

	private int executeUpdateDelete(String sql, List<Object> args) {
		SQLiteStatement st = compile(sql, args);
		try {
			return st.executeUpdateDelete();
		} finally {
			st.close();
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Inserts the entity. An integer id that is 0/null is left to the database and the new id is
	 * written back into the entity. Throws android.database.SQLException when the insert fails.
	 */
	public boolean save(Object entity) {
		TableInfo info = table(entity.getClass());
		List<String> cols = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		Field id = info.getIdField();
		boolean bindId = false;
		if (id != null) {
			Object idValue = TableInfo.dbValue(entity, id);
			if (info.isAutoIncrement() && (idValue == null || ((Long) idValue).longValue() == 0)) {
				bindId = true;
			} else {
				cols.add(id.getName());
				args.add(idValue);
			}
		}
		for (Field f : info.getColumns()) {
			Object v = TableInfo.dbValue(entity, f);
			if (v != null) {
				cols.add(f.getName());
				args.add(v);
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(info.getTableName());
		if (cols.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			StringBuilder marks = new StringBuilder();
			sql.append(" (");
			for (int i = 0; i < cols.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(SqlBuilder.quote(cols.get(i)));
				marks.append(i == 0 ? "?" : ", ?");
			}
			sql.append(") VALUES (").append(marks).append(')');
		}
		SQLiteStatement st = compile(sql.toString(), args);
		long rowId;
		try {
			rowId = st.executeInsert();
		} finally {
			st.close();
		}
		if (bindId && rowId != -1) {
			info.setId(entity, rowId);
		}
		return rowId != -1;
	}

	/** Updates the row with the entity's id; fields that are null are left as they are. */
	public void update(Object entity) {
		TableInfo info = table(entity.getClass());
		Field id = requireId(info);
		List<Object> args = new ArrayList<Object>();
		String set = setClause(info, entity, args);
		if (set == null) return;
		args.add(TableInfo.dbValue(entity, id));
		executeUpdateDelete("UPDATE " + info.getTableName() + " SET " + set + " WHERE "
				+ SqlBuilder.quote(id.getName()) + " = ?", args);
	}

	/**
	 * Updates the rows that match strWhere (all rows when it is empty) with the entity's non-null
	 * fields; the id column is not changed.
	 */
	public void update(Object entity, String strWhere) {
		TableInfo info = table(entity.getClass());
		List<Object> args = new ArrayList<Object>();
		String set = setClause(info, entity, args);
		if (set == null) return;
		executeUpdateDelete("UPDATE " + info.getTableName() + " SET " + set
				+ (isEmpty(strWhere) ? "" : " WHERE " + strWhere), args);
	}

	private static String setClause(TableInfo info, Object entity, List<Object> args) {
		StringBuilder sb = new StringBuilder();
		for (Field f : info.getColumns()) {
			Object v = TableInfo.dbValue(entity, f);
			if (v == null) continue;
			sb.append(sb.length() == 0 ? "" : ", ").append(SqlBuilder.quote(f.getName())).append(" = ?");
			args.add(v);
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) {
		TableInfo info = TableInfo.get(entity.getClass());
		deleteById(entity.getClass(), TableInfo.dbValue(entity, requireId(info)));
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo info = table(clazz);
		List<Object> args = new ArrayList<Object>();
		args.add(TableInfo.toDbValue(id));
		executeUpdateDelete("DELETE FROM " + info.getTableName() + " WHERE "
				+ SqlBuilder.quote(requireId(info).getName()) + " = ?", args);
	}

	public void deleteAll(Class<?> clazz) {
		exec("DELETE FROM " + table(clazz).getTableName());
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo info = table(clazz);
		exec("DELETE FROM " + info.getTableName() + (isEmpty(strWhere) ? "" : " WHERE " + strWhere));
	}

	/** Drops the table of clazz; it is created again on its next use. */
	public synchronized void dropTable(Class<?> clazz) {
		TableInfo info = TableInfo.get(clazz);
		exec("DROP TABLE IF EXISTS " + info.getTableName());
		checkedTables.remove(info.getTableName());
		info.setCheckDatabese(false);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	/** The rows matching strWhere (all when empty), sorted by orderBy when given; never null. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		TableInfo info = table(clazz);
		String sql = "SELECT * FROM " + info.getTableName() + (isEmpty(strWhere) ? "" : " WHERE " + strWhere)
				+ (isEmpty(orderBy) ? "" : " ORDER BY " + orderBy);
		return query(clazz, sql, null);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		if (debug) Log.d(TAG, sql);
		TableInfo info = TableInfo.get(clazz);
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				list.add(info.fromCursor(clazz, c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The first row of a raw query, or null when it returns no row. */
	public DbModel findDbModelBySQL(String strSQL) {
		List<DbModel> list = findDbModelListBySQL(strSQL);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DbModel> findDbModelListBySQL(String strSQL) {
		if (debug) Log.d(TAG, strSQL);
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor c = db.rawQuery(strSQL, null);
		try {
			while (c.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < c.getColumnCount(); i++) {
					Object v;
					switch (c.getType(i)) {
					case Cursor.FIELD_TYPE_NULL: v = null; break;
					case Cursor.FIELD_TYPE_INTEGER: v = Long.valueOf(c.getLong(i)); break;
					case Cursor.FIELD_TYPE_FLOAT: v = Double.valueOf(c.getDouble(i)); break;
					case Cursor.FIELD_TYPE_BLOB: v = c.getBlob(i); break;
					default: v = c.getString(i); break;
					}
					model.set(c.getColumnName(i), v);
				}
				list.add(model);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
