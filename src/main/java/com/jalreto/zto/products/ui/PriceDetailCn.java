/*
 * Shows and edits a courier's price table for one product, keyed by a packing type and a price
 * type that the user picks from list dialogs. initview reads the product, zone, schema and
 * currency from the launching intent, and the bottom confirm button loads the table for the
 * current selection through ProductsBiz; replies come back as message codes on handler. Rows live
 * in arr, which the adapter displays and the save request serializes, and edits or date changes
 * reveal the save button and set isModify. Saves and unsaved-changes prompts use
 * lastPriceType/lastPakingType, the pair last loaded, not the pending selection. The enable switch
 * toggles the quote's status and reports it through setResult and a broadcast.
 */
package com.jalreto.zto.products.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.products.PriceCnAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.products.PriceCnEntity;
import com.jalreto.zto.bean.products.PriceCnRequest;
import com.jalreto.zto.bean.products.PriceSaveCn;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.products.biz.PriceListener;
import com.jalreto.zto.products.biz.ProductsBiz;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the adapter's PriceListener and as the Handler.Callback for pphandler, which receives
 * list-dialog selections; network replies go to the separate handler field.
 */
public class PriceDetailCn extends BaseKtActivity<Entity> implements
        PriceListener, Handler.Callback {
    private LinearLayout bottomLl;// 底部
    private TextView initiationTv;
    private LinearLayout enableLl;// 启用停用
    private ImageView enableIv;
    private TextView enableTv;
    private LinearLayout timeTitleLl;// 促销时间title
    private ListView lv;
    private RelativeLayout priceRl;// 价格类型
    private RelativeLayout goodsRl;// 物品类型
    private TextView priceTv;
    private TextView goodsTv;
    private TextView startTimeTv;// 起始时间
    private TextView endTimeTv;// 结束时间
    private Button confirmBtn;// 确定
    /**
     * Last reply from a price load; initTime reads its promotion times from here.
     */
    private PriceCnRequest priceQuest;
    private Dialog dialog;
    private Dialog enableDialog;
    private PriceCnAdapter adapter;
    /**
     * Rows shown by the adapter and sent on save; each load refills this list in place rather than
     * replacing it.
     */
    private List<PriceCnEntity> arr = new ArrayList<PriceCnEntity>();
    private int productId;// 产品ID
    /**
     * Set in handleMessage to the dialog index plus one, so it runs 1 to 4; 4 is the promotion
     * entry, and initTime and requestSavePrice also handle 5.
     */
    private int priceType = 1;// 价格类型
    /**
     * Index into getData's list: 0 goods, 1 document, 2 pak; getPakingType maps it to the request
     * code.
     */
    private int goodsType = 0;// 物品类型
    private String sourceZone;//运费发货地
    private String sschemaId;
    private String defStartTime = "";// 默认时间
	private String defEndTime = "";
    /**
     * Starts at -1 when the intent lacks the extra, which hides the switch; after setEnableSwitch
     * it is 1 while the switch is unselected and 0 while selected.
     */
    private int isEnable;// 是否有启用停用按钮
    private User user;
    private Context con;
    /**
     * Filled by getData/getPriceData when a list dialog opens; handleMessage indexes them with the
     * selected position.
     */
    private ArrayList<String> datas;
    private ArrayList<String> priceDatas;
    private Handler pphandler;
    private String currencyType;
    /**
     * Price and packing type of the last successful load, -1 before any; saves and the prompts use
     * these, not the pending selection.
     */
    private int lastPriceType=-1;
    private int lastPakingType=-1;
    /**
     * True while the save button is shown, that is, while the loaded table has unsaved changes.
     */
    private boolean isModify=false;
    /**
     * Start and end of the first promotion pair from the last load; the date listener compares
     * picks against them to detect a change.
     */
    private long time1;
    private long time2;
    /**
     * Set when saving from the back prompt, so success finishes the activity and no loading
     * indicator is shown.
     */
    private boolean isReturn=false;
    private boolean isOnConfirm=false;
    /**
     * Set by the save button so a successful save only rebuilds the list and does not reload.
     */
    private boolean isOnClickSave=false;

    @Override
    public void initview() {
        con = this;
        user = SpUtil.getCourierInfo(con);
        pphandler = new Handler(this);
        Intent intent = getIntent();
        productId = intent.getIntExtra("id", -1);
        isEnable = intent.getIntExtra("type", -1);
        sourceZone = intent.getStringExtra("sourceZone");
        sschemaId = intent.getStringExtra("sschemaId");
        currencyType = intent.getStringExtra("currencyType");
		defStartTime = DateParser.dateToString(System.currentTimeMillis());
		defEndTime = intent.getStringExtra("endTime");
        View view = inflater.inflate(R.layout.products_price_main_cn, null);
        baseViewLL.addView(view);
        initLeftView();
        // The title resource is a format string that takes the currency name; 人民币 is used when
        // getCurrency returns an empty string.
        String data = con.getResources().getString(R.string.textview_products_title_price);
        String currency = ProductsBiz.getCurrency(con,currencyType);
        if("".equals(currency)){
        	currency="人民币";
        }
        data = String.format(data, currency);
        initTitleView(data);
        initRightView(1, R.string.textview_products_save);
        bottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
        initiationTv = (TextView) findViewById(R.id.tv_initiation);
        enableLl = (LinearLayout) findViewById(R.id.ll_enable);
        enableIv = (ImageView) findViewById(R.id.iv_switch);
        enableTv = (TextView) findViewById(R.id.tv_enable);
        timeTitleLl = (LinearLayout) findViewById(R.id.ll_time_title);
        lv = (ListView) findViewById(R.id.lv_info);
        priceRl = (RelativeLayout) findViewById(R.id.rl_price_type);
        goodsRl = (RelativeLayout) findViewById(R.id.rl_goods_type);
        priceTv = (TextView) findViewById(R.id.tv_price_type);
        goodsTv = (TextView) findViewById(R.id.tv_goods_type);
        startTimeTv = (TextView) findViewById(R.id.tv_start_time);
        endTimeTv = (TextView) findViewById(R.id.tv_end_time);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        // The price rows' bottom area and the save button stay hidden until a load returns rows or
        // an edit is made.
        hidePriceView();
        rightTv.setVisibility(View.GONE);
    }

    public void hidePriceView() {
        timeTitleLl.setVisibility(View.GONE);
        bottomLl.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
    	// Empties the price details held in the shared InfoCache singleton each time data is
    	// initialised.
    	InfoCache.getInstance().getPriceCnDetails().clear();
        MyUtils ui = new MyUtils();
        ui.initText(con, initiationTv,
                R.string.textview_products_initiation, ProductsBiz.area(user));
        // Intent type 1 shows the switch unselected, any other value except -1 shows it selected,
        // and -1 hides the row.
        if (-1 != isEnable) {
            enableLl.setVisibility(View.VISIBLE);
            if (1 == isEnable) {
                setEnableSwitch(false);
            } else {
                setEnableSwitch(true);
            }
        } else {
            enableLl.setVisibility(View.GONE);
        }

    }

    //设置启用停用按钮状态
    public void setEnableSwitch(boolean enable) {
        // Keeps isEnable in step with the switch: selected gives 0 and the 停用 label, unselected
        // gives 1 and 启用.
        if (enable) {
            enableIv.setSelected(enable);
            enableTv.setText("停用");
            isEnable = 0;
        } else {
            enableIv.setSelected(enable);
            enableTv.setText("启用");
            isEnable = 1;
        }
    }

    @Override
    public void initListener() {
        enableIv.setOnClickListener(this);// 启用停用按钮
        returnLL.setOnClickListener(this);// 返回按钮
        rightTv.setOnClickListener(this);// 保存
        priceRl.setOnClickListener(this);// 价格类型
        goodsRl.setOnClickListener(this);// 物品类型
        startTimeTv.setOnClickListener(this);// 起始时间
        endTimeTv.setOnClickListener(this);// 结束时间
        confirmBtn.setOnClickListener(this);// 确定按钮
        // Receives picked dates with a tab code; onClick opens the pickers with 1 for the start
        // field and 2 for the end field.
        ViewCreater vc = new ViewCreater();
        vc.setDialogListen(new ViewCreater.StateOnclick() {

            @Override
            public void setStateOnclick(int state) {
            }

            @Override
            public void setTimeListener(int tab, String time) {
            	long now = System.currentTimeMillis();
            	// Today's time is passed through the date string format and back, so it compares
            	// at the same precision as the picked string.
            	now= DateParser.StringToDate(DateParser.dateToString(now));
            	// An earlier date is rejected with a toast and leaves both fields unchanged.
            	if(DateParser.StringToDate(time)<now){
        			showToast("设置的时间必须大于当前日期");
        		}else{
                switch (tab) {
                case 1:
                	// The save button appears as soon as the pick differs from the loaded start,
                	// before the range check below decides whether the field is updated.
                	if(!DateParser.dateToString(time1).equals(time)){
                		isShowRightTv(true);
                	}
                    Long endTime = DateParser.StringToDate(endTimeTv.getText().toString());
                    // A parsed end of 0 counts as no end date, so any start is accepted; otherwise
                    // the start must be strictly earlier.
                    if (0L != endTime) {
                        if (DateParser.StringToDate(time) < endTime) {
                            startTimeTv.setText(time);
                        } else {
                            showToast("终止时间必须大于起始时间");
                        }
                    } else {
                        startTimeTv.setText(time);
                    }
                    break;
                case 2:
                	if(!DateParser.dateToString(time2).equals(time)){
                		isShowRightTv(true);
                	}
                	// The end must be strictly later than the parsed start text.
                	if(DateParser.StringToDate(time)>DateParser.StringToDate(startTimeTv.getText().toString())){
                		endTimeTv.setText(time);
                	}else{
            			showToast("终止时间必须大于起始时间");
            		}
                    break;
                default:
                    break;
                }
            }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            // Reset when prices load, so only an enable or disable success that comes before the
            // confirmed load reloads the price table.
            isOnConfirm=true;
        	// With unsaved edits the user chooses between dropping them and loading the new
        	// selection, or saving the loaded table first; see itemsOnClick.
        	if(isModify){//底部确定按钮
        		dialog = ViewCreater.createWorkConfirmDialog(con, "提示", "您修改了"+getPaking1Type(lastPakingType)+"的报价方案，需要保存吗?",
                        "取消", "确认", itemsOnClick);
        	}else{
        		getPriceEntity();
        	}
            break;
        case R.id.ll_return:
        	if(isModify){//返回按钮
        		dialog = ViewCreater.createWorkConfirmDialog(con, "提示", "您修改了"+getPaking1Type(lastPakingType)+"的报价方案，需要保存吗?",
                    "取消", "确认", itemsOnClick2);
        	}else{
        		finish();
        	}
            break;
        case R.id.tv_right://保存
        	// Saving is refused while any row lacks a first or unit weight price.
        	if(isHaseNull()){
        		showToast("价格不能为空");
        	}else{
        		isOnClickSave=true;
        		requestSavePrice(lastPakingType, lastPriceType);
        	}
            break;
        case R.id.iv_switch:
            // A confirmation dialog is shown only when isEnable is 1; otherwise the status request
            // is sent at once.
            if (1 == isEnable) {
                enableDialog = ViewCreater
                        .createWorkConfirmDialog(con, "提示", "你确定要停用自己的报价吗？",
                                "取消", "确认", itemsOnClick1);
            } else {
                requestEnable();
            }
            break;

        case R.id.rl_goods_type://包装类型
            // The last argument tells handleMessage which list was used: 1 for packing, 0 for
            // price.
            ViewCreater.createListDialog(con, "包装类型", pphandler, getData(), 1);

            break;
        case R.id.tv_start_time:
            ViewCreater.showDatePicker(con, startTimeTv.getText().toString(), 1);
            break;
        case R.id.tv_end_time:
            ViewCreater.showDatePicker(con, endTimeTv.getText().toString(), 2);
            break;
        case R.id.rl_price_type:
            ViewCreater.createListDialog(con, "价格类型", pphandler, getPriceData(), 0);
            break;
        default:
            break;
        }
    }

    public void initBottom() {
        bottomLl.setVisibility(View.VISIBLE);
        // Promotion times are shown only when the price field's text equals one of these two
        // literals.
        if ("促销价".equals(priceTv.getText().toString())
                || "将促销".equals(priceTv.getText().toString())) {
            timeTitleLl.setVisibility(View.VISIBLE);
        } else {
            timeTitleLl.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the dialog first; only the right button sends the status change.
     */
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            enableDialog.cancel();
            switch (v.getId()) {
            case R.id.right_button:
                requestEnable();
                break;
            }
        }
    };

    /**
     * The left button drops the edits and loads the pending selection; the right one saves the
     * last loaded pair, after which the 183 branch loads the pending selection if it differs.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.cancel();
            switch (v.getId()) {
            case R.id.left_button:
            	getPriceEntity();
            	break;
            case R.id.right_button:
            	if(isHaseNull()){
            		showToast("价格不能为空");
            	}else{
            		requestSavePrice(lastPakingType, lastPriceType);
            	}
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * The left button leaves without saving; the right one saves, and isReturn makes the success
     * branch finish the activity.
     */
    private View.OnClickListener itemsOnClick2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.cancel();
            switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.right_button:
            	if(isHaseNull()){
            		showToast("价格不能为空");
            	}else{
            		isReturn=true;
            		requestSavePrice(lastPakingType, lastPriceType);
            	}
                break;
            default:
                break;
            }
        }
    };


    /**
     * Sends the opposite status: isEnable 0 sends 1, and any other value sends 0; the switch
     * itself flips only when the 181 reply arrives.
     */
    public void requestEnable() {
        int status = (isEnable == 0) ? 1 : 0;
        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("productId", productId+"");
        hs.put("courierId", user.courierId);
        hs.put("status", status+"");
        ProductsBiz.setPriceEnable(hs, handler);
        showLoading(2);
    }

    public void requestSavePrice(int pakingType, int priceType) {
    	Long time1 =DateParser.StringToDate(startTimeTv.getText().toString());
    	Long time2 =DateParser.StringToDate(endTimeTv.getText().toString());
    	// Both promotion times must be set or both unset; with only one set, a toast is shown,
    	// isReturn is cleared so the back flow stays open, and nothing is sent.
    	if(0L!=time1&&0==time2){
    		showToast("您设置了促销起始时间,请设置终止时间");
    		isReturn=false;
    	}else if(0L==time1&&0!=time2){
    		showToast("您设置了促销终止时间,请设置起始时间");
    		isReturn=false;
    	}else{
        PriceSaveCn entity = new PriceSaveCn();
        HashMap<String, String> hs = new HashMap<String, String>();
        entity.productId = productId;
        // courierId, sourceZone and sschemaId must be numeric strings, because valueOf throws
        // otherwise.
        entity.courierId = Integer.valueOf(user.courierId);
        entity.packingType = getPakingType(pakingType);
        entity.priceType = priceType;
        entity.sourceZoneNo = Long.valueOf(sourceZone);
        entity.szoneSchemaId = Long.valueOf(sschemaId);
        // Times default to 0; type 4 fills the first promotion pair and type 5 the second, adding
        // 1000 ms to each set time, so a parsed start T is sent as T+1000 and a 0 stays 0.
        entity.startTime1=entity.endTime1 = 0;
      switch (priceType) {
      case 4://促销1
    	  entity.startTime1 = (0L!=time1)? (time1+1000):0L;
          entity.endTime1 =(0L!=time2)? (time2+1000):0L;
    	  break;
      case 5://促销2
    	  entity.startTime2 =(0L!= time1)? (time1+1000):0L; 
          entity.endTime2 = (0L!=time2)? (time2+1000):0L;
    	  break;
      }
        entity.detail = new ArrayList<PriceCnEntity>();
        // segmentSn comes from the first row, so arr must hold at least one row here or get(0)
        // throws.
        entity.segmentSn=arr.get(0).segmentSn;
        entity.detail.addAll(arr);
        String detail = JsonParser.object2Json(entity);
        hs.put("priceJson", detail);
        ProductsBiz.savePriceCn(hs, handler);
        // The back-prompt save shows no loading indicator, since it finishes on success.
        if(!isReturn){
            showLoading(2);
        }
    }
}
    
    /**
     * Returns true at the first row whose first or unit weight price is empty per MyUtils.isNull;
     * an empty list gives false.
     */
    public boolean isHaseNull(){
    	boolean hasNull=true;//false为都不为空，true为有空的
    	for (PriceCnEntity entity : arr) {
			if(MyUtils.isNull(entity.firstWeightPrice)||
					MyUtils.isNull(entity.unitWeightPrice)){
				return hasNull;
			}
		}
    	return !hasNull;
    }

    /**
     * Loads the pending selection priceType/goodsType, unlike saves, which use the last loaded
     * pair; the 179 reply then records the selection current at that time as loaded.
     */
    public void getPriceEntity() {
        HashMap<String, String> hs = new HashMap<String, String>();
        int type = priceType;
        hs.put("productId", productId+"");
        hs.put("companyId", user.company.id);
        hs.put("courierId", user.courierId);
        hs.put("packingType", getPakingType(goodsType));
        hs.put("priceType", type+"");
        hs.put("sourceZoneNo", sourceZone+"");
        hs.put("szoneSchemaId", sschemaId+"");
        ProductsBiz.getPriceCn(hs, handler);
        showLoading(2);
    }

    /**
     * Maps a packing index to its request code; any other index, including -1 before the first
     * load, gives an empty string.
     */
    public String getPakingType(int type) {
        String packingType = "";
        switch (type) {
        case 0:
            packingType = "WPX";
            break;
        case 1:
            packingType = "DOC";
            break;
        case 2:
            packingType = "PAK";
            break;
        default:
            break;
        }
        return packingType;
    }
    
    /**
     * Uses the same indexes as getPakingType but returns the display label used in the
     * unsaved-changes prompt.
     */
    public String getPaking1Type(int type) {
        String packingType = "";
        switch (type) {
        case 0:
            packingType = "物品";
            break;
        case 1:
            packingType = "文件";
            break;
        case 2:
            packingType = "包装-pak";
            break;
        default:
            break;
        }
        return packingType;
    }

    // 包装类型
    private ArrayList<String> getData() {
        // The order matters: handleMessage stores the chosen position as goodsType, so position 0
        // must be goods, 1 document and 2 pak to match getPakingType.
        Resources res = getResources();
        datas = new ArrayList<String>();
        datas.add(res.getString(R.string.textview_products_classification_goods));
        datas.add(res.getString(R.string.textview_products_classification_document));
        datas.add(res.getString(R.string.textview_products_classification_type_pak));
		return datas;
    }

    // 价格类型
    private ArrayList<String> getPriceData() {
        // Position plus one becomes priceType, so this order fixes the codes; index 3, the
        // promotion entry, becomes 4.
        Resources res = getResources();
        priceDatas = new ArrayList<String>();
        priceDatas.add(res.getString(R.string.textview_title_strike_price));
        priceDatas.add(res.getString(R.string.textview_title_published_price));
        priceDatas.add(res.getString(R.string.textview_title_cost_price));
        priceDatas.add(res.getString(R.string.textview_title_promotion_price));
        return priceDatas;
    }

    /**
     * A new adapter is built on every call with the current priceType, and the list is then sized
     * to the total height of its rows.
     */
    public void setMyAdapter() {
        hideLoading();
		adapter = new PriceCnAdapter(arr, con, priceType, this,productId);
		lv.setAdapter(adapter);
		MyUtils.setListViewHeightBasedOnChildren(lv);
    }

    @Override
    public void setChangeList() {
    	isShowRightTv(true);
    }
    
    public boolean isSameRequest(){
    	// True when the pending selection equals the last loaded pair.
    	return (lastPriceType==priceType&&lastPakingType==goodsType);
    }

    public void sendMyMessage(){
    	 // Broadcasts a refresh flag to receivers of this action after a status change or a save.
    	 Intent mIntent = new Intent("com.jalreto.zto.ProductsMain");
         mIntent.putExtra("reflish", 1);
         sendBroadcast(mIntent);
    }
    
    public void setLastRequest(){
    	lastPriceType=priceType;
        lastPakingType=goodsType;
    }
    
    public void isShowRightTv(boolean isShow){
    	if(isShow){
    		isModify=true;
    		rightTv.setVisibility(View.VISIBLE);
    	}else{
    		isModify=false;
    		rightTv.setVisibility(View.GONE);
    	}
    	
    }
    
    /**
     * Each call replaces the previous result, so the caller receives the latest status.
     */
    public void setResultIntent(int enableType){
    	/* 创建Intent对象 */
    	Intent resultIntent = new Intent();
    	/* 创建Bundle对象 */
    	Bundle bundle = new Bundle();
    	/* 装入数据 */
    	bundle.putInt("result", enableType);
    	resultIntent.putExtras(bundle);
    	setResult(Activity.RESULT_OK,resultIntent);
    }

    /**
     * 初始化日期
     **/
    public void initTime(int type) {
        // Only promotion types 4 and 5 have times; a stored 0 shows the select-time prompt instead
        // of a date.
        switch (type) {
        case 4:
            if(priceQuest.startTime1!=0L){
            	 startTimeTv.setText(DateParser.dateToString(priceQuest.startTime1));
            }else{
            	 startTimeTv.setText(R.string.textview_products_select_time);
            }
            if(priceQuest.endTime1!=0L){
            	endTimeTv.setText(DateParser.dateToString(priceQuest.endTime1));
            }else{
            	endTimeTv.setText(R.string.textview_products_select_time);
            }
            break;
        case 5:
            if(priceQuest.startTime2!=0L){
            	startTimeTv.setText(DateParser.dateToString(priceQuest.startTime2));
            }else{
            	 startTimeTv.setText(R.string.textview_products_select_time);
            }
            if(priceQuest.endTime2!=0L){
            	 endTimeTv.setText(DateParser.dateToString(priceQuest.endTime2));
            }else{
            	endTimeTv.setText(R.string.textview_products_select_time);
            }
            break;

        default:
            break;
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A successful load hides the save button, records the pending selection as loaded and
            // clears the confirm flag before it fills the table.
            case 179:// 获取报价
            	 hideLoading();
                 isShowRightTv(false);
                 setLastRequest();
                 isOnConfirm=false;
                priceQuest = (PriceCnRequest) msg.obj;
                // An empty result hides the price views and clears the rows from the previous
                // load.
                if (priceQuest.detail.size() == 0) {
                	showToast("没有数据");
                	hidePriceView();
                	arr.clear();
                	setMyAdapter();
                } else {
                    // arr is refilled in place and the adapter rebuilt, then the time fields and
                    // the bottom area follow the loaded price type.
                    arr.clear();
                    arr.addAll(priceQuest.detail);
                    setMyAdapter();
                    initTime(priceType);
                    initBottom();
                    time1=priceQuest.startTime1;
                    time2=priceQuest.endTime1;
                }
                break;
            case 180:// 获取报价失败
                hideLoading();
                break;
            case 181:// 启用停用成功
            	 sendMyMessage();
            	 // The switch is flipped from its current selection, which updates isEnable,
            	 // before the new value goes into the result intent.
            	 if(enableIv.isSelected()){
            		 setEnableSwitch(false);
            	 }else{
            		 setEnableSwitch(true);
            	 }
                 setResultIntent(isEnable);
                if(isOnConfirm){
                	getPriceEntity();
                }else{
                	 hideLoading();
                } 
                break;
            case 184:// 保存失败
            	hideLoading();
            	showToast("保存失败");
                break;
            case 183:// 保存成功
                sendMyMessage();
                // A save sets isEnable to 1 and reports it; unless the activity is leaving, the
                // switch row is shown even if the intent hid it.
                isEnable = 1;
                setResultIntent(isEnable);
                if(!isReturn){
                	enableLl.setVisibility(View.VISIBLE);
                    setEnableSwitch(false);
                    isShowRightTv(false);
                    if(isOnClickSave){
                    	isOnClickSave=false;
                    	setMyAdapter();
                    }else{
                    // This path is reached from the confirm prompt: if the selection has not
                    // changed since the load, the saved rows are shown again; otherwise the
                    // pending selection is loaded. For example, a loaded type 2 followed by
                    // picking promotion compares 2 with 4, so getPriceEntity runs.
                    if ((-1 != lastPriceType) && isSameRequest()) {
                        setMyAdapter();
                    } else {
                        getPriceEntity();
                    }
                    }
                    showToast("保存成功");
                }else{
                	finish();
                }
                break;
            case 182:// 启用停用失败
                hideLoading();
                showToast("设置启用停用失败");
                break;
            case 1000:// 网络请求失败
            	hideLoading();
            	showToast("网络不给力");
            	break;
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        // what 1 carries selIndex and type from the list dialog, with type 1 for packing and
        // anything else for price; it only updates the pending selection, nothing loads until
        // confirm, and the method returns false.
        switch (msg.what) {
        case 1:
            int selIndex = data.getInt("selIndex");
            int type = data.getInt("type");
            if (1 == type) {
                goodsTv.setText(datas.get(selIndex));
                goodsType = selIndex;
            } else {
                priceTv.setText(priceDatas.get(selIndex));
                priceType = selIndex + 1;
            }
            break;
        }
        return false;
    }

}
