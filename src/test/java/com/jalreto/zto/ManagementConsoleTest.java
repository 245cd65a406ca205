/*
 * Robolectric tests for the company management console. The login screen opens it when the phone
 * field reads 0, and it acts as the courier last stored on the device, so openConsole logs the
 * manager in first. pudongStaff opens one department's staff list and counts calls to the
 * staff-list endpoint to wait out both of its loads. The tests change staff rights singly and in a
 * batch, add a staff member, send a group message, search messages and log out. After each change
 * they check the backend's couriers and tables.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jalreto.zto.activitys.LoadActivity;
import com.jalreto.zto.util.SpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The company management console, opened from the login screen with phone "0". */
@RunWith(RobolectricTestRunner.class)
public class ManagementConsoleTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		// Resetting keeps rights and rows changed by one test out of the next.
		AppHost.backend().reset();
	}

	/** The console runs as the courier stored on the device (here the manager who logged in before). */
	private static Activity openConsole() {
		AppHost.login("13800000002", "654321");
		// Only the phone field is filled on the freshly launched login screen before tapping log
		// in.
		LoadActivity load = AppHost.launch(LoadActivity.class);
		((EditText) load.findViewById(R.id.et_phone)).setText("0");
		load.findViewById(R.id.btn_load).performClick();
		return AppHost.follow();
	}

	private static int privilege(String phone) {
		// Reads privilege from the backend record for that phone: 1 after authorising, 0 after
		// revoking.
		return AppHost.backend().courier(phone).get("privilege").getAsInt();
	}

	/** Console -> 浦东营业部: its staff screen, once both of its list loads have landed. */
	private static Activity pudongStaff() {
		Activity console = openConsole();
		AppHost.waitUntil(() -> AppHost.screen(console).contains("张江站"));
		// Counts calls before the department is opened, so the wait below counts only this
		// screen's two loads.
		int loads = AppHost.backend().calls("/manage/staff/gets.action");
		AppHost.clickRow((ListView) console.findViewById(R.id.lv_center_info), "浦东营业部");
		Activity staff = AppHost.follow();
		// The screen asks for its list twice (onCreate and onResume): both answers land before
		// the rights change, so neither overwrites the change afterwards.
		AppHost.waitUntil(() -> AppHost.backend().calls("/manage/staff/gets.action") == loads + 2);
		AppHost.settle();
		AppHost.waitUntil(() -> AppHost.screen(staff).contains("赵磊"));
		return staff;
	}

	@Test
	public void managerAuthorisesAndRevokesStaffRights() {
		Activity staff = pudongStaff();
		ListView list = (ListView) staff.findViewById(R.id.lv_center_info);

		AppHost.row(list, "张伟").findViewById(R.id.iv_authorize).performClick();
		// Granting goes through the dialog's right button; the revoke below needs no dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		AppHost.waitUntil(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
		// The courier's privilege is now 1 in the backend.
		assertEquals(1, privilege("13800000001"));
		AppHost.row(list, "张伟").findViewById(R.id.iv_authorize).performClick();
		AppHost.waitUntil(() -> "取消授权成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, privilege("13800000001"));

		staff.findViewById(R.id.btn_batch_management).performClick();
		Activity batch = AppHost.follow();
		((CheckBox) AppHost.row((ListView) batch.findViewById(R.id.lv_center_info), "张伟").findViewById(R.id.cb_select)).setChecked(true);
		batch.findViewById(R.id.btn_sure).performClick();
		Activity done = AppHost.follow();
		assertTrue(AppHost.screen(done).contains("授权成功"));
		assertEquals(1, privilege("13800000001"));
		// Continue leads back to a staff list that loads again.
		done.findViewById(R.id.btn_continue).performClick();
		Activity again = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(again).contains("赵磊"));
	}

	@Test
	public void aStaffMemberAddedInTheConsoleJoinsThatDepartment() {
		Activity staff = pudongStaff();
		staff.findViewById(R.id.ll_add_staff).performClick();
		Activity add = AppHost.follow();
		((EditText) add.findViewById(R.id.et_add_name)).setText("郑华");
		((EditText) add.findViewById(R.id.et_add_phone)).setText("13800000009");
		((EditText) add.findViewById(R.id.et_add_postion)).setText("客服");
		((EditText) add.findViewById(R.id.et_id_card)).setText("11010519491231002X");
		// This row opens a popup, and the choice is made by its text.
		add.findViewById(R.id.rl_is_courier).performClick();
		AppHost.pickFromPopup("管理员");
		add.findViewById(R.id.btn_next).performClick();
		// The add screen finishes after the submit.
		AppHost.waitUntil(add::isFinishing);
		// The new record must carry the entered id-card number and deptId 101, the department
		// whose staff screen was open.
		assertTrue(AppHost.backend().table("staff").toString().contains("\"idCardNo\":\"11010519491231002X\",\"deptId\":101"));
	}

	@Test
	public void aGroupMessageGoesToTheStaffOfAChosenDepartment() {
		Activity console = openConsole();
		console.findViewById(R.id.imgv_main_communication).performClick();
		// The communication tab lists staff; the right icon opens a popup with the option to
		// filter by another department.
		AppHost.waitUntil(() -> AppHost.screen(console).contains("赵磊"));
		console.findViewById(R.id.iv_right).performClick();
		AppHost.pickFromPopup("筛选其他");
		Activity depts = AppHost.follow();
		ListView deptList = (ListView) depts.findViewById(R.id.lv_info);
		// Tapping the head-office row expands its departments, and the staff icon on a department
		// row lists that department's staff.
		AppHost.row(deptList, "总部").findViewById(R.id.rl_dept).performClick();
		AppHost.waitUntil(() -> AppHost.screen(depts).contains("徐汇营业部"));
		AppHost.row(deptList, "浦东营业部").findViewById(R.id.iv_staff).performClick();
		Activity result = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(result).contains("赵磊"));
		result.findViewById(R.id.btn_sending).performClick();
		Activity sending = AppHost.follow();
		((CheckBox) sending.findViewById(R.id.cb_all_select)).setChecked(true);
		sending.findViewById(R.id.btn_send).performClick();
		Activity content = AppHost.follow();
		assertTrue(AppHost.screen(content).contains("已选3人"));
		((EditText) content.findViewById(R.id.et_title)).setText("安全提醒");
		((EditText) content.findViewById(R.id.et_content)).setText("雨天注意行车安全");
		content.findViewById(R.id.btn_send).performClick();
		Activity success = AppHost.follow();
		assertTrue(AppHost.screen(success).contains("发送成功"));
		com.google.gson.JsonArray news = AppHost.backend().table("news");
		// The newest row of the news table is the message just sent, addressed to all three.
		assertEquals("安全提醒", news.get(news.size() - 1).getAsJsonObject().get("title").getAsString());
		assertEquals(3, news.get(news.size() - 1).getAsJsonObject().getAsJsonArray("to").size());
	}

	@Test
	public void aSearchedMessageOpensItsDetail() {
		Activity console = openConsole();
		console.findViewById(R.id.imgv_main_communication).performClick();
		AppHost.waitUntil(() -> AppHost.screen(console).contains("周会通知"));
		((android.view.ViewGroup) console.findViewById(R.id.tab2)).findViewById(R.id.et_search).performClick();
		Activity search = AppHost.follow();
		((EditText) search.findViewById(R.id.et_search)).setText("开会");
		// The search for 开会 must list 周会通知, and tapping that row opens its detail.
		AppHost.clickRow((ListView) search.findViewById(R.id.lv_info), "周会通知");
		Activity detail = AppHost.follow();
		assertTrue(AppHost.screen(detail).contains("[钱芳]"));
		detail.findViewById(R.id.btn_send).performClick();
		// For this message the send button shows only a toast.
		assertEquals("这是最后一条", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggingOutReturnsToTheLoginScreen() {
		Activity console = openConsole();
		console.findViewById(R.id.imgv_main_mine).performClick();
		// chat_button can be found once the mine tab's page has been built.
		AppHost.waitUntil(() -> console.findViewById(R.id.chat_button) != null);
		assertTrue(AppHost.screen(console).contains("[退出]"));
		console.findViewById(R.id.chat_button).performClick();
		assertEquals(LoadActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// Logging out of the console stores exit as the courier id.
		assertEquals("exit", SpUtil.getCourierInfo(console).courierId);
	}
}
