/*
 * Plain serializable holder for two strings, order_name and order_num, set together by the
 * two-argument constructor.
 */
package com.prineren.security.entity;

import java.io.Serializable;

public class Mode1 implements Serializable {

	private static final long serialVersionUID = 1L;

	public String order_name;
	public String order_num;

	public Mode1() {
	}

	public Mode1(String order_name, String order_num) {
		this.order_name = order_name;
		this.order_num = order_num;
	}
}
