// Stand-in for the app server's exam-score interfaces: a class's exams, adding one, the subjects an exam has scores in, and the ranking of one subject (or the total).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExamPaths {

	/** The subject id under which the ranking sums every subject of the exam. */
	static final int TOTAL = 0;

	static void register(StandInServer s) {
		s.on("/Circle/interface/examscore/getExamListInterface.do", (head, body, user) -> {
			JsonObject clazz = readable(s, user, text(body, "classId"));
			List<JsonObject> exams = new ArrayList<JsonObject>();
			for (JsonElement e : s.data.getAsJsonArray("exams"))
				if (text(e.getAsJsonObject(), "clazzId").equals(text(clazz, "clazzId")))
					exams.add(e.getAsJsonObject());
			// newest first
			exams.sort((a, b) -> text(b, "ctime").compareTo(text(a, "ctime")));
			int start = body.has("startIdx") ? body.get("startIdx").getAsInt() : 0;
			int end = body.has("pageNum") ? Math.min(exams.size(), start + body.get("pageNum").getAsInt()) : exams.size();
			JsonArray list = new JsonArray();
			for (int i = start; i < end; i++)
				list.add(exams.get(i).deepCopy());
			JsonObject reply = new JsonObject();
			reply.add("list", list);
			reply.addProperty("hasMore", end < exams.size());
			return reply;
		});
		s.on("/Circle/interface/examscore/createExamInterface.do", (head, body, user) -> {
			JsonObject clazz = teacherOf(s, user, text(body, "classId"));
			String name = text(body, "name").trim();
			if (name.isEmpty())
				throw new StandInServer.Fail("考试名称不能为空");
			for (JsonElement e : s.data.getAsJsonArray("exams"))
				if (text(e.getAsJsonObject(), "clazzId").equals(text(clazz, "clazzId"))
						&& text(e.getAsJsonObject(), "name").equals(name))
					throw new StandInServer.Fail("已有同名的考试");
			JsonObject exam = new JsonObject();
			exam.addProperty("examId", Integer.parseInt(s.nextId("exam")));
			exam.addProperty("clazzId", Integer.parseInt(text(clazz, "clazzId")));
			exam.addProperty("name", name);
			exam.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			s.data.getAsJsonArray("exams").add(exam);
			JsonObject reply = new JsonObject();
			reply.addProperty("message", "添加成功");
			return reply;
		});
		s.on("/Circle/interface/examscore/getSubjectByExamList.do", (head, body, user) -> {
			JsonObject clazz = readable(s, user, text(body, "classId"));
			String examId = exam(s, clazz, text(body, "examId"));
			JsonArray subjectList = new JsonArray();
			for (JsonElement e : clazz.getAsJsonArray("subjects"))
				if (!scores(s, examId, text(e.getAsJsonObject(), "subjectId")).isEmpty())
					subjectList.add(e.deepCopy());
			if (subjectList.size() > 0) {
				JsonObject total = new JsonObject();
				total.addProperty("subjectId", TOTAL);
				total.addProperty("clazzId", Integer.parseInt(text(clazz, "clazzId")));
				total.addProperty("name", "总分");
				subjectList.add(total);
			}
			JsonObject reply = new JsonObject();
			reply.add("subjectList", subjectList);
			return reply;
		});
		s.on("/Circle/interface/examscore/getExamSubjectScoreListInterface.do", (head, body, user) -> {
			JsonObject clazz = readable(s, user, text(body, "classId"));
			String examId = exam(s, clazz, text(body, "examId"));
			String subjectId = text(body, "subjectId");
			// studentId -> score; the total adds up every subject of the exam
			Map<String, BigDecimal> byStudent = new LinkedHashMap<String, BigDecimal>();
			for (JsonObject score : scores(s, examId, String.valueOf(TOTAL).equals(subjectId) ? null : subjectId))
				byStudent.merge(text(score, "studentId"), score.get("score").getAsBigDecimal(), BigDecimal::add);
			List<Map.Entry<String, BigDecimal>> ranked = new ArrayList<Map.Entry<String, BigDecimal>>(byStudent.entrySet());
			ranked.sort((a, b) -> b.getValue().compareTo(a.getValue()));
			JsonArray list = new JsonArray();
			for (Map.Entry<String, BigDecimal> e : ranked) {
				JsonObject row = new JsonObject();
				row.addProperty("userName", studentName(s, e.getKey()));
				row.addProperty("scoreStr", e.getValue().stripTrailingZeros().toPlainString());
				list.add(row);
			}
			JsonObject reply = new JsonObject();
			reply.add("list", list);
			reply.addProperty("hasMore", false);
			return reply;
		});
	}

	/** The scores of the exam in the subject (any subject when subjectId is null). */
	private static List<JsonObject> scores(StandInServer s, String examId, String subjectId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray("scores")) {
			JsonObject score = e.getAsJsonObject();
			if (text(score, "examId").equals(examId) && (subjectId == null || text(score, "subjectId").equals(subjectId)))
				found.add(score);
		}
		return found;
	}

	/** The exam's id, when the exam belongs to the class. */
	private static String exam(StandInServer s, JsonObject clazz, String examId) {
		for (JsonElement e : s.data.getAsJsonArray("exams"))
			if (text(e.getAsJsonObject(), "examId").equals(examId)
					&& text(e.getAsJsonObject(), "clazzId").equals(text(clazz, "clazzId")))
				return examId;
		throw new StandInServer.Fail("考试不存在");
	}

	private static String studentName(StandInServer s, String studentId) {
		for (JsonElement e : s.data.getAsJsonArray("students"))
			if (text(e.getAsJsonObject(), "studentId").equals(studentId))
				return text(e.getAsJsonObject(), "name");
		return "";
	}

	static JsonObject clazz(StandInServer s, String clazzId) {
		for (JsonElement e : s.data.getAsJsonArray("classes"))
			if (text(e.getAsJsonObject(), "clazzId").equals(clazzId))
				return e.getAsJsonObject();
		throw new StandInServer.Fail("班级不存在");
	}

	static JsonObject loggedIn(JsonObject user) {
		if (user == null)
			throw new StandInServer.Fail("请先登录");
		return user;
	}

	/** The class, when the user is in it, teaches it or is the master of its school. */
	static JsonObject readable(StandInServer s, JsonObject user, String clazzId) {
		JsonObject clazz = clazz(s, clazzId);
		String userId = text(loggedIn(user), "userId");
		if (text(user, "clazzId").equals(clazzId) || teaches(clazz, userId))
			return clazz;
		for (JsonElement e : s.data.getAsJsonArray("schools"))
			if (text(e.getAsJsonObject(), "schoolId").equals(text(clazz, "schoolId"))
					&& text(e.getAsJsonObject(), "masterId").equals(userId))
				return clazz;
		throw new StandInServer.Fail("不是本班成员");
	}

	/** The class, when the user is its head teacher or one of its teachers. */
	static JsonObject teacherOf(StandInServer s, JsonObject user, String clazzId) {
		JsonObject clazz = clazz(s, clazzId);
		if (!teaches(clazz, text(loggedIn(user), "userId")))
			throw new StandInServer.Fail("只有本班老师可以操作");
		return clazz;
	}

	private static boolean teaches(JsonObject clazz, String userId) {
		if (text(clazz, "headTeacherId").equals(userId))
			return true;
		if (clazz.has("teacherIds"))
			for (JsonElement id : clazz.getAsJsonArray("teacherIds"))
				if (id.getAsString().equals(userId))
					return true;
		return false;
	}

	static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
