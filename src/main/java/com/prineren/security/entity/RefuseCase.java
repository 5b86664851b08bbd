/*
 * Plain serializable holder for one refusal reason text, whose int id is left at 0 by the
 * constructor.
 */
package com.prineren.security.entity;

import java.io.Serializable;

public class RefuseCase implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public String refuseCase;// 拒绝理由

	public RefuseCase() {
		
	}

	public RefuseCase(String refuseCase) {
		this.refuseCase = refuseCase;
	}
}
