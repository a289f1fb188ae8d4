/*
 * Opens a private SQLite database by name and offers raw SQL execution, lookup by id, query and
 * delete. Query results are mapped to objects by reflection. Table names come from a class's
 * simple name, and each public field of the class must match a column of the same name.
 */
package com.zendara.hk.erpdemo.framework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zendara.hk.erpdemo.framework.utils.Validate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 基本 DB 类
 *
 */
public class BaseDB {
	private SQLiteDatabase db;

	public BaseDB(Context context, String dbName) {
		// Creates the database file on first use and opens it in private mode, so other apps
		// cannot read it.
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public void execSQL(String sql, Object[] paramValues) {
		// A blank statement is only logged and is not run.
		if (Validate.isBlank(sql)) {
			Log.v("BaseDB", "sql为空");
		} else {
			if (paramValues == null) {
				db.execSQL(sql);
			} else {
				db.execSQL(sql, paramValues);
			}
		}
	}

	public Object load(Class domainClass, String tableName, String id) {
		// The table name is joined into the SQL text, while id is bound as a parameter. tableName
		// must therefore be a fixed, known name.
		String sql = "select * from " + tableName + " where id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		
		// An id with no matching row gives null. If the row exists but cannot be mapped, getDomain
		// also gives null.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		
		Object obj = getDomain(domainClass, cursor);
		cursor.close();
		return obj;
	}

	public Object load(Class domainClass, String id) {
		// The table name is the class name without its package, e.g. "Item" for "a.b.Item".
		String tableName = domainClass.getSimpleName();
		return load(domainClass, tableName, id);
	}

	/**
	 * On success the cursor is left open on its first row, and the caller must close it. An empty
	 * result is closed here and returns null.
	 */
	public Cursor load(String sql, String[] parameters) {
		Cursor cursor = db.rawQuery(sql, parameters);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	/**
	 * 根据SQL语句查询.
	 * 
	 * @param domainClass
	 * @param sql
	 * @param arsg
	 * @return 对象List
	 */
	public List find(Class domainClass, String sql, String[] arsg) {
		List list = new ArrayList();
		Cursor cursor = db.rawQuery(sql, arsg);
		// A new cursor starts before the first row, so moveToNext visits every row. A row that
		// fails mapping is added as null.
		while (cursor.moveToNext()) {
			list.add(getDomain(domainClass, cursor));
		}
		cursor.close();
		return list;
	}

	public void remove(Domain domian) {
		// Deletes from the table named after the object's simple class name, matching on its id.
		String tableName = domian.getClass().getSimpleName();
		remove(tableName, domian.getId());
	}

	public void remove(String tableName, String id) {
		String sql = "delete from " + tableName + " where id=?";
		db.execSQL(sql, new Object[] { id });
	}

	/**
	 * 执行更新SQL
	 * 
	 * @param sql
	 * @param args
	 */
	public void update(String sql, Object[] args) {
		this.execSQL(sql, args);
	}

	/** 将游标当前行按公共字段名映射为对象，失败时返回null */
	private Object getDomain(Class domainClass, Cursor cursor) {
		Object obj = null;
		try {
			// getFields returns the public fields, including inherited ones. newInstance needs a
			// public no-argument constructor.
			Field[] fields = domainClass.getFields();
			obj = domainClass.newInstance();
			for (Field field : fields) {
				Class retType = field.getType();
				field.setAccessible(true);

				// Only int, float, double and long have their own getters. Every other type,
				// including boolean or Integer, is read with getString. A non-String field then
				// makes field.set throw, and the whole object becomes null.
				if (retType.equals(int.class)) {
					field.set(obj, cursor.getInt(cursor.getColumnIndex(field.getName())));
				} else if (retType.equals(float.class)) {
					field.set(obj, cursor.getFloat(cursor.getColumnIndex(field.getName())));
				}

				else if (retType.equals(double.class)) {
					field.set(obj, cursor.getDouble(cursor.getColumnIndex(field.getName())));
				}

				else if (retType.equals(long.class)) {
					field.set(obj, cursor.getLong(cursor.getColumnIndex(field.getName())));
				}

				else {
					field.set(obj, cursor.getString(cursor.getColumnIndex(field.getName())));
				}
			}
		} catch (Exception e) {
			Log.v("BaseDB", e.getMessage());
			obj = null;
		}
		return obj;
	}

}
