// Stand-in for the app server's group interfaces: create/edit a group, members, join requests (kept as messages to the owner), leave and remove.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class GroupPaths {

	static void register(StandInServer s) {
		s.on("/Circle/interface/group/createGroupInterface.do", (head, body, user) -> {
			String userId = text(loggedIn(user), "userId");
			for (JsonElement e : s.data.getAsJsonArray("groups"))
				if (text(e.getAsJsonObject(), "userId").equals(userId))
					throw new StandInServer.Fail("一个用户只能创建一个群组，您已经拥有自己的群组");
			if (text(body, "name").trim().isEmpty())
				throw new StandInServer.Fail("请填写群组名称");
			JsonObject group = new JsonObject();
			String id = s.nextId("group");
			group.addProperty("id", id);
			group.addProperty("groupId", "g" + id);
			group.addProperty("groupNumber", String.valueOf(100000 + Integer.parseInt(id)));
			group.addProperty("memberLimit", "50");
			group.addProperty("userId", userId);
			group.addProperty("owner", text(user, "easemobUser"));
			group.addProperty("isRecommend", "0");
			JsonArray members = new JsonArray();
			members.add(userId);
			group.add("members", members);
			edit(group, body);
			s.data.getAsJsonArray("groups").add(group);
			return reply("创建成功", group);
		});
		s.on("/Circle/interface/group/updateGroupInterface.do", (head, body, user) -> {
			JsonObject group = group(s, "id", text(body, "id"));
			if (!text(group, "userId").equals(text(loggedIn(user), "userId")))
				throw new StandInServer.Fail("只有群主可以修改群资料");
			edit(group, body);
			return reply("修改成功", group);
		});
		s.on("/Circle/interface/group/getGroupMemberInterface.do", (head, body, user) -> {
			JsonArray list = new JsonArray();
			for (JsonElement id : group(s, "id", text(body, "id")).getAsJsonArray("members"))
				list.add(member(s.user("userId", id.getAsString())));
			JsonObject reply = new JsonObject();
			reply.add("groupMemberList", list);
			return reply;
		});
		s.on("/Circle/interface/group/addGroupMemberInterface.do", (head, body, user) -> {
			JsonObject group = group(s, "groupNumber", text(body, "groupNumber"));
			String userId = text(loggedIn(user), "userId");
			JsonArray members = group.getAsJsonArray("members");
			if (members.contains(new JsonPrimitive(userId)))
				throw new StandInServer.Fail("您已经是该群成员");
			if (members.size() >= Integer.parseInt(text(group, "memberLimit")))
				throw new StandInServer.Fail("该群人数已满");
			for (JsonElement e : s.data.getAsJsonArray("groupMessages")) {
				JsonObject m = e.getAsJsonObject();
				if (text(m, "type").equals("4") && text(m, "fromUserId").equals(userId)
						&& text(m, "groupId").equals(text(group, "id")) && !m.get("isHandle").getAsBoolean())
					throw new StandInServer.Fail("您已申请过，请等待群主处理");
			}
			message(s, text(group, "userId"), 4, text(user, "nickName") + "申请加入群组" + text(group, "name"), userId, text(group, "id"));
			return reply("申请已发送，请等待群主同意", null);
		});
		s.on("/Circle/interface/group/getMessageListInterface.do", (head, body, user) -> {
			String userId = text(loggedIn(user), "userId");
			JsonArray list = new JsonArray();
			JsonArray all = s.data.getAsJsonArray("groupMessages");
			for (int i = all.size() - 1; i >= 0; i--)
				if (text(all.get(i).getAsJsonObject(), "toUserId").equals(userId))
					list.add(all.get(i));
			JsonObject reply = new JsonObject();
			reply.add("messageList", list);
			return reply;
		});
		s.on("/Circle/interface/group/handleGroupMemberInterface.do", (head, body, user) -> {
			JsonObject m = ownMessage(s, user, text(body, "id"));
			if (m.get("isHandle").getAsBoolean())
				throw new StandInServer.Fail("该申请已处理");
			boolean agree = text(body, "isAgree").equals("true");
			JsonObject group = group(s, "id", text(m, "groupId"));
			JsonPrimitive applicant = new JsonPrimitive(text(m, "fromUserId"));
			if (agree && !group.getAsJsonArray("members").contains(applicant))
				group.getAsJsonArray("members").add(applicant);
			m.addProperty("isHandle", true);
			m.addProperty("isAgree", agree);
			message(s, text(m, "fromUserId"), 1, "群主" + (agree ? "同意" : "拒绝") + "了您加入群组" + text(group, "name") + "的申请",
					text(user, "userId"), text(group, "id"));
			return reply(agree ? "已同意入群申请" : "已拒绝入群申请", null);
		});
		s.on("/Circle/interface/group/removeMessageInterface.do", (head, body, user) -> {
			s.data.getAsJsonArray("groupMessages").remove(ownMessage(s, user, text(body, "id")));
			return reply("删除成功", null);
		});
		s.on("/Circle/interface/group/removeGroupMemberInterface.do", (head, body, user) -> {
			JsonObject group = group(s, "id", text(body, "id"));
			String self = text(loggedIn(user), "userId");
			String userId = text(body, "userId");
			boolean owner = text(group, "userId").equals(self);
			if (userId.equals(text(group, "userId")))
				throw new StandInServer.Fail(owner ? "群主不能退出自己的群组" : "不能移除群主");
			if (!owner && !userId.equals(self))
				throw new StandInServer.Fail("只有群主可以移除成员");
			if (!group.getAsJsonArray("members").remove(new JsonPrimitive(userId)))
				throw new StandInServer.Fail("该用户不是群成员");
			return reply(userId.equals(self) ? "已退出群组" : "已将成员移出群组", null);
		});
	}

	/** Copies the editable fields the request carries (absent ones stay as they are). */
	private static void edit(JsonObject group, JsonObject body) {
		for (String key : new String[] { "name", "groupDesc", "address", "icon" })
			if (!text(body, key).isEmpty())
				group.addProperty(key, text(body, key));
	}

	private static void message(StandInServer s, String toUserId, int type, String content, String fromUserId, String groupId) {
		JsonObject m = new JsonObject();
		m.addProperty("id", s.nextId("groupMessage"));
		m.addProperty("type", type);
		m.addProperty("content", content);
		m.addProperty("toUserId", toUserId);
		m.addProperty("fromUserId", fromUserId);
		m.addProperty("groupId", groupId);
		m.addProperty("isHandle", type != 4);
		m.addProperty("isAgree", false);
		s.data.getAsJsonArray("groupMessages").add(m);
	}

	private static JsonObject ownMessage(StandInServer s, JsonObject user, String id) {
		for (JsonElement e : s.data.getAsJsonArray("groupMessages")) {
			JsonObject m = e.getAsJsonObject();
			if (text(m, "id").equals(id) && text(m, "toUserId").equals(text(loggedIn(user), "userId")))
				return m;
		}
		throw new StandInServer.Fail("消息不存在");
	}

	private static JsonObject reply(String message, JsonObject group) {
		JsonObject reply = new JsonObject();
		reply.addProperty("message", message);
		if (group != null) {
			JsonObject shown = group.deepCopy();
			shown.remove("members");
			shown.addProperty("memberCount", String.valueOf(group.getAsJsonArray("members").size()));
			reply.add("group", shown);
		}
		return reply;
	}

	private static JsonObject group(StandInServer s, String field, String value) {
		for (JsonElement e : s.data.getAsJsonArray("groups"))
			if (text(e.getAsJsonObject(), field).equals(value))
				return e.getAsJsonObject();
		throw new StandInServer.Fail("群组不存在");
	}

	/** A user as the app's MemberInfo: the nick name is shown, circleToken is the chat (easemob) user. */
	static JsonObject member(JsonObject u) {
		JsonObject m = new JsonObject();
		m.addProperty("userId", text(u, "userId"));
		m.addProperty("userName", text(u, "nickName").isEmpty() ? text(u, "fullName") : text(u, "nickName"));
		m.addProperty("phoneNo", text(u, "userName"));
		m.addProperty("userIcon", text(u, "headPhotoUrl"));
		m.addProperty("headPhotoUrl", text(u, "headPhotoUrl"));
		m.addProperty("circleToken", text(u, "easemobUser"));
		return m;
	}

	static JsonObject loggedIn(JsonObject user) {
		if (user == null)
			throw new StandInServer.Fail("请先登录");
		return user;
	}

	static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
