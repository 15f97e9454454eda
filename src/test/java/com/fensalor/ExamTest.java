/*
 * Robolectric tests of the exam ranking screens a head teacher reaches from the school tab's
 * class-rank tile: the exam list, adding an exam, an exam's subjects and one subject's class
 * ranking. exams logs in, taps the tile, takes the intent that was started and builds the exam
 * list through a controller, so a test can pause and resume it; subjects goes on to the newest
 * exam's subjects. shown reads each row's text by asking a list's adapter for its views, so the
 * rows need no layout. Checks compare these texts with the fake server's data, which some tests
 * change before reloading.
 */
package com.fensalor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.schoolactivity.AddExamActivity;
import com.fensalor.activitys.schoolactivity.ClassRankActivity;
import com.fensalor.activitys.schoolactivity.CourseRankActivity;
import com.fensalor.activitys.schoolactivity.CourseSkipActivity;
import com.google.gson.JsonElement;
import com.obterio.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ExamTest extends StandInTest {

	@Test
	public void theClassRankTileListsTheClassExamsNewestFirst() {
		CourseSkipActivity skip = exams().get();
		// Newest exam first.
		assertEquals(Arrays.asList("期中考试", "三月月考"), shown(list(skip), R.id.examname));
	}

	@Test
	public void aTeacherAddsAnExamAndSeesItListedOnReturn() {
		ActivityController<CourseSkipActivity> skip = exams();
		AddExamActivity add = addExam(skip.get(), "五月月考");
		waitFor(add::isFinishing);
		// Pausing and resuming the list makes it load again, which is how the new exam shows up on
		// return.
		skip.pause().resume();
		waitFor(() -> shown(list(skip.get()), R.id.examname).size() == 3);
		assertEquals("五月月考", shown(list(skip.get()), R.id.examname).get(0));
	}

	@Test
	public void anEmptyOrTakenExamNameIsRefused() {
		AddExamActivity add = addExam(exams().get(), "");
		// An empty name is refused at once, with no server round trip.
		assertEquals(add.getString(R.string.namenotallow), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.nameedit)).setText("三月月考");
		add.mTitle.findViewById(R.id.title_right_button).performClick();
		// A name already taken is refused only by the server, so the test waits for that toast;
		// the exam count stays at 2.
		waitFor(() -> "已有同名的考试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.data.getAsJsonArray("exams").size());
	}

	@Test
	public void anExamShowsTheSubjectsItHasScoresInAndTheTotal() {
		ClassRankActivity rank = subjects();
		assertEquals(Arrays.asList("语文", "数学", "总分"), shown(rank.findViewById(R.id.coursegridview), R.id.coursename));
	}

	@Test
	public void aSubjectShowsTheClassRankedByScore() {
		ClassRankActivity rank = subjects();
		((GridView) rank.findViewById(R.id.coursegridview)).performItemClick(null, 1, 0);
		CourseRankActivity course = open(CourseRankActivity.class);
		waitFor(() -> shown(list(course), R.id.studentname).size() == 5);
		assertEquals("数学", ((TextView) course.findViewById(R.id.title_name)).getText().toString());
		// Ranked from the highest score down.
		assertEquals(Arrays.asList("陈小雨", "孙磊", "赵敏", "王浩", "刘洋"), shown(list(course), R.id.studentname));
		assertEquals(Arrays.asList("97", "92", "88", "84", "68"), shown(list(course), R.id.score));
	}

	@Test
	public void pullingTheScoresDownReloadsThem() {
		ClassRankActivity rank = subjects();
		((GridView) rank.findViewById(R.id.coursegridview)).performItemClick(null, 1, 0);
		CourseRankActivity course = open(CourseRankActivity.class);
		waitFor(() -> shown(list(course), R.id.studentname).size() == 5);
		for (JsonElement score : server.data.getAsJsonArray("scores"))
			if (score.getAsJsonObject().get("studentId").getAsInt() == 1)
				score.getAsJsonObject().addProperty("score", 50);// 陈小雨's marks corrected meanwhile
		NoticeTest.pull(course, R.id.courselistview, true);
		waitFor(() -> shown(list(course), R.id.studentname).get(4).equals("陈小雨"));
	}

	/** Head teacher: school tab → class-rank tile → the exam list, loaded. */
	private ActivityController<CourseSkipActivity> exams() {
		FensaLorActivity main = startLoggedIn("13800000002", "123456", 1);
		main.findViewById(R.id.tab_school).performClick();
		// The tile exists only once the school tab's content has loaded, so clicking it sooner
		// would hit null.
		waitFor(() -> main.findViewById(R.id.classrank_id) != null);
		main.findViewById(R.id.classrank_id).performClick();
		// The intent the tile started is caught and checked, then used to build the screen through
		// a controller rather than open.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CourseSkipActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<CourseSkipActivity> skip = Robolectric.buildActivity(CourseSkipActivity.class, intent).setup();
		waitFor(() -> !shown(list(skip.get()), R.id.examname).isEmpty());
		return skip;
	}

	/** The exam list's title button "添加", then the name typed and saved. */
	private static AddExamActivity addExam(CourseSkipActivity skip, String name) {
		skip.mTitle.findViewById(R.id.title_right_button).performClick();
		AddExamActivity add = open(AddExamActivity.class);
		((EditText) add.findViewById(R.id.nameedit)).setText(name);
		add.mTitle.findViewById(R.id.title_right_button).performClick();
		return add;
	}

	/** The newest exam (期中考试) tapped: its subjects, loaded. */
	private ClassRankActivity subjects() {
		// Position 1 is passed for the newest exam, the first row the adapter holds, the list
		// counting one row before it.
		list(exams().get()).performItemClick(null, 1, 0);
		ClassRankActivity rank = open(ClassRankActivity.class);
		waitFor(() -> !shown(rank.findViewById(R.id.coursegridview), R.id.coursename).isEmpty());
		return rank;
	}

	private static AdapterView<?> list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.courselistview)).getRefreshableView();
	}

	/** The texts of the given view in each row the list's adapter makes. */
	private static List<String> shown(View view, int textId) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = ((AdapterView<?>) view).getAdapter();
		// With no adapter yet the result is empty, which waitFor conditions use to mean not
		// loaded.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView text = (TextView) adapter.getView(i, null, (ViewGroup) view).findViewById(textId);
			if (text != null)
				texts.add(text.getText().toString());
		}
		return texts;
	}
}
