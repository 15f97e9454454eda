/*
 * Plain Serializable record of one post's title, author, type, reply data and flags as strings;
 * serializing it also needs every contentList element to be Serializable.
 */
package com.fensalor.infos.circle;

import java.io.Serializable;
import java.util.ArrayList;

public class Post implements Serializable {

    public String cirlcename;
    public ArrayList<Object> contentList;
    public String id;
    public String isRecommend;
    public String isTop;
    public String postTypeId;
    public String postTypeName;
    public String replyCount;
    public String replyTime;
    public String title;
    public String userIcon;
    public String userId;
    public String userName;

}
