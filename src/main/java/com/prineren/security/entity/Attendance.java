/*
 * Holds one attendance record as a row mapped by ORMLite, with a timestamp, a date string, a kind
 * and a state, while the database fills in the id.
 */
package com.prineren.security.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Attendance implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	public Integer id;
	@DatabaseField(columnName = "time")
	public Long time;// 时间戳
	@DatabaseField(columnName = "dateS")
	public String dateS;
	@DatabaseField(columnName = "kind")
	public String kind;// 类别 上班签到 下班签到
	@DatabaseField(columnName = "state")
	public String state;// 状态 正常、迟到

	/**
	 * ORMLite builds objects through this no-argument constructor when it reads rows back.
	 */
	public Attendance() {

	}

	public Attendance(Long time, String dateS, String kind, String state) {
		this.time = time;
		this.dateS = dateS;
		this.kind = kind;
		this.state = state;
	}

	@Override
	public String toString() {
		return "Attendance [id=" + id + ", time=" + time + ", dateS=" + dateS
				+ ", kind=" + kind + ", state=" + state + "]";
	}

}
