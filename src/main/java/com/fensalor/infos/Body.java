/*
 * Carries a single int class id as a serializable value; it stays zero until set.
 */
package com.fensalor.infos;

import java.io.Serializable;

public class Body implements Serializable {

	private int ClassId;

	public int getClassId() {
		return ClassId;
	}

	public void setClassId(int classId) {
		ClassId = classId;
	}

}
