package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonArray;
import com.jalreto.zto.activitys.MainActivity;

import com.jalreto.zto.set.EnquirysActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 22: settings, feedback and the enquiries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	/** Logs in, opens the settings tab and taps the row. */
	private static <T extends Activity> T fromSettings(int row) {
		MainActivity main = AppHost.login("13800000001", "123456");
		main.findViewById(R.id.imgv_main_set).performClick();
		main.findViewById(row).performClick();
		return AppHost.follow();
	}

	@Test
	public void feedbackIsSentFromAboutAndAnEmptyOneIsRefused() {
		Activity about = fromSettings(R.id.setting_about_view);
		about.findViewById(R.id.about_feedback_view).performClick();
		Activity feedback = AppHost.follow();
		feedback.findViewById(R.id.feedback_submit_button).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		EditText edit = (EditText) feedback.findViewById(R.id.feedback_edit);
		edit.setText("扫码太慢");
		feedback.findViewById(R.id.feedback_submit_button).performClick();
		AppHost.waitUntil(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", edit.getText().toString());
		JsonArray kept = AppHost.backend().store().root.getAsJsonArray("feedbacks");
		assertEquals(1, kept.size());
		assertEquals("扫码太慢", kept.get(0).getAsJsonObject().get("feedback").getAsString());
	}

	@Test
	public void theRestrictionEnquiryIsAnsweredFromTheBackend() {
		// Nothing in the app starts the enquiries screen: the host opens it by its intent.
		AppHost.login("13800000001", "123456");
		Activity enquirys = AppHost.launch(EnquirysActivity.class);
		enquirys.findViewById(R.id.enquiry_restriction_view).performClick();
		Activity restriction = AppHost.follow();
		ExpandableListView list = (ExpandableListView) restriction.findViewById(R.id.restriction_enquiry_list);
		AppHost.waitUntil(() -> list.getExpandableListAdapter() != null);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(0);
		AppHost.waitUntil(() -> AppHost.screen(restriction).contains("[航空件] [锂电池、液体、粉末、易燃易爆物品不收寄]"));
	}
}
