/*
 * Robolectric tests of the settings tab's feedback and of the enquiry screens, each run against a
 * backend reset before the test. fromSettings and enquiry both log in and return the screen that
 * the tapped row opens. Every answer is waited for and then matched in the rendered screen text,
 * and feedback is also checked in the backend store.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.jalreto.zto.activitys.MainActivity;

import com.jalreto.zto.set.EnquirysActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, feedback and the enquiries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	/** Logs in, opens the settings tab and taps the row. */
	private static <T extends Activity> T fromSettings(int row) {
		// Logs in as the courier with phone 13800000001 and opens the settings tab before tapping
		// the row.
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
		// An empty feedback is refused at once, before any request.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		EditText edit = (EditText) feedback.findViewById(R.id.feedback_edit);
		edit.setText("扫码太慢");
		feedback.findViewById(R.id.feedback_submit_button).performClick();
		AppHost.waitUntil(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit clears the field.
		assertEquals("", edit.getText().toString());
		JsonArray kept = AppHost.backend().store().root.getAsJsonArray("feedbacks");
		// After the reset only this submit has stored feedback, so exactly one entry is expected.
		assertEquals(1, kept.size());
		assertEquals("扫码太慢", kept.get(0).getAsJsonObject().get("feedback").getAsString());
	}

	/** Nothing in the app starts the enquiries screen: the host opens it by its intent. */
	private static Activity enquiry(int row) {
		AppHost.login("13800000001", "123456");
		Activity enquirys = AppHost.launch(EnquirysActivity.class);
		enquirys.findViewById(row).performClick();
		return AppHost.follow();
	}

	@Test
	public void theRestrictionEnquiryIsAnsweredFromTheBackend() {
		Activity restriction = enquiry(R.id.enquiry_restriction_view);
		ExpandableListView list = (ExpandableListView) restriction.findViewById(R.id.restriction_enquiry_list);
		// The adapter is set only once the backend answer has come, so waiting on it waits for the
		// request.
		AppHost.waitUntil(() -> list.getExpandableListAdapter() != null);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(0);
		AppHost.waitUntil(() -> AppHost.screen(restriction).contains("[航空件] [锂电池、液体、粉末、易燃易爆物品不收寄]"));
	}

	/** Picks the currency from the list the backend gave, once it has come, through the given row. */
	private static void pick(Activity rate, int row, String name) {
		// The currencies load from the backend asynchronously, so the row is tapped again on each
		// poll until the dialog's list has entries.
		AppHost.waitUntil(() -> {
			rate.findViewById(row).performClick();
			return ((ListView) AppHost.dialogView(R.id.dialog_list_view)).getAdapter().getCount() > 0;
		});
		AppHost.clickRow((ListView) AppHost.dialogView(R.id.dialog_list_view), name);
	}

	@Test
	public void theRateEnquiryConvertsTheAmountAtTheBackendsRates() {
		Activity rate = enquiry(R.id.enquiry_rate_view);
		rate.findViewById(R.id.rate_enquiry_button).performClick();
		assertEquals("请选择原币种", ShadowToast.getTextOfLatestToast());
		pick(rate, R.id.rate_source_view, "美元(USD)");
		// Swapping moves the dollar to the destination side, so picking the yuan next as the
		// source gives a yuan-to-dollar query.
		rate.findViewById(R.id.rate_swap_image).performClick();
		pick(rate, R.id.rate_source_view, "人民币(CNY)");
		rate.findViewById(R.id.rate_enquiry_button).performClick();
		// With both currencies set, the missing amount is the next thing refused.
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		((EditText) rate.findViewById(R.id.rate_amount_edit)).setText("250");
		rate.findViewById(R.id.rate_enquiry_button).performClick();
		AppHost.waitUntil(() -> AppHost.screen(rate).contains("[250 人民币(CNY) = 34.72 美元(USD)]"));
		// The destination is changed before the source, and each picker keeps the other side's
		// currency.
		pick(rate, R.id.rate_destination_view, "欧元(EUR)");
		pick(rate, R.id.rate_source_view, "港币(HKD)");
		rate.findViewById(R.id.rate_enquiry_button).performClick();
		AppHost.waitUntil(() -> AppHost.screen(rate).contains("[250 港币(HKD) = 29.49 欧元(EUR)]"));
	}

	@Test
	public void theRangeEnquiryAnswersForThePickedCompany() {
		Activity range = enquiry(R.id.enquiry_range_view);
		range.findViewById(R.id.status_function).performClick();
		// Searching with no company picked is refused with a toast.
		assertEquals("请选择查询条件", ShadowToast.getTextOfLatestToast());
		range.findViewById(R.id.range_enquiry_company_view).performClick();
		Intent pick = AppHost.nextStarted();
		Activity companies = AppHost.open(pick);
		AppHost.clickRow((ListView) companies.findViewById(R.id.lv_center_info), "顺达快递");
		// The company comes back as an activity result handed to the range screen by hand.
		AppHost.returnResult(range, pick, companies);
		range.findViewById(R.id.status_function).performClick();
		AppHost.waitUntil(() -> AppHost.screen(range).contains("[顺达快递]") && AppHost.screen(range).contains("[上海市全境] [不服务地区] [崇明区部分乡镇]"));
	}
}
