// Stand-in for the app server's profile interfaces: a class's name, declaration and icon; the user's head icon, nickname and password.
package standin;

import static standin.ExamPaths.loggedIn;
import static standin.ExamPaths.teacherOf;
import static standin.ExamPaths.text;

import com.google.gson.JsonObject;

public class ProfilePaths {

	static void register(StandInServer s) {
		s.on("/Circle/interface/clazz/modifyClazzNameInterface.do", (head, body, user) -> {
			JsonObject clazz = teacherOf(s, user, text(body, "classId"));
			String name = text(body, "name").trim();
			if (name.isEmpty())
				throw new StandInServer.Fail("班级名称不能为空");
			clazz.addProperty("name", name);
			clazz.addProperty("declaration", text(body, "declaration"));
			return message("修改成功");
		});
		s.on("/Circle/interface/clazz/modifyClazzIconInterface.do", (head, body, user) -> {
			JsonObject clazz = teacherOf(s, user, text(body, "classId"));
			clazz.addProperty("headImage", stored(body, "headImage"));
			return message("班级头像已更新");
		});
		s.on("/Circle/interface/user/editUserHeadIconInterface.do", (head, body, user) -> {
			loggedIn(user).addProperty("headPhotoUrl", stored(body, "haedPhotoUrl"));
			return message("头像已更新");
		});
		s.on("/Circle/interface/user/editUserNickInterface.do", (head, body, user) -> {
			String nickName = text(body, "nickName").trim();
			if (nickName.isEmpty())
				throw new StandInServer.Fail("昵称不能为空");
			loggedIn(user).addProperty("nickName", nickName);
			return message("修改成功");
		});
		s.on("/Circle/interface/user/editUserPasswordInterface.do", (head, body, user) -> {
			String password = text(body, "password");
			if (password.isEmpty())
				throw new StandInServer.Fail("新密码不能为空");
			loggedIn(user).addProperty("password", password);
			return message("修改成功");
		});
	}

	/** An image path the upload gave out. */
	private static String stored(JsonObject body, String key) {
		String path = text(body, key);
		if (!path.startsWith("/files/"))
			throw new StandInServer.Fail("图片不存在");
		return path;
	}

	private static JsonObject message(String text) {
		JsonObject reply = new JsonObject();
		reply.addProperty("message", text);
		return reply;
	}
}
