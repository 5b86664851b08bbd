/*
 * Holds constants shared across this package: integer codes, a service-name string, a size value
 * and a storage path, read by classes that implement or name this interface.
 */
package com.baidu.location;

import android.os.Environment;

/**
 * Declared without public, so only code in this package can implement it or refer to its members;
 * each field is implicitly public, static and final.
 */
interface ax {
    /**
     * Compile-time constants are copied into callers, so reading them never initializes this
     * interface, and changing a value means recompiling its users.
     */
    public static final int A = 54;
    public static final int B = 55;
    public static final int C = 51;
    public static final int D = 53;
    public static final int E = 13;
    public static final int F = 12000;
    public static final int G = 22;
    public static final int H = 65;
    public static final int J = 207;
    public static final int K = 21;
    public static final int L = 1;
    public static final int M = 61;
    public static final int N = 64;
    /**
     * Folded at compile time: 5 * 1024 = 5120.
     */
    public static final int O = 5 * 1024;
    public static final int P = 205;
    public static final int Q = 11;
    public static final int b = 204;
    public static final int byte_ = 1;
    public static final int c_3 = 209;
    public static final int case_ = 43;
    public static final int char_ = 26;
    public static final int d_3 = 0;
    public static final int do_ = 25;
    public static final int e_3 = 42;
    public static final int else_ = 12;
    public static final int f_2 = 52;
    public static final int for_ = 2;
    public static final int g_2 = 110;
    public static final int goto_ = 14;
    public static final int h_2 = 31;
    public static final String i = "baidu_location_service";
    public static final int if_ = 203;
    public static final int int_ = 111;
    public static final int j_2 = 206;
    public static final int k_2 = 3;
    public static final int l_2 = 101;
    public static final int long_ = 202;
    public static final int m_2 = 57;
    public static final int n = 28;
    public static final int new_ = 208;
    public static final int o_2 = 23;
    public static final int p = 27;
    public static final int q_2 = 15;
    public static final int r_2 = 4;
    public static final int s_2 = 63;
    public static final int t_2 = 201;
    public static final int try_ = 92;
    public static final int u_2 = 62;
    public static final int v_10 = 91;
    public static final int void_ = 24;
    public static final int w_2 = 71;
    public static final int x_2 = 41;
    public static final int y_2 = 81;
    public static final int z_2 = 56;
    /**
     * Not a compile-time constant, so it is evaluated once, when this interface is first
     * initialized, appending a fixed subdirectory to the external storage root.
     */
    public static final String I = Environment
            .getExternalStorageDirectory().getPath() + "/baidu/tempdata";
}
