/*
 * Holds one class notice as plain strings: ids, times, a deletion flag, images, a link, a message
 * and a type. Nothing is parsed or checked, and every value stays null until set. The class does
 * not implement Serializable, unlike ClassInfo.
 */
package com.fensalor.infos;

public class ClassNoticeInfo {

   public String getType() {
	   return type;
   }

   public void setType(String type) {
	   this.type = type;
   }

   /**
    * The fields are declared after the type accessors above, which Java allows because field order
    * within a class does not matter.
    */
   private String classId;
   private String clazzNoticeId;
   private String ctime;
   private String delFlag;
   private String images;
   private String linkUrl;
   private String message;
   private String type;
   private String utime;
/**
 * The accessor pair named with clazzId reads and writes the field classId, so the bean property is
 * clazzId even though the field name differs.
 */
public String getClazzId() {
	return classId;
}

public void setClazzId(String classId) {
	this.classId = classId;
}

	public String getClazzNoticeId() {
		return clazzNoticeId;
	}

	public void setClazzNoticeId(String clazzNoticeId) {
		this.clazzNoticeId = clazzNoticeId;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}
}
