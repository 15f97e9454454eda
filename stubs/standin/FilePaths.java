// Stand-in for the app server's shared-file interfaces: a class's shared files, paged, created and deleted by teachers.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilePaths {

	static void register(StandInServer s) {
		s.on("/Circle/interface/share/getShareFileListInterface.do", (head, body, user) -> {
			loggedIn(user);
			List<JsonObject> matching = new ArrayList<JsonObject>();
			for (JsonElement e : s.data.getAsJsonArray("shareFiles"))
				if (text(e.getAsJsonObject(), "classId").equals(text(body, "classId")))
					matching.add(e.getAsJsonObject());
			// newest first
			matching.sort((a, b) -> Long.compare(b.get("shareFileId").getAsLong(), a.get("shareFileId").getAsLong()));
			int start = body.has("startIdx") ? body.get("startIdx").getAsInt() : 0;
			int end = body.has("pageNum") ? Math.min(matching.size(), start + body.get("pageNum").getAsInt()) : matching.size();
			JsonArray list = new JsonArray();
			for (int i = start; i < end; i++)
				list.add(matching.get(i).deepCopy());
			JsonObject reply = new JsonObject();
			if (!matching.isEmpty()) // a class without shared files gets no list
				reply.add("list", list);
			reply.addProperty("hasMore", end < matching.size());
			return reply;
		});
		s.on("/Circle/interface/share/createShareFileInterface.do", (head, body, user) -> {
			teacher(user);
			if (text(body, "name").isEmpty() || text(body, "file").isEmpty())
				throw new StandInServer.Fail("文件不能为空");
			JsonObject row = new JsonObject();
			row.addProperty("shareFileId", Long.parseLong(s.nextId("shareFile")));
			row.addProperty("classId", body.get("classId").getAsInt());
			row.addProperty("name", text(body, "name"));
			row.addProperty("file", text(body, "file"));
			row.addProperty("fileType", body.has("fileType") ? body.get("fileType").getAsInt() : 5);
			row.addProperty("mimiType", text(body, "mimiType"));
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			row.addProperty("ctime", now);
			row.addProperty("utime", now);
			row.addProperty("delFlag", false);
			row.addProperty("userId", text(user, "userId"));
			s.data.getAsJsonArray("shareFiles").add(row);
			return message("上传成功");
		});
		s.on("/Circle/interface/share/deleteShareFileInterface.do", (head, body, user) -> {
			teacher(user);
			JsonArray files = s.data.getAsJsonArray("shareFiles");
			for (int i = 0; i < files.size(); i++) {
				JsonObject f = files.get(i).getAsJsonObject();
				if (text(f, "shareFileId").equals(text(body, "shareFileId")) && text(f, "classId").equals(text(body, "classId"))) {
					files.remove(i);
					return message("删除成功");
				}
			}
			throw new StandInServer.Fail("共享文件不存在");
		});
	}

	private static JsonObject loggedIn(JsonObject user) {
		if (user == null)
			throw new StandInServer.Fail("请先登录");
		return user;
	}

	/** Staff (type 1) may share and delete files. */
	private static void teacher(JsonObject user) {
		if (!text(loggedIn(user), "type").equals("1"))
			throw new StandInServer.Fail("只有老师可以管理共享文件");
	}

	private static JsonObject message(String text) {
		JsonObject reply = new JsonObject();
		reply.addProperty("message", text);
		reply.addProperty("success", true);
		return reply;
	}

	private static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
