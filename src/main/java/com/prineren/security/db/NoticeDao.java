/*
 * Wraps an ORMLite DAO for Notice rows, obtained once from DatabaseHelper and shared by all
 * methods. Most reads add an isDel = false condition, hiding rows flagged as deleted, while the id
 * and realId lookups do not. Errors are printed and swallowed: reads then return an empty list and
 * writes do nothing.
 */
package com.prineren.security.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.prineren.security.entity.Notice;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoticeDao {
	/**
	 * Null when the constructor's DAO lookup failed; each method's try block then catches the
	 * resulting exception or lets it escape.
	 */
	private Dao<Notice, Integer> noticeDao;

	// dao的管理
	public NoticeDao(Context context) {
		// A failed lookup is only printed; the object is still usable but every call on the dao
		// then fails.
		try {
			noticeDao = DatabaseHelper.getHelper(context).getDao(
					Notice.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加数据
	public void add(Notice notice) {
		try {
			noticeDao.create(notice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新数据
	public void update(Notice notice) {
		try {
			noticeDao.update(notice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//根据noticeId查找
		public List<Notice> queryByNoticeId(int noticeId) {
			// Filters on id alone, so rows flagged isDel are returned too.
			List<Notice> listNotice = new ArrayList<Notice>();
			try {

				QueryBuilder<Notice, Integer> queryBuilder = noticeDao
						.queryBuilder();
				Where<Notice, Integer> where = queryBuilder.where();
				where.eq("id", noticeId);
				queryBuilder.setWhere(where);
				if (queryBuilder.query() != null) {
					listNotice = queryBuilder.query();
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
			return listNotice;
		}
		//查询未读
		public List<Notice> queryByNoticeUnread() {
			// Unread means state "0" and isDel false, both conditions required.
			List<Notice> listNotice = new ArrayList<Notice>();
			try {
				QueryBuilder<Notice, Integer> queryBuilder = noticeDao
						.queryBuilder();
				if (queryBuilder != null) {
					Where<Notice, Integer> noticeWhere = queryBuilder.where();
					
					noticeWhere.eq("state", "0");
		            // The no-argument and() joins the clause before it with the next one, giving
		            // state = "0" AND isDel = false.
		            noticeWhere.and();
		            noticeWhere.eq("isDel", false);		
					queryBuilder.setWhere(noticeWhere);
					if (queryBuilder.query() != null) {
						listNotice = queryBuilder.query();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return listNotice;
		}


		// 查询所有的Notice
		public List<Notice> queryNoticeAll() {
			// Despite reading all notices, this excludes rows flagged isDel.
			List<Notice> noticeList = new ArrayList<Notice>();
			try {
				QueryBuilder<Notice, Integer> queryBuilder = noticeDao
						.queryBuilder();
				Where<Notice, Integer> where = queryBuilder.where();
				where.eq("isDel", false);
				queryBuilder.setWhere(where);

				if (queryBuilder.query() != null) {
					noticeList = queryBuilder.query();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return noticeList;
		}

	// 根据状态查询Notice
	public List<Notice> queryNoticeIng(String state) {
		// Returns non-deleted notices whose state equals the given string exactly.
		List<Notice> noticeList = new ArrayList<Notice>();
		try {
			QueryBuilder<Notice, Integer> queryBuilder = noticeDao
					.queryBuilder();
			Where<Notice, Integer> where = queryBuilder.where();
			where.eq("state", state);
			where.and();
			where.eq("isDel", false);
			queryBuilder.setWhere(where);

			if (queryBuilder.query() != null) {
				noticeList = queryBuilder.query();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noticeList;
	}

	// 根据时间查询Notice
	public List<Notice> queryNoticeByTime(Long time) {
		// Matches time by exact equality together with isDel false.
		List<Notice> noticeList = new ArrayList<Notice>();
		try {
			QueryBuilder<Notice, Integer> queryBuilder = noticeDao
					.queryBuilder();
			Where<Notice, Integer> where = queryBuilder.where();
			where.eq("time", time);
			where.and();
			where.eq("isDel", false);
			queryBuilder.setWhere(where);

			if (queryBuilder.query() != null) {
				noticeList = queryBuilder.query();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noticeList;
	}
	
	//根据noticeRealId查找
	public List<Notice> queryByNoticeRealId(String noticeRealId) {
		// Filters on realId only, so notices flagged isDel are included as well.
		List<Notice> listNotice = new ArrayList<Notice>();
		try {

			QueryBuilder<Notice, Integer> queryBuilder = noticeDao
					.queryBuilder();
			Where<Notice, Integer> where = queryBuilder.where();
			where.eq("realId", noticeRealId);
			queryBuilder.setWhere(where);
			if (queryBuilder.query() != null) {
				listNotice = queryBuilder.query();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listNotice;
	}
	
	// 根据realId删除
	public void deleteByNoticeRealId(String noticeRealId) {
		try {
			DeleteBuilder<Notice, Integer> deleteBuilder = noticeDao
					.deleteBuilder();
			// Only rows with this realId and isDel false are removed; a flagged row with the same
			// realId stays.
			Where<Notice, Integer> deleteWhere = deleteBuilder.where();
			deleteWhere.eq("realId", noticeRealId);		
            deleteWhere.and();
            deleteWhere.eq("isDel", false);
			deleteBuilder.setWhere(deleteWhere);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * No where clause, so every Notice row is removed, including flagged ones.
	 */
	public void deleteAllNotice() {
		try {
			DeleteBuilder<Notice, Integer> deleteBuilder = noticeDao
					.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
