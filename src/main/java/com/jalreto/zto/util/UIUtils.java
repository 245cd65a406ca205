/*
 * Collects view helpers: static ones for toasts, visibility, hiding the soft keyboard, and masking
 * or escaping strings, and instance ones that wire listeners onto views. Instance methods keep two
 * callbacks in fields, stateOnclick for the search box and onEtIsConformListener for length
 * checks. The listeners installed by initSearch and checkEtForLength call these callbacks when
 * events fire, so setSearchListen or setOnEtIsConformListener must be called before those events
 * occur. The checkbox methods work as a set: setCheckBoxMax installs listeners that use
 * isAllchecked to detect the limit and modifyCheckBox to enable or disable boxes.
 */
package com.jalreto.zto.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class UIUtils {

	public void setViewHeight(View view, int height) {
		// The view's layout params must be LinearLayout.LayoutParams; any other kind makes this
		// cast throw ClassCastException.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		linearParams.height = height;
		// Setting the params again requests a new layout with the height, which is in pixels.
		view.setLayoutParams(linearParams);
	}

	public int getViewHeight(View view) {
		// UNSPECIFIED with size 0 lets the view report the size its content wants, so this works
		// before layout; measure also overwrites the view's stored measured size.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int height = view.getMeasuredHeight();
		return height;
	}

	public int getViewWidth(View view) {
		// Uses the same unbounded measure as getViewHeight, but reads the width.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int width = view.getMeasuredWidth();
		return width;
	}

	/**
	 * @param context
	 *            当前上下文
	 * @param text
	 *            显示的文本
	 * @param length
	 *            1:Toast.LENGTH_LONG Else Toast.LENGTH_SHORT
	 */
	public static void showToast(Context context, String text, int length) {
		if (1 == length) {
			// The application context keeps the toast from holding a reference to an activity.
			Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @param context
	 *            当前上下文
	 * @param id
	 *            String资源ID
	 * @param length
	 *            1:Toast.LENGTH_LONG Else Toast.LENGTH_SHORT
	 */
	public static void showToast(Context context, int id, int length) {
		if (1 == length) {
			Toast.makeText(context.getApplicationContext(), id, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context.getApplicationContext(), id, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * set view's visibility
	 * 
	 * @param view
	 * @param visibility
	 *            View.visibility
	 */
	public static void setViewVisibility(View view, int visibility) {
		// Null views are ignored, and the call is skipped when the visibility already matches.
		if (null != view && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * hide input method
	 * 
	 * @param activity
	 *            current activity
	 * @return true: the input method was hidden. false: it did not need to
	 *         be hidden.
	 */
	public static boolean hideInputMethod(Activity activity) {
		// Uses the decor view's window token, which identifies the activity's window to the input
		// method manager.
		return hideInputMethod(activity, activity.getWindow().getDecorView().getWindowToken());
	}

	/**
	 * hide input method
	 * 
	 * @param context
	 *            current context
	 * @param iBinder
	 * @return true: the input method was hidden. false: it did not need to
	 *         be hidden.
	 */
	public static boolean hideInputMethod(Context context, IBinder iBinder) {
		// With flag 0 the keyboard is hidden however it was shown; the boolean comes straight from
		// hideSoftInputFromWindow.
		return ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				iBinder, 0);
	}

	// 判断是否全部选择
	public boolean isAllchecked(int maxNum, ArrayList<CheckBox> itemCbs) {
		// Returns true on finding a checked box when click already equals maxNum, which happens
		// once at least maxNum + 1 boxes are checked. With maxNum 2 and three checked boxes, click
		// goes from 0 to 1, then 1 to 2, then the third sees 2 == 2 and returns true.
		int click = 0;
		for (CheckBox cb : itemCbs) {
			if (cb.isChecked()) {
				if (maxNum == click) {
					return true;
				}
				click++;
			}
		}
		return false;
	}

	//获得选择框的实际选择数量
	public int checkedCounts(ArrayList<CheckBox> itemCbs){
		int click = 0;
		for (CheckBox cb : itemCbs) {
			if (cb.isChecked()) {
				click++;
			}
		}
		return click;
	}
	
	// 改变checux后，控制其他的状态
	public void modifyCheckBox(boolean isAllClick, ArrayList<CheckBox> itemCbs) {
		// 首先全部开放
		for (CheckBox cb : itemCbs) {
			// Re-enabling every box first clears any earlier disabling, so a call with false
			// simply restores all boxes.
			cb.setEnabled(true);
		}
		// 已达上限时，未选中的设为不可点
		if (isAllClick) {
			// At the limit only unchecked boxes are disabled, so checked ones can still be
			// cleared.
			for (CheckBox cb : itemCbs) {
				if (cb.isChecked()) {
					continue;
				} else {
					cb.setEnabled(false);
				}
			}
		}
	}

	public void setCheckBoxMax(int max, final ArrayList<CheckBox> itemCbs) {
		// isAllchecked fires at maxNum + 1 checked boxes, so passing max - 1 makes the limit
		// exactly max. Each box gets its own listener over the same list, replacing any
		// checked-change listener it had.
		final int maxNum = max - 1;
		for (CheckBox cb : itemCbs) {
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// After a check, unchecked boxes are disabled once the count reaches max;
						// below the limit nothing changes.
						if (isAllchecked(maxNum, itemCbs)) {
							modifyCheckBox(true, itemCbs);
						}
					} else {
						// Any uncheck drops the count below the limit, so all boxes are
						// re-enabled.
						modifyCheckBox(false, itemCbs);
					}
				}
			});
		}

	}

	public void initSearch(final Context con, final EditText searchEt, final ListView searchLv,
			final ImageView searchCancelIv) {
		// 让EditText失去焦点
		searchEt.setFocusable(false);
		// With both focus flags off the field cannot take focus, so the keyboard stays closed
		// until the field is clicked.
		searchEt.setFocusableInTouchMode(false);
		searchEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 再次激活
				searchEt.setFocusable(true);
				// Focusability is restored before requestFocus because a non-focusable view
				// ignores focus requests; gaining focus then fires the focus listener below.
				searchEt.setFocusableInTouchMode(true);
				searchEt.requestFocus();
				searchEt.requestFocusFromTouch();
				stateOnclick.setSearchOnClickListener();
			}
		});
		searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus acts; losing focus leaves the list and cancel icon as they
				// are.
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchEt, 0);
					searchLv.setVisibility(View.VISIBLE);
					searchCancelIv.setVisibility(View.VISIBLE);
					stateOnclick.setSearchFocusChange();
				}

			}
		});
		searchCancelIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
				// HIDE_NOT_ALWAYS hides the keyboard unless it was forced open with SHOW_FORCED.
				imm.hideSoftInputFromWindow(searchEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The callback runs before the text is cleared, so it can still read the search
				// text.
				stateOnclick.setSearchCancleOnClickListener();
				searchLv.setVisibility(View.GONE);
				searchCancelIv.setVisibility(View.GONE);
				searchEt.setText("");
			}
		});

		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 软键盘代理事件

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

						// Only the search action key is handled; other editor actions do nothing
						// here.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (searchEt.getText().toString().equals("") || searchEt.getText().toString() == null) {
								// Duration 0 is Toast.LENGTH_SHORT.
								Toast.makeText(con, "请输入搜索条件", 0).show();
							} else {
								stateOnclick.setEditorActionListener();
							}
						}
						// Returning false leaves the action unconsumed, so the system's default
						// handling still runs.
						return false;
					}
				});
	}

	/**
	 * Search box callbacks, set through setSearchListen and called by every listener that
	 * initSearch installs.
	 */
	private StateOnclick stateOnclick;

	public interface StateOnclick {
		public void setSearchOnClickListener();

		public void setSearchFocusChange();

		public void setSearchCancleOnClickListener();

		public void setEditorActionListener();
	}

	public void setSearchListen(StateOnclick stateOnclick) {
		this.stateOnclick = stateOnclick;
	}

	public void checkEtForLength(final int id, final int size, final EditText phoneEt) {
		phoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text reports false; otherwise the result is true once the length reaches
				// size. For example, with size 11, ten characters report false and eleven report
				// true.
				if (TextUtils.isEmpty(s.toString())) {
					onEtIsConformListener.isConform(false, id);
				} else if (s.toString().length() >= size) {
					onEtIsConformListener.isConform(true, id);
				} else {
					onEtIsConformListener.isConform(false, id);
				}
			}
		});
	}

	/**
	 * Receives the results of checkEtForLength; one listener can serve several fields, which it
	 * tells apart by the id passed in.
	 */
	private OnEtIsConformListener onEtIsConformListener;

	public interface OnEtIsConformListener {
		public void isConform(boolean isConform, int id);
	}

	public void setOnEtIsConformListener(OnEtIsConformListener onEtIsConformListener) {
		this.onEtIsConformListener = onEtIsConformListener;
	}

	public static String hidePhoneNumber(String phoneNumber) {
		// Only strings longer than seven characters are masked, with the characters at indexes 3
		// to 6 replaced by four asterisks: "12345678901" becomes "123****8901". Shorter input is
		// returned unchanged.
		if (phoneNumber.length() > 7) {
			String showNumber1 = phoneNumber.substring(0, 3);
			String showNumber2 = phoneNumber.substring(7);
			phoneNumber = showNumber1 + "****" + showNumber2;
		}
		return phoneNumber;
	}

	public static String hideEmail(String email) {
		int position = email.indexOf("@");
		String showStr1 = email.substring(0, Math.min(2, position != -1 ? position : email.length()));
		String showStr2 = "";
		if (position != -1) {
			showStr2 = email.substring(position);
		}
		email = showStr1 + "****" + showStr2;
		return email;
	}

	public static String hideBankNumber(String bankNumber) {
		int position = bankNumber.length();
		String showStr = "";
		// Strings of four or fewer characters come back unchanged; longer ones become the fixed
		// prefix plus the last four characters, so "123456789" ends in "6789".
		if (position > 4) {
			showStr = bankNumber.substring(position - 4);
			bankNumber = "尾号为" + showStr;
		}
		return bankNumber;
	}

	public static String stringToUnicode(String s) {
		String str = "";
		String[] hexes = new String[s.length()];
		for (int i = 0; i < s.length(); i++) {
			// 取出每一个字符
			String str2 = "0000" + Integer.toHexString(s.charAt(i) & 0xffff);
			hexes[i] = str2.substring(str2.length() - 4);
			if (i == 0) {
				str += "\\u";
			}
			if (i != s.length() - 1) {
				str = str + hexes[i] + "\\u";
			} else {
				str = str + hexes[i];
			}
			// 转换为unicode
		}
		return str;
	}

	/** 
     * 将\\u转义序列转换为字符串 
     * @param utfString 输入的字符串 
     * @return 转换后的字符串 
     */ 
    public static String unicodeToString(String utfString){ 
        StringBuilder sb = new StringBuilder(); 
        int i = -1; 
        int pos = 0; 
         
     
        while((i=utfString.indexOf("\\u", pos)) != -1){ 
            sb.append(utfString.substring(pos, i)); 
            if(i+5 < utfString.length()){ 
                pos = i+6; 
                // Integer.parseInt throws NumberFormatException if the four characters are not hex
                // digits.
                sb.append((char)Integer.parseInt(utfString.substring(i+2, i+6), 16)); 
            } else {
                // 不完整的转义序列，停止解析
                break;
            }
        } 
     
        return sb.toString(); 
    } 

}
