/*
 * Tests the staff-management screen, which courier 13800000002 can open and courier 13800000001
 * sees hidden, against a backend reset before each test. Actions go through list rows and
 * confirmation dialogs. The test then waits for the result toast and checks the backend staff
 * table.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.jalreto.zto.activitys.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff management in the courier app (privilege 1). */
@RunWith(RobolectricTestRunner.class)
public class StaffManagementTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	/**
	 * Waits for a known staff name to appear, so the list has loaded from the backend before any
	 * row is looked up.
	 */
	private static Activity openStaffManagement() {
		AppHost.centre("13800000002", "654321", R.id.rl_center_staff_managerment);
		Activity staff = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(staff).contains("赵磊"));
		return staff;
	}

	private static View row(Activity activity, String name) {
		return AppHost.row((ListView) activity.findViewById(R.id.staff_managerment_listview), name);
	}

	/**
	 * Scans the backend staff table for a matching courierId and returns null when none matches,
	 * which the delete test uses to prove removal.
	 */
	private static JsonElement staff(String courierId) {
		for (JsonElement s : AppHost.backend().table("staff")) {
			if (s.getAsJsonObject().get("courierId").getAsString().equals(courierId)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Must be called while the confirmation is the latest dialog shown; its right_button is the
	 * confirming choice.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
	}

	@Test
	public void managerStopsThenDeletesAStaffMember() {
		Activity staff = openStaffManagement();
		// The list is scoped to this manager: a courier the backend holds outside it must not
		// appear.
		assertFalse(AppHost.screen(staff).contains("李娜"));
		row(staff, "赵磊").findViewById(R.id.staff_managerment_status_image).performClick();
		assertTrue(AppHost.screen(staff).contains("确认停用当前员工？"));
		confirm();
		AppHost.waitUntil(() -> "停用成功".equals(ShadowToast.getTextOfLatestToast()));
		// Stopping sets enable to 1 in the backend row for courier 1004; after that, the row's
		// delete control must be visible.
		assertEquals(1, staff("1004").getAsJsonObject().get("enable").getAsInt());

		View delete = row(staff, "赵磊").findViewById(R.id.staff_managerment_delete_image);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm();
		AppHost.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, staff("1004"));
		assertFalse(AppHost.screen(staff).contains("赵磊"));
	}

	@Test
	public void aDepartmentRowOpensThatDepartment() {
		Activity staff = openStaffManagement();
		AppHost.clickRow((ListView) staff.findViewById(R.id.staff_managerment_listview), "陆家嘴站");
		AppHost.waitUntil(() -> AppHost.screen(staff).contains("[钱芳] [站长] [孙浩]"));
	}

	@Test
	public void addingStaffChecksTheIdCardNumber() {
		Activity staff = openStaffManagement();
		staff.findViewById(R.id.staff_managerment_add_layout).performClick();
		Intent addIntent = AppHost.nextStarted();
		Activity add = AppHost.open(addIntent);
		((EditText) add.findViewById(R.id.et_add_name)).setText("郑华");
		((EditText) add.findViewById(R.id.et_add_phone)).setText("13800000009");
		((EditText) add.findViewById(R.id.et_add_postion)).setText("客服");
		((EditText) add.findViewById(R.id.et_id_card)).setText("110105194912310021");
		add.findViewById(R.id.btn_next).performClick();
		// The first ID number is refused with a toast. The same number ending in X is accepted
		// further down, so this step depends on the app's own check.
		assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.et_id_card)).setText("11010519491231002X");
		add.findViewById(R.id.rl_is_courier).performClick();
		AppHost.pickFromPopup("管理员");
		add.findViewById(R.id.btn_next).performClick();
		// The add screen finishing marks a successful save; the backend then holds the new staff
		// row under courierId 1009.
		AppHost.waitUntil(add::isFinishing);
		assertEquals("郑华", staff("1009").getAsJsonObject().get("realName").getAsString());
		// The result is handed back to the staff screen by hand, after which it reloads and lists
		// the new name.
		AppHost.returnResult(staff, addIntent, add);
		AppHost.waitUntil(() -> AppHost.screen(staff).contains("郑华"));
	}

	@Test
	public void aCourierWithoutStaffRightsHasNoStaffManagement() {
		MainActivity main = AppHost.login("13800000001", "123456");
		main.findViewById(R.id.imgv_main_mine).performClick();
		// The lookup can return null until the mine page is built, so the test waits for the view
		// before checking that it is GONE.
		AppHost.waitUntil(() -> main.findViewById(R.id.rl_center_staff_managerment) != null);
		assertEquals(View.GONE, main.findViewById(R.id.rl_center_staff_managerment).getVisibility());
	}
}
