// Stand-in for xUtils (com.lidroid.xutils), not served by any registry: stores entities in one
// SQLite database (mapping in db.table.EntityTable). Tables are created on the first write; reads
// of a missing table find nothing. Values always go in as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.EntityTable;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DbUtils {

	private interface EntityOp {
		void apply(Object entity) throws DbException;
	}

	private final SQLiteDatabase db;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (or creates) dbName under the context's database path. */
	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { EntityTable.of(entityType).name });
			return c.moveToFirst() && c.getInt(0) > 0;
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		exec(EntityTable.of(entityType).createSql());
	}

	public void dropTable(Class<?> entityType) throws DbException {
		exec("DROP TABLE IF EXISTS \"" + EntityTable.of(entityType).name + "\"");
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector.getEntityType(), selector.getWhere(), selector.getOrderBy(), 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T findFirst(Class<T> entityType, WhereBuilder where) throws DbException {
		List<T> list = query(entityType, where, null, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		EntityTable table = EntityTable.of(entityType);
		if (table.idColumn == null) {
			throw new DbException(entityType.getName() + " has no id");
		}
		List<T> list = query(entityType, WhereBuilder.b(table.idColumn, "=", idValue), null, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null, 0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector.getEntityType(), selector.getWhere(), selector.getOrderBy(), 0);
	}

	public <T> List<T> findAll(Class<T> entityType, WhereBuilder where) throws DbException {
		return query(entityType, where, null, 0);
	}

	/** Inserts the entity; an auto-incremented id gets the new row's id. */
	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		EntityTable table = EntityTable.of(entity.getClass());
		try {
			long row = db.insertOrThrow(quote(table.name), null, table.values(entity));
			// xUtils's save leaves the entity's id unset and only saveBindingId writes the
			// generated id back; here save already writes it, so the two behave alike.
			if (table.autoId) {
				table.setId(entity, row);
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		each(entities, this::save);
	}

	public boolean saveBindingId(Object entity) throws DbException {
		save(entity);
		return true;
	}

	public void saveBindingIdAll(List<?> entities) throws DbException {
		each(entities, this::save);
	}

	/** Replaces the row with the entity's id, or inserts when the entity has no id yet. */
	public void saveOrUpdate(Object entity) throws DbException {
		EntityTable table = EntityTable.of(entity.getClass());
		if (table.idValue(entity) == null) {
			save(entity);
			return;
		}
		createTableIfNotExist(entity.getClass());
		try {
			db.replaceOrThrow(quote(table.name), null, table.values(entity));
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		each(entities, this::saveOrUpdate);
	}

	/** Writes the named columns (all when none are named) to the row with the entity's id. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		createTableIfNotExist(entity.getClass());
		EntityTable table = EntityTable.of(entity.getClass());
		try {
			db.update(quote(table.name), table.values(entity, updateColumnNames), idWhere(table), idArgs(table, entity));
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		EntityTable table = EntityTable.of(entity.getClass());
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		try {
			db.delete(quote(table.name), idWhere(table), idArgs(table, entity));
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(List<?> entities) throws DbException {
		each(entities, this::delete);
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		if (tableIsExist(entityType)) {
			exec("DELETE FROM \"" + EntityTable.of(entityType).name + "\"");
		}
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static String idWhere(EntityTable table) throws DbException {
		if (table.idColumn == null) {
			throw new DbException(table.type.getName() + " has no id");
		}
		return quote(table.idColumn) + " = ?";
	}

	private static String[] idArgs(EntityTable table, Object entity) throws DbException {
		Object id = table.idValue(entity);
		if (id == null) {
			throw new DbException(table.type.getName() + ": the entity has no id value");
		}
		return new String[] { WhereBuilder.toArg(id) };
	}

	private void exec(String sql) throws DbException {
		if (debug) {
			Log.d("DbUtils", sql);
		}
		try {
			db.execSQL(sql);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Applies op to every entity in one transaction; a null list, as in xUtils, does nothing. */
	private void each(List<?> entities, EntityOp op) throws DbException {
		if (entities == null) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				op.apply(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private <T> List<T> query(Class<?> entityType, WhereBuilder where, String orderBy, int limit) throws DbException {
		List<T> list = new ArrayList<T>();
		// A missing table gives an empty list here, so findAll never returns null, whereas
		// xUtils's findAll returns null in that case.
		if (!tableIsExist(entityType)) {
			return list;
		}
		EntityTable table = EntityTable.of(entityType);
		String sql = "SELECT * FROM " + quote(table.name) + (where != null ? " WHERE " + where.toSql() : "")
				+ (orderBy != null ? " ORDER BY " + orderBy : "") + (limit > 0 ? " LIMIT " + limit : "");
		if (debug) {
			Log.d("DbUtils", sql);
		}
		Cursor c = null;
		try {
			c = db.rawQuery(sql, where != null ? where.getArgs() : null);
			while (c.moveToNext()) {
				list.add(this.<T>read(table, c));
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/** One row as an entity; a @Foreign field gets the referenced entity read from its table. */
	@SuppressWarnings("unchecked")
	private <T> T read(EntityTable table, Cursor c) throws Exception {
		Constructor<?> constructor = table.type.getDeclaredConstructor();
		constructor.setAccessible(true);
		T entity = (T) constructor.newInstance();
		for (Map.Entry<String, Field> column : table.columns.entrySet()) {
			int i = c.getColumnIndex(column.getKey());
			if (i < 0) {
				continue;
			}
			Field f = column.getValue();
			Foreign foreign = f.getAnnotation(Foreign.class);
			if (foreign == null) {
				EntityTable.set(entity, f, c, i);
			} else if (!c.isNull(i)) {
				List<Object> ref = query(f.getType(), WhereBuilder.b(foreign.foreign(), "=", c.getString(i)), null, 1);
				f.set(entity, ref.isEmpty() ? null : ref.get(0));
			}
		}
		return entity;
	}
}
