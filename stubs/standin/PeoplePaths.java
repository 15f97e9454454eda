// Stand-in for the app server's people interfaces: a user's profile, following a user, friends and fans, the circles a user follows.
package standin;

import static standin.GroupPaths.loggedIn;
import static standin.GroupPaths.member;
import static standin.GroupPaths.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class PeoplePaths {

	static void register(StandInServer s) {
		s.on("/Circle/interface/user/getUserInfo.do", (head, body, user) -> {
			JsonObject shown = member(found(s, text(body, "userId")));
			String userId = text(shown, "userId");
			shown.addProperty("friendCount", follows(s, "userId", userId).size());
			shown.addProperty("fansCount", follows(s, "friendId", userId).size());
			shown.addProperty("isFavor", follow(s, text(user, "userId"), userId) != null);
			JsonObject reply = new JsonObject();
			reply.add("userInfo", shown);
			return reply;
		});
		s.on("/Circle/interface/group/attentionInterface.do", (head, body, user) -> {
			String self = text(loggedIn(user), "userId");
			String friendId = text(found(s, text(body, "friendId")), "userId");
			if (friendId.equals(self))
				throw new StandInServer.Fail("不能关注自己");
			JsonObject old = follow(s, self, friendId);
			JsonObject reply = new JsonObject();
			if (old != null) {
				s.data.getAsJsonArray("follows").remove(old);
				reply.addProperty("message", "已取消关注");
			} else {
				JsonObject f = new JsonObject();
				f.addProperty("userId", self);
				f.addProperty("friendId", friendId);
				s.data.getAsJsonArray("follows").add(f);
				reply.addProperty("message", "关注成功");
			}
			return reply;
		});
		// type 2: the users this user follows (friends); type 1: the users following this user (fans)
		s.on("/Circle/interface/group/getMyFriendInterface.do", (head, body, user) -> {
			String userId = text(found(s, text(body, "userId")), "userId");
			String type = text(body, "type");
			if (!type.equals("1") && !type.equals("2"))
				throw new StandInServer.Fail("未知的好友类型");
			JsonArray list = new JsonArray();
			for (JsonObject f : follows(s, type.equals("2") ? "userId" : "friendId", userId))
				list.add(member(s.user("userId", text(f, type.equals("2") ? "friendId" : "userId"))));
			JsonObject reply = new JsonObject();
			reply.add("list", list);
			return reply;
		});
		s.on("/Circle/interface/post/getUserFavorPostTypesInterface.do", (head, body, user) -> {
			String userId = text(found(s, text(body, "userId")), "userId");
			JsonArray list = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("circles")) {
				JsonObject circle = e.getAsJsonObject().deepCopy();
				JsonArray followers = circle.has("followers") ? circle.getAsJsonArray("followers") : new JsonArray();
				if (!followers.contains(new JsonPrimitive(userId)))
					continue;
				circle.remove("followers");
				circle.addProperty("isFavor", true);
				circle.addProperty("attentionNum", String.valueOf(followers.size()));
				int posts = 0;
				for (JsonElement p : s.data.getAsJsonArray("posts"))
					if (text(p.getAsJsonObject(), "postTypeId").equals(text(circle, "id")))
						posts++;
				circle.addProperty("postNum", String.valueOf(posts));
				list.add(circle);
			}
			JsonObject reply = new JsonObject();
			reply.add("userFavorList", list);
			return reply;
		});
	}

	private static JsonObject found(StandInServer s, String userId) {
		JsonObject u = s.user("userId", userId);
		if (u == null)
			throw new StandInServer.Fail("用户不存在");
		return u;
	}

	/** The follow records whose field has the value. */
	private static List<JsonObject> follows(StandInServer s, String field, String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray("follows"))
			if (text(e.getAsJsonObject(), field).equals(userId))
				list.add(e.getAsJsonObject());
		return list;
	}

	private static JsonObject follow(StandInServer s, String userId, String friendId) {
		for (JsonObject f : follows(s, "userId", userId))
			if (text(f, "friendId").equals(friendId))
				return f;
		return null;
	}
}
