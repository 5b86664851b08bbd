/*
 * Exposes permission names as string constants, grouped in a nested class so callers can use them
 * instead of repeating string literals.
 */
package com.prineren.security;

public final class Manifest {
    public static final class permission {
                public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
                        public static final String JPUSH_MESSAGE="com.prineren.security.permission.JPUSH_MESSAGE";
                        public static final String security=
            "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.zxab.security";
    }
}
