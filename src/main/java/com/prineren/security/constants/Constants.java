/*
 * Holds the app-wide constants: server endpoints, message codes for handler requests and their
 * outcomes, preference and user-field keys, and local storage paths. Each server operation owns a
 * block of three codes: a request code N, success N+1 and failure N+2. A few fields are mutable
 * statics and so act as process-wide shared state rather than constants.
 */
package com.prineren.security.constants;

import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;

public class Constants {
    /**
     * Not final, so any code can change this flag at runtime and every reader sees the new value.
     */
    public static boolean isCbCN = true;

    /**
     * Sits outside the per-operation code blocks, so a handler can check it separately from any
     * request's own failure code.
     */
    public static final int MSG_SERVER_ERROR = 500;

    /**
     * Compile-time true, so any branch guarded by it is always taken.
     */
    public static final boolean IS_SHOWLOG = true;
    public static final String HTTP_URL = "https://www.security-server.example/bazh/mobile/mobileHandler";
    public static final String HTTP_APK_URL = "https://www.security-server.example/bazh/mobile/versionUpdate";
    public static final String HTTP_SOLVE_TASK_URL = "https://www.security-server.example/bazh/mobile/solveTask";
    /**
     * String keys for stored values; a reader and a writer must use the same constant to find the
     * same entry.
     */
    public static final String USER_LOGIN_SUCCESS = "user_login_success";
    public static final String SOLVE_TASK_RESULT = "solve_task_result";
    public static final String LAST_GET_TASK_LIST_TIME = "last_get_task_list_time";
    public static final String LAST_GET_NOTICELIST_TIME = "last_get_noticelist_time";
    public static final String IF_ATTENDANCE = "if_attendance";

    /**
     * Codes follow N, N+1, N+2; for example login uses 10, 11, 12. Blocks are spaced five apart so
     * they never overlap.
     */
    public static final int MSG_LOGIN = 10;
    public static final int MSG_LOGIN_SUCCESS = 11;
    public static final int MSG_LOGIN_FAIL = 12;
    
    public static final int MSG_CHECK_ATTENDANCE = 15;
    public static final int MSG_CHECK_ATTENDANCE_SUCCESS = 16;
    public static final int MSG_CHECK_ATTENDANCE_FAIL = 17;
     
    public static final int MSG_GET_NOTICELIST = 20;
    public static final int MSG_GET_NOTICELIST_SUCCESS = 21;
    public static final int MSG_GET_NOTICELIST_FAIL = 22;
    
    public static final int MSG_READ_NOTICE = 25;
    public static final int MSG_READ_NOTICE_SUCCESS = 26;
    public static final int MSG_READ_NOTICE_FAIL = 27;
     
    public static final int MSG_GET_TASK_LIST = 30;
    public static final int MSG_GET_TASK_LIST_SUCCESS = 31;
    public static final int MSG_GET_TASK_LIST_FAIL = 32;
    
    public static final int MSG_ACCEPT_TASK = 35;
    public static final int MSG_ACCEPT_TASK_SUCCESS = 36;
    public static final int MSG_ACCEPT_TASK_FAIL = 37;
    
    public static final int MSG_REFUSE_TASK = 40;
    public static final int MSG_REFUSE_TASK_SUCCESS = 41;
    public static final int MSG_REFUSE_TASK_FAIL = 42;
    
    public static final int MSG_CHANGE_PWD = 45;
    public static final int MSG_CHANGE_PWD_SUCCESS = 46;
    public static final int MSG_CHANGE_PWD_FAIL = 47;
    
    public static final int MSG_SOLVE_TASK = 55;
    public static final int MSG_SOLVE_TASK_SUCCESS = 56;
    public static final int MSG_SOLVE_TASK_FAIL = 57;
    
    public static final int MSG_GET_VERSION = 60;
    public static final int MSG_GET_VERSION_SUCCESS = 61;
    public static final int MSG_GET_VERSION_FAIL = 62;
    
    /**
     * The attendance list block uses 50–52, between the task and version blocks; it is declared
     * here out of numeric order.
     */
    public static final int MSG_GET_ATTENDANCE_LIST = 50;
    public static final int MSG_GET_ATTENDANCE_LIST_SUCCESS = 51;
    public static final int MSG_GET_ATTENDANCE_LIST_FAIL = 52;
    
    
    public static final String URL_REGIST = "http://203.0.113.10/fanxin/update_fxid.php";
    public static final String URL_SHIPPING_ORDER_LIST = "http://shop-server.example/mobile/demand_pool.php?act=shipping_order_list";
    /**
     * Field-name keys for stored user data; USER_TABLE names the table they belong to.
     */
    public static final String USER_USERNAME = "userName";
    public static final String USER_PWD = "userPwd";
    public static final String USER_UID = "userId";
    public static final String USER_CODE = "userCode";
    public static final String USER_HEAD_URL = "headUrl";
    public static final String USER_TABLE = "user_table";

    //数据库版本号
    public static final int DB_VERSION = 1;

    // Bugly 参数
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    public static final boolean BUGLY_IS_SHOWLOG = true;

    /**
     * One static player slot shared by the whole process, null until some code assigns it.
     */
    public static MediaPlayer player = null;

    /**
     * Not final, so the download file name can be changed at runtime; combined with
     * LOCAL_APK_PATH, it forms the local file path.
     */
    public static String APK_NAME = "baoan.apk";
    /**
     * Evaluated once at class load from external storage; the trailing separator lets a file name
     * be appended directly.
     */
    public static final String LOCAL_APK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    public static final String LOCAL_IMG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    /**
     * Points to the same directory string as LOCAL_IMG_PATH.
     */
    public static final String COMMON_IMAGES_DIR = LOCAL_IMG_PATH;
}
