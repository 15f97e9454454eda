/*
 * Holds one class record as plain string fields, each read and written through a getter and setter
 * pair with no conversion or checks, so values such as startYear, point, ctime and utime stay text
 * exactly as set and are null until a setter is called.
 */
package com.fensalor.activitys.studyactivity;

/**
 * ClassName:AllClassListInfo
 * Function: 校园所有班级信息列表
 */
public class AllClassListInfo {
    /**
     * Identifier of the class, kept as text like every other field.
     */
    private String clazzId;
    private String ctime;
    private String declaration;
    private String delFlag;
    private String graduation;
    private String headImage;
    private String name;
    private String point;
    private String schoolId;
    private String startYear;
    private String utime;
    public String getClazzId() {
        return clazzId;
    }
    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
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
    public String getGraduation() {
        return graduation;
    }
    public void setGraduation(String graduation) {
        this.graduation = graduation;
    }
    public String getHeadImage() {
        return headImage;
    }
    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
    /**
     * The class name lives in the field name, but its accessors are getClassName and setClassName;
     * there is no getName or setName, so callers must use these two.
     */
    public String getClassName() {
        return name;
    }
    public void setClassName(String name) {
        this.name = name;
    }
    public String getPoint() {
        return point;
    }
    public void setPoint(String point) {
        this.point = point;
    }
    public String getSchoolId() {
        return schoolId;
    }
    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
    public String getStartYear() {
        return startYear;
    }
    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }
    public String getUtime() {
        return utime;
    }
    public void setUtime(String utime) {
        this.utime = utime;
    }
    public String getDeclaration() {
        return declaration;
    }
    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }
}
