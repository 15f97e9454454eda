/*
 * Request header made of six strings: version, id, uniqueId, uniqueRequired, appUUID and token,
 * each with a getter and a setter.
 */
package com.fensalor.infos;

/**
 * 请求头
 */
public class RequestBaseInfo {

	/**
	 * A new instance starts with all six fields null; each one stays null until its setter is
	 * called.
	 */
	private String version;
	private String id;
	private String uniqueId;
	private String uniqueRequired;
	private String appUUID;
	private String token;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getUniqueRequired() {
		return uniqueRequired;
	}

	public void setUniqueRequired(String uniqueRequired) {
		this.uniqueRequired = uniqueRequired;
	}

	public String getAppUUID() {
		return appUUID;
	}

	public void setAppUUID(String appUUID) {
		this.appUUID = appUUID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
