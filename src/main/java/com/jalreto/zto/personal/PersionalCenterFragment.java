/*
 * Shows a courier's personal center: header details, balance and points, sign-in stats, a
 * work/rest switch, and rows that open other screens. Courier data is read from SpUtil, and
 * network results come back as messages to the anonymous handler, which updates both the views and
 * the stored copy. A receiver registered in onCreateView and removed in onDestroy refreshes
 * balance or points on broadcast, and pull-to-refresh re-requests them. initView must run before
 * initListener and initData, because it assigns every view field and con, which those methods
 * dereference.
 */
package com.jalreto.zto.personal;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.activitys.MyOrderMainActivity;
import com.jalreto.zto.activitys.PersionalInformationActivity;
import com.jalreto.zto.activitys.PersionalMyQRCode;
import com.jalreto.zto.activitys.PersionalMySignActivity;
import com.jalreto.zto.activitys.PersionalMysignShowActivity;
import com.jalreto.zto.activitys.PersionalSignInListActivity;
import com.jalreto.zto.bean.LocationEntity;
import com.jalreto.zto.bean.SignInEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.account.IntegralMoneyEntity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.personal.biz.AccountBiz;
import com.jalreto.zto.personal.staffmanager.StaffManagermentActivity;
import com.jalreto.zto.personal.staffmanager.StaffMessageActivity;
import com.jalreto.zto.personal.ui.AddBankCardInfo;
import com.jalreto.zto.personal.ui.MyAccountActivity;
import com.jalreto.zto.personal.ui.QuickPaymentActivty;
import com.jalreto.zto.personal.ui.profile.CreditActivity;
import com.jalreto.zto.personal.ui.profile.MessageCenterActivity;
import com.jalreto.zto.personal.ui.redpacket.HaveRedPacket;
import com.jalreto.zto.personal.ui.redpacket.NoRedPacketActivity;
import com.jalreto.zto.set.HelpActivity;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Implements both listener interfaces so that a single onClick switch serves every row and
 * onRefresh serves the swipe gesture.
 */
public class PersionalCenterFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout getLL;
    private LinearLayout weightLL;
    private LinearLayout payLL;
    private LinearLayout sendLL;
    private LinearLayout centerRl;
    private RelativeLayout allOrderRl;
    private RelativeLayout cardRl;
    private RelativeLayout signRl;
    private RelativeLayout messageRl;
    private RelativeLayout intiveRl;
    private RelativeLayout myAccountRl;
    private RelativeLayout quickPaymentRl;
    private RelativeLayout creditRl;
    private RelativeLayout myRedPacket;
    private RelativeLayout staffManager;
    private RelativeLayout staffCommucation;
    private LinearLayout signInLL;
    private ImageView switchButtonImgv;
    private ImageView cardLineIv;
    private TextView integralTv;
    /**
     * Cached work status, reread from SpUtil in initSwitchButton and on each switch click;
     * setWorkStatus sends the opposite of this value.
     */
    private boolean isWork = true;
    private TextView phoneTv;
    private TextView mineTV;
    private TextView rankTv;
    private TextView myRedPacketTv;
    private TextView continuouslySigninTv;
    private TextView beatNumTv;
    private TextView sumMoney;
    /**
     * Groups thousands and always keeps two decimals, so a balance of 1234.5 is shown as
     * "1,234.50" and 0 as "0.00".
     */
    private DecimalFormat df = new DecimalFormat(",##0.00");
    private ImageView headImgv;
    // 签到部分的图标。
    private ImageView signinImgv;
    // 签到信息显示的容器布局。
    private LinearLayout signInInfoLL;
    // 消息布局。
    private LinearLayout notifycationLL;
    // 消息提示。
    private TextView notifycationTv;
    /**
     * Extra key under which one of ALL, WAITGET, WAITWEIGHT, WAITPAY or WAITSEND is passed to
     * MyOrderMainActivity to choose its tab.
     */
    public static final String INTENTKEY = "fromPersionalCenterFragment";
    private Dialog dialog;
    /**
     * Compared with the "status" int that persionalFragmentHandler reads from a message Bundle;
     * any other value shows the sign-in error view.
     */
    public static final int SIGNINSUCCESS = 1;
    public static final int SIGNINFAILE = 2;
    /* 我的管家权限 */
    private ImageView staffManagermentLineIv;

    /* 广播过滤器 */
    private IntentFilter mFilter;

    /**
     * Last points-and-balance response parsed from message 334.
     */
    private IntegralMoneyEntity moneyAndIntegral;

    /**
     * Courier loaded from SpUtil in initData and reloaded on the signature row click; its im.node
     * is the uuid sent by the sign-in, balance and red-packet requests.
     */
    private User user;
    private Context con;

    /* 以下定义全部订单，待取货，待称重，待支付，待发货 这几个KEY值 */
    public static final int ALL = 0;
    public static final int WAITGET = 1;
    public static final int WAITWEIGHT = 2;
    public static final int WAITPAY = 3;
    public static final int WAITSEND = 4;
    // 异步请求数据成功。
    public static final int INITSIGNIN = 1;
    // 异步请求数据失败。
    public static final int NOINITSIGNIN = 2;
    /* 异步刷新加载控件 */
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Has no explicit Looper, so it binds to the thread that builds the fragment and biz callbacks
     * run there. Every message first stops the refresh spinner, whichever request posted it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mSwipeLayout.setRefreshing(false);
            switch (msg.what) {
                case 0:// 失败
                    Toast.makeText(con, "状态已切换失败", Toast.LENGTH_SHORT).show();
                    break;
                case 200: // 状态切换成功
                    Toast.makeText(con, "状态已切换，20分钟以后生效", Toast.LENGTH_SHORT).show();
                    // A success response carries no new state, so the stored status is simply
                    // flipped: true becomes false with the off icon, and false becomes true with
                    // the on icon.
                    if (SpUtil.getWorkStatus(con)) {
                        switchButtonImgv.setBackgroundResource(R.drawable.switch_off);
                        SpUtil.setWorkStatus(con, false);
                    } else {
                        switchButtonImgv.setBackgroundResource(R.drawable.switch_on);
                        SpUtil.setWorkStatus(con, true);
                    }
                    break;
              case 334:

                    // The response can arrive after the fragment is detached; getActivity is then
                    // null and the update is skipped.
                    if (getActivity() == null) break;
                    String res = (String) msg.obj;
                    // msg.obj holds the raw JSON string. The local user shadows the field, so only
                    // the stored copy and the labels change here, and the field keeps its earlier
                    // values.
                    moneyAndIntegral = (IntegralMoneyEntity) JsonParser.json2Object(res, new TypeToken<IntegralMoneyEntity>() {
                    }.getType());
                    // 修改sp中的积分金额信息
                    User user = SpUtil.getCourierInfo(getActivity());
                    user.integral = moneyAndIntegral.integral;
                    user.sumMoney = moneyAndIntegral.sumMoney;
                    SpUtil.saveCourierInfo(getActivity(), user);
                    setShowMoney(user);
                    break;
              case 335:
                    Toast.makeText(con, "获取积分和金额失败", Toast.LENGTH_SHORT).show();
                    break;
                case 165:
                    Toast.makeText(con, "签到成功", Toast.LENGTH_SHORT).show();
                    // msg.obj holds the SignInEntity, which is saved first because initSignIn
                    // reads it back from SpUtil rather than from the message.
                    SignInEntity sin = (SignInEntity) msg.obj;
                    SpUtil.saveSignIn(con, sin);
                    initSignIn(INITSIGNIN);
                    break;
                case 166:
                    Toast.makeText(con, "签到失败", Toast.LENGTH_SHORT).show();
                    break;
                // Network failure code; it also closes the loading dialog opened by
                // requestRedPacket.
                case 1000:
                    hideLoading();
                    Toast.makeText(con, "网络不给力", Toast.LENGTH_SHORT).show();
                    break;
                case 340:

                    // The dialog is closed before the detach check, so it never stays open when
                    // the fragment is gone. Only the exact string "true" opens HaveRedPacket; any
                    // other value, including null, opens NoRedPacketActivity.
                    hideLoading();
                    if (getActivity() == null) break;
                    Intent intent = new Intent();
                    String isHave = (String) msg.obj;
                    if ("true".equals(isHave)) {
                        intent.setClass(getActivity(), HaveRedPacket.class);
                    } else {
                	intent.setClass(getActivity(), NoRedPacketActivity.class);
                    }
                    startActivity(intent);
                    break;
				case 341:
                    hideLoading();
                    Toast.makeText(con, "查询红包失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Second handler, assigned in initData and exposed through getMainHandler; it only redraws the
     * sign-in area from the status in a message's Bundle.
     */
    private persionalFragmentHandler mainHandler;
    private Dialog loaddialog;
    private BroadcastReceiver mReceiver;

    /**
     * Called from initData and after message 334; the money goes through df and the points are
     * shown as a plain integer.
     */
    public void setShowMoney(User user) {

	sumMoney.setText(df.format(user.sumMoney));
        integralTv.setText("" + user.integral);
    }

    /**
     * Creates the filter and receiver lazily and registers only when the receiver was still null,
     * so a recreated view does not register a second time. The "reflish" extra picks the action: 1
     * re-queries the balance from the server, 2 takes the points from the intent, and anything
     * else, including a missing extra (0), is ignored.
     */
    public void registBoardcast() {
        if (null == mFilter) {
            mFilter = new IntentFilter("broadcast.credit.refresh.action");
        }
        if (null == mReceiver) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtil.i("credit", "broadcastReceiver onReceive");
                    switch (intent.getIntExtra("reflish", 0)) {
                        case 1:
                            updateSumMoney(intent);
                            break;
                        case 2:
                            updateCredit(intent);
                            break;
                        default:
                            break;
                    }
                }
            };
            // Registered on the host activity, so getActivity must not be null here; onDestroy
            // unregisters the same receiver.
            getActivity().registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The receiver is registered before the views exist; updateCredit would touch integralTv, so a
	// broadcast must not arrive before initView has run.
	registBoardcast();
	View v = inflater.inflate(R.layout.persion_center_main, container, false);
	initView(v);
	initListener();
	initData();
	return v;
    }
    /**
     * Handles only the credit refresh action and always treats it as a points update, reading
     * "credit_total_count" through updateCredit.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("credit", "broadcastReceiver onReceive");
            if ("broadcast.credit.refresh.action".equals(intent.getAction())) {
                updateCredit(intent);
            }
        }
    };
    /**
     * A missing "credit_total_count" defaults to 0, so such a broadcast sets the points to 0.
     * Writes into the field user and saves the whole object back to SpUtil.
     */
    private void updateCredit(Intent intent){
        int count = intent.getIntExtra("credit_total_count", 0);
        LogUtil.i("credit", String.valueOf(count));
        user.integral = count;
        SpUtil.saveCourierInfo(getActivity(), user);
        integralTv.setText("" + count);
    }
    /**
     * The intent's extras are ignored; the balance is fetched again and arrives as message 334.
     */
    private void updateSumMoney(Intent intent){
        getIntegralAndBalance();
    }

    /**
     * Re-applies the avatar and switch state from stored prefs, so changes saved while another
     * screen was in front appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        showHead(headImgv, getActivity(), 0);
        initSwitchButton();
    }

    @Override
    public void onPause() {
	super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in registBoardcast.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * 设置工作状态
     */
    public void setWorkStatus() {
	// 数据请求
	HashMap<String, String> hs = new HashMap<String, String>();
	// Sends the opposite of isWork: working sends "rest" and resting sends "work". The result
	// arrives on handler as 200 or 0.
	hs.put("courierId", user.courierId);
	if (!isWork) {
	    hs.put("status", "work");
	} else {
	    hs.put("status", "rest");
	}
	PersionalCenterBiz.setWorkStatus(con, hs, handler);
    }

    /**
     * 初始状态按钮
     */
    public void initSwitchButton() {
	// Stored status is the source of truth; the field only caches it for setWorkStatus.
	isWork = SpUtil.getWorkStatus(con);
	if (isWork) {
	    switchButtonImgv.setBackgroundResource(R.drawable.switch_on);
	} else {
	    switchButtonImgv.setBackgroundResource(R.drawable.switch_off);
	}
    }

    /**
     * Relies on con and the views set by initView. Every header field comes from the stored
     * courier, so user.company must be non-null for the name line.
     */
    private void initData() {
	// 初始化加载对话框
	loaddialog = ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");
	// 给handler赋值
	setMainHandler(new persionalFragmentHandler());
	user = SpUtil.getCourierInfo(con);
	setShowMoney(user);
	phoneTv.setText(MyUtils.resloveNull(user.userPhoneNo));
	// The resource string is a format with two placeholders, filled with the real name and then
	// the company name.
	String data = getResources().getString(R.string.textview_center_mine);
	data = String.format(data, user.realName, user.company.name);
	mineTV.setText(data);
	headImgv.setBackgroundResource(R.drawable.ic_zto_head);
	// 设置头像
	showHead(headImgv, getActivity(), 0);
	// 设置switch button 状态
	initSwitchButton();
	/* 判断是否开启签到功能 */
	if (MainActivity.isInitSignIn()) {
	    // Draws the cached sign-in stats only when MainActivity reports sign-in as enabled;
	    // otherwise the area keeps its layout defaults.
	    initSignIn(INITSIGNIN);
	}
        /*判断是否显示员工管理功能*/
        if(user.privilege== 1){
            // A privilege of 1 shows the staff management row and its divider; any other value
            // hides both.
            staffManager.setVisibility(View.VISIBLE);
            staffManagermentLineIv.setVisibility(View.VISIBLE);
        }else{
            staffManager.setVisibility(View.GONE);
            staffManagermentLineIv.setVisibility(View.GONE);
        }
        // Any type other than 1 hides the work switch and the QR card row with its divider;
        // nothing in this fragment makes them visible again.
        if(user.type!=1){
        	switchButtonImgv.setVisibility(View.GONE);
        	cardRl.setVisibility(View.GONE);
            cardLineIv.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化签到信息
     */
    public void initSignIn(int type) {
	// INITSIGNIN draws from the stored SignInEntity and changes nothing when none is stored. A
	// count of 0 shows the notification layout and clears the rank; otherwise the rank, streak and
	// beat percentage are drawn in blue (21, 168, 220). Any other type shows the query-error text.
	if (INITSIGNIN == type) {
	    SignInEntity sign = SpUtil.getSignIn(con);
	    MyUtils biz = new MyUtils();
	    if (null != sign) {
	        if(0 == sign.getPunchcardCount()){
	            signInInfoLL.setVisibility(View.GONE);
	            notifycationLL.setVisibility(View.VISIBLE);
	            rankTv.setText("");
	        }else{
	            signInInfoLL.setVisibility(View.VISIBLE);
	            notifycationLL.setVisibility(View.GONE);
	            biz.setTextAndColor(con, R.string.textview_di_ranking, "" + sign.getPunchcardRanking(), rankTv, Color.argb(255, 21, 168, 220));
	            biz.setTextAndColor(con, R.string.textview_continuously_signin, "" + sign.getPunchcardCount(), continuouslySigninTv, Color.argb(255, 21, 168, 220));
	            // The percentage is appended before formatting, so a beat value of 80 is passed as
	            // "80%".
	            biz.setTextAndColor(con, R.string.textview_beat_num, sign.getBeatPerc() + "%", beatNumTv, Color.argb(255, 21, 168, 220));
	        }
	    }
	} else {
	    signInInfoLL.setVisibility(View.GONE);
	    notifycationLL.setVisibility(View.VISIBLE);
	    rankTv.setText("");
	    notifycationTv.setText("查询签到信息异常，请刷新");
	}
    }

    /**
     * 显示头像，如果头像存在，加载本地吗，不存在向服务器请求
     * 
     * @param con
     */
    public static void showHead(ImageView head, Context con, int type) {

	// 读取用户信息，头像url
	User user = SpUtil.getCourierInfo(con);
	// 获取本地文件名
	String headName = SpUtil.getCourierHeadNative(con);
	// 用户尚未保存过头像名
	if (MyUtils.isNull(headName)) {
	    // With no local file name saved, the network is used directly; a null user passes a null
	    // URL, which requestHead ignores.
	    requestHead(user != null ? user.avatar : null, head, con);
	} else {
	    if (null != user) {
	        // 截取用户头像名称，用于判断
        	String s = user.avatar.substring(user.avatar.lastIndexOf("/") + 1);
                // Compares the last path segment of the avatar URL with the saved local name:
                // ".../x/head_12.jpg" gives "head_12.jpg". A mismatch means the server avatar
                // changed, so it is requested again.
                if (s.equals(headName)) {
                    String h;
                    try {
                        // Drops the part from the last "_" up to the first ".": "head_12.jpg"
                        // becomes "head" + ".jpg" = "head.jpg". A name without "_" makes substring
                        // throw; the error is logged and nothing is shown.
                        h = headName.substring(0, headName.lastIndexOf("_")) + headName.substring(headName.indexOf("."), headName.length());
                    } catch (Exception e) {
                        LogUtil.e("PersionalCenterFragment", e, e.getMessage());
                        return;
                    }
                    // A null bitmap means the file is absent, which falls through to the network
                    // request below.
                    Bitmap head_bmp = MyUtils.getSmallImg(ConstantUrl.headImageDir + h, con);
                    // 本地有图片
                    if (null != head_bmp) {
                        // Type 0, used by this fragment, sets the bitmap as background; any other
                        // type sets it as the image content.
                        if (type == 0) {
                            head.setBackgroundDrawable(new BitmapDrawable(head_bmp));
                        } else {
                            head.setImageBitmap(head_bmp);
                        }
                        // 本地没有图片，向服务器请求
                    } else {
                        requestHead(user.avatar, head, con);
                    }
                    // 服务器头像有更新，向服务器发送请求
                } else {
                    requestHead(user.avatar, head, con);
                }
            }
        }
    }

    /**
     * 签到请求
     */
    public void signInRequest() {
	// Without a stored location, empty strings are sent for both coordinates. The result arrives
	// as message 165 with a SignInEntity, or as 166.
	LocationEntity loc = SpUtil.getLocation(con);

	HashMap<String, String> hs = new HashMap<String, String>();
	hs.put("uuid", user.im.node);
	if (null != loc) {
	    hs.put("latitude", "" + loc.getLatitude());
	    hs.put("longitude", "" + loc.getLongitude());
	} else {
	    hs.put("latitude", "");
	    hs.put("longitude", "");
	}
	PersionalCenterBiz.setSignInRequest(hs, handler);
    }

    /**
     * 获取积分和金额
     */
    public void getIntegralAndBalance() {
	HashMap<String, String> hs = new HashMap<String, String>();
	hs.put("uuid", user.im.node);
	// The response arrives on handler as 334 with a JSON string, or as 335 on failure.
	AccountBiz.findIntegralAndBalance(hs, handler);
    }

    /**
     * 查询红包
     */
    public void requestRedPacket() {
	// The dialog opened here is closed by message 340, 341 or 1000.
	showLoading();
	HashMap<String, String> hs = new HashMap<String, String>();
	hs.put("courierUuid", user.im.node);
	AccountBiz.findRedPacket(hs, handler);
    }

    public void showLoading() {
	// Does nothing before initData creates the dialog or while it is already showing, so repeated
	// taps do not stack dialogs.
	if (null != loaddialog && !loaddialog.isShowing()) {
	    loaddialog.show();
	}
    }

    public void hideLoading() {
	if (null != loaddialog && loaddialog.isShowing()) {
	    loaddialog.cancel();
	}
    }

    /**
     * 请求头像
     * 
     * @param url
     * @param headImgv
     */
    public static void requestHead(String url, ImageView headImgv, Context con) {
	// 本地没有图片，或者用户的头像有更新
	// 请求头像
	if (null != url && (url.contains("http:") || url.contains("https:"))) {
	    KtHttpClient.getInstance().loadImageView(url, headImgv);
	}
    }

    /**
     * Every row routes to this fragment's onClick; the view fields must already be set by
     * initView.
     */
    private void initListener() {
	getLL.setOnClickListener(this);
	weightLL.setOnClickListener(this);
	payLL.setOnClickListener(this);
	sendLL.setOnClickListener(this);
	centerRl.setOnClickListener(this);
	allOrderRl.setOnClickListener(this);
	cardRl.setOnClickListener(this);
	signRl.setOnClickListener(this);
	messageRl.setOnClickListener(this);
	intiveRl.setOnClickListener(this);
	myAccountRl.setOnClickListener(this);
	creditRl.setOnClickListener(this);
	signInLL.setOnClickListener(this);
	switchButtonImgv.setOnClickListener(this);
	signinImgv.setOnClickListener(this);
	staffManager.setOnClickListener(this);
	staffCommucation.setOnClickListener(this);
	quickPaymentRl.setOnClickListener(this);
	myRedPacket.setOnClickListener(this);
    }

    private void initView(View v) {
	/* 初始化刷新控件 */
	mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
	mSwipeLayout.setOnRefreshListener(this);
	// Takes color resource ids and cycles through them while the spinner turns.
	mSwipeLayout.setColorScheme(R.color.common_green, R.color.common_jalreto, R.color.orange, R.color.red);

	getLL = (LinearLayout) v.findViewById(R.id.ll_wait_get_button);
	weightLL = (LinearLayout) v.findViewById(R.id.ll_wait_weight_button);
	payLL = (LinearLayout) v.findViewById(R.id.ll_wait_pay_button);
	sendLL = (LinearLayout) v.findViewById(R.id.ll_wait_send_button);
	centerRl = (LinearLayout) v.findViewById(R.id.rl_center);
	allOrderRl = (RelativeLayout) v.findViewById(R.id.rl_see_all_order);
	cardRl = (RelativeLayout) v.findViewById(R.id.rl_center_card);
	signRl = (RelativeLayout) v.findViewById(R.id.rl_center_sign);
	messageRl = (RelativeLayout) v.findViewById(R.id.rl_center_message);
	intiveRl = (RelativeLayout) v.findViewById(R.id.rl_center_invite);
	myAccountRl = (RelativeLayout) v.findViewById(R.id.rl_my_account);
	creditRl = (RelativeLayout) v.findViewById(R.id.rl_center_score);
	myRedPacket = (RelativeLayout) v.findViewById(R.id.rl_center_red_packet);
	signInLL = (LinearLayout) v.findViewById(R.id.ll_sign_in);
	switchButtonImgv = (ImageView) v.findViewById(R.id.imgv_swith);
	phoneTv = (TextView) v.findViewById(R.id.tv_waybill_send_phone);
	mineTV = (TextView) v.findViewById(R.id.tv_waybill_mine);
	headImgv = (ImageView) v.findViewById(R.id.imgv_courier_logo);
	rankTv = (TextView) v.findViewById(R.id.tv_ranking);
	continuouslySigninTv = (TextView) v.findViewById(R.id.tv_continuously_signin);
	beatNumTv = (TextView) v.findViewById(R.id.tv_beat_num);
	signinImgv = (ImageView) v.findViewById(R.id.imgv_signin);
	signInInfoLL = (LinearLayout) v.findViewById(R.id.ll_sign_in_info);
	notifycationLL = (LinearLayout) v.findViewById(R.id.ll_notification);
	notifycationTv = (TextView) v.findViewById(R.id.tv_notification);
	staffManager = (RelativeLayout) v.findViewById(R.id.rl_center_staff_managerment);
	staffCommucation = (RelativeLayout) v.findViewById(R.id.rl_center_staff_commucation);
	staffManagermentLineIv = (ImageView) v.findViewById(R.id.iv_center_staff_managerment);
	cardLineIv=(ImageView) v.findViewById(R.id.iv_my_code_line);
	sumMoney = (TextView) v.findViewById(R.id.tv_my_sum_money);
	integralTv = (TextView) v.findViewById(R.id.tv_my_integral);
	quickPaymentRl = (RelativeLayout) v.findViewById(R.id.rl_my_quick_payment);
	myRedPacketTv = (TextView) v.findViewById(R.id.tv_my_red_packet);
	// Assigned last; initData, the handlers and the toasts all use this context.
	con = getActivity();
    }

    public void toShowActivity() {

	Intent showSignIntent = new Intent();
	showSignIntent.setClass(getActivity(), PersionalMysignShowActivity.class);
	startActivity(showSignIntent);

    }

    @Override
    public void onClick(View v) {
	// Dispatches on view id. Order rows open MyOrderMainActivity with their tab constant, for
	// example the wait-pay row with 3.
	switch (v.getId()) {
	case R.id.rl_center:
	    Intent intent = new Intent();
	    intent.setClass(getActivity(), PersionalInformationActivity.class);
	    startActivity(intent);
	    break;
	case R.id.imgv_swith:
	    // Rereads the stored status. While working, a confirm dialog wired to itemsOnClick appears
	    // before switching to rest; while resting, work is requested at once without confirmation.
	    isWork = SpUtil.getWorkStatus(con);
	    // isWork=true 点击一下，切换为休息中。
	    if (isWork) {
		String leftBtn = getResources().getString(R.string.button_cancle);
		String rightBtn = getResources().getString(R.string.button_sure);
		String title = getResources().getString(R.string.title_prompt);
		dialog = ViewCreater.createWorkConfirmDialog(con, title, "休息中则无法接收取件信息", leftBtn, rightBtn, itemsOnClick);
	    } else { // isWork=false 点击一下，切换为工作中。
		setWorkStatus();
	    }
	    break;
	case R.id.ll_sign_in:
	    intent = new Intent();
	    intent.setClass(getActivity(), PersionalSignInListActivity.class);
	    startActivity(intent);
	    break;
	case R.id.imgv_signin:
	    signInRequest();
	    break;
	case R.id.rl_see_all_order:

	    Intent intent1 = new Intent();
	    intent1.setClass(getActivity(), MyOrderMainActivity.class);
	    intent1.putExtra(INTENTKEY, ALL);
	    startActivity(intent1);
	    break;
	case R.id.ll_wait_get_button:
	    intent = new Intent();
	    intent.setClass(getActivity(), MyOrderMainActivity.class);
	    intent.putExtra(INTENTKEY, WAITGET);
	    startActivity(intent);
	    break;
	case R.id.ll_wait_weight_button:
	    Intent toWeightIntent = new Intent();
	    toWeightIntent.setClass(getActivity(), MyOrderMainActivity.class);
	    toWeightIntent.putExtra(INTENTKEY, WAITWEIGHT);
	    startActivity(toWeightIntent);
	    break;
	case R.id.ll_wait_pay_button:
	    Intent toPayIntent = new Intent();
	    toPayIntent.setClass(getActivity(), MyOrderMainActivity.class);
	    toPayIntent.putExtra(INTENTKEY, WAITPAY);
	    startActivity(toPayIntent);
	    break;
	case R.id.ll_wait_send_button:
	    Intent toSendIntent = new Intent();
	    toSendIntent.setClass(getActivity(), MyOrderMainActivity.class);
	    toSendIntent.putExtra(INTENTKEY, WAITSEND);
	    startActivity(toSendIntent);
	    break;
	case R.id.rl_my_account:
	    User psdUser = SpUtil.getCourierInfo(getActivity());
	    // A hasWdPwd of 0 means no withdrawal password is set yet, so a prompt leads through
	    // itemsOnClick1 to AddBankCardInfo; otherwise the account screen opens directly.
	    if (psdUser.hasWdPwd == 0) {
	        String leftBtn = getResources().getString(R.string.button_cancle);
        	String rightBtn = getResources().getString(R.string.button_confirm);
        	String title = getResources().getString(R.string.title_prompt);
        	dialog = ViewCreater.createWorkConfirmDialog(con, title, "第一次进入需验证您的登录手机并设置您的提现密码", leftBtn, rightBtn, itemsOnClick1);
	    } else {
		intent = new Intent();
		intent.setClass(getActivity(), MyAccountActivity.class);
		startActivity(intent);
	    }
	    break;
	case R.id.rl_my_quick_payment:
	    intent = new Intent();
	    intent.setClass(getActivity(), QuickPaymentActivty.class);
	    startActivity(intent);
	    break;
	case R.id.rl_center_score:
        Intent creditIntent = new Intent(getActivity(), CreditActivity.class);
        // Passes the field user's points, which updateCredit keeps current but message 334 does
        // not.
        creditIntent.putExtra("credit_total_count", user.integral);
        startActivity(creditIntent);
	    break;
	case R.id.rl_center_red_packet:
	    // The target screen is chosen later in handler case 340 from the server's answer.
	    requestRedPacket();
	    break;
	case R.id.rl_center_card:
	    Intent intent2 = new Intent();
	    intent2.setClass(getActivity(), PersionalMyQRCode.class);
	    startActivity(intent2);
	    break;
	case R.id.rl_center_staff_managerment:
	    Intent intent6 = new Intent();
	    intent6.setClass(getActivity(), StaffManagermentActivity.class);
	    startActivity(intent6);
	    break;
	case R.id.rl_center_staff_commucation:
	    Intent intent7 = new Intent();
	    intent7.setClass(getActivity(), StaffMessageActivity.class);
	    startActivity(intent7);
	    break;
	case R.id.rl_center_sign:
	    // Reloads the courier and replaces the field, so a newly saved signature is seen; an empty
	    // sign opens the create screen, otherwise the show screen.
	    user = SpUtil.getCourierInfo(con);
	    if (MyUtils.isNull(user.sign)) {
		Intent intent3 = new Intent();
		intent3.setClass(getActivity(), PersionalMySignActivity.class);
		startActivity(intent3);
	    } else {
		toShowActivity();
	    }
	    
	    break;
	case R.id.rl_center_message:
        Intent notificationIntent = new Intent(getActivity(), MessageCenterActivity.class);
        startActivity(notificationIntent);
	    break;
	case R.id.rl_center_invite:
	    Intent intent5 = new Intent(getActivity(), HelpActivity.class);
	    // Opens the help screen with type 5.
	    intent5.putExtra("type", 5);
	    startActivity(intent5);
	    break;
	default:
	    break;
	}
    }

    // 更改工作状态的点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // The dialog closes on any button; only right_button goes on to request the status change.
        // The dialog field is shared with itemsOnClick1 and holds whichever dialog was created
        // last.
        public void onClick(View v) {
            dialog.cancel();
            switch (v.getId()) {
            case R.id.right_button:
                setWorkStatus();
                break;
            default:
                break;
            }
        }
    };
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
        // Confirming opens AddBankCardInfo with type 3 so that the withdrawal password can be set
        // up.
        public void onClick(View v) {
            dialog.cancel();
            switch (v.getId()) {
                case R.id.right_button:
                    Intent intent =new Intent(getActivity(),AddBankCardInfo.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    public persionalFragmentHandler getMainHandler() {
	return mainHandler;
    }

    public void setMainHandler(persionalFragmentHandler mainHandler) {
	this.mainHandler = mainHandler;
    }

    /**
     * Reads the int "status" from the message Bundle; a missing key yields 0, which is not
     * SIGNINSUCCESS, so the error view is shown. The no-argument constructor binds to the current
     * thread's Looper, and the other binds to the Looper it is given.
     */
    public class persionalFragmentHandler extends Handler {
	public persionalFragmentHandler() {
	    super();
	}

	public persionalFragmentHandler(Looper L) {
	    super(L);
	}

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    int status = msg.getData().getInt("status");
	    if (status==SIGNINSUCCESS) {
		initSignIn(INITSIGNIN);
	    } else {
		initSignIn(NOINITSIGNIN);
	    }
	}
    }

    /*
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
	// Only balance and points are refetched; the spinner stops when the reply, or a failure code,
	// reaches handler.
	getIntegralAndBalance();
    }
}
