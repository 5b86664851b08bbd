/*
 * Wraps an ORMLite DAO for Task rows, taken once from DatabaseHelper and reused by every method.
 * It provides insert that returns the local id, update, lookups by id, realId, time, kind and
 * state, and deletes. Most reads add isDel = false; the realId lookup does not. Errors are printed
 * and swallowed, giving empty lists, -1 ids or silent no-ops.
 */
package com.prineren.security.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.prineren.security.entity.Task;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TaskDao {
	/**
	 * Null when the constructor's lookup failed, so each later call fails inside its try block.
	 */
	private Dao<Task, Integer> taskDao;

	// dao的管理
	public TaskDao(Context context) {
		try {
			// Any failure is printed and the TaskDao is still built, with a null dao.
			taskDao = DatabaseHelper.getHelper(context).getDao(Task.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加数据
	public int add(Task mTask) {
		// -1 stays the result when create or extractId throws.
		int localId = -1;
		try {
			taskDao.create(mTask);
			// After create, ORMLite has filled in the generated id, so extractId reads it back
			// from the same object.
			localId = taskDao.extractId(mTask).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localId;
	}

	// 更新数据
	public void update(Task mTask) {
		try {
			taskDao.update(mTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//根据taskId查找
	public List<Task> queryByTaskId(int taskId) {
		// Requires both the id and isDel false, so a flagged task yields an empty list.
		List<Task> listTask = new ArrayList<Task>();
		try {

			QueryBuilder<Task, Integer> queryBuilder = taskDao
					.queryBuilder();
			Where<Task, Integer> where = queryBuilder.where();
			where.eq("id", taskId);
			where.and();
			where.eq("isDel", false);
			queryBuilder.setWhere(where);

			if (queryBuilder.query() != null) {
				listTask = queryBuilder.query();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listTask;
	}
	//根据realId查找
	public List<Task> queryByTaskRealId(String taskRealId) {
		// Filters on realId alone, so a task flagged isDel is still returned here.
		List<Task> listTask = new ArrayList<Task>();
		try {

			QueryBuilder<Task, Integer> queryBuilder = taskDao
					.queryBuilder();
			Where<Task, Integer> where = queryBuilder.where();
			where.eq("realId", taskRealId);
			queryBuilder.setWhere(where);

			if (queryBuilder.query() != null) {
				listTask = queryBuilder.query();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listTask;
	}
	
	//根据任务时间查找
		public List<Task> queryByTaskTime(long time) {
			// The time must match the stored long exactly, together with isDel false.
			List<Task> listTask = new ArrayList<Task>();
			try {

				QueryBuilder<Task, Integer> queryBuilder = taskDao
						.queryBuilder();
				Where<Task, Integer> where = queryBuilder.where();
				where.eq("time", time);
				where.and();
				where.eq("isDel", false);
				queryBuilder.setWhere(where);

				if (queryBuilder.query() != null) {
					listTask = queryBuilder.query();
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
			return listTask;
		}

	// 查询所有的task
	public List<Task> queryTaskAll() {
		// Returns only tasks not flagged isDel, not every row in the table.
		List<Task> taskList = new ArrayList<Task>();
		try {
			QueryBuilder<Task, Integer> queryBuilder = taskDao
					.queryBuilder();
			Where<Task, Integer> where = queryBuilder.where();
			where.eq("isDel", false);
			queryBuilder.setWhere(where);

			if (queryBuilder.query() != null) {
				taskList = queryBuilder.query();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskList;
	}

	// 根据kind查询task
	public List<Task> queryTaskByKind(String kind) {
		// Equality on kind joined with isDel false.
		List<Task> taskList = new ArrayList<Task>();
		try {
			QueryBuilder<Task, Integer> queryBuilder = taskDao
					.queryBuilder();
			Where<Task, Integer> where = queryBuilder.where();
			where.eq("kind", kind);
			where.and();
			where.eq("isDel", false);
			queryBuilder.setWhere(where);

			if (queryBuilder.query() != null) {
				taskList = queryBuilder.query();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskList;
	}

	// 根据kind与state查询task
	public List<Task> queryTaskByKindAndState(String kind, String state) {
		// Three clauses chained with two and() calls: kind, state and isDel false must all hold.
		List<Task> taskList = new ArrayList<Task>();
		try {
			QueryBuilder<Task, Integer> queryBuilder = taskDao
					.queryBuilder();
			Where<Task, Integer> where = queryBuilder.where();
			where.eq("kind", kind);
			where.and();
			where.eq("state", state);
			where.and();
			where.eq("isDel", false);
			queryBuilder.setWhere(where);

			if (queryBuilder.query() != null) {
				taskList = queryBuilder.query();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskList;
	}

	// 根据realId删除
	public void deleteByTaskRealId(String taskRealId) {
		// Deletes only matching rows with isDel false; rows already flagged keep their realId.
		try {
			DeleteBuilder<Task, Integer> deleteBuilder = taskDao
					.deleteBuilder();
			Where<Task, Integer> deleteWhere = deleteBuilder.where();
			deleteWhere.eq("realId", taskRealId);
			deleteWhere.and();
			deleteWhere.eq("isDel", false);
			deleteBuilder.setWhere(deleteWhere);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * An unconditioned delete that empties the Task table, including rows flagged isDel.
	 */
	public void deleteAllTask() {
		try {
			DeleteBuilder<Task, Integer> deleteBuilder = taskDao
					.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
