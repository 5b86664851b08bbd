/*
 * Drives the task report screen under Robolectric. A signed-in user opens a task's detail and taps
 * submit to reach ImgUploadActivity, adds photos through the popup's camera or gallery entry,
 * writes a result and commits. addPhoto feeds each picked photo back as the activity result, and
 * MediaScanner is registered under the media store authority in the tests that add photos. The
 * tests then read the task back through TaskTest's list and detail helpers to check its state,
 * result text and served photos. They also check that photos held in the static
 * Bimp.tempSelectBitmap don't carry over from one report into the next.
 */
package com.prineren.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prineren.security.net.NetInterface;
import com.prineren.security.photo.activity.ImgUploadActivity;
import com.prineren.security.photo.util.Bimp;
import com.prineren.security.ui.TaskListActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ReportTest extends AppTestCase {
	/** The device's media store, which Android asks to scan the camera's output file. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any method with a bundle whose EXTRA_STREAM is a file URI for the given path;
		 * the method name and extras are ignored.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		/**
		 * The remaining provider operations do nothing: onCreate reports success so Robolectric
		 * can attach the provider, and queries, type lookups, inserts, deletes and updates answer
		 * null or zero.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Picks a photo from the add cell's popup: the camera writes it, the gallery hands its URI. */
	private static void addPhoto(ImgUploadActivity upload, int source, byte[] bytes) throws Exception {
		GridView grid = (GridView) upload.findViewById(R.id.noScrollgridview);
		// Clicking the position equal to the current selection count hits the trailing add cell,
		// so with no photos yet that is position 0 and after one photo it is position 1.
		grid.performItemClick(null, Bimp.tempSelectBitmap.size(), 0);
		// The popup is only reachable through the activity's private pop field, so it is read by
		// reflection; renaming that field breaks this helper.
		Field pop = ImgUploadActivity.class.getDeclaredField("pop");
		pop.setAccessible(true);
		PopupWindow popup = (PopupWindow) pop.get(upload);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(source).performClick();
		// The popup entry starts an activity for result, and its intent picks the path: a capture
		// request names the file to write in EXTRA_OUTPUT, otherwise the answer carries the picked
		// file's URI as data.
		Intent request = shadowOf(upload).getNextStartedActivity();
		Intent result = new Intent();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
			Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// In the camera case the bytes go to the path the activity asked for, and the result
			// intent stays without data.
			Files.write(new File(output.getPath()).toPath(), bytes);
		} else {
			File picked = File.createTempFile("gallery", ".png");
			Files.write(picked.toPath(), bytes);
			result.setData(Uri.fromFile(picked));
		}
		// Delivering RESULT_OK against the same request intent lets Robolectric match it to the
		// request code the activity used.
		shadowOf(upload).receiveResult(request, Activity.RESULT_OK, result);
	}

	/** Starts the report of a task from its detail's 提交处理结果, as the user does. */
	private static ActivityController<ImgUploadActivity> openReport(int tab, int count, String realId)
			throws Exception {
		// Opens the task from a fresh list on the given tab, after waiting for exactly count rows,
		// and then taps submit on its detail.
		Activity detail = TaskTest.openTask(TaskTest.taskList(new Intent(), tab, count), realId);
		detail.findViewById(R.id.tv_submit).performClick();
		// The detail finishes as it hands over, so the report is built from the intent it started.
		assertTrue(detail.isFinishing());
		// setup() runs create, start and resume; the controller itself is returned so a caller can
		// recreate the activity.
		return Robolectric.buildActivity(ImgUploadActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
	}

	@Test
	public void reportWithTextAndTwoPhotosCompletesTheTask() throws Exception {
		// The media store provider is registered before any photo is added; the error test adds no
		// photos and skips it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		signIn("zhangsan", "123456");
		ImgUploadActivity upload = openReport(TaskTest.POLICE, 3, "203").get();

		// The refusal for an empty result is read straight from the latest toast, without waiting.
		upload.findViewById(R.id.tv_commit).performClick();
		assertEquals("请输入处理结果", ShadowToast.getTextOfLatestToast());

		byte[] first = "camera photo".getBytes("UTF-8");
		addPhoto(upload, R.id.item_popupwindows_camera, first);
		addPhoto(upload, R.id.item_popupwindows_Photo, "gallery photo".getBytes("UTF-8"));
		// Two photos plus the add cell give 3 cells.
		assertEquals(3, ((GridView) upload.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		((EditText) upload.findViewById(R.id.et_content)).setText("报警器误报，已复位");
		upload.findViewById(R.id.tv_commit).performClick();
		// The success toast is awaited rather than read at once, and only then is the activity
		// expected to be finishing.
		waitForToast("提交成功");
		assertTrue(upload.isFinishing());
		// A successful commit clears the shared selection, so the next report starts empty.
		assertTrue(Bimp.tempSelectBitmap.isEmpty());

		// A fresh police list with 3 rows is scanned for task 203, since its row position isn't
		// fixed.
		TaskListActivity again = TaskTest.taskList(new Intent(), TaskTest.POLICE, 3);
		ListView lv = (ListView) again.findViewById(R.id.lv_task_main);
		for (int i = 0; i < 3; i++) {
			if ("203".equals(TaskTest.taskAt(again, i).realId)) {
				View row = lv.getAdapter().getView(i, null, lv);
				assertEquals("已完成", ((TextView) row.findViewById(R.id.tv_task_state)).getText().toString());
			}
		}
		Activity done = TaskTest.openTask(again, "203");
		assertEquals("处理结果:报警器误报，已复位", TaskTest.text(done, R.id.tv_task_result));
		GridView photos = (GridView) done.findViewById(R.id.gv_imgs);
		// The done task shows just the two photos, with no add cell.
		assertEquals(2, photos.getAdapter().getCount());
		File served = File.createTempFile("served", ".jpg");
		// The first served photo is downloaded and compared byte for byte with the camera bytes,
		// so both the order and the content of the upload are checked.
		assertTrue(NetInterface.download((String) photos.getAdapter().getItem(0), served));
		assertArrayEquals(first, Files.readAllBytes(served.toPath()));
	}

	@Test
	public void aNewReportStartsWithoutTheLeftOnesPhotos() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		signIn("zhangsan", "123456");
		// The left report gets a camera photo and is then left through back, without committing.
		ImgUploadActivity left = openReport(TaskTest.POLICE, 3, "203").get();
		addPhoto(left, R.id.item_popupwindows_camera, "left photo".getBytes("UTF-8"));
		left.findViewById(R.id.rl_back).performClick();
		assertTrue(left.isFinishing());

		ActivityController<ImgUploadActivity> report = openReport(TaskTest.ROUTINE, 2, "102");
		GridView grid = (GridView) report.get().findViewById(R.id.noScrollgridview);
		// Only the add cell remains: the left report's photo is gone from the shared selection.
		assertEquals(1, grid.getAdapter().getCount());
		addPhoto(report.get(), R.id.item_popupwindows_Photo, "its own photo".getBytes("UTF-8"));
		// Recreated by Android while away, the report keeps its own photo.
		ImgUploadActivity upload = report.recreate().get();
		// Its one photo plus the add cell survive recreation, giving 2 cells.
		assertEquals(2, ((GridView) upload.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		((EditText) upload.findViewById(R.id.et_content)).setText("监控正常");
		upload.findViewById(R.id.tv_commit).performClick();
		waitForToast("提交成功");
		Activity done = TaskTest.openTask(TaskTest.taskList(new Intent(), TaskTest.ROUTINE, 2), "102");
		// The done task shows one photo, so the left photo wasn't uploaded with it.
		assertEquals(1, ((GridView) done.findViewById(R.id.gv_imgs)).getAdapter().getCount());
	}

	@Test
	public void aReportTheServerAnswersWithAnErrorIsToldAndKept() throws Exception {
		signIn("zhangsan", "123456");
		ImgUploadActivity upload = openReport(TaskTest.POLICE, 3, "203").get();
		((EditText) upload.findViewById(R.id.et_content)).setText("报警器误报，已复位");
		// The server is down for maintenance: it answers 503 to everything.
		killBackend();
		// An HTTPS server on loopback port 443 takes over after killBackend, using the key from
		// stubs/server/backend.p12; the same password opens the store and the key.
		char[] password = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File("stubs/server/backend.p12"), password), password);
		SSLContext tls = SSLContext.getInstance("TLS");
		// Only key managers are set; the null trust managers and random source leave the JSSE
		// defaults.
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer maintenance = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		maintenance.setHttpsConfigurator(new HttpsConfigurator(tls));
		maintenance.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The request body is drained before the 503 goes out; a length of -1 means the
				// response has no body.
				exchange.getRequestBody().readAllBytes();
				exchange.sendResponseHeaders(503, -1);
				exchange.close();
			}
		});
		maintenance.start();
		try {
			upload.findViewById(R.id.tv_commit).performClick();
			// The error toast appears and the report stays open, so the typed result is still
			// there.
			waitForToast("服务器提交异常");
			assertFalse(upload.isFinishing());
		} finally {
			// Stopped in finally so port 443 is freed even when an assertion fails.
			maintenance.stop(0);
		}
	}
}
