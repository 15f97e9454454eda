/*
 * Extends EMContact with one extra field, header, which nothing here computes.
 */
package com.fensalor.infos;

import com.easemob.chat.EMContact;

/**
 * 环信联系人，header 为按拼音分组的首字母
 */
public class User extends EMContact {

	private String header;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
