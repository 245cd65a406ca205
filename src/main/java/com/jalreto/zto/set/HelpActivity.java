/*
 * Shows one of several web pages inside a WebView, chosen by the integer "type" extra of the
 * starting Intent. initview inflates the layout into the base container and configures the
 * WebView. initData then reads the stored courier info, picks the URL and title for the type, and
 * installs a chrome client that hides the loading dialog at full progress and shows an error image
 * on a 404 title. It then starts the load. initData relies on initview having already set mWebView
 * and errorIv, and the return button finishes the activity.
 */
package com.jalreto.zto.set;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.MyCodeEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;

/**
 * 
 * @ClassName: HelpActivity 
 * @Description: 按类型加载帮助中心、积分规则、注册条款、兑换说明、活动公告、邀请好友等网页
 *
 */
public class HelpActivity extends BaseKtActivity<Entity>{
	/** TAG */
	private static final String TAG = HelpActivity.class.getSimpleName();
	
	
	/** 帮助中心 */
	public static final int TYPE_HELP_COURIER = 0;
	/**积分规则*/
	public static final int TYPE_INTEGRAL = 1;
	/**用户注册条款*/
	public static final int TYPE_REGISTER = 2;
	/**兑换说明*/
	public static final int TYPE_EXCHANGE_MODE = 3;
	/**活动公告*/
	public static final int TYPE_NOTICE = 4;
	/**邀请好友*/
	public static final int TYPE_INVITE = 5;
	
	/**
	 * Configured in initview and loaded in initData; the chrome client installed in initData
	 * replaces the one set at the end of initview.
	 */
	private WebView mWebView;
	
	/**加载为空或错误显示图标*/
	private ImageView errorIv;
	
	/**
	 * JSON of the courier's details, set only when stored courier info exists; it becomes the
	 * query value of the invite URL.
	 */
	private String userJsonStr;
	
	/**
	 * Stored courier info read in initData; when it is null the help case falls back to the
	 * general page.
	 */
	private User user;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.help_center, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.message_center_help);
		
		errorIv = (ImageView) findViewById(R.id.iv_error_bg);
		
		mWebView = (WebView) findViewById(R.id.wv_help);
		//使页面获取焦点，防止点击无响应  
		mWebView.requestFocus();   
		//滚动条覆盖在内容之上
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
	    WebSettings mWebSettings = mWebView.getSettings();
		//设置渲染时是否显示图像。阻塞网络图像表明html解析器请求任何网络图像资源。
	    //默认值为false。将此设置设置为真的应用程序必须把这个标志设置为false之后重新加载它的内容。
		mWebSettings.setBlockNetworkImage(false);									
		mWebSettings.setBlockNetworkLoads(false);									//允许从网络加载资源。
		mWebSettings.setJavaScriptEnabled(true);											// 设置支持JavaScript脚本。
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);				// 如果希望JavaScript可以打开Windows，请设置这一项。
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 						//不使用缓存,只从网络获取数据
		mWebSettings.setUseWideViewPort(true);										// 支持viewport
		mWebSettings.setLoadWithOverviewMode(true);								// 缩小内容以适应屏幕宽度
		mWebSettings.setRenderPriority(WebSettings.RenderPriority.NORMAL);			//设置渲染优先级。
		mWebSettings.setDomStorageEnabled(true);										//启用DOM存储。
		//设置缩放控制。
		mWebSettings.setBuiltInZoomControls(false);									//不使用内置缩放控件。
		mWebSettings.setSupportZoom(true);
		// 针对手机端的标识
		mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + ";native-android");
		mWebView.setVerticalScrollBarEnabled(false);  
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebSettings.setBuiltInZoomControls(false);
	    mWebSettings.setUseWideViewPort(false);
	    WebChromeClient webChromeClient = new WebChromeClient();
	    WebViewClient webViewClient = new WebViewClient();
	    mWebView.setWebViewClient(webViewClient);
	    mWebView.setWebChromeClient(webChromeClient);
	}

	@Override
	public void initData() {
		
		// Null when no courier info is stored; then no entity is built and userJsonStr stays null.
		user = SpUtil.getCourierInfo(this);
		if (user != null) {
		MyCodeEntity entity = new MyCodeEntity();
		entity.setCourierId(user.courierId);
		// Both names go through UIUtils.stringToUnicode; if that throws, the raw name is set
		// instead, so the entity gets a name value on either path.
		try {
			entity.setCourierName(UIUtils.stringToUnicode(user.realName));
		} catch (Exception e) {
			e.printStackTrace();
			entity.setCourierName(user.realName);
		}
		entity.setPhoneNumber(user.userPhoneNo);
		entity.setUuid(user.im.node);
		entity.setCompanyId(user.company.id);
		try {
			entity.setCompanyName(UIUtils.stringToUnicode(user.company.name));
		} catch (Exception e) {
			e.printStackTrace();
			entity.setCompanyName(user.company.name);
		}
		entity.setCompanyLogoImg(user.company.logo);
		entity.setAppType(3);
		entity.setDeviceType(1);
		userJsonStr = JsonParser.object2Json(entity);
		}
		
		String mUrl = "";
		// A missing extra defaults to 0, TYPE_HELP_COURIER. A value outside 0 to 5 reaches
		// default, leaving mUrl empty and the title from initview in place.
		int type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case TYPE_HELP_COURIER:
			// Only a user whose type is 1 gets the courier page; a null user or any other type
			// gets the general page.
			if(user != null && 1==user.type){
				//快递员使用帮助中心url地址
				mUrl = "http://www.help-portal.example/help/courier/index.html";	
			}else{
				//公司和经营人使用帮助中心url地址
				mUrl = "http://www.help-portal.example/help/index.html";
			}
			break;
		// Every case except the help center overrides the title set in initview.
		case TYPE_NOTICE:
			mUrl = "http://www.help-portal.example/help/courier/notice.html";
			initTitleView(1, R.string.red_envelope_tv_title_notice);
			break;
		case TYPE_INTEGRAL:
			mUrl = "http://www.help-portal.example/help/courier/point.html";
			initTitleView(1, R.string.tv_title_integral_rule);
			break;
		case TYPE_EXCHANGE_MODE:
			mUrl = "http://www.help-portal.example/help/courier/exchange.html";
			initTitleView(1, R.string.red_envelope_tv_title_exchange_mode);
			break;
		case TYPE_REGISTER:
			mUrl = "http://www.help-portal.example/register/service/terms.html";
			initTitleView(1, R.string.account_textview_provision);
			break;	
		case TYPE_INVITE:
			mUrl = "https://www.help-portal.example/weixchat/inviteFriends/forwardInviteFriends.action?inviteFriends="+userJsonStr;
			// Logs only the part before '?', so the user JSON carried in the query is not written
			// to the log.
			Log.e(TAG, "邀请好友URL:"+mUrl.substring(0, mUrl.indexOf('?')));
			initTitleView(1, R.string.red_envelope_tv_title_invite);
			break;
		default:
			break;
		}

		//处理加载进度和页面标题
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress reaches 100 when the page finishes, which dismisses the dialog opened
				// right after loadUrl below.
				if(newProgress>=100){
					hideLoading();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A page whose title contains this text is treated as missing: loading stops, the
				// error image is shown and a toast appears.
				if(title.contains("404 Not Found")){
					view.stopLoading();
					setViewShow(errorIv);
					showToast("网络不给力。。。");
				}
								
			}

		});

		mWebView.loadUrl(mUrl);
		showSyncLoadingDialog("",2);
		
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		}
	}

}
