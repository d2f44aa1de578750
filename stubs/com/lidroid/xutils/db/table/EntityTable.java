// Stand-in for xUtils (com.lidroid.xutils), not served by any registry: how DbUtils maps an entity
// class to a table, read by reflection. Table: @Table(name), else the class's full name with '.'
// turned into '_'. Columns: the non-static, non-transient fields (superclasses too) of simple types
// (text, integer, real, blob; Date as milliseconds), named by @Column(column) or the field name;
// other field types (lists, beans) are no columns, except a @Foreign field, stored as the
// referenced entity's `foreign` value. Id: the @Id field, else a field named "id" or "_id"; an
// int/long id is auto-incremented.
package com.lidroid.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityTable {

	private static final Map<Class<?>, EntityTable> TABLES = new ConcurrentHashMap<Class<?>, EntityTable>();

	public final Class<?> type;
	public final String name;
	/** Column name to field, the id column included. */
	public final Map<String, Field> columns = new LinkedHashMap<String, Field>();
	public final String idColumn;
	public final boolean autoId;

	public static EntityTable of(Class<?> type) {
		EntityTable table = TABLES.get(type);
		if (table == null) {
			table = new EntityTable(type);
			TABLES.put(type, table);
		}
		return table;
	}

	private EntityTable(Class<?> type) {
		this.type = type;
		Table t = type.getAnnotation(Table.class);
		name = t != null && t.name().length() > 0 ? t.name() : type.getName().replace('.', '_');
		Field id = null;
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| (sqlType(f.getType()) == null && !f.isAnnotationPresent(Foreign.class))) {
					continue;
				}
				f.setAccessible(true);
				String column = columnName(f);
				if (!columns.containsKey(column)) {
					columns.put(column, f);
				}
				if (f.isAnnotationPresent(Id.class) || (id == null && ("id".equals(column) || "_id".equals(column)))) {
					id = f;
				}
			}
		}
		idColumn = id != null ? columnName(id) : null;
		Class<?> idType = id != null ? id.getType() : null;
		autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
	}

	private static String columnName(Field f) {
		Foreign foreign = f.getAnnotation(Foreign.class);
		if (foreign != null) {
			return foreign.column();
		}
		Column column = f.getAnnotation(Column.class);
		return column != null && column.column().length() > 0 ? column.column() : f.getName();
	}

	/** The SQLite type of a field type, or null when it is no simple column. */
	private static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
				|| t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return t == byte[].class ? "BLOB" : null;
	}

	private String columnType(String column) {
		Field f = columns.get(column);
		Foreign foreign = f.getAnnotation(Foreign.class);
		return foreign != null ? of(f.getType()).columnType(foreign.foreign()) : sqlType(f.getType());
	}

	public String createSql() {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
		String sep = "";
		for (String column : columns.keySet()) {
			sb.append(sep).append('"').append(column).append("\" ").append(columnType(column));
			if (column.equals(idColumn)) {
				sb.append(autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			sep = ", ";
		}
		return sb.append(')').toString();
	}

	public Object get(Object entity, String column) {
		try {
			Field f = columns.get(column);
			Object value = f.get(entity);
			Foreign foreign = f.getAnnotation(Foreign.class);
			return foreign != null && value != null ? of(f.getType()).get(value, foreign.foreign()) : value;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The id value, or null when there is none yet (null, or 0 for an auto-incremented id). */
	public Object idValue(Object entity) {
		Object id = idColumn != null ? get(entity, idColumn) : null;
		return autoId && id != null && ((Number) id).longValue() == 0 ? null : id;
	}

	public void setId(Object entity, long id) {
		try {
			Field f = columns.get(idColumn);
			f.set(entity, f.getType() == int.class || f.getType() == Integer.class ? (Object) (int) id : (Object) id);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The values of the given columns (all when none given; keys quoted), the id only if it has
	 * a value.
	 */
	public ContentValues values(Object entity, String... only) {
		ContentValues cv = new ContentValues();
		for (String column : only.length > 0 ? Arrays.asList(only) : columns.keySet()) {
			if (!columns.containsKey(column) || (column.equals(idColumn) && idValue(entity) == null)) {
				continue;
			}
			Object v = get(entity, column);
			String key = "\"" + column + "\"";
			if (v == null) {
				cv.putNull(key);
			} else if (v instanceof Boolean) {
				cv.put(key, (Boolean) v ? 1 : 0);
			} else if (v instanceof Date) {
				cv.put(key, ((Date) v).getTime());
			} else if (v instanceof Float || v instanceof Double) {
				cv.put(key, ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				cv.put(key, ((Number) v).longValue());
			} else if (v instanceof byte[]) {
				cv.put(key, (byte[]) v);
			} else {
				cv.put(key, v.toString());
			}
		}
		return cv;
	}

	/** Sets field f of entity from cursor column i (not for @Foreign fields). */
	public static void set(Object entity, Field f, Cursor cursor, int i) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (cursor.isNull(i)) {
			if (!t.isPrimitive()) {
				f.set(entity, null);
			}
		} else if (t == String.class) {
			f.set(entity, cursor.getString(i));
		} else if (t == char.class || t == Character.class) {
			String s = cursor.getString(i);
			f.set(entity, s.isEmpty() ? '\0' : s.charAt(0));
		} else if (t == int.class || t == Integer.class) {
			f.set(entity, cursor.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(entity, cursor.getLong(i));
		} else if (t == short.class || t == Short.class) {
			f.set(entity, cursor.getShort(i));
		} else if (t == byte.class || t == Byte.class) {
			f.set(entity, (byte) cursor.getInt(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, cursor.getInt(i) != 0);
		} else if (t == Date.class) {
			f.set(entity, new Date(cursor.getLong(i)));
		} else if (t == float.class || t == Float.class) {
			f.set(entity, cursor.getFloat(i));
		} else if (t == double.class || t == Double.class) {
			f.set(entity, cursor.getDouble(i));
		} else if (t == byte[].class) {
			f.set(entity, cursor.getBlob(i));
		}
	}
}
