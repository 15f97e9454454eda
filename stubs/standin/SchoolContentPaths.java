// Stand-in for the app server's class content interfaces: class notices and homework, class albums and their photos.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolContentPaths {

	static void register(StandInServer s) {
		// 通知：按班级和类型（"1" 班级通知，"2" 作业）取，新的在前，按 startIdx/pageNum 分页
		s.on("/Circle/interface/clazzNotice/getClazzNoticeInterface.do", (head, body, user) -> {
			String classId = text(clazz(s, text(body, "classId")), "clazzId");
			List<JsonObject> matching = new ArrayList<JsonObject>();
			for (JsonElement e : array(s, "notices")) {
				JsonObject n = e.getAsJsonObject();
				if (text(n, "classId").equals(classId) && text(n, "type").equals(text(body, "type")))
					matching.add(n);
			}
			return page(newestFirst(matching, "clazzNoticeId"), body);
		});
		s.on("/Circle/interface/clazzNotice/createClazzNoticeInterface.do", (head, body, user) -> {
			String classId = teacherOf(s, user, text(body, "classId"));
			if (text(body, "message").trim().equals("") && text(body, "images").equals(""))
				throw new StandInServer.Fail("通知内容不能为空");
			JsonObject n = new JsonObject();
			n.addProperty("clazzNoticeId", s.nextId("notice"));
			n.addProperty("classId", classId);
			n.addProperty("type", text(body, "type").equals("2") ? "2" : "1");
			n.addProperty("message", text(body, "message"));
			n.addProperty("images", text(body, "images"));
			n.addProperty("linkUrl", text(body, "linkUrl"));
			n.addProperty("ctime", now());
			n.addProperty("utime", now());
			n.addProperty("delFlag", "0");
			array(s, "notices").add(n);
			return message("发布成功");
		});
		s.on("/Circle/interface/clazzNotice/deleteClazzNoticeInterface.do", (head, body, user) -> {
			JsonObject n = find(array(s, "notices"), "clazzNoticeId", text(body, "clazzNoticeId"), "通知不存在");
			teacherOf(s, user, text(n, "classId"));
			array(s, "notices").remove(n);
			return message("删除成功");
		});

		// 相册
		s.on("/Circle/interface/album/getAlbumListInterface.do", (head, body, user) -> {
			String classId = text(clazz(s, text(body, "classId")), "clazzId");
			List<JsonObject> albums = new ArrayList<JsonObject>();
			for (JsonElement e : array(s, "albums"))
				if (text(e.getAsJsonObject(), "clazzId").equals(classId))
					albums.add(e.getAsJsonObject());
			JsonArray list = new JsonArray();
			for (JsonObject a : newestFirst(albums, "albumId")) {
				JsonObject shown = a.deepCopy();
				shown.addProperty("cover", cover(s, text(a, "albumId")));
				list.add(shown);
			}
			JsonObject reply = new JsonObject();
			reply.add("list", list);
			return reply;
		});
		s.on("/Circle/interface/album/createAlbumInterface.do", (head, body, user) -> {
			String classId = teacherOf(s, user, text(body, "clazzId"));
			JsonObject a = new JsonObject();
			a.addProperty("albumId", Integer.parseInt(s.nextId("album")));
			a.addProperty("clazzId", Integer.parseInt(classId));
			a.addProperty("ctime", now());
			array(s, "albums").add(named(a, body));
			return message("创建成功");
		});
		s.on("/Circle/interface/album/editAlbumInterface.do", (head, body, user) -> {
			JsonObject a = album(s, text(body, "albumId"));
			teacherOf(s, user, text(a, "clazzId"));
			named(a, body);
			return message("修改成功");
		});
		s.on("/Circle/interface/album/deleteAlbumInterface.do", (head, body, user) -> {
			JsonObject a = album(s, text(body, "albumId"));
			teacherOf(s, user, text(a, "clazzId"));
			array(s, "albums").remove(a);
			JsonArray photos = array(s, "photos");
			for (int i = photos.size() - 1; i >= 0; i--)
				if (text(photos.get(i).getAsJsonObject(), "albumId").equals(text(a, "albumId")))
					photos.remove(i);
			return message("删除成功");
		});

		// 相片：按相册取，新的在前，分页
		s.on("/Circle/interface/album/getPhotoListInterface.do", (head, body, user) -> {
			JsonObject a = album(s, text(body, "albumId"));
			List<JsonObject> matching = new ArrayList<JsonObject>();
			for (JsonElement e : array(s, "photos"))
				if (text(e.getAsJsonObject(), "albumId").equals(text(a, "albumId")))
					matching.add(e.getAsJsonObject());
			return page(newestFirst(matching, "photoId"), body);
		});
		s.on("/Circle/interface/album/createPhotoInterface.do", (head, body, user) -> {
			JsonObject a = album(s, text(body, "albumId"));
			String classId = teacherOf(s, user, text(a, "clazzId"));
			if (text(body, "image").equals(""))
				throw new StandInServer.Fail("没有图片");
			JsonObject p = new JsonObject();
			p.addProperty("photoId", s.nextId("photo"));
			p.addProperty("albumId", a.get("albumId").getAsInt());
			p.addProperty("classId", classId);
			p.addProperty("ctime", now());
			array(s, "photos").add(p);
			photo(s, p, body);
			return message("上传成功");
		});
		s.on("/Circle/interface/album/editPhotoInterface.do", (head, body, user) -> {
			JsonObject p = find(array(s, "photos"), "photoId", text(body, "photoId"), "相片不存在");
			teacherOf(s, user, text(p, "classId"));
			photo(s, p, body);
			return message("修改成功");
		});
		s.on("/Circle/interface/album/deletePhotoInterface.do", (head, body, user) -> {
			JsonObject p = find(array(s, "photos"), "photoId", text(body, "photoId"), "相片不存在");
			teacherOf(s, user, text(p, "classId"));
			array(s, "photos").remove(p);
			return message("删除成功");
		});
	}

	/** 名称必填，描述可空 */
	private static JsonObject named(JsonObject album, JsonObject body) {
		if (text(body, "name").trim().equals(""))
			throw new StandInServer.Fail("相册名称不能为空");
		album.addProperty("name", text(body, "name"));
		album.addProperty("description", text(body, "description"));
		return album;
	}

	/** 写入相片的名称、描述、图片和封面标记；一本相册只有一张封面 */
	private static void photo(StandInServer s, JsonObject p, JsonObject body) {
		if (text(body, "name").trim().equals(""))
			throw new StandInServer.Fail("相片名称不能为空");
		p.addProperty("name", text(body, "name"));
		p.addProperty("description", text(body, "description"));
		if (!text(body, "image").equals(""))
			p.addProperty("image", text(body, "image"));
		boolean cover = body.has("cover") && body.get("cover").getAsBoolean();
		if (cover)
			for (JsonElement e : array(s, "photos"))
				if (text(e.getAsJsonObject(), "albumId").equals(text(p, "albumId")))
					e.getAsJsonObject().addProperty("cover", false);
		p.addProperty("cover", cover);
	}

	/** 相册封面：标为封面的相片，没有时用最新一张，空相册为 "" */
	private static String cover(StandInServer s, String albumId) {
		List<JsonObject> photos = new ArrayList<JsonObject>();
		for (JsonElement e : array(s, "photos")) {
			JsonObject p = e.getAsJsonObject();
			if (text(p, "albumId").equals(albumId)) {
				if (p.has("cover") && p.get("cover").getAsBoolean())
					return text(p, "image");
				photos.add(p);
			}
		}
		return photos.isEmpty() ? "" : text(newestFirst(photos, "photoId").get(0), "image");
	}

	/** 登录用户须是该班的老师（班主任或任课老师），给出班级 id */
	private static String teacherOf(StandInServer s, JsonObject user, String classId) {
		if (user == null)
			throw new StandInServer.Fail("请先登录");
		JsonObject clazz = clazz(s, classId);
		boolean teaches = false;
		if (clazz.has("teacherIds"))
			for (JsonElement id : clazz.getAsJsonArray("teacherIds"))
				teaches |= id.getAsString().equals(text(user, "userId"));
		if (!text(user, "type").equals("1") || !text(user, "userType").equals("4") || !teaches)
			throw new StandInServer.Fail("没有权限");
		return text(clazz, "clazzId");
	}

	private static JsonObject clazz(StandInServer s, String clazzId) {
		for (JsonElement e : s.data.getAsJsonArray("classes"))
			if (text(e.getAsJsonObject(), "clazzId").equals(clazzId))
				return e.getAsJsonObject();
		throw new StandInServer.Fail("班级不存在");
	}

	private static JsonObject album(StandInServer s, String albumId) {
		return find(array(s, "albums"), "albumId", albumId, "相册不存在");
	}

	private static JsonObject find(JsonArray all, String key, String value, String missing) {
		for (JsonElement e : all)
			if (text(e.getAsJsonObject(), key).equals(value))
				return e.getAsJsonObject();
		throw new StandInServer.Fail(missing);
	}

	/** 按 ctime 倒序，同一时刻按 id 倒序 */
	private static List<JsonObject> newestFirst(List<JsonObject> items, String idKey) {
		items.sort((a, b) -> {
			int byTime = text(b, "ctime").compareTo(text(a, "ctime"));
			return byTime != 0 ? byTime : Long.compare(Long.parseLong(text(b, idKey)), Long.parseLong(text(a, idKey)));
		});
		return items;
	}

	private static JsonObject page(List<JsonObject> items, JsonObject body) {
		int start = Math.max(0, body.has("startIdx") ? body.get("startIdx").getAsInt() : 0);
		int end = body.has("pageNum") ? Math.min(items.size(), start + body.get("pageNum").getAsInt()) : items.size();
		JsonArray list = new JsonArray();
		for (int i = start; i < end; i++)
			list.add(items.get(i).deepCopy());
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		reply.addProperty("hasMore", end < items.size());
		return reply;
	}

	private static JsonArray array(StandInServer s, String key) {
		if (!s.data.has(key))
			s.data.add(key, new JsonArray());
		return s.data.getAsJsonArray(key);
	}

	private static JsonObject message(String text) {
		JsonObject reply = new JsonObject();
		reply.addProperty("message", text);
		return reply;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
