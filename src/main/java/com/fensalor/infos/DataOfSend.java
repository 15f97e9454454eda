/*
 * Generic head/body pair whose K and V the caller chooses; ClassJ is one body type that wraps a
 * single ClassInfo.
 */
package com.fensalor.infos;

/**
 * 请求与返回的数据封装：{"head":…, "body":…}
 */
public class DataOfSend<K, V> {

	private K head;
	private V body;

	public K getHead() {
		return head;
	}

	public void setHead(K head) {
		this.head = head;
	}

	public V getBody() {
		return body;
	}

	public void setBody(V body) {
		this.body = body;
	}

	/**
	 * 班级信息返回体 {"clazz":…}
	 */
	public static class ClassJ {
		private ClassInfo clazz;

		public ClassInfo getClazz() {
			return clazz;
		}
	}
}
