/*
 * Shows and edits one product's price table. The screen reads the product, source zone, currency
 * and enable state from the launching intent. The user picks a packing type, a destination
 * partition and price columns, and ProductsBiz.getPrice fills two list views with the result.
 * Network replies reach the handler field, whose cases record the loaded scheme after a load,
 * redraw the switch after a status change, and continue or finish after a save. Price edits reach
 * setChangeList, which shows the toolbar save. Confirm and back then offer to save the last loaded
 * scheme first, and requestSavePrice posts detailArr as JSON together with dates read back from
 * the four date views.
 */
package com.jalreto.zto.products.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.products.PriceAdapter;
import com.jalreto.zto.adapter.products.PriceWeightAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.products.PartitionEntity;
import com.jalreto.zto.bean.products.PriceDetailEntity;
import com.jalreto.zto.bean.products.PriceEntity;
import com.jalreto.zto.bean.products.PriceRepones;
import com.jalreto.zto.bean.products.PriceRequestEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.products.biz.PriceListener;
import com.jalreto.zto.products.biz.ProductsBiz;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.ViewCreater;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class PriceDetail extends BaseKtActivity<Entity> implements PriceListener, Handler.Callback {
    /**
     * Request code for the partition picker; onActivityResult ignores results for any other code.
     */
    private static final int INTENT_DESTINATION = 100;
    /**
     * Codes 1 to 4 go to ViewCreater.showDatePicker, and the time listener in initListener
     * switches on the same values to pick the date view it fills.
     */
    public static final int START_TIME = 1;
    public static final int END_TIME = 2;
    /**
     * Passed to PartitionActivity as the "type" extra; it shares the value 1 with START_TIME but
     * is used only by toNextForResult.
     */
    public static final int TYPE = 1;
    public static final int START_TIME_ONE = 3;
    public static final int END_TIME_ONE = 4;
    public static final String TAG = "PricedetailsActivity";
    private Dialog dialog;
    private Dialog enableDialog;
    private LinearLayout priceTitleLl;
    /**
     * One more than the checked-box count from UIUtils; setGridView uses it as the price list's
     * layout weight.
     */
    private int columnNum;
    private RelativeLayout destinationRl;
    private TextView destinationTv;
    private TextView startTime1Tv;
    private TextView endTime1Tv;
    private LinearLayout enableLl;
    private LinearLayout timeTitleLl;
    private LinearLayout timeTitle1Ll;
    private TextView initiationTv;
    private ListView priceLv;
    private ImageView enableIv;
    private TextView enableTv;
    private ListView lv;
    private TextView goodsTv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private Button confirmBtn;
    /**
     * Flat rows built by setArr, one per weight entry of every segment; PriceAdapter shows them
     * and requestSavePrice serializes them.
     */
    private ArrayList<PriceDetailEntity> detailArr = new ArrayList<PriceDetailEntity>();
    private Context con;
    private PriceWeightAdapter adapter;
    private PriceAdapter priceAdapter;
    private CheckBox item1Cb;
    private CheckBox item2Cb;
    private CheckBox item3Cb;
    private CheckBox item4Cb;
    private CheckBox item5Cb;
    private CheckBox item6Cb;
    private TextView item1Tv;
    private TextView item2Tv;
    private TextView item3Tv;
    private TextView item4Tv;
    private TextView item5Tv;
    private TextView item6Tv;
    /**
     * itemCbs and itemTvs are filled in the same order in initview, so index i names the same
     * price column in both; indices 4 and 5 also control the two date rows in initTime.
     */
    private ArrayList<CheckBox> itemCbs = new ArrayList<CheckBox>();
    private ArrayList<TextView> itemTvs = new ArrayList<TextView>();
    private RelativeLayout goodsRl;

    private User user;
    private UIUtils ui = new UIUtils();
    /**
     * Destination picked in the partition picker, replaced on every pick.
     */
    private PartitionEntity partition = new PartitionEntity();
    /**
     * Copy of the zoneNo and schemaId that the last successful load used; every save targets it,
     * so picking a new destination does not redirect unsaved edits.
     */
    private PartitionEntity lastPartition = new PartitionEntity();
    private  long destZone;
    private  long dschemaId;
    private int productId;
    /**
     * From the intent's "type" extra, defaulting to -1, which hides the enable row; otherwise 0 or
     * 1 as set by handler case 181 or 183.
     */
    private int isEnable;
    private String sourceZone;
    private String sschemaId;
    private PriceRequestEntity priceRequest;
    /**
     * Wraps this activity as a Handler.Callback, so the packing list dialog's choice lands in
     * handleMessage(Message).
     */
    private Handler pphandler;
    /**
     * Indices of the checked boxes in order, rebuilt by initTime and setSelectPrice and shared
     * with PriceAdapter.
     */
    private ArrayList<Integer> itemIds = new ArrayList<Integer>();
    public String monetaryUnit;
    /**
     * Index into datas and into getPakingType; starts at 0.
     */
    private int goodsType = 0;
    /**
     * Packing index of the last successful load; -1 until one has happened, which makes
     * getPakingType return an empty string.
     */
    private int lastGoodsType=-1;
    /**
     * Times from the last load; the time listener compares picked dates with them to decide
     * whether the screen counts as modified.
     */
    private long time1;
    private long time2;
    private long time3;
    private long time4;
    /**
     * Tracks whether the save action is shown; it changes only through isShowRightTv.
     */
    private boolean isModify=false;
    private boolean isReturn=false;
    /**
     * Set by the confirm button; handler cases 181 and 183 read it to reload prices after a status
     * change or a save, and case 179 clears it.
     */
    private boolean isOnConfirm=false;
    private boolean isOnClickSave=false;
    private String defStartTime = "";
    private String defEndTime = "";
    private String currencyType;
    /**
     * Receives the packing list dialog's choice: the "selIndex" value indexes datas and becomes
     * goodsType. Returning false lets the plain Handler run its own empty handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Bundle b = msg.getData();
        switch (msg.what) {
            case 1:// 包装
                int selIndex = b.getInt("selIndex");
                goodsTv.setText(datas.get(selIndex));
                goodsType = selIndex;
                break;
        }
        return false;
    }
    /**
     * Broadcasts the action with "reflish" set to 1; handler cases 181 and 183 call it after a
     * status change or a save succeeds.
     */
    public void sendMyMessage(){
        Intent mIntent = new Intent("com.jalreto.zto.ProductsMain");
        mIntent.putExtra("reflish", 1);
        sendBroadcast(mIntent);
    }
    /**
     * Created during construction on the main thread, so ProductsBiz results posted here run on
     * the UI thread and can touch views directly.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 179:// 成功
                     hideLoading();
                     isShowRightTv(false);
                     // The scheme counts as current only once its load succeeds; later saves reuse
                     // these values even if the user has picked another destination or packing
                     // type since.
                     lastPartition.zoneNo=partition.zoneNo;
                     lastPartition.schemaId=partition.schemaId;
                     lastGoodsType=goodsType;
                     isOnConfirm=false;
                     priceRequest = (PriceRequestEntity)msg.obj;
                     // A null detail list leaves the screen unchanged, while an empty one hides
                     // the headers and date rows.
                     if (priceRequest.detail != null){
                         if (0 == priceRequest.detail.size()) {
                             showToast("没有数据");
                             hidePriceView();
                         }else {
                             // initTime writes the loaded dates into the date views.
                             // requestSavePrice reads dates back from those views, not from time1
                             // to time4.
                             initTime();
                             time1=priceRequest.startTime1;
                             time2=priceRequest.endTime1;
                             time3=priceRequest.startTime2;
                             time4=priceRequest.endTime2;
                             // setArr must run before setGridView, because PriceAdapter is built
                             // over detailArr.
                             setArr();
                             setListView();
                             setGridView();

                         }

                     }break;
                case 180:// 失败
                     hideLoading();
                     showToast("获取价格失败");
                     break;
                case 1000:
                     hideLoading();
                     showToast(R.string.request_error);
                     break;
                // Reads the new state back from the icon. Example: with isEnable 0 the icon is
                // selected, requestEnable sent status 1, this branch sets isEnable to 1, and
                // setEnableSwitch then draws the icon unselected.
                case 181:
                     sendMyMessage();
                     if (enableIv.isSelected()){
                         isEnable = 1;
                     }else {
                         isEnable = 0;
                     }
                     setEnableSwitch(isEnable);
                     setResultIntent(isEnable);
                     // A confirm still pending goes on to the price load, which shows its own
                     // loading indicator; otherwise the indicator is hidden here.
                     if (isOnConfirm){
                         requestPrice();
                     }else {
                         hideLoading();
                     }

                     break;
                case 182:
                     hideLoading();
                     showToast("设置启用停用失败");

                     break;
                // After a save the enable state is forced to 1 and handed back to the caller
                // through setResultIntent.
                case 183:
                     sendMyMessage();
                     hideLoading();
                     isEnable = 1;
                     setResultIntent(isEnable);
                     // isReturn is set only by the back dialog's save, so a save started there
                     // closes the screen after it succeeds.
                     if (isReturn){
                         finish();
                     }else {
                         // Clears the modified state, then redraws the table from detailArr using
                         // the current checkboxes.
                         isShowRightTv(false);
                         setEnableSwitch(isEnable);
                         initEnablell();
                         setGridView();
                         // A save started from the confirm dialog goes on to load the newly
                         // selected scheme.
                         if (isOnConfirm){
                             requestPrice();
                         }
                     }

                     break;
                // This case only hides the loading indicator.
                case 184:
                     hideLoading();
                     break;
            }
        }
    };

    /**
     * Flattens each segment's rows into detailArr, copying the segment's segmentType down to every
     * row, and sets grossPrice to the sale price minus cost. Example: strike "12", cost "8",
     * promotion "0" gives "4"; with promotion "10" it gives "2". strikePrice and costPrice must be
     * decimal strings, because the BigDecimal constructor throws NumberFormatException on other
     * text and NullPointerException on null.
     */
    public void setArr(){
        // Cleared first so that a reload replaces the rows instead of appending to them.
        detailArr.clear();
        for(PriceEntity entity:priceRequest.detail){
            for (PriceDetailEntity priceDetail:entity.detail){
                PriceDetailEntity detail=new PriceDetailEntity();
                detail.segmentType=entity.segmentType;
                detail.firstWeight=priceDetail.firstWeight;
                detail.unitWeight=priceDetail.unitWeight;
                detail.strikePrice=priceDetail.strikePrice;
                detail.publicPrice=priceDetail.publicPrice;
                detail.costPrice=priceDetail.costPrice;
                detail.promotionPrice=priceDetail.promotionPrice;
                detail.upcomingPrice=priceDetail.upcomingPrice;
                detail.quoteSN=priceDetail.quoteSN;
                BigDecimal strikePriceDecimal = new BigDecimal(detail.strikePrice);
                BigDecimal costPricePriceDecimal = new BigDecimal(detail.costPrice);
                // Only a value MyUtils.isNull accepts, or the exact text "0", counts as having no
                // promotion; a value such as "0.00" is used as the sale price.
                if (MyUtils.isNull(detail.promotionPrice)||detail.promotionPrice.equals("0")){
                    detail.grossPrice = String.valueOf(strikePriceDecimal.subtract(costPricePriceDecimal));
                }else {
                    BigDecimal promotionPriceDecimal = new BigDecimal(detail.promotionPrice);
                    detail.grossPrice = String.valueOf(promotionPriceDecimal.subtract(costPricePriceDecimal));
                }
                detailArr.add(detail);
            }
        }
    }
    /**
     * Rebuilds itemIds from the checkboxes and shows a date row only for checked indices 4 and 5.
     * A time of 0 puts the select-time prompt into the view instead of a date.
     */
    public void initTime(){
        itemIds.clear();
        int size=itemCbs.size();
        for (int i = 0 ;i<size;i++){
            if (itemCbs.get(i).isChecked()){
                itemIds.add(i);
            }
        }
        timeTitleLl.setVisibility(View.GONE);
        timeTitle1Ll.setVisibility(View.GONE);
        for (int itemId : itemIds){
            switch (itemId){
                case 4:
                    timeTitleLl.setVisibility(View.VISIBLE);
                    if (priceRequest.startTime1 != 0){
                        startTimeTv.setText(DateParser.dateToString(priceRequest.startTime1));
                    }else {
                        startTimeTv.setText(R.string.textview_products_select_time);
                    }
                    if (priceRequest.endTime1!=0){
                        endTimeTv.setText(DateParser.dateToString(priceRequest.endTime1));
                    }else {
                        endTimeTv.setText(R.string.textview_products_select_time);
                    }
                    break;
                case 5:
                    timeTitle1Ll.setVisibility(View.VISIBLE);
                    if (priceRequest.startTime2 !=0){
                        startTime1Tv.setText(DateParser.dateToString(priceRequest.startTime2));
                    }else {
                        startTime1Tv.setText(R.string.textview_products_select_time);
                    }
                    if (priceRequest.endTime2!=0){
                        endTime1Tv.setText(DateParser.dateToString(priceRequest.endTime2));
                    }else {
                        endTime1Tv.setText(R.string.textview_products_select_time);
                    }

                    break;
            }
        }
    }

    /**
     * PriceListener callback that marks the screen modified; setGridView passes this activity to
     * PriceAdapter.
     */
    @Override
    public void setChangeList() {
        isShowRightTv(true);

    }



    /**
     * The destination zone comes from partition and its schema from dschemaId, which is set when
     * the partition is picked. The packing code comes from goodsType, so a load always uses the
     * current selection, unlike a save.
     */
    public void requestPrice(){
        HashMap<String,String> hs = new HashMap<String, String>();
        hs.put("companyId", user.company.id);
        hs.put("productId",""+productId);
        hs.put("courierId",user.courierId);
        hs.put("packingType",getPakingType(goodsType));
        hs.put("szoneSchemaId",""+sschemaId);
        hs.put("sourceZoneNo",""+sourceZone);
        hs.put("dzoneSchemaId",""+dschemaId);
        hs.put("destZoneNo",""+partition.zoneNo);
        ProductsBiz.getPrice(hs,handler);
        showLoading(2);
    }
    /**
     * Sends the opposite status: isEnable 0 sends 1, and any other value, including -1, sends 0.
     * The handler's 181 case then reads the resulting state from the icon.
     */
    public void requestEnable(){
        int i=0;
        if (0 == isEnable){
            i=1;
        }
        HashMap<String,String> hs = new HashMap<String, String>();
        hs.put("productId",""+productId);
        hs.put("courierId",user.courierId);
        hs.put("status",""+i);
        ProductsBiz.setPriceEnable(hs,handler);
        showLoading(2);
    }

    /**
     * Maps packing index 0, 1 and 2 to the codes the price service takes. Any other index, such as
     * the initial lastGoodsType of -1, gives an empty string.
     */
    public String getPakingType(int goodsType){
        String packingType="";
        switch (goodsType){
            case 0:
                packingType = "WPX";
                break;
            case 1:
                packingType = "DOC";
                break;
            case 2:
                packingType = "PAK";
                break;
        }
        return packingType;
    }
    /**
     * Same index mapping, but returns the label shown in the save dialogs' message.
     */
    public String getPaking1Type(int type){
        String packingType="";
        switch (type){
            case 0:
                packingType = "物品";
                break;
            case 1:
                packingType = "文件";
                break;
            case 2:
                packingType = "包装-pak";
                break;
        }
        return packingType;
    }
    /**
     * The packing type and destination come in as arguments rather than from fields. The save
     * dialogs and the toolbar save all pass the last loaded scheme here.
     */
    public void requestSavePrice(int packing,long dschemaId,long destZone){
        // Dates are parsed from the views, so a picked date that has not been saved is included.
        Long time1=DateParser.StringToDate(startTimeTv.getText().toString());
        Long time2=DateParser.StringToDate(endTimeTv.getText().toString());
        Long time3=DateParser.StringToDate(startTime1Tv.getText().toString());
        Long time4=DateParser.StringToDate(endTime1Tv.getText().toString());
        // Each start and end pair must be both set or both 0. A half-set pair shows a toast,
        // clears isReturn so a save from the back dialog does not close the screen, and sends
        // nothing.
        if (0 != time1 && 0 == time2 ){
            showToast("您设置了促销起始时间,请设置终止时间");
            isReturn=false;
        }else if (0 == time1 && 0 != time2){
            showToast("您设置了促销终止时间,请设置起始时间");
            isReturn=false;
        }else if (0 != time3 && 0 == time4){
            showToast("您设置了将促销起始时间,请设置终止时间");
            isReturn=false;
        }else if (0 == time3 && 0 != time4){
            showToast("您设置了将促销终止时间,请设置起始时间");
            isReturn=false;
        }else {
            PriceRepones entity = new PriceRepones();
            HashMap<String,String> hs = new HashMap<String, String>();
            entity.productId = ""+productId;
            entity.courierId =""+user.courierId;
            entity.packing = getPakingType(packing);
            entity.sschemaId = ""+sschemaId;
            entity.sourceZone = ""+sourceZone;
            entity.dschemaId = ""+dschemaId;
            entity.destZone = ""+destZone;
            // A 0 time is sent as "0", and any other time is sent 1000 ms after the parsed value.
            // Example: a parsed 1000000 is sent as "1001000".
            entity.startTime1 = 0==time1?"0":String.valueOf(time1+1000);
            entity.endTime1 = 0==time2?"0":String.valueOf(time2+1000);
            entity.startTime2 = 0==time3?"0":String.valueOf(time3+1000);
            entity.endTime2 = 0==time4?"0":String.valueOf(time4+1000);
            // The new list holds the same row objects as detailArr, so the edits the adapter made
            // are what get serialized.
            entity.detail=new ArrayList<PriceDetailEntity>();
            entity.detail.addAll(detailArr);
            String detail = JsonParser.object2Json(entity);
            hs.put("priceJson",detail);
            ProductsBiz.savePrice(hs,handler);
            showLoading(2);
        }

    }
    /**
     * Builds column titles from the checked boxes' texts plus monetaryUnit and rebuilds itemIds in
     * the same order, then setTitles puts the two weight titles in front. Example: with boxes 0
     * and 2 checked, itemIds is [0, 2] and four titles are returned.
     */
    public ArrayList<String> setSelectPrice(){
        ArrayList<String> titles=new ArrayList<String> ();
        itemIds.clear();
        int size=itemCbs.size();
        for (int i = 0 ;i<size;i++){
            if (itemCbs.get(i).isChecked()){
                titles.add(itemCbs.get(i).getText().toString()+monetaryUnit);
                itemIds.add(i);
            }
        }
        return setTitles(titles);
    }

    /**
     * Reads the intent extras ("id" and "type" default to -1), inflates the layout into the base
     * container and looks up the views. The title format gets "人民币" when ProductsBiz.getCurrency
     * returns an empty string. The save action and price headers stay hidden until an edit or a
     * load.
     */
    @Override
    public void initview() {
        con = this;
        pphandler = new Handler(this);
        Intent intent = getIntent();
        productId = intent.getIntExtra("id", -1);
        isEnable = intent.getIntExtra("type", -1);
        sourceZone = intent.getStringExtra("sourceZone");
        sschemaId = intent.getStringExtra("sschemaId");
        currencyType = intent.getStringExtra("currencyType");
        defStartTime = DateParser.dateToString(System.currentTimeMillis());
        defEndTime = intent.getStringExtra("endTime");
        View view = inflater.inflate(R.layout.products_price_detail_test, null);
        baseViewLL.addView(view);
        initLeftView();
        String data = con.getResources().getString(
                R.string.textview_products_title_price);
        String currency= ProductsBiz.getCurrency(con,currencyType);
        if (("").equals(currency)){
            currency = "人民币";
        }
        data = String.format(data,currency);
        initTitleView(data);
        initRightView(1, R.string.textview_products_save);
        initiationTv = (TextView)findViewById(R.id.tv_initiation);
        priceTitleLl=(LinearLayout)findViewById(R.id.ll_price_title);
        timeTitleLl=(LinearLayout)findViewById(R.id.ll_time_title);
        timeTitle1Ll=(LinearLayout)findViewById(R.id.ll_time_title1);
        enableLl=(LinearLayout)findViewById(R.id.ll_enable);
        enableIv=(ImageView)findViewById(R.id.iv_switch);
        enableTv=(TextView)findViewById(R.id.tv_enable);
        lv = (ListView)findViewById(R.id.lv_info);
        priceLv = (ListView)findViewById(R.id.lv_price_info);
        goodsRl = (RelativeLayout)findViewById(R.id.rl_goods_type);
        goodsTv = (TextView)findViewById(R.id.tv_goods_type);
        startTimeTv = (TextView)findViewById(R.id.tv_start_time);
        endTimeTv = (TextView)findViewById(R.id.tv_end_time);
        startTime1Tv = (TextView)findViewById(R.id.tv_start_time1);
        endTime1Tv = (TextView)findViewById(R.id.tv_end_time1);
        confirmBtn=(Button)findViewById(R.id.btn_confirm);
        destinationRl =(RelativeLayout)findViewById(R.id.rl_destination);
        destinationTv=(TextView)findViewById(R.id.tv_destination);
        item1Cb=(CheckBox)findViewById(R.id.cb_item1);
        item2Cb=(CheckBox)findViewById(R.id.cb_item2);
        item3Cb=(CheckBox)findViewById(R.id.cb_item3);
        item4Cb=(CheckBox)findViewById(R.id.cb_item4);
        item5Cb=(CheckBox)findViewById(R.id.cb_item5);
        item6Cb=(CheckBox)findViewById(R.id.cb_item6);
        item1Tv=(TextView)findViewById(R.id.tv_item1);
        item2Tv=(TextView)findViewById(R.id.tv_item2);
        item3Tv=(TextView)findViewById(R.id.tv_item3);
        item4Tv=(TextView)findViewById(R.id.tv_item4);
        item5Tv=(TextView)findViewById(R.id.tv_item5);
        item6Tv=(TextView)findViewById(R.id.tv_item6);
        itemTvs.add(item1Tv);
        itemTvs.add(item2Tv);
        itemTvs.add(item3Tv);
        itemTvs.add(item4Tv);
        itemTvs.add(item5Tv);
        itemTvs.add(item6Tv);
        itemCbs.add(item1Cb);
        itemCbs.add(item2Cb);
        itemCbs.add(item3Cb);
        itemCbs.add(item4Cb);
        itemCbs.add(item5Cb);
        itemCbs.add(item6Cb);
        // UIUtils.setCheckBoxMax receives 4 and the six checkboxes in column order.
        ui.setCheckBoxMax(4,itemCbs);
        rightTv.setVisibility(View.GONE);
        hidePriceView();

    }
    /**
     * Hides the column headers and both date rows; the two list views keep whatever adapter they
     * last had.
     */
    public void hidePriceView(){
        priceTitleLl.setVisibility(View.GONE);
        timeTitleLl.setVisibility(View.GONE);
        timeTitle1Ll.setVisibility(View.GONE);
    }
    /**
     * The only place that changes isModify, so the save action's visibility and the modified state
     * always match.
     */
    public void isShowRightTv(boolean isShow){
        if(isShow){
            isModify=true;
            rightTv.setVisibility(View.VISIBLE);
        }else {
            isModify=false;
            rightTv.setVisibility(View.GONE);
        }
    }

    /**
     * State 0 selects the icon and any other value clears it; handler case 181 relies on this
     * mapping when it reads the icon back.
     */
    public void setEnableSwitch(int isEnable ){
        if (0==isEnable){
            enableIv.setSelected(true);
            enableTv.setText("停用");
        }else {
            enableIv.setSelected(false);
            enableTv.setText("启用");
        }
    }
    /**
     * getData fills datas before any packing dialog can open. user is loaded here, so
     * requestPrice, requestEnable and requestSavePrice must not run before initData. monetaryUnit
     * is set here too, and setSelectPrice appends it to each title.
     */
    @Override
    public void initData() {
        getData();
        user = SpUtil.getCourierInfo(con);
        initEnablell();
        MyUtils ui = new MyUtils();
        ui.initText(con, initiationTv, R.string.textview_products_initiation, ProductsBiz.area(user));
        monetaryUnit="(元)";
    }
    /**
     * An isEnable of -1 means the intent carried no "type" extra, so the switch row is hidden.
     */
    public void initEnablell(){
        if (-1 == isEnable){
            enableLl.setVisibility(View.GONE);
        }else {
            enableLl.setVisibility(View.VISIBLE);
            setEnableSwitch(isEnable);
        }
    }
    /**
     * The weight list is built straight from the server segments, not from the flattened
     * detailArr.
     */
    public void setListView(){
        adapter = new PriceWeightAdapter(priceRequest.detail, con);
        lv.setAdapter(adapter);
        MyUtils.setListViewHeightBasedOnChildren(lv);
    }
    /**
     * Always puts the two weight-column titles first, so the result has two more entries than
     * selectString.
     */
    public ArrayList<String> setTitles(ArrayList<String> selectString){
        ArrayList<String> titles=new ArrayList<String> ();
        titles.add("重量段(kg)");
        titles.add("重量分类(kg)");
        titles.addAll(selectString);
        return titles;
    }
    /**
     * Hides every header view, then shows the first num views with matching titles, so titles
     * needs at least num entries when num is 6 or less. Example: 3 checked boxes give num 5 and
     * five titles from setSelectPrice.
     */
    public void setTextViews(int num,ArrayList<TextView> itemTvs,ArrayList<String> titles){
        priceTitleLl.setVisibility(View.VISIBLE);
        for (int i = 0 ; i < itemTvs.size();i++){
            itemTvs.get(i).setVisibility(View.GONE);
            if (i<num){
                itemTvs.get(i).setVisibility(View.VISIBLE);
                itemTvs.get(i).setText(titles.get(i));
            }
        }
    }
    /**
     * priceLv gets zero width and a weight of columnNum, so its share of the row grows with the
     * number of columns. The header gets columnNum+1 slots.
     */
    public void setGridView(){
        columnNum= ui.checkedCounts(itemCbs)+1;
        setTextViews(columnNum+1,itemTvs,setSelectPrice());
        priceLv.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT,columnNum));
        priceAdapter = new PriceAdapter(detailArr,con,this,itemIds);
        priceLv.setAdapter(priceAdapter);
        MyUtils.setListViewHeightBasedOnChildren(priceLv);
    }

    /**
     * Every click target goes to onClick. The ViewCreater listener receives each picked date with
     * the code that showDatePicker was given.
     */
    @Override
    public void initListener() {
        enableIv.setOnClickListener( this);
        confirmBtn.setOnClickListener(this);
        returnLL.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        goodsRl.setOnClickListener(this);
        startTimeTv.setOnClickListener(this);
        endTimeTv.setOnClickListener(this);
        startTime1Tv.setOnClickListener(this);
        endTime1Tv.setOnClickListener(this);
        destinationRl.setOnClickListener(this);
        ViewCreater vc = new ViewCreater();
        vc.setDialogListen(new ViewCreater.StateOnclick() {
            public void setTimeListener(int code,String text){
                // now goes through the same dateToString and StringToDate round trip as the picked
                // text, so both are compared at the format's precision.
                long now = System.currentTimeMillis();
                now = DateParser.StringToDate(DateParser.dateToString(now));
                if (DateParser.StringToDate(text) < now){
                    showToast("设置的时间必须大于当前日期");
                }else {
                    switch (code){
                        case 1:
                            // Any pick that differs from the loaded date shows the save action,
                            // even when the order check below then rejects the pick.
                            if (!DateParser.dateToString(time1).equals(text)){
                                isShowRightTv(true);
                            }
                            // When an end date is set, the start must come strictly before it.
                            // When the end view parses to 0, the start is taken without
                            // comparison.
                            Long endTime=DateParser.StringToDate(endTimeTv.getText().toString());
                            if (0 != endTime){
                                if (DateParser.StringToDate(text) < endTime ){
                                    startTimeTv.setText(text);
                                }else {
                                    showToast("终止时间必须大于起始时间");
                                }
                            }else {
                                startTimeTv.setText(text);
                            }
                            break;
                        case 2:
                            if (!DateParser.dateToString(time2).equals(text)){
                                isShowRightTv(true);
                            }
                            // The end date is taken only if it comes strictly after the parsed
                            // start date.
                            if (DateParser.StringToDate(text) > DateParser.StringToDate(startTimeTv.getText().toString())){
                                endTimeTv.setText(text);
                            }else {
                                showToast("终止时间必须大于起始时间");
                            }
                            break;
                        case 3:
                            if (!DateParser.dateToString(time3).equals(text)){
                                isShowRightTv(true);
                            }
                            // The same rule for the second pair of dates, using endTime1Tv and
                            // startTime1Tv.
                            Long endTime1=DateParser.StringToDate(endTime1Tv.getText().toString());
                            if (0 != endTime1){
                                if (DateParser.StringToDate(text) < endTime1 ){
                                    startTime1Tv.setText(text);
                                }else {
                                    showToast("终止时间必须大于起始时间");
                                }
                            }else {
                                startTime1Tv.setText(text);
                            }
                            break;
                        case 4:
                            if (!DateParser.dateToString(time4).equals(text)){
                                isShowRightTv(true);
                            }
                            if (DateParser.StringToDate(text) > DateParser.StringToDate(startTime1Tv.getText().toString())){
                                endTime1Tv.setText(text);
                            }else {
                                showToast("终止时间必须大于起始时间");
                            }
                            break;
                    }
                }
            }
            public void setStateOnclick(int code){

            }
        });

    }
    /**
     * Returns true at the first checked box, and false when none are checked.
     */
    public boolean isChecked(){
        int size=itemCbs.size();
        boolean z;
        for (int i = 0 ;i<size;i++){
            if (itemCbs.get(i).isChecked()){
                z=true;
                return z;
            }
        }
        z=false;
        return z;
    }
    /**
     * Routes every click registered in initListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // isOnConfirm is set before the checks below and stays true when they stop here;
                // handler cases 181 and 183 read it later.
                isOnConfirm=true;
                if (!isChecked()){
                    showToast("请选择价格");
                }else if ("".equals(destinationTv.getText().toString())){
                    showToast("请选择目的地分区");
                }else {
                    // With unsaved edits, the dialog either loads without saving or saves the old
                    // scheme and then loads.
                    if (isModify){
                        dialog = ViewCreater.createWorkConfirmDialog(con, "提示", "您修改了"+getPaking1Type(lastGoodsType)+"的报价方案，需要保存吗?", "取消", "确认", itemsOnClick);
                    }else {
                        requestPrice();
                    }

                }
                break;
            case R.id.ll_return:
                if (isModify){
                    dialog = ViewCreater.createWorkConfirmDialog(con, "提示", "您修改了"+getPaking1Type(lastGoodsType)+"的报价方案，需要保存吗?", "取消", "确认", itemsOnClick2);
                }else {
                    finish();
                }
                break;
            case R.id.tv_right:
                // Saving is blocked while any row lacks one of the four prices that isHaseNull
                // checks.
                if(isHaseNull()){
                    showToast("价格不能为空");
                }else {
                    isOnClickSave=true;
                    requestSavePrice(lastGoodsType,lastPartition.schemaId,lastPartition.zoneNo);
                }
                break;
            case R.id.iv_switch:
                // Only disabling (isEnable 1) asks for confirmation; from 0 or -1 the request is
                // sent at once.
                if(1==isEnable){
                    enableDialog = ViewCreater.createWorkConfirmDialog(con, "提示","你确定要停用自己的报价吗？", "取消", "确认",itemsOnClick1);
                }else{
                    requestEnable();
                }

                break;
            case R.id.rl_goods_type:
                // The choice returns through pphandler to handleMessage(Message).
                ViewCreater.createListDialog(con, "包装类型", pphandler, datas, 0);
                break;
            case R.id.rl_destination:
                toNextForResult();
                break;
            case R.id.tv_start_time:
                // Each date view opens the picker with its own current text and its code.
                ViewCreater.showDatePicker(con,startTimeTv.getText().toString(),START_TIME);
                break;
            case R.id.tv_end_time:
                ViewCreater.showDatePicker(con,endTimeTv.getText().toString(),END_TIME);
                break;
            case R.id.tv_start_time1:
                ViewCreater.showDatePicker(con,startTime1Tv.getText().toString(),START_TIME_ONE);
                break;
            case R.id.tv_end_time1:
                ViewCreater.showDatePicker(con,endTime1Tv.getText().toString(),END_TIME_ONE);
                break;

        }
    }

    /**
     * Dialog for confirm with unsaved edits. The left button loads the new selection and drops the
     * edits. The right button saves to lastPartition, and handler case 183 then loads because
     * isOnConfirm is still set.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            dialog.cancel();
            switch (v.getId()) {
                case R.id.left_button:
                    requestPrice();
                    break;
                case R.id.right_button:
                    if (isHaseNull()){
                        showToast("价格不能为空");
                    }else {
                        requestSavePrice(lastGoodsType,lastPartition.schemaId,lastPartition.zoneNo);
                    }

                    break;
            }
        }
    };
    /**
     * Only the right button sends the disable request; the other button just closes the dialog.
     */
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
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
     * Each status change or save replaces the pending result, so the caller receives the last
     * state set before finish.
     */
    public void setResultIntent(int enableType){
        Intent resultIntent  = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result",enableType);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK,resultIntent);
    }

    /**
     * Opens the destination partition picker.
     */
    public void toNextForResult() {
        // The picker gets the product id and TYPE; onActivityResult reads its answer under request
        // code INTENT_DESTINATION.
        Intent intent = new Intent(con,PartitionActivity.class);
        intent.putExtra("type",TYPE);
        intent.putExtra("id",productId);
        startActivityForResult(intent, INTENT_DESTINATION);
    }
    /**
     * Dialog for back with unsaved edits. The left button closes without saving. The right button
     * sets isReturn so handler case 183 closes the screen after the save, and a failed date check
     * in requestSavePrice clears isReturn again.
     */
    private View.OnClickListener itemsOnClick2 = new View.OnClickListener() {
        public void onClick(View v) {
            dialog.cancel();
            switch (v.getId()) {
                case R.id.left_button:
                    finish();
                    break;
                case R.id.right_button:
                    if (isHaseNull()){
                        showToast("价格不能为空");
                    }else {
                        isReturn=true;
                        requestSavePrice(lastGoodsType,lastPartition.schemaId,lastPartition.zoneNo);
                    }


                    break;
            }
        }
    };

    /**
     * Parses the picked partition from the JSON "result" extra. The label is zoneNo, a dot, and
     * addressName without its last character; for example zone 3 with "abc," shows "3.abc".
     * addressName must be at least one character long, or substring throws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (INTENT_DESTINATION == requestCode){
            if (RESULT_OK == resultCode) {
                Bundle b = data.getExtras();
                String json = b.getString("result");
                partition =(PartitionEntity) JsonParser.json2Object(json,new TypeToken<PartitionEntity>(){}.getType());
                String content = partition.addressName;
                content = content.substring(0,content.length()-1);
                destinationTv.setText(partition.zoneNo+"."+content);
                // The destination fields change as soon as a partition is picked, before any
                // reload. The price request sends dschemaId.
                dschemaId = partition.schemaId;
                destZone = partition.zoneNo;
            }
        }
    }

    /**
     * The order here fixes the index meaning shared with getPakingType and getPaking1Type: 0, 1
     * and 2 in the same sequence.
     */
    private ArrayList<String> datas;
    private ArrayList<String> getData(){
        Resources res = getResources();
        datas = new ArrayList<String>();
        datas.add(res.getString(R.string.textview_products_classification_goods));
        datas.add(res.getString(R.string.textview_products_classification_document));
        datas.add(res.getString(R.string.textview_products_classification_type_pak));
        return datas;
    }
    /**
     * Returns true at the first row missing a strike, cost, promotion or upcoming price; an empty
     * detailArr returns false.
     */
    public boolean isHaseNull(){
        boolean hasNull=true;
        for (PriceDetailEntity detail: detailArr){
            if (MyUtils.isNull(detail.strikePrice)||MyUtils.isNull(detail.costPrice)||MyUtils.isNull(detail.promotionPrice)||MyUtils.isNull(detail.upcomingPrice)){
                return hasNull;
            }
        }
        hasNull=false;
        return hasNull;
    }



}
