/*
 * Turns server JSON replies into Handler messages and, for some calls, into SharedPreferences or
 * local database writes. Most methods parse a top-level object and treat an integer "code" of 1 as
 * success. On success they read "value". On any other code they post a FAIL message with a Bundle
 * string under "msg". If the JSON cannot be read, they post MSG_SERVER_ERROR. The list parsers
 * upsert rows by the server's "id", keeping local flags from any existing row. parseTaskFilesList,
 * parseSolveTask and parseGetVersion also return a value, alongside the Handler message.
 */
package com.prineren.security.net;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.prineren.security.constants.Constants;
import com.prineren.security.db.AttendanceDao;
import com.prineren.security.db.NoticeDao;
import com.prineren.security.db.TaskDao;
import com.prineren.security.entity.Attendance;
import com.prineren.security.entity.Notice;
import com.prineren.security.entity.Task;
import com.prineren.security.entity.UpdateInfo;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper with no state beyond the two shared date formats.
 */
public final class WParseJson {

	/**
	 * Parses the "time" field of notices, tasks and attendance records, reading it in the device's
	 * default time zone.
	 */
	private static SimpleDateFormat sdfTimeUpload = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Day-only form stored with each Attendance row so records can be grouped by date.
	 */
	private static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

	private WParseJson() {
		// Throwing here blocks instances even if the private constructor is reached by reflection.
		throw new Error("异常，止步");
	}

	/**
	 * 登录
	 */
	public static void parseLogin(SharedPrefUtil userShared, Handler mHandler, String json) {
    	try {
    		JSONObject joObject = new JSONObject(json);
    		// A missing or non-numeric "code" throws JSONException and ends in the server-error
    		// branch. Turning it into a string makes only the exact value 1 count as success.
    		String ret = String.valueOf(joObject.getInt("code"));
			if ("1".equals(ret)) {
				String value = joObject.getString("value");
				// "value" is read as a string and parsed again, so it can be a nested object
				// (stringified by getString) or a string that holds JSON.
				JSONObject jo = new JSONObject(value);
				
				String userId = jo.getString("userId");
				String userName = jo.getString("name");
				String code = jo.getString("code");
				String headUrl = jo.getString("headUrl");
				// The name is stored twice, as userName and as user_login_success. Nothing is
				// persisted until commit runs after all five puts.
				userShared.putString("userId", userId);
				userShared.putString("userName", userName);
				userShared.putString("userCode", code);
				userShared.putString("user_login_success", userName);
				userShared.putString("headUrl", headUrl);
				userShared.commit();

				// Message.obtain(handler) sets the handler as the target. The caller tells
				// outcomes apart only by what.
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_LOGIN_SUCCESS;
				mHandler.sendMessage(msg);
			} else {
				//返回错误
				String msgFail = joObject.getString("message");
				
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_LOGIN_FAIL;
				Bundle data = new Bundle();
				data.putString("msg", msgFail);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = Message.obtain(mHandler);
			msg.what = Constants.MSG_SERVER_ERROR;
			mHandler.sendMessage(msg);
		}
    }
    
    /**
     * 检查是否 签到或者签退
     */
    public static void parseCheckAttendance(SharedPrefUtil userShared, Handler mHandler, String json) {
    	try {
    		JSONObject jo = new JSONObject(json);
    		String ret = String.valueOf(jo.getInt("code"));
			if ("1".equals(ret)) {
				String value = jo.getString("value");
				JSONObject jObject = new JSONObject(value);
				// The raw state string is passed through under "msg" unchanged. The Handler
				// decides what each value means.
				String state = jObject.getString("state");
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_CHECK_ATTENDANCE_SUCCESS;
				Bundle data = new Bundle();
				data.putString("msg", state);
				msg.setData(data);
				mHandler.sendMessage(msg);
			} else {
				//返回错误
				String msgFail = jo.getString("message");
				
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_CHECK_ATTENDANCE_FAIL;
				Bundle data = new Bundle();
				data.putString("msg", msgFail);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = Message.obtain(mHandler);
			msg.what = Constants.MSG_SERVER_ERROR;
			mHandler.sendMessage(msg);
		}
    }
    
    //获取通知List
    public static void parseGetNoticeList(Activity activity, Handler mHandler, String json) {
    	// The DAO is built outside the try, so a failure while building it is not turned into a
    	// server-error message.
    	NoticeDao noticeDao = new NoticeDao(activity);
    	try {
			JSONObject joObject = new JSONObject(json);
			String ret = String.valueOf(joObject.getInt("code"));
			if ("1".equals(ret)) {
				JSONArray array = joObject.getJSONArray("value");
				//数据列表
				if (array != null && array.length() >= 0) {
					// An empty array skips the loop and still reaches the success message below.
					for (int i = 0; i < array.length(); i++) {
						JSONObject subJsonObject = array.getJSONObject(i);
						
						String realid = subJsonObject.getString("id");
						String title = subJsonObject.getString("title");
						String timeStr = subJsonObject.getString("time");
						String content = subJsonObject.getString("content");
						String sender = subJsonObject.getString("publisher");
						String state = subJsonObject.getString("state");
						
						// An empty time posts a FAIL message but does not stop the loop. Later
						// items are still stored, and the success message is still sent, so the
						// Handler can get FAIL messages followed by SUCCESS.
						if (TextUtils.isEmpty(timeStr)) {
							//解析失败
							String msgFail = "服务器数据错误";
							Message msg = Message.obtain(mHandler);
							msg.what = Constants.MSG_GET_NOTICELIST_FAIL;
							Bundle data = new Bundle();
							data.putString("msg", msgFail);
							msg.setData(data);
							mHandler.sendMessage(msg);
						} else {
							// A bad timestamp throws ParseException, which the outer catch turns
							// into MSG_SERVER_ERROR. Items stored on earlier passes stay in the
							// database.
							Date date = sdfTimeUpload.parse(timeStr);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							long time = calendar.getTimeInMillis();
							boolean isDel = false;
							// The server does not send isDel, so it is copied from any stored row
							// with the same real id. Otherwise a refresh would reset it to false.
							List<Notice> tmpList = noticeDao.queryByNoticeRealId(realid);
							if (tmpList != null && tmpList.size() > 0) {
								isDel = tmpList.get(0).isDel;
							}
							Notice notice = new Notice(realid, title, time, state, isDel, content, sender);
							
							// An empty result means a plain insert. Otherwise the old row is
							// deleted and the fresh one added, leaving one row per real id with
							// current server fields. A null result also takes the delete-then-add
							// path.
							if (tmpList != null && tmpList.size() <= 0) {
								noticeDao.add(notice);
							} else {
								noticeDao.deleteByNoticeRealId(realid);
								noticeDao.add(notice);
							}
						}
					}
					//更新成功
					Message msg = Message.obtain(mHandler);
					msg.what = Constants.MSG_GET_NOTICELIST_SUCCESS;
					mHandler.sendMessage(msg);
				} else {
					//解析失败
					String msgFail = "数据返回错误";
					Message msg = Message.obtain(mHandler);
					msg.what = Constants.MSG_GET_NOTICELIST_FAIL;
					Bundle data = new Bundle();
					data.putString("msg", msgFail);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} else {
				//返回错误
				String msgFail = joObject.getString("message");
				
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_GET_NOTICELIST_FAIL;
				Bundle data = new Bundle();
				data.putString("msg", msgFail);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogcat.showLog(e.getMessage().toString());
			Message msg = Message.obtain(mHandler);
			msg.what = Constants.MSG_SERVER_ERROR;
			mHandler.sendMessage(msg);
		}
    }
    
    //通知标记为已读
    public static void parseReadNotice(Activity activity, Notice mNotice, Handler mHandler, String json) {
    	NoticeDao noticeDao = new NoticeDao(activity);
    	try {
    		JSONObject jo = new JSONObject(json);
    		String ret = String.valueOf(jo.getInt("code"));
			if ("1".equals(ret)) {
				// Changes the caller's Notice in place before saving it, so the in-memory object
				// and the database both show state "1" after success.
				mNotice.state = "1";
				noticeDao.update(mNotice);
				
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_READ_NOTICE_SUCCESS;
				mHandler.sendMessage(msg);
			} else {
				//返回错误
				String msgFail = jo.getString("message");
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_READ_NOTICE_FAIL;
				Bundle data = new Bundle();
				data.putString("msg", msgFail);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = Message.obtain(mHandler);
			msg.what = Constants.MSG_SERVER_ERROR;
			mHandler.sendMessage(msg);
		}
    }
    
    //获取任务List
    public static void parseGetTaskList(Activity activity, Handler mHandler, String json) {
   	 	TaskDao taskDao = new TaskDao(activity);
    	try {
			JSONObject jo = new JSONObject(json);
			String ret = String.valueOf(jo.getInt("code"));
			if ("1".equals(ret)) {
				JSONArray array = jo.getJSONArray("value");
				//数据列表
				if (array != null && array.length() >= 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject subJsonObject = array.getJSONObject(i);
						
						String realId = subJsonObject.getString("id");
						String title = subJsonObject.getString("title");
						String timeStr = subJsonObject.getString("time");
						String content = subJsonObject.getString("content");
						String kind = subJsonObject.getString("kind");
						String urgentDegree = subJsonObject.getString("urgentDegree");
						String lng = subJsonObject.getString("lng");
						String lat = subJsonObject.getString("lat");
						String state = subJsonObject.getString("state");
						String sender = subJsonObject.getString("publisher");
						String reason = subJsonObject.getString("reason");
						String result = subJsonObject.getString("result");
						String files = subJsonObject.getString("files");
						
						if (TextUtils.isEmpty(timeStr)) {
							//解析失败
							String msgFail = "服务器数据错误";
							Message msg = Message.obtain(mHandler);
							msg.what = Constants.MSG_GET_TASK_LIST_FAIL;
							Bundle data = new Bundle();
							data.putString("msg", msgFail);
							msg.setData(data);
							mHandler.sendMessage(msg);
						} else {
							Date date = sdfTimeUpload.parse(timeStr);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							long time = calendar.getTimeInMillis();
							// A new task starts unread and not deleted. An existing one keeps its
							// local isUnRead and isDel flags, which the server does not supply.
							boolean unread = true, isDel = false;
							List<Task> tmpList = taskDao.queryByTaskRealId(realId);
							if (tmpList != null && tmpList.size() > 0) {
								unread = tmpList.get(0).isUnRead;
								isDel = tmpList.get(0).isDel;
							}
							Task task = new Task(realId, title, content, kind, urgentDegree, lng, lat, time,
									unread, isDel, state, sender, reason, result, files);
							//查询数据库，存在就删除后重新插入，不存在直接插入
							if (tmpList != null && tmpList.size() <= 0) {
								// Same upsert as for notices: insert if absent, otherwise delete
								// by real id and reinsert.
								taskDao.add(task);
							} else {
								taskDao.deleteByTaskRealId(realId);
								taskDao.add(task);
							}
						}
					}
					//更新成功
					Message msg = Message.obtain(mHandler);
					msg.what = Constants.MSG_GET_TASK_LIST_SUCCESS;
					mHandler.sendMessage(msg);
				} else {
					//返回错误
					String msgFail = jo.getString("message");
					Message msg = Message.obtain(mHandler);
					msg.what = Constants.MSG_GET_TASK_LIST_FAIL;
					Bundle data = new Bundle();
					data.putString("msg", msgFail);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} else {
				//返回错误
				String msgFail = jo.getString("message");
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_GET_TASK_LIST_FAIL;
				Bundle data = new Bundle();
				data.putString("msg", msgFail);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = Message.obtain(mHandler);
			msg.what = Constants.MSG_SERVER_ERROR;
			mHandler.sendMessage(msg);
		}
    }
    
  //解析任务附件列表
    public static List<String> parseTaskFilesList(Activity activity, Handler mHandler, String json) {
    	List<String> imgsList = new ArrayList<String>();
    	try {
    		JSONArray array = new JSONArray(json);
    		//数据列表
    		if (array != null && array.length() > 0) {
    			for (int i = 0; i < array.length(); i++) {
    				JSONObject subJsonObject = array.getJSONObject(i);
    				String fileUrl = subJsonObject.getString("url");
    				if (!TextUtils.isEmpty(fileUrl)) {
    					imgsList.add(fileUrl);
    				}
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		Message msg = Message.obtain(mHandler);
    		msg.what = Constants.MSG_SERVER_ERROR;
    		mHandler.sendMessage(msg);
    	}
    	return imgsList;
    }
    
  //是否接受任务
    public static void parseIfAcceptTask(boolean ifAccept, Handler mHandler, String json) {
   	 	try {
   	 		JSONObject jo = new JSONObject(json);
   	 		String ret = String.valueOf(jo.getInt("code"));
   	 		if ("1".equals(ret)) {
	   	 		Message msg = Message.obtain(mHandler);
	   	 		// ifAccept only chooses between the accept and refuse constants. The parsing is
	   	 		// the same for both.
	   	 		if (ifAccept) {
	   	 			msg.what = Constants.MSG_ACCEPT_TASK_SUCCESS;
				} else {
					msg.what = Constants.MSG_REFUSE_TASK_SUCCESS;
				}
	   	 		mHandler.sendMessage(msg);
   	 		} else {
				//返回错误
				String msgFail = jo.getString("message");
				Message msg = Message.obtain(mHandler);
				if (ifAccept) {
					msg.what = Constants.MSG_ACCEPT_TASK_FAIL;
				} else {
					msg.what = Constants.MSG_REFUSE_TASK_FAIL;
				}
				Bundle data = new Bundle();
				data.putString("msg", msgFail);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
   	 	} catch (JSONException e) {
			e.printStackTrace();
			Message msg = Message.obtain(mHandler);
			msg.what = Constants.MSG_SERVER_ERROR;
			mHandler.sendMessage(msg);
		}
    }
    
  //提交任务处理结果
    public static int parseSolveTask(Handler mHandler, String json, TaskDao taskDao) {
    	// Stays -1 unless the returned task was actually stored. Otherwise it holds whatever
    	// taskDao.add returns.
    	int id = -1;
   	 	try {
   	 		JSONObject jo = new JSONObject(json);
   	 		String ret = String.valueOf(jo.getInt("code"));
   	 		if ("1".equals(ret)) {
   	 			// A missing field or bad date after a code of 1 becomes MSG_SOLVE_TASK_FAIL with a
   	 			// fixed text, not MSG_SERVER_ERROR.
   	 			try {
					JSONObject subJsonObject = jo.getJSONObject("value");
					
					String realId = subJsonObject.getString("id");
					String title = subJsonObject.getString("title");
					String timeStr = subJsonObject.getString("time");
					String content = subJsonObject.getString("content");
					String kind = subJsonObject.getString("kind");
					String urgentDegree = subJsonObject.getString("urgentDegree");
					String lng = subJsonObject.getString("lng");
					String lat = subJsonObject.getString("lat");
					String state = subJsonObject.getString("state");
					String sender = subJsonObject.getString("publisher");
					String reason = subJsonObject.getString("reason");
					String result = subJsonObject.getString("result");
					String files = subJsonObject.getString("files");
					
					// An empty time skips the database write, but success is still posted and -1
					// is returned.
					if (!TextUtils.isEmpty(timeStr)) {
						Date date = sdfTimeUpload.parse(timeStr);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						long time = calendar.getTimeInMillis();
						boolean unread = true, isDel = false;
						List<Task> tmpList = taskDao.queryByTaskRealId(realId);
						if (tmpList != null && tmpList.size() > 0) {
							unread = tmpList.get(0).isUnRead;
							isDel = tmpList.get(0).isDel;
						}
						Task task = new Task(realId, title, content, kind, urgentDegree, lng, lat, time,
								unread, isDel, state, sender, reason, result, files);
						//存在则删除
						taskDao.deleteByTaskRealId(realId);
						id = taskDao.add(task);
	   	 			}
					//提交成功
					Message msg = Message.obtain(mHandler);
					msg.what = Constants.MSG_SOLVE_TASK_SUCCESS;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					//解析失败
					String msgFail = "解析数据异常";
					Message msg = Message.obtain(mHandler);
					msg.what = Constants.MSG_SOLVE_TASK_FAIL;
					Bundle data = new Bundle();
					data.putString("msg", msgFail);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
   	 		} else {
				//返回错误
				String msgFail = jo.getString("message");
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_SOLVE_TASK_FAIL;
				Bundle data = new Bundle();
				data.putString("msg", msgFail);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
   	 	} catch (JSONException e) {
			e.printStackTrace();
			Message msg = Message.obtain(mHandler);
			msg.what = Constants.MSG_SERVER_ERROR;
			mHandler.sendMessage(msg);
		}
   	 	return id;
    }
    
    //修改密码
    public static void parseChangePwd(Handler mHandler, String json) {
   	 	try {
   	 		JSONObject jo = new JSONObject(json);
	   	 	String ret = String.valueOf(jo.getInt("code"));
			if ("1".equals(ret)) {
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_CHANGE_PWD_SUCCESS;
				mHandler.sendMessage(msg);
			} else {
				//返回错误
				String msgFail = jo.getString("message");
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_CHANGE_PWD_FAIL;
				Bundle data = new Bundle();
				data.putString("msg", msgFail);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
   	 	} catch (JSONException e) {
			e.printStackTrace();
			Message msg = Message.obtain(mHandler);
			msg.what = Constants.MSG_SERVER_ERROR;
			mHandler.sendMessage(msg);
		}
    }
    
    //获取考勤信息
    public static void parseGetAttendanceList(Activity activity, Handler mHandler, String json) {
    	AttendanceDao attendanceDao = new AttendanceDao(activity);
    	try {
    		JSONObject jObject = new JSONObject(json);
    		String ret = String.valueOf(jObject.getInt("code"));
			if ("1".equals(ret)) {
				// A missing or non-array "value" throws and is reported as MSG_SERVER_ERROR.
				JSONArray array = jObject.getJSONArray("value");
				//数据列表
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObject1 = array.getJSONObject(i);
						//取出签到信息
						String timeStr = jObject1.getString("time");
						String kind = jObject1.getString("kind");
						String state = jObject1.getString("state");
						
						// As with notices, an empty time posts FAIL but the loop goes on, and
						// success is sent afterwards.
						if (TextUtils.isEmpty(timeStr)) {
							//解析失败
							String msgFail = "服务器数据错误";
							Message msg = Message.obtain(mHandler);
							msg.what = Constants.MSG_GET_ATTENDANCE_LIST_FAIL;
							Bundle data = new Bundle();
							data.putString("msg", msgFail);
							msg.setData(data);
							mHandler.sendMessage(msg);
						} else {
							Date date = sdfTimeUpload.parse(timeStr);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							long time = calendar.getTimeInMillis();
							//插入数据库
							List<Attendance> tmpList = attendanceDao.queryAttendanceByTime(time);
							if (tmpList != null && tmpList.size() <= 0) {
								// DateFormat.format accepts a Number as epoch millis, so the long
								// is formatted straight into a yyyy-MM-dd string.
								String dateStr = sdfDate.format(time);
								Attendance attendance = new Attendance(time, dateStr, kind, state);
								attendanceDao.add(attendance);
							}
						}
					}
				}
				//更新成功
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_GET_ATTENDANCE_LIST_SUCCESS;
				mHandler.sendMessage(msg);
			} else {
				//返回错误
				String msgFail = "服务器数据错误";
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_GET_ATTENDANCE_LIST_FAIL;
				Bundle data = new Bundle();
				data.putString("msg", msgFail);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = Message.obtain(mHandler);
			msg.what = Constants.MSG_SERVER_ERROR;
			mHandler.sendMessage(msg);
		}
    }
    
    //获取版本
    public static UpdateInfo parseGetVersion(Handler mHandler, String json) {
    	// Stays null on every failure path, so callers must check it before use.
    	UpdateInfo updateInfo = null;
    	try {
    		JSONObject jo = new JSONObject(json);
    		String ret = String.valueOf(jo.getInt("code"));
			if ("1".equals(ret)) {
				try {
					// An inner failure becomes MSG_GET_VERSION_FAIL. Because the assignment below
					// runs only after all three reads succeed, null is returned in that case.
					JSONObject jSubObject = jo.getJSONObject("value");
					String versionCode = jSubObject.getString("versionCode");
					String description = jSubObject.getString("description");
					String apkurl = jSubObject.getString("apkurl");
					 // The three fields are passed to UpdateInfo as strings, versionCode included.
					 // No numeric conversion happens here.
					 updateInfo = new UpdateInfo(versionCode, description, apkurl);
					 	
					Message msg = Message.obtain(mHandler);
					msg.what = Constants.MSG_GET_VERSION_SUCCESS;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					//解析失败
					String msgFail = "解析数据异常";
					Message msg = Message.obtain(mHandler);
					msg.what = Constants.MSG_GET_VERSION_FAIL;
					Bundle data = new Bundle();
					data.putString("msg", msgFail);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} else {
				//返回错误
				String msgFail = jo.getString("message");
				Message msg = Message.obtain(mHandler);
				msg.what = Constants.MSG_GET_VERSION_FAIL;
				Bundle data = new Bundle();
				data.putString("msg", msgFail);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = Message.obtain(mHandler);
			msg.what = Constants.MSG_SERVER_ERROR;
			mHandler.sendMessage(msg);
		}
    	return updateInfo;
    }
    
}
