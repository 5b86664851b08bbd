/* Stand-in for the Baidu map SDK's BitmapDescriptor (a renderer that can't be had here): the drawable a marker shows, which nothing here draws. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
