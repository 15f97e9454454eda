/*
 * Holds the name, declaration and int class id that a modify request may set, plus a message that
 * a reply may carry; every field has both a getter and a setter.
 */
package com.fensalor.infos;

/**
 * 修改请求体与返回体
 */
public class Modify {

	private String name;
	private String declaration;
	private int classId;
	private String message;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
