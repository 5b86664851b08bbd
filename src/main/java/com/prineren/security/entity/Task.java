/*
 * Maps one task to an ORMLite table row: identity, text, category, urgency, coordinates,
 * timestamp, read and delete flags, workflow state, sender, reason, result and attachments. The
 * fifteen-argument constructor sets every field but id, which the database generates on insert.
 * toString prints all of them for logging.
 */
package com.prineren.security.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 数据表：任务
 */
public class Task implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	public Integer id;
	@DatabaseField(columnName = "realId")
	public String realId;
	@DatabaseField(columnName = "title")
	public String title;
	@DatabaseField(columnName = "content")
	public String content;
	@DatabaseField(columnName = "kind")
	public String kind;
	@DatabaseField(columnName = "urgentDegree")
	public String urgentDegree;
	/**
	 * Longitude and latitude are kept as text columns, so any numeric parsing happens wherever
	 * they are read.
	 */
	@DatabaseField(columnName = "lng")
	public String lng;
	@DatabaseField(columnName = "lat")
	public String lat;
	/**
	 * Timestamp stored as a nullable Long column.
	 */
	@DatabaseField(columnName = "time")
	public Long time;
	@DatabaseField(columnName = "isUnRead")
	public boolean isUnRead;// 是否已阅读
	@DatabaseField(columnName = "isDel")
	public boolean isDel;
	@DatabaseField(columnName = "state")
	public String state;// 状态 新指派、待处理、正在、处理、退单、请求延期、延期处理、处理完毕、上报、故障、故障结束、故障挂起、故障退单，关注
	@DatabaseField(columnName = "sender")
	public String sender;
	@DatabaseField(columnName = "reason")
	public String reason;// 退单、延期、上报、故障、故障结束、故障挂起、故障退单时 填写 填写原因
	@DatabaseField(columnName = "result")
	public String result;// 处理后返回的结果

	/**
	 * All attachments share this single text column.
	 */
	@DatabaseField(columnName = "files")
	public String files;// 附件

	/**
	 * ORMLite needs this no-argument constructor to build a Task from a row.
	 */
	public Task() {
 
	}

	public Task(String realId, String title, String content, String kind,
			String urgentDegree, String lng, String lat, Long time,
			boolean isUnRead, boolean isDel, String state, String sender,
			String reason, String result, String files) {
		this.realId = realId;
		this.title = title;
		this.content = content;
		this.kind = kind;
		this.urgentDegree = urgentDegree;
		this.lng = lng;
		this.lat = lat;
		this.time = time;
		this.isUnRead = isUnRead;
		this.isDel = isDel;
		this.state = state;
		this.sender = sender;
		this.reason = reason;
		this.result = result;
		this.files = files;
	}

	@Override
	public String toString() {
		return "Task [id=" + id + ", realId=" + realId + ", title=" + title
				+ ", content=" + content + ", kind=" + kind + ", urgentDegree="
				+ urgentDegree + ", lng=" + lng + ", lat=" + lat + ", time="
				+ time + ", isUnRead=" + isUnRead + ", isDel=" + isDel
				+ ", state=" + state + ", sender=" + sender + ", reason="
				+ reason + ", result=" + result + ", files=" + files + "]";
	}

}
