/*
 * Shows the cached order, read through SpUtil, and lets the courier retry the "payment received"
 * request. On reply 157, the order's status in the local database is set to 1029 and the cached
 * copy of the order is replaced. The Finish button is then shown in place of Retry. db is opened
 * in initData and closed by the base class in onDestroy, so both database methods depend on
 * initData having run.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.Entity.OrderCacheEntity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.getgood.GetgoodDao;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.SpUtil;

import java.util.HashMap;

/**
 * @ClassName: ConfirmPayActivity
 * @Description:确认收款
 */
public class ConfirmPayActivity extends BaseKtActivity<Entity> {
    private TextView order;
    private TextView customer;
    private TextView phone;
    private TextView time;
    private TextView loaction;
    private TextView statusTv;
    private TextView locationDetail;
    private LinearLayout otherPhoneLL;
    private TextView otherPhoneTv;
    private Button finishBtn;
    private Button reflashBtn;
    private Context con;
    private Order orderEntity;

    /**
     * hideLoading runs first, so the dialog that confirmWaybill opens is closed on every reply.
     * 157 counts as success and 158 as failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
                case 157:
                    setOrderStatus(1029);
                    showToast("确认收款成功");
                    finishBtn.setVisibility(View.VISIBLE);
                    reflashBtn.setVisibility(View.GONE);
                    break;
                case 158:
                    showToast("确认收款失败");
                    break;
                default:
                    break;

            }
        }

        ;
    };

    /**
     * Loads the order again from SpUtil rather than using orderEntity. The status change goes
     * through GetgoodBiz, and then the cached copy is rewritten.
     */
    public void setOrderStatus(int status) {
        Order orderEntity = SpUtil.getOrder(con);
        GetgoodBiz biz = new GetgoodBiz();
        biz.modifyOrderStatus(status, orderEntity.orderId, db);
        modifyDateBase(orderEntity);
    }

    /**
     * Deletes the row for this order id and inserts the order again, serialized to JSON with its
     * orderTime as the date, so that one order keeps a single row.
     */
    public void modifyDateBase(Order order) {
        GetgoodDao dao = new GetgoodDao();
        dao.deleteOldOrderFromId(db, order.orderId);
        OrderCacheEntity cacheEntity = new OrderCacheEntity();
        cacheEntity.orderId = order.orderId;
        cacheEntity.date = order.orderTime;
        cacheEntity.Info = JsonParser.object2Json(order);
        dao.insertFinish(cacheEntity, db);
    }

    @Override
    public void initview() {
        View view = inflater.inflate(R.layout.confirm_pay, null);
        baseViewLL.addView(view);
        initLeftView();
        initTitleView(TEXT_TYPE, R.string.title_order_info);
        con = this;
        reflashBtn = (Button) findViewById(R.id.btn_reflesh);
        finishBtn = (Button) findViewById(R.id.btn_finish);
        order = (TextView) findViewById(R.id.tv_order_num);
        customer = (TextView) findViewById(R.id.tv_order_customer);
        phone = (TextView) findViewById(R.id.tv_order_phone);
        time = (TextView) findViewById(R.id.tv_order_time);
        loaction = (TextView) findViewById(R.id.tv_order_location);
        otherPhoneLL = (LinearLayout) findViewById(R.id.ll_other_phone);
        otherPhoneTv = (TextView) findViewById(R.id.tv_order_other_phone);
        locationDetail = (TextView) findViewById(R.id.tv_order_location_detail);
        statusTv = (TextView) findViewById(R.id.tv_order_status);
        statusTv.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        con = this;
        // db has to be open before any reply arrives, because the success branch writes through
        // it.
        db = DBUtil.getDB(this, true);
        orderEntity = SpUtil.getOrder(con);
        order.setText(orderEntity.orderId);
        customer.setText(orderEntity.contactPerson);
        phone.setText(orderEntity.contactPhone);
        // collectTime must hold a number, since Long.parseLong throws on text that is not a
        // number.
        String collectTime = DateParser.dateToString1(Long
                .parseLong(orderEntity.collectTime));
        time.setText(collectTime);
        loaction.setText(orderEntity.cityName);
        // A null remark hides the other-phone row. An empty string still shows the row, with no
        // text.
        if (orderEntity.remark == null) {
            otherPhoneLL.setVisibility(View.GONE);
        } else {
            otherPhoneLL.setVisibility(View.VISIBLE);
            otherPhoneTv.setText(orderEntity.remark);
        }
        locationDetail.setText(orderEntity.addressDetail);
    }

    @Override
    public void initListener() {
        // Replaces the base class's return listener, so the return area is handled by onClick
        // below and closes the screen.
        returnLL.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        reflashBtn.setOnClickListener(this);
    }

    public void confirmWaybill() {
        Order order = SpUtil.getOrder(con);
        User user = SpUtil.getCourierInfo(con);
        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("orderId", order.orderId);
        hs.put("courierId", user.courierId);
        // The request is sent before the dialog is shown, and the handler hides the dialog
        // whatever the reply is.
        GetgoodBiz.confirmReceivablesRequest(hs, mHandler);
        showLoading(DEFAULT_TYPE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reflesh:
                confirmWaybill();// 重新请求确认收款
                break;
            case R.id.ll_return:
            case R.id.btn_finish:
                finish();
                break;
            default:
                break;
        }
    }
}
