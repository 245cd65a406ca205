/*
 * Lists companies sorted by the first pinyin letter of their names, with a side bar that jumps to
 * a letter. Picking one returns it to the caller. The list comes from InfoCache; when the cached
 * list has at most one entry, it is reloaded from the cache or, if the cache is empty, parsed from
 * the company.txt asset. filledData then tags each company with a sort letter, and the list is
 * sorted with CompanyPinyinComparator. A handler closes the two wait dialogs on every message
 * before acting on its code.
 */
package com.jalreto.zto.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Company;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.view.ViewCreater;
import com.jalreto.zto.view.sortlistview.CharacterParser;
import com.jalreto.zto.view.sortlistview.CompanyPinyinComparator;
import com.jalreto.zto.view.sortlistview.CompanySortAdapter;
import com.jalreto.zto.view.sortlistview.SideBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:公司选择
 * @ClassName: CompanySelectActivity
 */
public class CompanySelectActivity extends BaseKtActivity<Entity> implements View.OnClickListener {
    private ListView lv;
    private SideBar sb;
    private CompanySortAdapter adapter;
    private CharacterParser characterParser;
    private CompanyPinyinComparator pinyinComparator;
    private ArrayList<Company> sourceDateList = new ArrayList<>();
    private Dialog authDialog; // 实名认证的等待对话框
    private Dialog getCompanysDialog; // 获取公司等等的等待对话框
    private Company tempCompany; // 临时的公司

    /**
     * Touches that no child view consumes reach this method, and they close the soft keyboard.
     * With nothing focused, it returns false without asking the input manager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus == null) {
            return false;
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(),
                0);
    }

    /**
     * @Title:readFromAssian
     * @Description:读取公司名称文件
     */
    public void readFromAssian() {
        // Copies the whole asset through a 1 KB buffer into memory, parses it as a JSON object and
        // gives its "data" array to Company.setCompanys. It then takes the list from InfoCache,
        // tags it and sorts it. An IO or JSON error is only printed, leaving sourceDateList as it
        // was.
        InputStream in = null;
        try {
            in = getAssets().open("company.txt");
            int len;
            byte[] by = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((len = in.read(by)) != -1) {
                out.write(by, 0, len);
            }
            // Decodes with the platform default charset, which on Android is UTF-8.
            String s = new String(out.toByteArray());
            JSONObject object;
            try {
                object = new JSONObject(s);
                try {
                    JSONArray ja = object.getJSONArray("data");
                    Company.setCompanys(ja);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sourceDateList = InfoCache.getInstance().getArrCompany();
                filledData(sourceDateList);
                Collections.sort(sourceDateList, pinyinComparator);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @Title: filledData
     * @Description: 提取字符首字母
     */
    private void filledData(ArrayList<Company> date) {
        // Each company is given a sort letter. For example, a name whose pinyin starts with "b"
        // gets "B", a name with a pinyin starting with a digit gets "其他", and any name containing
        // "其他" gets "其他" whatever its pinyin.
        for (int i = 0; i < date.size(); i++) {
            Company company = date.get(i);
            String pinyin = characterParser.getSelling(company
                    .getEnterprisename());
            if (company.getEnterprisename().contains("其他")) {
                company.setSortLetters("其他");
            } else {
                // Expects a non-empty pinyin string, since substring(0, 1) throws on an empty one.
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    company.setSortLetters(sortString.toUpperCase());
                } else {
                    company.setSortLetters("其他");
                }
            }
        }
    }

    /**
     * Both wait dialogs are dismissed before the switch, so every reply code, including unknown
     * ones, clears them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (authDialog != null && authDialog.isShowing()) {
                authDialog.dismiss();
            }
            if (getCompanysDialog != null && getCompanysDialog.isShowing()) {
                getCompanysDialog.dismiss();
            }
            switch (msg.what) {
                // Code 81 opens UserInfoActivity with tempCompany under "company" in a bundle and
                // closes this screen. 82 and 1000 only show an error toast.
                case 81:
                    Intent intent = new Intent(CompanySelectActivity.this,
                            UserInfoActivity.class);
                    Bundle bun = new Bundle();
                    bun.putSerializable("company", tempCompany);
                    intent.putExtra("bundle", bun);
                    startActivity(intent);
                    CompanySelectActivity.this.finish();
                    break;
                case 82:
                    showToast(R.string.identify_company_failed);
                    break;
                case 1000:
                    showToast(R.string.request_error);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reget_company_list:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    protected void onFunctionListener() {
        super.onFunctionListener();
    }

    @Override
    public void initview() {
        View view = inflater.inflate(R.layout.setting_company, null);
        baseViewLL.addView(view);
        initLeftView();
        initTitleView(TEXT_TYPE, R.string.enquiry_range_company);
        lv = (ListView) findViewById(R.id.lv_center_info);
        sb = (SideBar) findViewById(R.id.sidrbar);
    }

    @Override
    public void initData() {
        // Both dialogs are built up front so that the handler can dismiss them whether or not they
        // were shown.
        authDialog = ViewCreater.createLoadingDialog(this, "正在验证身份，请稍后...");
        getCompanysDialog = ViewCreater.createLoadingDialog(this, "正在获取公司列表，请稍后...");

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CompanyPinyinComparator();
        // The adapter is given the list returned by InfoCache here. The branch below may replace
        // sourceDateList, and it re-sorts the list before the user sees it.
        sourceDateList = InfoCache.getInstance().getArrCompany();
        adapter = new CompanySortAdapter(this, sourceDateList);
        lv.setAdapter(adapter);
        // A list with at most one entry is treated as not loaded. The cached list is reused if it
        // has items; otherwise the asset file is parsed.
        if (sourceDateList.size() <= 1) {
            if (InfoCache.getInstance().getArrCompany().size() > 0) {
                sourceDateList = InfoCache.getInstance().getArrCompany();
                filledData(sourceDateList);
                Collections.sort(sourceDateList, pinyinComparator);
            } else {
                readFromAssian();
            }
        }
    }

    @Override
    public void initListener() {
        sb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv.setSelection(position);
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent,
                                    View view, int position, long id) {
                // The chosen company is returned to the caller under "selectCompany" with result
                // code 200, which is the code the caller has to check.
                tempCompany = (Company) adapter.getItem(position);
                Intent intent = new Intent(CompanySelectActivity.this,RegisterActivity.class);
                intent.putExtra("selectCompany",tempCompany);
                setResult(200,intent);
                CompanySelectActivity.this.finish();
            }
        });
        lv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the list's own scrolling and item clicks.
                return false;
            }
        });
    }
}
