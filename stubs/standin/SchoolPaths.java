// Stand-in for the app server's school interfaces: class info, class members, head teachers, the school master, news adverts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SchoolPaths {

	static void register(StandInServer s) {
		s.on("/Circle/interface/clazz/getClazzInfoInterface.do", (head, body, user) -> {
			JsonObject reply = new JsonObject();
			reply.add("clazz", clazz(s, text(body, "classId")).deepCopy());
			return reply;
		});
		s.on("/Circle/interface/clazz/getClazzMemberInterface.do", (head, body, user) -> {
			JsonObject clazz = clazz(s, text(body, "classId"));
			JsonArray list = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject();
				if (text(u, "clazzId").equals(text(clazz, "clazzId")) || teaches(clazz, text(u, "userId")))
					list.add(member(u));
			}
			JsonObject reply = new JsonObject();
			reply.add("list", list);
			return reply;
		});
		s.on("/Circle/interface/user/getHeadTeacherListInfo.do", (head, body, user) -> {
			String schoolId = text(loggedIn(user), "schoolId");
			JsonArray list = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("classes")) {
				JsonObject clazz = e.getAsJsonObject();
				JsonObject teacher = s.user("userId", text(clazz, "headTeacherId"));
				if (text(clazz, "schoolId").equals(schoolId) && teacher != null)
					list.add(member(teacher));
			}
			JsonObject reply = new JsonObject();
			reply.add("list", list);
			return reply;
		});
		s.on("/Circle/interface/user/getSchoolMasterInfo.do", (head, body, user) -> {
			JsonObject clazz = clazz(s, text(body, "classId"));
			JsonObject master = null;
			for (JsonElement e : s.data.getAsJsonArray("schools"))
				if (text(e.getAsJsonObject(), "schoolId").equals(text(clazz, "schoolId")))
					master = s.user("userId", text(e.getAsJsonObject(), "masterId"));
			if (master == null)
				throw new StandInServer.Fail("没有找到校长");
			JsonObject reply = new JsonObject();
			reply.add("masterInfo", member(master));
			reply.addProperty("easemobUserKey", text(master, "easemobUser"));
			return reply;
		});
		s.on("/Circle/interface/user/getHeadTeacherInfo.do", (head, body, user) -> {
			JsonObject clazz = clazz(s, text(loggedIn(user), "clazzId"));
			JsonObject teacher = s.user("userId", text(clazz, "headTeacherId"));
			if (teacher == null)
				throw new StandInServer.Fail("没有找到班主任");
			JsonObject reply = new JsonObject();
			reply.add("teacher", member(teacher));
			reply.addProperty("easemobUserKey", text(teacher, "easemobUser"));
			return reply;
		});
		s.on("/Circle/interface/adv/getAdvListInterface.do", (head, body, user) -> {
			JsonArray matching = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("adverts"))
				if (text(e.getAsJsonObject(), "type").equals(text(body, "type")))
					matching.add(e);
			int start = body.has("startIdx") ? body.get("startIdx").getAsInt() : 0;
			int end = body.has("pageNum") ? Math.min(matching.size(), start + body.get("pageNum").getAsInt()) : matching.size();
			JsonArray list = new JsonArray();
			for (int i = start; i < end; i++)
				list.add(HomePaths.shown(s, matching.get(i).getAsJsonObject()));
			JsonObject reply = new JsonObject();
			reply.add("list", list);
			reply.addProperty("hasMore", end < matching.size());
			return reply;
		});
	}

	private static JsonObject clazz(StandInServer s, String clazzId) {
		for (JsonElement e : s.data.getAsJsonArray("classes"))
			if (text(e.getAsJsonObject(), "clazzId").equals(clazzId))
				return e.getAsJsonObject();
		throw new StandInServer.Fail("班级不存在");
	}

	private static JsonObject loggedIn(JsonObject user) {
		if (user == null)
			throw new StandInServer.Fail("请先登录");
		return user;
	}

	private static boolean teaches(JsonObject clazz, String userId) {
		if (clazz.has("teacherIds"))
			for (JsonElement id : clazz.getAsJsonArray("teacherIds"))
				if (id.getAsString().equals(userId))
					return true;
		return false;
	}

	/** A user as a MemberInfo: circleToken is the chat (easemob) user. */
	private static JsonObject member(JsonObject u) {
		JsonObject m = new JsonObject();
		m.addProperty("userId", text(u, "userId"));
		m.addProperty("userName", text(u, "userName"));
		m.addProperty("phoneNo", text(u, "userName"));
		m.addProperty("circleToken", text(u, "easemobUser"));
		m.addProperty("headPhotoUrl", text(u, "headPhotoUrl"));
		m.addProperty("userIcon", text(u, "headPhotoUrl"));
		m.addProperty("lastName", text(u, "lastName"));
		m.addProperty("fullName", text(u, "fullName"));
		return m;
	}

	private static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
