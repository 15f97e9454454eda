// Stand-in for the app server's home-page interfaces: home adverts, circles with their latest posts, my groups, recommended groups.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomePaths {

	static void register(StandInServer s) {
		s.on("/Circle/interface/adv/getHomeAdvListInterface.do", (head, body, user) -> {
			JsonArray top = new JsonArray();
			JsonArray middle = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("adverts")) {
				JsonObject advert = e.getAsJsonObject();
				if (text(advert, "place").equals("head"))
					top.add(shown(s, advert));
				else if (text(advert, "place").equals("middle"))
					middle.add(shown(s, advert));
			}
			JsonObject reply = new JsonObject();
			reply.add("head", top);
			reply.add("middle", middle);
			return reply;
		});
		s.on("/Circle/interface/post/getPostTypesInterface.do", (head, body, user) -> {
			String userId = text(user, "userId");
			JsonArray favor = new JsonArray();
			JsonArray recommend = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("circles")) {
				JsonObject circle = circle(s, e.getAsJsonObject(), userId);
				if (circle.get("isFavor").getAsBoolean())
					favor.add(circle);
				if (text(circle, "isRecommend").equals("1"))
					recommend.add(circle);
			}
			JsonObject reply = new JsonObject();
			reply.add("userFavorList", favor);
			reply.add("recommendList", recommend);
			return reply;
		});
		s.on("/Circle/interface/group/getMyGroupListInterface.do", (head, body, user) -> {
			String userId = body.has("userId") ? text(body, "userId") : text(user, "userId");
			JsonArray list = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("groups"))
				if (contains(e.getAsJsonObject().getAsJsonArray("members"), userId))
					list.add(group(e.getAsJsonObject()));
			JsonObject reply = new JsonObject();
			reply.add("myGroupList", list);
			return reply;
		});
		s.on("/Circle/interface/group/getGroupListInterface.do", (head, body, user) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("groups"))
				if (text(e.getAsJsonObject(), "isRecommend").equals("1"))
					list.add(group(e.getAsJsonObject()));
			JsonObject reply = new JsonObject();
			reply.add("recommedGroupList", list);
			return reply;
		});
	}

	/** An advert as the app reads it: a url on this server ("/page.html…") gets the server's full address. */
	static JsonObject shown(StandInServer s, JsonObject advert) {
		JsonObject copy = advert.deepCopy();
		if (text(advert, "url").startsWith("/"))
			copy.addProperty("url", s.url() + "/upload" + text(advert, "url"));
		return copy;
	}

	/** A circle with the counts worked out from data.posts, the user's follow and its two latest posts. */
	static JsonObject circle(StandInServer s, JsonObject stored, String userId) {
		JsonObject circle = stored.deepCopy();
		JsonArray followers = circle.has("followers") ? circle.getAsJsonArray("followers") : new JsonArray();
		circle.remove("followers");
		circle.addProperty("isFavor", contains(followers, userId));
		circle.addProperty("attentionNum", String.valueOf(followers.size()));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<JsonObject> posts = new ArrayList<JsonObject>();
		int postNumToday = 0;
		int replies = 0;
		for (JsonElement e : s.data.getAsJsonArray("posts")) {
			JsonObject post = e.getAsJsonObject();
			if (!text(post, "postTypeId").equals(text(stored, "id")))
				continue;
			posts.add(post);
			if (text(post, "ctime").startsWith(today))
				postNumToday++;
			if (!text(post, "replyCount").isEmpty())
				replies += Integer.parseInt(text(post, "replyCount"));
		}
		circle.addProperty("postNum", String.valueOf(posts.size()));
		circle.addProperty("postNumToday", String.valueOf(postNumToday));
		circle.addProperty("postReplyNum", String.valueOf(replies));
		// newest first
		posts.sort((a, b) -> text(b, "ctime").compareTo(text(a, "ctime")));
		JsonArray postList = new JsonArray();
		for (JsonObject post : posts.subList(0, Math.min(2, posts.size()))) {
			JsonObject shown = post.deepCopy();
			shown.addProperty("postTypeName", text(stored, "name"));
			postList.add(shown);
		}
		circle.add("postList", postList);
		return circle;
	}

	/** A group as the app reads it: the member list becomes its count. */
	private static JsonObject group(JsonObject stored) {
		JsonObject group = stored.deepCopy();
		group.remove("members");
		group.addProperty("memberCount", String.valueOf(stored.getAsJsonArray("members").size()));
		return group;
	}

	private static boolean contains(JsonArray ids, String id) {
		for (JsonElement e : ids)
			if (e.getAsString().equals(id))
				return true;
		return false;
	}

	private static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
