/*
 * Shows one pickup order, parsed from the JSON string in the intent's "result" extra, and lets the
 * courier build a list of waybill numbers by scanning them or adding blank rows to type into. The
 * list in waybills is shared with OrderWaybillAdapter, and every change is followed by setArr,
 * notifyDataSetChanged and a list-height reset. The confirm and back dialogs end in
 * requestSaveOrderDetail, and requestQrCode also sends a request; GetgoodBiz answers both on the
 * Handler, and handleMessage opens the QR payment page or the finish page. removeDuplicate reports
 * duplicates only through the isAddWaybill flag, so callers read it straight after the call and
 * set it back to true. initOrderDetail must create the adapter before initData attaches its row
 * listener.
 */
package com.jalreto.zto.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.adapter.OrderWaybillAdapter;
import com.jalreto.zto.bean.HawbEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.account.QrCodeEntity;
import com.jalreto.zto.bean.order.OrderDetailEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.util.BizUtils;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;
import com.jalreto.zto.zxing.camera.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener and as the Handler.Callback for every server reply, so all
 * network results return to handleMessage on the thread that built the Handler.
 */
public class OrderDetail extends BaseKtActivity<Entity> implements Handler.Callback {

    private Context con;
    private OrderWaybillAdapter adapter;
    private Button confirmBtn;
    private TextView orderIdTv;
    private TextView customerTv;
    private TextView phoneTv;
    private TextView statusTv;
    private TextView quantityTv;
    private TextView weightTv;
    private TextView timeTv;
    private TextView addressTv;
    private TextView scanfNumTv;
    private ImageView communicationIv;
    private LinearLayout writeLl;
    private LinearLayout scanfLl;
    /**
     * Request codes tell onActivityResult which scan came back: REQUEST_ADD appends new numbers,
     * while REQUEST_MODIFY replaces the row at waybillNum.
     */
    private static final int REQUEST_ADD = 100;
    private static final int REQUEST_MODIFY = 200;
    private Dialog dialog;
    private Dialog returnDialog;
    private ListView lv;
    /**
     * Set to true only when a save starts from the back dialog, so handleMessage marks the order
     * locally and closes without opening a payment or finish page.
     */
    private boolean isReturn = false;
    private OrderDetailEntity detail;
    private String orderId;
    /**
     * Set to false by removeDuplicate when it drops an entry; each caller shows the duplicate
     * toast and then sets it back to true so the next check starts clean.
     */
    private boolean isAddWaybill = true;
    /**
     * True when the order already came with waybills from the server; onBackListener then uses
     * compare() rather than the status text to decide whether to ask about saving.
     */
    private boolean isSaveWaybill = false;
    /**
     * Sent as "payType" in the save request: 0 when the pay switch is on, -1 when it is off.
     */
    private int payType = 0;
    /**标志位：0表示扫运单，1表示移除运单*/
    public static final int TAG_SCANF = 0;
    public static final int TAG_REMOVE = 1;
    private Handler handler;
    private ImageView paySwitchIv;
    /**设置支付显示与否 关闭按钮*/
    private LinearLayout closeLL;
    /**金额输入框*/
    private EditText moneyEt;
    private LinearLayout selectLL;
    /**付款单*/
    private TextView detailTv;
    private LinearLayout detailLL;
    private TextView paymentTv;
    private TextView payMoneyTv;
    private LinearLayout notifyLL;
    private TextView notifyTv;
    private LinearLayout bottomNotifyLL;
    private TextView weixinTv;
    public boolean isWaitForPay = false;


    /**
     * Entries may be empty strings, which stand for rows added by hand and not filled in yet;
     * counting and blank checks skip them, but the save request still joins them.
     */
    private List<String> waybills = new ArrayList<String>();

    private static final String TAG = OrderDetail.class.getSimpleName();
    /**
     * Index of the row whose scan button was pressed, kept until the REQUEST_MODIFY result
     * arrives.
     */
    private int waybillNum;

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The dialog is cancelled before the switch, so it closes whichever button was
            // pressed; only the right button submits, and it sends isAll "1".
            dialog.cancel();
            switch (view.getId()) {
                case R.id.right_button:
                    // 提交订单
                    requestSaveOrderDetail(true);
                    break;
            }
        }
    };
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Left button leaves without saving. Right button first removes duplicates; if any
            // were found it clears isReturn again, shows the trimmed list and does not save, so
            // the courier has to confirm a second time. Otherwise it saves with isAll "0".
            returnDialog.cancel();
            switch (view.getId()) {
                case R.id.left_button:
                    // 放弃填写，返回上一页
                    finish();
                    break;
                case R.id.right_button:
                    // 提交填写的任务
                    isReturn = true;
                    waybills = removeDuplicate(waybills);
                    if (!isAddWaybill) {
                        isAddWaybill = true;
                        isReturn = false;

                        showToast("有重复的运单");

                        adapter.setArr(waybills);
                        adapter.notifyDataSetChanged();
                        MyUtils.setListViewHeightBasedOnChildren(lv);
                    } else {
                        // 保存任务
                        requestSaveOrderDetail(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void initview() {
        con = this;
        // db is not declared here; it is shared with handleMessage, which writes order status
        // changes through GetgoodBiz.
        db = DBUtil.getDB(con, true);
        handler = new Handler(this);

        // The order layout is inflated into the base activity's container, so every findViewById
        // below looks it up inside that injected view.
        View view = inflater.inflate(R.layout.order_detail_bound, null);
        baseViewLL.addView(view);

        initLeftView();
        initTitleView(1, R.string.order_title_scanf);
        // 将 注入的布局中，各控件初始化
        this.orderIdTv = (TextView) findViewById(R.id.tv_order_num);
        this.customerTv = (TextView) findViewById(R.id.tv_order_customer);
        this.phoneTv = (TextView) findViewById(R.id.tv_order_phone);
        this.statusTv = (TextView) findViewById(R.id.tv_order_status);
        this.quantityTv = (TextView) findViewById(R.id.tv_order_quantity);
        this.weightTv = (TextView) findViewById(R.id.tv_order_weight);
        this.timeTv = (TextView) findViewById(R.id.tv_order_time);
        this.addressTv = (TextView) findViewById(R.id.tv_order_location_detail);
        this.scanfNumTv = (TextView) findViewById(R.id.tv_scanf_num);
        this.communicationIv = (ImageView) findViewById(R.id.iv_communication);
        this.writeLl = (LinearLayout) findViewById(R.id.ll_input_item);
        this.scanfLl = (LinearLayout) findViewById(R.id.ll_scanf_item);
        this.bottomNotifyLL = (LinearLayout) findViewById(R.id.ll_bottom_notify);
        this.confirmBtn = (Button) findViewById(R.id.btn_confirm);

        this.lv = (ListView) findViewById(R.id.lv_add_waybill);

        this.paySwitchIv = (ImageView) findViewById(R.id.iv_switch_pay);
        this.closeLL = (LinearLayout) findViewById(R.id.ll_close);
        this.moneyEt = (EditText) findViewById(R.id.et_money);
        this.selectLL = (LinearLayout) findViewById(R.id.ll_bottom_select);
        this.detailTv = (TextView) findViewById(R.id.tv_pay_detail);
        this.paymentTv = (TextView) findViewById(R.id.tv_payment);
        this.payMoneyTv = (TextView) findViewById(R.id.tv_pay_money);
        this.detailLL = (LinearLayout) findViewById(R.id.ll_pay_detail);
        this.notifyLL = (LinearLayout) findViewById(R.id.ll_score_notify);
        this.notifyTv = (TextView) findViewById(R.id.tv_score_notify);
        this.weixinTv = (TextView) findViewById(R.id.tv_weixin);

        //SetPsdEditText 限制金额输入框样式 Edittext
        new SetPsdEditText(this, moneyEt).setPricePoint(20, 2);
        // 设置初始值
        paySwitchIv.setSelected(true);
    }

    @Override
    public void initData() {
        // The order arrives as JSON under the "result" extra; initOrderDetail parses it and
        // creates the adapter that the listener below is set on.
        String orderDetail = getIntent().getStringExtra("result");

        initOrderDetail(orderDetail);

        adapter.setDialogListen(new OrderWaybillAdapter.DynamicPwd() {

            @Override
            public void setStateOnclick(int flag, int id) {
                switch (flag) {
                    // 扫一扫
                    case TAG_SCANF:
                        Intent intent = new Intent(con, MipcaActivityCapture.class);
                        // The row index is stored here because the scanner result handled in
                        // onActivityResult only says which request it answers, not which row.
                        waybillNum = id;
                        intent.putExtra("id", id);
                        startActivityForResult(intent, REQUEST_MODIFY);
                        break;
                    // 删除
                    case TAG_REMOVE:
                        // Removes by position, since id is an int, and not by value; the count is
                        // then recalculated from the remaining entries.
                        waybills.remove(id);
                        adapter.setArr(waybills);
                        adapter.notifyDataSetChanged();
                        setScanfNum();

                        MyUtils.setListViewHeightBasedOnChildren(lv);

                        break;
                }
            }

            @Override
            public void changeHawbs(ArrayList<HawbEntity> dynamicPwdEntityList) {
            }
        });
    }

    /**
     * Counts only non-empty entries; for ["A", "", "B"] it shows 2. Once the count is above zero
     * it changes the status text from 待取件 to 绑定中, and onBackListener later relies on that text.
     * The count is returned for the confirm dialog.
     */
    public int setScanfNum() {
        int num = 0;
        for (String entity : waybills) {
            if (!"".equals(entity)) {
                num++;
            }
        }
        MyUtils ui = new MyUtils();
        ui.initText(con, scanfNumTv, R.string.order_tv_scanf_num, num + "");
        if (num > 0) {
            if ("待取件".equals(statusTv.getText().toString())) {
                statusTv.setText("绑定中");
            }
        }
        return num;
    }

    /**
     * 与从后台拿到的 运单对比，判断是否有新增
     *
     * @return hasNewAdd
     */
    public boolean compare() {
        // Blank rows are dropped before comparing. A size difference means a change. With equal
        // sizes, each current number must appear somewhere in the server list: server [A, B]
        // against current [A, C] fails to find C when j reaches the last index, so it returns
        // true. Two empty lists give false.
        List<String> last = MyUtils.stringToList(detail.waybill, ",");
        List<String> realyCurrent = new ArrayList<>();
        for (String curretnItem : waybills) {
            if (!TextUtils.isEmpty(curretnItem)) {
                realyCurrent.add(curretnItem);
            }
        }

        if (realyCurrent.size() == last.size()) {
            int curretSize = realyCurrent.size();
            int lastSize = last.size();

            for (int i = 0; i < curretSize; i++) {
                for (int j = 0; j < lastSize; j++) {
                    if (realyCurrent.get(i).equals(last.get(j))) {
                        break;
                    }
                    // 已比较到最后一个仍未找到，说明是新增的运单
                    if (j == lastSize - 1) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public void requestSaveOrderDetail(boolean allComplete) {
        showLoading(2);
        User user = SpUtil.getCourierInfo(con);
        // Joins every entry, blanks included, and removes the trailing comma: ["A", "", "B"]
        // becomes "A,,B". An empty list sends "".
        String wds = "";
        for (String item : waybills) {
            wds += item + ",";
        }
        if (!"".equals(wds)) {
            wds = wds.substring(0, wds.length() - 1);
        }
        String state = "";
        if (allComplete) {
            state = "1";
        } else {
            state = "0";
        }

        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("courierId", user.courierId);
        hs.put("orderId", orderId);
        hs.put("waybill", wds);
        hs.put("isAll", state);
        // The amount is sent exactly as typed. The confirm path has already checked it when the
        // pay switch is on, but the back-dialog save path does not check it.
        hs.put("price", moneyEt.getText().toString());
        hs.put("payType", (payType + ""));

        // The reply comes back to handleMessage, where isReturn decides what happens next.
        GetgoodBiz.saveWaybillRequest(hs, handler);
    }

    public void requestQrCode() {
        showLoading(2);
        //获取用户信息
        User user = SpUtil.getCourierInfo(con);
        //初始化map
        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("orderId", orderId);
        hs.put("courierId", user.courierId);
        // The reply is expected in handleMessage under what 326, which opens the QR payment page
        // without changing the order status.
        GetgoodBiz.requestAlipayQRcode(hs, handler);
    }

    @Override
    protected void onBackListener() {
        // The super call comes first; the branches below then decide whether to finish at once or
        // show the save prompt, whose buttons are handled by itemsOnClick1.
        super.onBackListener();

        if (isSaveWaybill) {
            if (compare()) {
                // 提示：需要保存运单吗？
                returnDialog = ViewCreater.createWorkConfirmDialog(con, "提示", "需要保存已填写的运单吗？", "不保存", "保存",
                        itemsOnClick1);
            } else {
                finish();
            }
        } else {
            // For an order that started with no waybills, leaving is silent if there are no rows
            // or every row is blank. Otherwise the prompt appears only when setScanfNum has
            // changed the status text to 绑定中.
            if (waybills.size() == 0 || isAllNull()) {
                finish();
            } else {
                if ("绑定中".equals(statusTv.getText().toString())) {
                    // 提示：需要保存运单吗？
                    returnDialog = ViewCreater.createWorkConfirmDialog(con, "提示", "需要保存已填写的运单吗？", "不保存", "保存",
                            itemsOnClick1);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void initListener() {
        // Each of these views is routed to this activity's onClick and handled there by view id.
        confirmBtn.setOnClickListener(this);
        communicationIv.setOnClickListener(this);
        writeLl.setOnClickListener(this);
        scanfLl.setOnClickListener(this);
        paySwitchIv.setOnClickListener(this);
        closeLL.setOnClickListener(this);
        detailTv.setOnClickListener(this);

    }

    public void initInfo() {
        orderIdTv.setText(detail.orderId);
        customerTv.setText(detail.contactPerson);
        phoneTv.setText(detail.contactPhone);
        quantityTv.setText("共" + detail.quantity + "票");
        weightTv.setText(detail.weight + "kg");
        // 转换时间
        String time = DateParser.dateToString1(Long.valueOf(detail.collectTime));
        timeTv.setText(time);
        addressTv.setText(detail.addressDetail);
        statusTv.setText(GetgoodBiz.getStatus(detail.status));

        // Status 60 switches the screen to payment-detail mode: the pay detail section is shown
        // and every waybill entry and pay-selection control is hidden. isWaitForPay passes that
        // mode to any adapter created afterwards.
        if (60 == detail.status) {
            isWaitForPay = true;
            setViewShow(detailLL);
            setViewHide(selectLL);
            setViewHide(bottomNotifyLL);
            setViewHide(writeLl);
            setViewHide(scanfLl);
        }
        else {
            isWaitForPay = false;
            setViewHide(detailLL);
            setViewShow(selectLL);
            setViewShow(bottomNotifyLL);
            setViewShow(writeLl);
            setViewShow(scanfLl);
        }
        // 判断订单来源
        if(GetgoodBiz.getOrderFrom(detail.orderFrom).equals("weixin")){
            setViewHide(communicationIv);
            setViewShow(weixinTv);
        }
    }


    // 回调页面 填写运单返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result;
        switch (requestCode) {
            // Results are read only on RESULT_OK, so a cancelled scan never touches data. A
            // comma-separated result is appended and then cleaned: with [A] and a scan of "A,B"
            // the list becomes [A, A, B], then [A, B], and the duplicate toast is shown.
            case REQUEST_ADD:
                if (RESULT_OK == resultCode) {
                    result = data.getExtras().getString("result");
                    if (!TextUtils.isEmpty(result)) {
                        List<String> results = MyUtils.stringToList(result, ",");
                        waybills.addAll(results);

                        waybills = removeDuplicate(waybills);
                        if (!isAddWaybill) {
                            isAddWaybill = true;
                            showToast("有重复的运单");
                        }
                        adapter.setArr(waybills);
                        adapter.notifyDataSetChanged();

                        MyUtils.setListViewHeightBasedOnChildren(lv);
                        setScanfNum();
                    }
                }
                break;
            case REQUEST_MODIFY:
                if (RESULT_OK == resultCode) {
                    result = data.getExtras().getString("result");
                    // 判断重复
                    if (isChongfu(result)) {
                        showToast("有重复的运单");
                    } else {
                        waybills.set(waybillNum, result);
                        adapter.setArr(waybills);
                        adapter.notifyDataSetChanged();
                        setScanfNum();
                    }


                }
                break;
        }
    }

    /**
     * Works on the list passed in and returns that same list. j runs backward from the end so
     * removals do not shift indexes still to be checked, and the first copy is kept: [A, B, A, A]
     * becomes [A, B]. Entries for which MyUtils.isNull is true are never removed, so several blank
     * rows can remain.
     */
    public List removeDuplicate(List<String> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (!MyUtils.isNull(list.get(j))) {
                    if (list.get(j).equals(list.get(i))) {
                        list.remove(j);
                        // 表示有重复的
                        isAddWaybill = false;
                    }
                }
            }
        }
        return list;
    }

    // 判断重复
    public boolean isChongfu(String content) {
        // Returns at the first exact match; the comparison calls equals on content, so content
        // must not be null.
        boolean flag = false;
        for (String apt : waybills) {
            if (content.equals(apt)) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    // 判断是否有空值
    public boolean isHaveNull() {
        // True as soon as one entry is exactly the empty string.
        boolean flag = false;
        for (String apt : waybills) {
            if (apt.equals("")) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    // 判断是否全部是空值
    public boolean isAllNull() {
        // Also true for an empty list, which is why callers check size and isAllNull together.
        for (String apt : waybills) {
            if (!apt.equals("")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // 运单检测


                if (waybills.size() == 0 || isAllNull()) {
                    showToast("请绑定运单");
                } else {
                    // Duplicates are removed before any other check; if some were found, the
                    // trimmed list is shown and no dialog opens, so the courier has to press
                    // confirm again.
                    waybills = removeDuplicate(waybills);
                    if (!isAddWaybill) { // 重复
                        isAddWaybill = true;
                        showToast("有重复的运单");
                        adapter.setArr(waybills);
                        adapter.notifyDataSetChanged();
                        MyUtils.setListViewHeightBasedOnChildren(lv);
                    } else { // 不重复

                        if (MyUtils.isNull(detail.quantity)) {
                            showToast("返回的件量为空");
                            return;
                        }
                        String SumMoney = moneyEt.getText().toString();
                        // With the switch on, the amount must be non-empty and above zero, for
                        // example "0" or "-3" is refused; with it off, payType becomes -1 and the
                        // amount shown in the dialog is "0". The request itself still reads the
                        // raw field.
                        if (paySwitchIv.isSelected()) {
                            payType = 0;
                            if (TextUtils.isEmpty(SumMoney)) {
                                showToast("输入的金额不能为空");
                                return;
                            }
                            if (Double.valueOf(SumMoney) <= 0) {
                                showToast("输入的金额不能小于等于0");
                                return;
                            }
                        } else {
                            payType = -1;
                            SumMoney = "0";
                        }
                        // setScanfNum supplies the non-blank count shown in the dialog; the
                        // dialog's right button leads to requestSaveOrderDetail(true) through
                        // itemsOnClick.
                        dialog = ViewCreater.createConfromWaybillDialog(con, detail, setScanfNum(), payType, SumMoney,
                                itemsOnClick, detail.orderFrom);
                    }
                }
                break;
            case R.id.iv_communication:
                // 建立聊天页面,缺少关键性属性：im,userUuid
                if (detail.userUuid == null) {
                    showToast("订单数据不全：userUuid");
                    return;
                }
                if (detail.contactPerson == null) {
                    showToast("订单数据不全：contactPerson");
                    return;
                }
                BizUtils us = new BizUtils();
                us.toChatActivity(con, detail.userUuid, detail.contactPerson, SpUtil.getCourierInfo(con).im.domain);
                break;

            case R.id.ll_input_item:
                // Adds a blank row, then builds a new adapter over the same waybills list and
                // re-measures the list height so the new row becomes visible.
                waybills.add("");

                adapter = new OrderWaybillAdapter(waybills, con, scanfNumTv, statusTv, isWaitForPay);
                lv.setAdapter(adapter);
                MyUtils.setListViewHeightBasedOnChildren(lv);
                break;

            case R.id.ll_scanf_item:
                Intent intent = new Intent(con, MipcaActivityCapture.class);
                startActivityForResult(intent, REQUEST_ADD);

                break;
            case R.id.tv_pay_detail:

                requestQrCode();

                break;
            case R.id.iv_switch_pay:
                if (paySwitchIv.isSelected()) {
                    paySwitchIv.setSelected(false);
                    // 提示代码是否要隐藏
                    bottomNotifyLL.setVisibility(View.GONE);
                    // INVISIBLE keeps the amount field's space in the layout, while the notice is
                    // removed from it with GONE.
                    moneyEt.setVisibility(View.INVISIBLE);
                } else {
                    paySwitchIv.setSelected(true);
                    bottomNotifyLL.setVisibility(View.VISIBLE);
                    moneyEt.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_close:
                // Only hides the notice; the pay switch and the amount are left unchanged.
                bottomNotifyLL.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * True only when every entry, blanks included, has exactly len characters; an empty list gives
     * true.
     */
    public boolean checkAllWaybill(int len) {
        for (String item : waybills) {
            if (item.length() != len) {
                return false;
            }
        }
        return true;
    }

    // 判断此运单id是否正确,长度为12
    public static boolean checkWaybillId(String id) {
        // Only the length is checked; the characters themselves are not.
        if (id.length() == 12) {
            return true;
        }

        return false;
    }

    public void initOrderDetail(String json) {
        this.detail = (OrderDetailEntity) JsonParser.json2Object(json, new TypeToken<OrderDetailEntity>() {
        }.getType());
        this.orderId = detail.orderId;
        initInfo();

        // The adapter holds this same waybills list, so the addAll below only needs
        // notifyDataSetChanged.
        adapter = new OrderWaybillAdapter(waybills, con, scanfNumTv, statusTv, isWaitForPay);
        lv.setAdapter(adapter);
        MyUtils.setListViewHeightBasedOnChildren(lv);

        // A non-null server waybill string means the order was saved before; loading it sets
        // isSaveWaybill, which switches onBackListener to the compare() check.
        if (detail.waybill != null) {
            // 转换字符串到list
            List<String> results = MyUtils.stringToList(detail.waybill, ",");
            // 申明 有保存流程
            isSaveWaybill = true;
            waybills.addAll(results);
            adapter.notifyDataSetChanged();
            MyUtils.setListViewHeightBasedOnChildren(lv);
            setScanfNum();
        }

        MyUtils ui = new MyUtils();
        // 实际收款
        ui.initText(con, payMoneyTv, R.string.order_tv_pay_summoney, detail.price + "");
        ui.initText(con, paymentTv, R.string.order_tv_pay_ment, "线上支付");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The loading indicator is hidden for every message code, before the code is checked.
        hideLoading();
        switch (msg.what) {
            case 0:
                showToast("失败");
                // msg.obj may carry the numbers the server rejected. Each one is matched to a row
                // and listed with its 1-based position: with waybills [A, B] and rejected [B], the
                // toast reads "2：B在其他订单中存在！".
                List<String> abnormalWaybills = (List<String>) msg.obj;
                if (abnormalWaybills != null) {
                    int size = waybills.size();
                    int sizeResult = abnormalWaybills.size();
                    String temp = "";
                    for (int j = 0; j < sizeResult; j++) {
                        for (int i = 0; i < size; i++) {
                            if (abnormalWaybills.get(j).equals(waybills.get(i))) {
                                temp += (i + 1) + "：" + waybills.get(i) + ",";
                            }
                        }
                    }
                    showToast(temp.substring(0, temp.length() - 1) + "在其他订单中存在！");
                }
                break;

            case 200:
                GetgoodBiz biz = new GetgoodBiz();
                // After a save from the back dialog, the order status is set to 40 locally and the
                // page closes, with no new screen.
                if (isReturn) {
                    biz.modifyOrderStatus(40, orderId, db);
                } else {
                    String result = (String) msg.obj;
                    Intent intent;
                    //如果支付按钮selected 生成二维码
                    if (paySwitchIv.isSelected()) {
                        if ("".equals(result)) {
                            LogUtil.i(TAG, "返回值为空");
                            return false;
                        }
                        //解析返回值中的二维码
                        QrCodeEntity entity = (QrCodeEntity) JsonParser.json2Object(result,
                                new TypeToken<QrCodeEntity>() {
                                }.getType());
                        if (MyUtils.isNull(entity.qrCode)) {
                            showToast("支付二维码为空");
                            return false;
                        }
                        if ("-1".equals(entity.qrCode)) {
                            GetgoodBiz.modifyDateBase(db, orderId + "");

                            intent = new Intent(con, OrderFinishActivity.class);
                            intent.putExtra("isFirstOrder", entity.isFirstOrder);
                        } else {

                            intent = new Intent(con, MyQRcodePayActivity.class);
                            intent.putExtra("isFirstOrder", entity.isFirstOrder);
                            intent.putExtra("result", entity.qrCode);
                            intent.putExtra("type", detail.orderFrom);

                            biz.modifyOrderStatus(60, orderId, db);

                        }
                    } else {
                        // With payment off, the reply is not parsed; the order is updated locally
                        // and the finish page opens.
                        GetgoodBiz.modifyDateBase(db, orderId + "");

                        intent = new Intent(con, OrderFinishActivity.class);
                    }
                    // 返回订单id
                    intent.putExtra("id", orderId);
                    startActivity(intent);
                }
                // Every save success that gets this far closes this page, whether or not another
                // page was started.
                finish();
                break;
            case 1000:
                Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
                break;
            case 327:
                Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
                break;
            case 326:
                // Reply to requestQrCode. Unlike the save path, isFirstOrder comes from the parsed
                // order rather than from the reply, and the order status is not changed.
                String result = (String) msg.obj;
                QrCodeEntity entity = (QrCodeEntity) JsonParser.json2Object(result,
                        new TypeToken<QrCodeEntity>() {
                        }.getType());
                Intent intent = new Intent(con, MyQRcodePayActivity.class);
                intent.putExtra("result", entity.qrCode);
                intent.putExtra("type", detail.orderFrom);
                intent.putExtra("isFirstOrder", detail.isFirstOrder);
                // 返回订单id
                intent.putExtra("id", orderId);
                startActivity(intent);
                break;
        }
        // Always returns false, including on the early exits above.
        return false;
    }

    /**
     * true selects pan mode, so the window slides to keep the focused field visible; false selects
     * resize mode, so the window is resized when the soft keyboard opens.
     */
    public void changeState(boolean flag) {
        Log.e(TAG, "调用");
        if (flag) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

}
