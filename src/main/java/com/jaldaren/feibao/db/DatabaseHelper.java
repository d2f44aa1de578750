/*
 * Makes sure the app's bundled SQLite file is present in the app's database directory. The
 * constructor stores that directory in a static field, so a helper must be constructed before
 * either method runs. isDatabaseExists reports whether a readable database file is already there.
 * copyDatabase streams the raw resource into that path.
 */
package com.jaldaren.feibao.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jaldaren.feibao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库辅助类
 */
@SuppressLint("SdCardPath")
public class DatabaseHelper {

	public static String databaseName = "feibao.db";
	public static int databaseVersion = 2;

	/** 数据库文件路径 */
	private static String databaseDir;

	private Context context;

	public DatabaseHelper(Context context) {
		this.context = context;
		// The field is static, so the most recent constructor call sets the directory for every
		// instance.
		databaseDir = context.getDatabasePath(databaseName).getParent() + "/";
	}

	public boolean isDatabaseExists() {
		// 获取数据库文件全路径
		String databaseFileName = databaseDir + databaseName;
		File file = new File(databaseFileName);
		SQLiteDatabase sqLiteDatabase = null;
		if (file.exists()) {
			try {
				// Opening read-only tests that the file is a usable SQLite database, not just
				// present. A corrupt file throws here, and the method then returns false.
				sqLiteDatabase = SQLiteDatabase.openDatabase(databaseFileName,
						null, SQLiteDatabase.OPEN_READONLY);
			} catch (SQLiteException e) {
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
				return false;
			} finally {
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 复制数据库到指定目录。
	 * 
	 * @throws IOException
	 */
	public void copyDatabase() throws IOException {
		String databaseFileName = databaseDir + databaseName;
		// 建立文件夹
		File dir = new File(databaseDir);
		if (!dir.exists()) {
			// mkdir creates only the last directory level, so the parent directory must already
			// exist.
			dir.mkdir();
		}
		// The output stream is opened before the try block, so a failure here throws before any
		// input is opened. An existing file at this path is truncated.
		FileOutputStream os = new FileOutputStream(databaseFileName);
		InputStream is = null;
		boolean copied = false;
		try {
			is = context.getResources().openRawResource(
					R.raw.feibao); // 资源文件
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
				os.flush();
			}
			copied = true;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} finally {
				os.close();
				// If any read or write failed, the partial file is deleted so it is not later
				// opened as the database.
				if (!copied) {
					new File(databaseFileName).delete();
				}
			}
		}
	}

}
