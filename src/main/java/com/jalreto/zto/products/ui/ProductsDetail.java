/*
 * Shows one product's details, fetched for the id passed in the intent extra "id". initview
 * inflates the layout into the base container, binds the labels and builds three tabs. initData
 * then sends the detail request, which carries the stored courier id and answers through handler.
 * On code 200 the reply replaces productDetail and fills the labels and tab contents, so it relies
 * on the views bound earlier. The price row opens one of two price screens, and their result
 * writes enableUD back into productDetail for the next launch.
 */
package com.jalreto.zto.products.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.products.ProductDetailEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.products.biz.ProductsBiz;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

import java.util.HashMap;

public class ProductsDetail extends BaseKtActivity<Entity> {
    private LayoutInflater myInflater;
    private Context con;
    private TextView productName;

    private RelativeLayout priceRl;
    private RelativeLayout partitionRl;
    private RelativeLayout weightRl;
    private TextView descriptionTv;
    private TextView channelTv;
    private TextView serviceTv;
    private TextView prescriptionTv;
    private TextView promotionTimeTv;
    private TextView weightTv;
    private TextView transportTv;
    private TextView deliveryTv;

    /**
     * Until a 200 reply arrives, the click handlers read their fields from this freshly built
     * instance, and the reply replaces it entirely.
     */
    private ProductDetailEntity productDetail = new ProductDetailEntity();

    private LinearLayout introductionLL;
    private LinearLayout remarkLL;
    private LinearLayout surchargeLL;
    private TextView text0;
    private TextView text1;
    private TextView text2;

    /**
     * Stays -1 when the starting intent has no "id" extra, and that value is forwarded unchanged
     * to the request and to every child screen.
     */
    private int productId;

    @Override
    public void initData() {
        productId= getIntent().getIntExtra("id",-1);
        requestProductDetail(productId);
    }

    /**
     * Fills every label from productDetail through MyUtils.initText with a string resource and a
     * value; string fields pass through MyUtils.resloveNull first.
     */
    public void setDetail(){
        MyUtils utils = new MyUtils();
        productName.setText(MyUtils.resloveNull(productDetail.productName));
        utils.initText(con,descriptionTv,R.string.textview_products_detail_description, MyUtils.resloveNull(productDetail.productDesc));
        utils.initText(con,channelTv,R.string.textview_products_detail_channel,MyUtils.resloveNull(productDetail.productChannel));
        utils.initText(con,serviceTv,R.string.textview_products_detail_type_service,MyUtils.resloveNull(productDetail.serviceType));
        utils.initText(con,prescriptionTv,R.string.textview_products_detail_type_prescription,MyUtils.resloveNull(productDetail.agingType));
        // The promotion period is shown only when both ends are present, e.g. start "A" and end
        // "B" give "A 至 B"; if either is missing the label gets an empty value.
        if(MyUtils.isNull(productDetail.startTime) || MyUtils.isNull(productDetail.endTime)){
            utils.initText(con,promotionTimeTv,R.string.textview_products_detail_promotion_time,"");
        }else{
            utils.initText(con,promotionTimeTv,R.string.textview_products_detail_promotion_time, productDetail.startTime+" 至 "+productDetail.endTime);
        }
        // A maxWeight of exactly 0.0 means no range is shown; otherwise min 1.0 and max 30.0 give
        // "1.0~30.0kg".
        String s = 0.0 == productDetail.maxWeight ? "" : productDetail.minWeight + "~" + productDetail.maxWeight + "kg";
        utils.initText(con,weightTv,R.string.textview_products_detail_weight_range,s);
        utils.initText(con,transportTv,R.string.textview_products_detail_type_transport,MyUtils.resloveNull(productDetail.trafficType));
        utils.initText(con,deliveryTv,R.string.textview_products_detail_delivery_method,MyUtils.resloveNull(productDetail.deliverType));
    }

    @Override
    public void initListener() {
        returnLL.setOnClickListener(this);
        priceRl.setOnClickListener(this);
        partitionRl.setOnClickListener(this);
        weightRl.setOnClickListener(this);

        // A long press takes the same path as a click on rl_price and consumes the event, so the
        // click handler does not also run on release.
        priceRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ProductsDetail.this.onClick(v);
                return true;
            }
        });
    }

    /**
     * Sends productId as a decimal string together with the courier id, then shows the loading
     * view; the handler hides it again on any reply code.
     */
    public void requestProductDetail(int productId) {
        // The courier comes from stored preferences and its courierId is read directly.
        User user = SpUtil.getCourierInfo(con);
        HashMap<String,String> hs = new HashMap<String, String>();
        hs.put("productId",""+productId);
        hs.put("courierId",user.courierId);
        ProductsBiz.getProductDetail(hs,handler);
        showLoading(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.rl_products_partition:
                Intent intent = new Intent(con,PartitionActivity.class);
                intent.putExtra("id",productId);
                startActivity(intent);
                break;

            case R.id.rl_weight:
                Intent intent2 = new Intent(con,ProductsWeightSection.class);
                intent2.putExtra("id",productId);
                startActivity(intent2);
                break;

            // A product without sourceZone, including the placeholder entity before any reply,
            // cannot open price screens and gets a toast instead.
            case R.id.rl_price:
                if(productDetail.sourceZone == null){
                    showToast("您还没有权限，查看价格");
                    break;
                }
                toNextForResult(productDetail.priceMode);
                break;
        }
    }

    /**
     * Requires the courier to have an area with a province name; priceMode 0 opens PriceDetailCn
     * and every other value opens PriceDetail. enableUD travels as the "type" extra, and request
     * code 100 is what onActivityResult matches.
     */
    public void toNextForResult(int type){
        User user = SpUtil.getCourierInfo(con);
        if(user.area!= null){
            if(user.area.provinceName!= null){
                Intent intent;
                if(type == 0){
                    intent = new Intent(con, PriceDetailCn.class);
                }else{
                    intent = new Intent(con, PriceDetail.class);
                }
                intent.putExtra("id", productId);
                intent.putExtra("type", productDetail.enableUD);
                intent.putExtra("sourceZone",productDetail.sourceZone);
                intent.putExtra("sschemaId",productDetail.sschemaId);
                intent.putExtra("currencyType",productDetail.currency);
                intent.putExtra("endTime", productDetail.endTime);
                startActivityForResult(intent, 100);
            }else{
                showToast("你没有负责的区域，无法查看价格");
            }
        }else{
            showToast("你没有负责的区域，无法查看价格");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 finishing with RESULT_OK is read; the returned int "result" becomes
        // enableUD, so the next price launch passes the updated value.
        if(100 == requestCode && RESULT_OK == resultCode){
            productDetail.enableUD = data.getExtras().getInt("result");
        }
    }

    /**
     * Builds three indicators from the same item layout and keeps their labels in text0..text2 for
     * titleSelect. Only the first starts green, because the first tab added becomes the current
     * one.
     */
    public void setTabView(View v){
        View niTab,woTab,threeTab;
        niTab = LayoutInflater.from(con).inflate(R.layout.products_detail_tab_item, null);
        text0 = (TextView) niTab.findViewById(R.id.tab_label);
        text0.setText(R.string.textview_products_goods_introduction);
        text0.setTextColor(getResources().getColor(R.color.common_green));
        woTab = LayoutInflater.from(con).inflate(R.layout.products_detail_tab_item, null);
        text1 = (TextView) woTab.findViewById(R.id.tab_label);
        text1.setText(R.string.textview_products_goods_remark);
        threeTab = LayoutInflater.from(con).inflate(R.layout.products_detail_tab_item, null);
        text2 = (TextView) threeTab.findViewById(R.id.tab_label);
        text2.setText(R.string.textview_products_goods_surcharge);

        TabHost tabHost = (TabHost) v.findViewById(R.id.tabhost);
        // setup() must run before addTab when the TabHost is looked up from a layout rather than
        // provided by a TabActivity.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("niTab").setIndicator(niTab).setContent(R.id.tab1));
        tabHost.addTab(tabHost.newTabSpec("woTab").setIndicator(woTab).setContent(R.id.tab2));
        tabHost.addTab(tabHost.newTabSpec("threeTab").setIndicator(threeTab).setContent(R.id.tab3));

        // These containers are the tab contents and stay empty until setChildViews adds the text
        // blocks after a successful reply.
        introductionLL = (LinearLayout)v.findViewById(R.id.tab1);
        remarkLL = (LinearLayout)v.findViewById(R.id.tab2);
        surchargeLL = (LinearLayout)v.findViewById(R.id.tab3);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Any tag other than the first two selects the third label.
                if ("niTab".equals(tabId)) {
                    titleSelect(0);
                } else if ("woTab".equals(tabId)) {
                    titleSelect(1);
                } else {
                    titleSelect(2);
                }
            }
        });
    }

    /**
     * addView appends, so each successful reply adds another block under whatever an earlier reply
     * placed in the same tab.
     */
    public void setChildViews(){
        String introduction = productDetail.productIntro;
        String remark = productDetail.remark;
        String surcharge = productDetail.surcharge;
        introductionLL.addView(setChildView(introduction));
        remarkLL.addView(setChildView(remark));
        surchargeLL.addView(setChildView(surcharge));
    }
    /**
     * Resets all three labels to grey and then greens one; any type other than 0 or 1 highlights
     * the third.
     */
    public void titleSelect(int type){
        text0.setTextColor(getResources().getColor(R.color.greyblack));
        text1.setTextColor(getResources().getColor(R.color.greyblack));
        text2.setTextColor(getResources().getColor(R.color.greyblack));
        switch (type){
            case 0 :
                text0.setTextColor(getResources().getColor(R.color.common_green));
                break;
            case 1 :
                text1.setTextColor(getResources().getColor(R.color.common_green));
                break;
            default :
                text2.setTextColor(getResources().getColor(R.color.common_green));
                break;
        }
    }

    /**
     * Builds one collapsible text block. Content longer than 500 characters starts collapsed to 8
     * lines with an end ellipsis and shows the down arrow; shorter content shows no arrow, and
     * null or empty content leaves the text unset.
     */
    public View setChildView(String content){
        View childView = myInflater.inflate(R.layout.products_detail_child,null);
        final ImageView downIv = (ImageView)childView.findViewById(R.id.iv_more_down);
        final ImageView upIv = (ImageView)childView.findViewById(R.id.iv_more_up);
        final TextView tv = (TextView)childView.findViewById(R.id.tv_content);
        downIv.setVisibility(View.GONE);
        upIv.setVisibility(View.GONE);
        if(!MyUtils.isNull(content)){
            if(content.length()>500){
                tv.setMaxLines(8);
                // valueOf("END") resolves to TruncateAt.END.
                tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                downIv.setVisibility(View.VISIBLE);
                upIv.setVisibility(View.GONE);
            }else{
                downIv.setVisibility(View.GONE);
                upIv.setVisibility(View.GONE);
            }
            tv.setText(content);
        }
        downIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.MAX_VALUE lifts the line limit so the whole text shows; the down and up
                // arrows then swap.
                tv.setMaxLines(Integer.MAX_VALUE);
                downIv.setVisibility(View.GONE);
                upIv.setVisibility(View.VISIBLE);
            }
        });
        upIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setMaxLines(8);
                tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                downIv.setVisibility(View.VISIBLE);
                upIv.setVisibility(View.GONE);
            }
        });
        return childView;
    }

    /**
     * Runs a background step that returns 1 at once, so onPostExecute runs later on the UI thread,
     * where the text view's line count can be read.
     */
    private class MyOpenTask extends AsyncTask<Integer, Integer, Integer>  {

        private TextView tv;
        private ImageView downIv;
        private ImageView upIv;

        private int[] location = new int[2];

        public MyOpenTask(TextView tv) {
            this.tv = tv;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * An AsyncTask instance can be executed only once, so each start needs a new task.
         */
        public void start() {
            execute(0);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // More than 3 lines collapses the text to 8 lines with an end ellipsis.
            if (tv.getLineCount() > 3) {
                tv.setMaxLines(8);
                tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                downIv.setVisibility(View.VISIBLE);
                upIv.setVisibility(View.VISIBLE);
            } else {
                downIv.setVisibility(View.GONE);
                upIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the activity.
     * Every message hides the loading view first; 200 carries a ProductDetailEntity, 1000 shows a
     * network toast, and other codes are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
                case 200:
                    productDetail= (ProductDetailEntity) msg.obj;
                    setDetail();
                    setChildViews();
                    break;
                case 1000:
                    Toast.makeText(con,"网络不给力",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initview() {
        // con is set first because the inflater, setTabView and later requests all use it.
        con=this;
        myInflater = LayoutInflater.from(con);

        // The layout is added to baseViewLL before the findViewById calls, because the activity
        // can only find views that are attached to its hierarchy.
        View view = inflater.inflate(R.layout.products_detail,null);
        baseViewLL.addView(view);

        initLeftView();
        initTitleView(1, R.string.textview_products_title_detail);

        productName = (TextView)findViewById(R.id.tv_product_name);
        priceRl = (RelativeLayout)findViewById(R.id.rl_price);
        partitionRl = (RelativeLayout)findViewById(R.id.rl_products_partition);
        weightRl = (RelativeLayout)findViewById(R.id.rl_weight);
        descriptionTv = (TextView)findViewById(R.id.tv_description);
        channelTv = (TextView)findViewById(R.id.tv_channel);
        serviceTv = (TextView)findViewById(R.id.tv_service);
        prescriptionTv = (TextView)findViewById(R.id.tv_prescription);
        promotionTimeTv = (TextView)findViewById(R.id.tv_promotionTime);
        weightTv = (TextView)findViewById(R.id.tv_weight);
        transportTv = (TextView)findViewById(R.id.tv_transport);
        deliveryTv = (TextView)findViewById(R.id.tv_delivery);
        setTabView(view);
    }
}
