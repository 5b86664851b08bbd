/*
 * Maps one notice to an ORMLite table row: the database assigns id, while realId holds a separate
 * string identifier, and state and isDel are plain fields that the caller sets directly.
 */
package com.prineren.security.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 数据表：公文通告
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	public Integer id;
	@DatabaseField(columnName = "realId")
	public String realId;
	@DatabaseField(columnName = "title")
	public String title;// 标题
	@DatabaseField(columnName = "time")
	public Long time;// 时间戳
	@DatabaseField(columnName = "state")
	public String state;// 状态 已读、未读
	/**
	 * Stored as a flag, so setting it does not by itself remove the row from the table.
	 */
	@DatabaseField(columnName = "isDel")
	public boolean isDel;// 是否已删除
	@DatabaseField(columnName = "content")
	public String content;// 内容
	@DatabaseField(columnName = "sender")
	public String sender;// 发件人

	/**
	 * ORMLite needs this no-argument constructor to create instances when rows are read back.
	 */
	public Notice() {

	}

	public Notice(String realId, String title, Long time, String state,
			boolean isDel, String content, String sender) {
		this.realId = realId;
		this.title = title;
		this.time = time;
		this.state = state;
		this.isDel = isDel;
		this.content = content;
		this.sender = sender;
	}

	@Override
	public String toString() {
		return "Notice [id=" + id + ", realId=" + realId + ", title=" + title
				+ ", time=" + time + ", state=" + state + ", isDel=" + isDel
				+ ", content=" + content + ", sender=" + sender + "]";
	}

}
