// Stand-in for the app server's study-circle interfaces: all circles, one circle, follows, a circle's posts (three orders, keyword, paging), a post's floors, new posts and replies.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CirclePaths {

	static void register(StandInServer s) {
		// all circles in their order, or those whose name holds the keyword, a page at a time
		s.on("/Circle/interface/post/getPostTypeMoreInterface.do", (head, body, user) -> {
			String keyword = text(body, "keyword");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.data.getAsJsonArray("circles"))
				if (text(e.getAsJsonObject(), "name").contains(keyword))
					found.add(e.getAsJsonObject());
			found.sort(Comparator.comparingInt(c -> Integer.parseInt(text(c, "orderNum"))));
			JsonArray list = new JsonArray();
			for (JsonObject c : page(found, body))
				list.add(HomePaths.circle(s, c, text(user, "userId")));
			JsonObject reply = new JsonObject();
			reply.add("list", list);
			reply.addProperty("hasMore", end(found, body) < found.size());
			return reply;
		});
		// one circle with its counts, the user's follow and its pinned posts
		s.on("/Circle/interface/post/getPostTypeByIdInterface.do", (head, body, user) -> {
			JsonObject stored = circle(s, text(body, "postTypeId"));
			JsonObject circle = HomePaths.circle(s, stored, text(user, "userId"));
			JsonArray pinned = new JsonArray();
			for (JsonObject post : posts(s, stored))
				if (text(post, "isTop").equals("1"))
					pinned.add(post);
			circle.add("postList", pinned);
			return circle;
		});
		// follows the circle, or unfollows it when the user follows it already
		s.on("/Circle/interface/post/attentionPostTypeInterface.do", (head, body, user) -> {
			JsonObject circle = circle(s, text(body, "postTypeId"));
			JsonPrimitive userId = new JsonPrimitive(text(loggedIn(user), "userId"));
			if (!circle.has("followers"))
				circle.add("followers", new JsonArray());
			JsonArray followers = circle.getAsJsonArray("followers");
			JsonObject reply = new JsonObject();
			if (followers.remove(userId)) {
				reply.addProperty("message", "已取消关注");
			} else {
				followers.add(userId);
				reply.addProperty("message", "关注成功");
			}
			reply.addProperty("success", true);
			return reply;
		});
		// a circle's posts (any circle's when no postTypeId comes), keyword in the title, ordered, a page at a time
		s.on("/Circle/interface/post/getPostListByTypeInterface.do", (head, body, user) -> {
			JsonObject stored = body.has("postTypeId") ? circle(s, text(body, "postTypeId")) : null;
			String keyword = text(body, "keyword");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject post : posts(s, stored))
				if (text(post, "title").contains(keyword))
					found.add(post);
			Comparator<JsonObject> newest = Comparator.comparing(p -> text(p, "ctime"));
			Comparator<JsonObject> order;
			if (text(body, "orderBy").equals("2")) // 最新回复: latest reply first, a post without replies by its own time
				order = Comparator.comparing(p -> text(p, "replyTime").isEmpty() ? text(p, "ctime") : text(p, "replyTime"));
			else if (text(body, "orderBy").equals("3")) // 最新发表: newest first
				order = newest;
			else // 精华: recommended posts first, then newest
				order = Comparator.<JsonObject, Boolean>comparing(p -> text(p, "isRecommend").equals("1")).thenComparing(newest);
			found.sort(order.reversed());
			JsonArray list = new JsonArray();
			for (JsonObject post : page(found, body))
				list.add(post);
			JsonObject reply = new JsonObject();
			if (stored != null)
				reply.addProperty("name", text(stored, "name"));
			reply.add("list", list);
			reply.addProperty("hasMore", end(found, body) < found.size());
			return reply;
		});
		// a post's floors: floor 1 is the post's own text, then the replies in order
		s.on("/Circle/interface/post/viewPostContentInterface.do", (head, body, user) -> {
			post(s, text(body, "id"));
			List<JsonObject> floors = floors(s, text(body, "id"));
			JsonArray list = new JsonArray();
			for (JsonObject floor : page(floors, body))
				list.add(floor);
			JsonObject reply = new JsonObject();
			reply.add("list", list);
			reply.addProperty("hasMore", end(floors, body) < floors.size());
			return reply;
		});
		// a new post in circle postTypeId (with title), or a reply to post id, quoting floor reContentId if given
		s.on("/Circle/interface/post/createPostContentInterface.do", (head, body, user) -> {
			JsonObject author = loggedIn(user);
			if (text(body, "content").trim().isEmpty())
				throw new StandInServer.Fail("内容不能为空");
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			JsonObject post;
			if (body.has("postTypeId")) {
				JsonObject circle = circle(s, text(body, "postTypeId"));
				if (text(body, "title").trim().isEmpty())
					throw new StandInServer.Fail("标题不能为空");
				post = new JsonObject();
				post.addProperty("id", s.nextId("post"));
				post.addProperty("postTypeId", text(circle, "id"));
				post.addProperty("title", text(body, "title"));
				post.addProperty("userId", text(author, "userId"));
				post.addProperty("userName", text(author, "nickName"));
				post.addProperty("userIcon", text(author, "headPhotoUrl"));
				post.addProperty("replyCount", "0");
				post.addProperty("isTop", "0");
				post.addProperty("isRecommend", "0");
				post.addProperty("ctime", now);
				post.addProperty("replyTime", "");
				s.data.getAsJsonArray("posts").add(post);
			} else {
				post = post(s, text(body, "id"));
				post.addProperty("replyCount", String.valueOf(floors(s, text(post, "id")).size()));
				post.addProperty("replyTime", now);
			}
			String reContent = "";
			for (JsonObject floor : floors(s, text(post, "id")))
				if (text(floor, "id").equals(text(body, "reContentId")))
					reContent = "回复" + text(floor, "indexNum") + "楼 " + text(floor, "userName") + "：" + text(floor, "content");
			JsonObject floor = new JsonObject();
			floor.addProperty("id", s.nextId("floor"));
			floor.addProperty("postId", text(post, "id"));
			floor.addProperty("indexNum", String.valueOf(floors(s, text(post, "id")).size() + 1));
			floor.addProperty("userId", text(author, "userId"));
			floor.addProperty("userName", text(author, "nickName"));
			floor.addProperty("userIcon", text(author, "headPhotoUrl"));
			floor.addProperty("content", text(body, "content"));
			floor.addProperty("reContent", reContent);
			floor.addProperty("ctime", now);
			floor.add("imageList", body.has("imageList") ? body.getAsJsonArray("imageList") : new JsonArray());
			s.data.getAsJsonArray("replies").add(floor);
			JsonObject reply = new JsonObject();
			reply.addProperty("message", body.has("postTypeId") ? "发帖成功" : "回复成功");
			reply.addProperty("success", true);
			return reply;
		});
	}

	private static JsonObject loggedIn(JsonObject user) {
		if (user == null)
			throw new StandInServer.Fail("请先登录");
		return user;
	}

	private static JsonObject circle(StandInServer s, String id) {
		for (JsonElement e : s.data.getAsJsonArray("circles"))
			if (text(e.getAsJsonObject(), "id").equals(id))
				return e.getAsJsonObject();
		throw new StandInServer.Fail("圈子不存在");
	}

	private static JsonObject post(StandInServer s, String id) {
		for (JsonElement e : s.data.getAsJsonArray("posts"))
			if (text(e.getAsJsonObject(), "id").equals(id))
				return e.getAsJsonObject();
		throw new StandInServer.Fail("帖子不存在");
	}

	/** The posts of the circle (of every circle when it is null), each with its circle's name. */
	private static List<JsonObject> posts(StandInServer s, JsonObject circle) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray("posts")) {
			JsonObject post = e.getAsJsonObject();
			if (circle != null && !text(post, "postTypeId").equals(text(circle, "id")))
				continue;
			JsonObject shown = post.deepCopy();
			shown.addProperty("postTypeName", text(circle != null ? circle : circle(s, text(post, "postTypeId")), "name"));
			list.add(shown);
		}
		return list;
	}

	/** The post's floors by number. */
	private static List<JsonObject> floors(StandInServer s, String postId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray("replies"))
			if (text(e.getAsJsonObject(), "postId").equals(postId))
				list.add(e.getAsJsonObject());
		list.sort(Comparator.comparingInt(f -> Integer.parseInt(text(f, "indexNum"))));
		return list;
	}

	/** The part of the list from startIdx, pageNum long (to the end without a pageNum). */
	private static List<JsonObject> page(List<JsonObject> all, JsonObject body) {
		int start = Math.min(body.has("startIdx") ? body.get("startIdx").getAsInt() : 0, all.size());
		return all.subList(start, end(all, body));
	}

	private static int end(List<JsonObject> all, JsonObject body) {
		int start = body.has("startIdx") ? body.get("startIdx").getAsInt() : 0;
		return body.has("pageNum") ? Math.min(all.size(), start + body.get("pageNum").getAsInt()) : all.size();
	}

	private static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
