/*
 * Reply header with status and exception text; both fields have getters only.
 */
package com.fensalor.infos;

/**
 * 返回头，status 为 "200" 时成功
 */
public class ResponseBaseInfo {

	private String status;
	private String exception;

	public String getStatus() {
		return status;
	}

	public String getException() {
		return exception;
	}
}
