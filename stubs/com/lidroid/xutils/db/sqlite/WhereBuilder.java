// Stand-in for xUtils (com.lidroid.xutils), not served by any registry: one condition
// `column op ?` for DbUtils, the value passed as a parameter (a null value becomes IS [NOT] NULL).
package com.lidroid.xutils.db.sqlite;

import java.util.Date;

public class WhereBuilder {

	private final String sql;
	private final String[] args;

	private WhereBuilder(String sql, String[] args) {
		this.sql = sql;
		this.args = args;
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		String column = "\"" + columnName + "\"";
		if (value == null) {
			boolean not = "!=".equals(op) || "<>".equals(op);
			return new WhereBuilder(column + (not ? " IS NOT NULL" : " IS NULL"), new String[0]);
		}
		return new WhereBuilder(column + " " + op + " ?", new String[] { toArg(value) });
	}

	/** The text a value is bound as: booleans as 1/0, dates as milliseconds. */
	public static String toArg(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? "1" : "0";
		}
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		return value.toString();
	}

	public String toSql() {
		return sql;
	}

	public String[] getArgs() {
		return args;
	}
}
