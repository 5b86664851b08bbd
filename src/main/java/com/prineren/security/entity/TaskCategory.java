/*
 * Plain serializable holder for a task category title, whose int id is left at 0 by the
 * constructor.
 */
package com.prineren.security.entity;

import java.io.Serializable;

public class TaskCategory implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public String title;// 任务名称

	public TaskCategory() {
		
	}

	public TaskCategory(String title) {
		this.title = title;
	}
}
