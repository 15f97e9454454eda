// Stand-in for the app server's account interfaces: sign in/out, SMS valid codes, register, password reset, a user's classes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

public class AccountPaths {

	private static final Random RANDOM = new Random();

	static void register(StandInServer s) {
		s.on("/Circle/interface/user/signin.do", (head, body, user) -> signin(s, body));
		s.on("/Circle/interface/user/signout.do", (head, body, user) -> {
			if (head.has("token"))
				s.endSession(head.get("token").getAsString());
			return new JsonObject();
		});
		s.on("/Circle/interface/user/validCode.do", (head, body, user) -> {
			String phoneNo = text(body, "phoneNo");
			if (phoneNo.isEmpty())
				throw new StandInServer.Fail("请输入手机号");
			// no SMS: the code is kept in data.validCodes, where a run reads it
			s.data.getAsJsonObject("validCodes").addProperty(phoneNo, String.format("%06d", RANDOM.nextInt(1000000)));
			return new JsonObject();
		});
		s.on("/Circle/interface/user/regest.do", (head, body, user) -> {
			String phoneNo = checkCode(s, body);
			if (s.user("userName", phoneNo) != null)
				throw new StandInServer.Fail("该手机号已注册");
			JsonObject created = new JsonObject();
			String userId = s.nextId("user");
			created.addProperty("userId", userId);
			created.addProperty("userName", phoneNo);
			created.addProperty("password", text(body, "password"));
			// a sign-up from the app makes a common user (type 2, userType 1)
			created.addProperty("type", 2);
			created.addProperty("userType", 1);
			created.addProperty("clazzId", "");
			created.addProperty("lastName", phoneNo);
			created.addProperty("fullName", phoneNo);
			created.addProperty("nickName", phoneNo);
			created.addProperty("headPhotoUrl", "");
			created.addProperty("easemobUser", "fs" + userId);
			created.addProperty("easemobPwd", Integer.toHexString(RANDOM.nextInt()));
			s.data.getAsJsonArray("users").add(created);
			s.data.getAsJsonObject("validCodes").remove(phoneNo);
			JsonObject reply = new JsonObject();
			reply.addProperty("userId", userId);
			return reply;
		});
		s.on("/Circle/interface/user/resetUserPasswordInterface.do", (head, body, user) -> {
			String phoneNo = checkCode(s, body);
			JsonObject found = s.user("userName", phoneNo);
			if (found == null)
				throw new StandInServer.Fail("该手机号未注册");
			found.addProperty("password", text(body, "password"));
			s.data.getAsJsonObject("validCodes").remove(phoneNo);
			return new JsonObject();
		});
		s.on("/Circle/interface/clazz/getAllClassListInterface.do", (head, body, user) -> {
			if (user == null)
				throw new StandInServer.Fail("请先登录");
			boolean schoolMaster = user.get("type").getAsInt() == 1 && user.get("userType").getAsInt() == 2;
			String userId = user.get("userId").getAsString();
			JsonArray list = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("classes")) {
				JsonObject clazz = e.getAsJsonObject();
				boolean mine = schoolMaster
						? text(clazz, "schoolId").equals(text(user, "schoolId"))
						: text(clazz, "clazzId").equals(text(user, "clazzId"))
								|| teaches(clazz, userId);
				if (mine)
					list.add(clazz);
			}
			JsonObject reply = new JsonObject();
			reply.add("list", list);
			return reply;
		});
	}

	private static Object signin(StandInServer s, JsonObject body) {
		JsonObject found = s.user("userName", text(body, "phoneNo"));
		if (found == null)
			throw new StandInServer.Fail("用户不存在");
		if (!text(found, "password").equals(text(body, "password")))
			throw new StandInServer.Fail("密码错误");
		// userType "1" asks for a staff account (type 1), "2" for a parent or common user (type 2)
		if (!text(body, "userType").equals(text(found, "type")))
			throw new StandInServer.Fail("用户类型不符");
		JsonObject shown = found.deepCopy();
		shown.remove("password");
		JsonObject reply = new JsonObject();
		reply.add("user", shown);
		reply.addProperty("token", s.newSession(found));
		reply.addProperty("easemobUser", text(found, "easemobUser"));
		reply.addProperty("easemobPwd", text(found, "easemobPwd"));
		return reply;
	}

	private static boolean teaches(JsonObject clazz, String userId) {
		if (clazz.has("teacherIds"))
			for (JsonElement id : clazz.getAsJsonArray("teacherIds"))
				if (id.getAsString().equals(userId))
					return true;
		return false;
	}

	/** Checks body.validCode against the code kept for body.phoneNo; gives the phone number. */
	private static String checkCode(StandInServer s, JsonObject body) {
		String phoneNo = text(body, "phoneNo");
		String kept = text(s.data.getAsJsonObject("validCodes"), phoneNo);
		if (kept.isEmpty() || !kept.equals(text(body, "validCode")))
			throw new StandInServer.Fail("验证码错误");
		return phoneNo;
	}

	private static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
