/*
 * Wraps an ORMLite DAO for Attendance rows, fetched once from DatabaseHelper in the constructor
 * and reused by every method. It provides insert, update, full and filtered reads, and a full
 * table wipe. Exceptions are printed and swallowed, so read methods fall back to an empty list and
 * write methods fail silently.
 */
package com.prineren.security.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.prineren.security.entity.Attendance;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AttendanceDao {
	/**
	 * Stays null if the constructor's lookup fails; later calls then fail inside their own try
	 * blocks.
	 */
	private Dao<Attendance, Integer> attendanceDao;

	// dao的管理
	public AttendanceDao(Context context) {
		// Any failure getting the DAO is printed and the object is still built, with a null dao.
		try {
			attendanceDao = DatabaseHelper.getHelper(context).getDao(
					Attendance.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加数据
	public void add(Attendance mAttendance) {
		try {
			attendanceDao.create(mAttendance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新数据
	public void update(Attendance mAttendance) {
		try {
			attendanceDao.update(mAttendance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询所有的Attendance
	public List<Attendance> queryAttendanceAll() {
		// The empty list is the result when the query throws.
		List<Attendance> attendanceList = new ArrayList<Attendance>();
		try {
			attendanceList = attendanceDao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attendanceList;
	}

	// 根据日期查询Attendance
	public List<Attendance> queryAttendanceByDate(String dateS) {
		// Matches rows whose dateS column equals the argument exactly; no date parsing is done.
		List<Attendance> attendanceList = new ArrayList<Attendance>();
	 
		try {
			QueryBuilder<Attendance, Integer> queryBuilder = attendanceDao
					.queryBuilder();
			Where<Attendance, Integer> where = queryBuilder.where();
			where.eq("dateS", dateS);
			queryBuilder.setWhere(where);
			if (queryBuilder.query() != null) {
				attendanceList = queryBuilder.query();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attendanceList;
	}
	// 根据时间查询Attendance
		public List<Attendance> queryAttendanceByTime(Long time) {
			// Exact equality on the time column, so only rows stored with the identical long value
			// match.
			List<Attendance> attendanceList = new ArrayList<Attendance>();
		 
			try {
				QueryBuilder<Attendance, Integer> queryBuilder = attendanceDao
						.queryBuilder();
				Where<Attendance, Integer> where = queryBuilder.where();
				where.eq("time", time);
				queryBuilder.setWhere(where);
				if (queryBuilder.query() != null) {
					attendanceList = queryBuilder.query();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return attendanceList;
		}

	/**
	 * A delete builder with no where clause removes every Attendance row. Only SQLException is
	 * caught here, so a null dao throws out of this method.
	 */
	public void deleteAllAttendance() {
		try {
			DeleteBuilder<Attendance, Integer> deleteBuilder = attendanceDao
					.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
