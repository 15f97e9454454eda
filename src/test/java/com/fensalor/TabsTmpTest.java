package com.fensalor;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TabsTmpTest extends StandInTest {

	@Test
	public void tabs() {
		PreferenceUtils.init(RuntimeEnvironment.getApplication());
		PreferenceUtils.getInstance().saveLoginClassId("1");
		FensaLorActivity main = startLoggedIn("13800000003", "123456", 1);
		waitFor(() -> ((ListView) main.findViewById(R.id.circlelistview)).getAdapter() != null
				&& ((ListView) main.findViewById(R.id.circlelistview)).getAdapter().getCount() > 0
				&& ((TextView) main.findViewById(R.id.classname)).getText().length() > 0
				&& ((ListView) main.findViewById(R.id.newmessagelistview)).getAdapter() != null);
		System.out.println("TABS circle=" + ((TextView) main.findViewById(R.id.mycircletext)).getText()
				+ " group=" + ((TextView) main.findViewById(R.id.mygrouptext)).getText()
				+ " class=" + ((TextView) main.findViewById(R.id.classname)).getText()
				+ " master=" + ((TextView) main.findViewById(R.id.schoolmaster)).getText()
				+ " number=" + ((TextView) main.findViewById(R.id.classnumber)).getText()
				+ " news=" + ((ListView) main.findViewById(R.id.newmessagelistview)).getAdapter().getCount()
				+ " advert=" + ((TextView) main.findViewById(R.id.advertname)).getText());
		com.easemob.chat.EMMessage m = com.easemob.chat.EMMessage.createSendMessage(com.easemob.chat.EMMessage.Type.TXT);
		m.setReceipt("fs101");
		m.addBody(new com.easemob.chat.TextMessageBody("您好"));
		m.setAttribute("tousername", "王建国");
		com.easemob.chat.EMChatManager.getInstance().sendMessage(m, null);
		com.fensalor.fragments.SchoolPaperFragment school = (com.fensalor.fragments.SchoolPaperFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
		school.refresh();
		android.widget.ListAdapter chats = ((ListView) main.findViewById(R.id.memberlistview)).getAdapter();
		android.view.View row = chats.getView(chats.getCount() - 1, null, null);
		System.out.println("TABS chats=" + chats.getCount() + " name=" + ((TextView) row.findViewById(R.id.name)).getText()
				+ " msg=" + ((TextView) row.findViewById(R.id.message)).getText() + " time=" + ((TextView) row.findViewById(R.id.time)).getText());
		main.findViewById(R.id.tab_course).performClick();
		System.out.println("TABS course=" + ((ListView) main.findViewById(R.id.itemlistview)).getAdapter());
		main.findViewById(R.id.tab_school).performClick();
		assertEquals("三年级二班", ((TextView) main.findViewById(R.id.classname)).getText().toString());
	}
}
