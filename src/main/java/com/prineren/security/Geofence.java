package com.prineren.security;

/**
 * 围栏工具类：the home screen keeps one but sets no fence.
 */
public class Geofence {
}
