/*
 * Opens the app's SQLite database through OrmLite, creating the attendance, notice and task tables
 * on first use and rebuilding them from scratch whenever Constants.DB_VERSION rises.
 */
package com.prineren.security.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.prineren.security.constants.Constants;
import com.prineren.security.entity.Attendance;
import com.prineren.security.entity.Notice;
import com.prineren.security.entity.Task;

import java.sql.SQLException;

/**
 * 数据库：考勤、通知、任务三张表，one helper per process.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "security.db";
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, Constants.DB_VERSION);
	}

	/**
	 * synchronized so that two threads cannot each build a helper; only the application context is
	 * kept, so the static instance holds no activity.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// A failed table creation is only printed, so the database can be left without that table.
		try {
			TableUtils.createTable(connectionSource, Attendance.class);
			TableUtils.createTable(connectionSource, Notice.class);
			TableUtils.createTable(connectionSource, Task.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors for tables that do not exist; all stored rows are lost
			// before onCreate rebuilds the tables.
			TableUtils.dropTable(connectionSource, Attendance.class, true);
			TableUtils.dropTable(connectionSource, Notice.class, true);
			TableUtils.dropTable(connectionSource, Task.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
