/*
 * Uploads the result of handling a task as a multipart HTTP POST on a background thread and
 * reports the outcome to a Handler. The constructor stores the handler, user id, task id and
 * result text. doInBackground adds those as UTF-8 text parts, attaches each existing image from
 * the shared Bimp.tempSelectBitmap list, posts the body, and sends the handler either the reply
 * text or an error code. onPostExecute only logs the returned string.
 */
package com.prineren.security.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.prineren.security.constants.Constants;
import com.prineren.security.photo.util.Bimp;
import com.prineren.security.utils.MyLogcat;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 处理任务 Post上传数据
 */
public class HttpSolveTaskPost extends AsyncTask<String, Integer, String> {

	 
	String userId ;
	String taskId;
	String result;
	int counter ;
	 
	/**
	 * Counts the files attached so far, and only feeds the logged fileName label.
	 */
	int index = 0;
	Handler handler ;
	/**
	 * Body length in bytes, which the progress listener uses to turn bytes sent into a percentage.
	 */
	private long totalSize;

	public HttpSolveTaskPost(Handler handler,String userId ,String taskId,String result) {
		this.handler = handler;
		this.userId = userId;
		this.taskId = taskId;
		this.result = result;
	}
	
	@Override
	protected void onPreExecute() {
		 
	}

	@Override
	protected String doInBackground(String... params) {
		 
		 
		
		String serverResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(Constants.HTTP_SOLVE_TASK_URL);
		try {
			totalSize = 0;
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						// Called as the body is written: with totalSize 2048 and num 512, the log
						// shows 25.
						@Override
						public void transferred(long num) {
							MyLogcat.showLog("上传进度="
									+ (int) ((num / (float) totalSize) * 100));
						}
					});

			multipartContent.addPart(
					"userId",
					new StringBody(userId, Charset.forName("UTF-8")));
			

			multipartContent.addPart(
					"taskId",
					new StringBody(taskId,Charset.forName("UTF-8")));

			multipartContent.addPart(
					"result",
					new StringBody(result,Charset.forName("UTF-8")));
			
			// Each image has its own try, so a failing path is logged and the remaining images are
			// still sent.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				try {

					String image_path = Bimp.tempSelectBitmap.get(i).imagePath;
					File file = new File(image_path);
					String filename = image_path.substring(image_path.lastIndexOf("/") + 1);
					MyLogcat.showLog("----filename="+filename);
					 // Missing files are skipped, so the request may go out with fewer files than
					 // were selected.
					 if (file.exists()){
							String key = "files";
							// Every file uses the same part name, files, so the server receives
							// them as repeated fields.
							multipartContent.addPart(key,new FileBody(file));
							MyLogcat.showLog("----key="+key);
							String fileName = "filesFileName["+index+"]";
							MyLogcat.showLog("key="+ key+"=fileName="+fileName);
					        index ++;
							
						}else {
							MyLogcat.showLog("文件不存在="+filename);
						}
					 
				} catch (Exception e) {
					e.printStackTrace();
					MyLogcat.showLog("uploadFiles Exception"+e.getMessage().toString());
				}
			}
			// Set before execute, because the listener only fires while execute writes the body.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			int statusCode = response.getStatusLine().getStatusCode();
			// A 200 reply reaches the handler as 55; any other status as 500, like a failed request.
			if (statusCode == 200) {
				totalSize = multipartContent.getContentLength();
				serverResponse = EntityUtils.toString(response.getEntity());
				Message msg = Message.obtain();
				msg.what = Constants.MSG_SOLVE_TASK; 
				msg.obj = serverResponse;
				handler.sendMessage(msg);
				MyLogcat.showLog("上传处理任务返回json-->" + serverResponse);				
			} else {
				Message msg = Message.obtain();
				msg.what = Constants.MSG_SERVER_ERROR;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogcat.showLog("请求失败2-->" + e.getMessage());
			 
			// Network and encoding failures reach the handler with the same error code as a
			// non-200 reply.
			Message msg = Message.obtain();
			msg.what = Constants.MSG_SERVER_ERROR; 
			handler.sendMessage(msg);
		} finally {
			// Closes the client's connections, whatever the reply.
			httpClient.getConnectionManager().shutdown();
		}
		return serverResponse;
	}

	/**
	 * 写实现这个方法，并不是必须的
	 */
	@Override
	protected void onCancelled() {
		MyLogcat.showLog("cancle: ");
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		MyLogcat.showLog("onPostExecute: " + result);
	}

}
