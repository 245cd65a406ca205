/*
 * Shows a product's weight sections in three lists, split by packaging type. initData reads the
 * product id from the intent and sends a request carrying the courier and company ids. The reply
 * arrives on handler, which sorts the entities into item, item1 and item2, hides any empty
 * section, binds each list and then resizes the lists. Until a successful reply the three item
 * lists are empty, so the setup run in initData hides every section. A reply with code 1000 only
 * shows a toast.
 */
package com.jalreto.zto.products.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.products.WeightAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.products.WeightSectionEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.products.biz.ProductsBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductsWeightSection extends BaseKtActivity<Entity> {
	private LinearLayout documentLl;
	private LinearLayout goodsLl;
	private LinearLayout pakLl;
	private int productId;
	private ListView documentLv;
	private ListView goodsLv;
	private ListView pakLv;
	private Context con;
	private WeightAdapter documentAdapter;
	private WeightAdapter goodsAdapter;
	private WeightAdapter pakAdapter;
	/**
	 * Full list from the server, replaced as a whole on each successful reply.
	 */
	private ArrayList<WeightSectionEntity> weightSectionEntitys = new ArrayList<WeightSectionEntity>();
	/**
	 * item, item1 and item2 hold the DOC, WPX and PAK entries. They are filled only by initDate,
	 * which appends to them.
	 */
	private ArrayList<WeightSectionEntity> item = new ArrayList<WeightSectionEntity>();
	private ArrayList<WeightSectionEntity> item1 = new ArrayList<WeightSectionEntity>();
	private ArrayList<WeightSectionEntity> item2 = new ArrayList<WeightSectionEntity>();

	/**
	 * Receives the request result, and loading is hidden for every message. On 200, msg.obj must
	 * be an ArrayList of WeightSectionEntity. The steps run in this order because visibility and
	 * adapters depend on the sorted lists, and heights depend on the bound adapters.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideLoading();
			switch (msg.what) {
			case 200:
				weightSectionEntitys = (ArrayList<WeightSectionEntity>) msg.obj;
				initDate();
				setItemShow();
				setMyAdapter(documentAdapter,item,documentLv);
				setMyAdapter(goodsAdapter,item1,goodsLv);
				setMyAdapter(pakAdapter,item2,pakLv);
				setListViewHeight();
				break;
			case 1000:
				Toast.makeText(ProductsWeightSection.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
    @Override
    public void initview() {
    	//获取context
    	con = this;
    	//加载布局
    	View weightSection = inflater.inflate(R.layout.products_weight_section, null);
    	//添加当前view
    	baseViewLL.addView(weightSection);
    	//加载左侧的view
    	initLeftView();
    	//设置中间标题
    	initTitleView(1, R.string.textview_products_title_weight_section);
    	documentLv = (ListView) findViewById(R.id.lv_document);
    	goodsLv = (ListView) findViewById(R.id.lv_goods);
    	pakLv = (ListView) findViewById(R.id.lv_pak);
    	documentLl = (LinearLayout) findViewById(R.id.ll_document);
    	goodsLl = (LinearLayout) findViewById(R.id.ll_goods);
    	pakLl = (LinearLayout) findViewById(R.id.ll_pak);
    }
    @Override
    public void initData() {
    	// -1 is used when the launching intent carries no id, and it is still sent as the product
    	// id.
    	productId = getIntent().getIntExtra("id",-1);
    	requestWeightList();
    	// Runs before any reply has been handled, so with empty lists every section is hidden and
    	// each list gets an adapter over an empty list.
    	setItemShow();
		setMyAdapter(documentAdapter,item,documentLv);
		setMyAdapter(goodsAdapter,item1,goodsLv);
		setMyAdapter(pakAdapter,item2,pakLv);
		setListViewHeight();
    }
   /**
    * With a null adapter, a new WeightAdapter over item is created and set on lv. Otherwise the
    * given adapter's arr is replaced and the adapter is told to redraw. The new adapter is not
    * stored in the field passed in as ad.
    */
   public void setMyAdapter(WeightAdapter ad,ArrayList<WeightSectionEntity> item, ListView lv){
	   if(ad==null){
		   WeightAdapter ta = new WeightAdapter(item,con);
		   lv.setAdapter(ta);
	   }else {
		// 传递数据
			ad.arr = item;
			// 让adapter执行更新操作
			ad.notifyDataSetChanged();
	   }
   }
   /**
    * Called after the adapters are set, so the helper measures each list with its current rows.
    */
   public void setListViewHeight(){
		MyUtils.setListViewHeightBasedOnChildren(documentLv);
		MyUtils.setListViewHeightBasedOnChildren(goodsLv);
		MyUtils.setListViewHeightBasedOnChildren(pakLv);
   }
   /**
    * Sorts each entity by its packIng code, and the constant-first equals tolerates a null code. A
    * code other than DOC, WPX or PAK puts the entity in no list. Example: codes DOC, PAK, PAK give
    * item one entry and item2 two.
    */
   public void initDate(){
	   for (WeightSectionEntity we : weightSectionEntitys) {
			if ("DOC".equals(we.packIng)) {
				item.add(we);
			}
			if ("WPX".equals(we.packIng)) {
				item1.add(we);
			}
			if ("PAK".equals(we.packIng)) {
				item2.add(we);
			}
		}
   }
   /**
    * A section's container is GONE when its list is empty and VISIBLE otherwise, so an empty
    * section takes no layout space.
    */
   public void setItemShow(){
	   if (item.size()==0) {
		   documentLl.setVisibility(View.GONE);
	   }else {
		   documentLl.setVisibility(View.VISIBLE);
	   }
	   if (item1.size()==0) {
		   goodsLl.setVisibility(View.GONE);
	   }else {
		   goodsLl.setVisibility(View.VISIBLE);
	   }
	   if (item2.size()==0) {
		   pakLl.setVisibility(View.GONE);
	   }else {
		   pakLl.setVisibility(View.VISIBLE);
	   }
   }
   public void requestWeightList(){
	   // The stored courier and its company must be present, since both are dereferenced to read
	   // courierId and company.id.
	   User courier = SpUtil.getCourierInfo(con);
	   HashMap<String,String> hs = new HashMap<String,String>();
	   // All parameters are sent as strings, so productId 42 becomes "42".
	   hs.put("productId", productId+"");
	   hs.put("courierId", courier.courierId);
	   hs.put("companyId", courier.company.id);
	   // The result comes back through handler. Loading is shown right after the request starts
	   // and hidden in handleMessage.
	   ProductsBiz.getdesWeightList(hs, handler);
	   showLoading(2);
   }
   public void setJsonDate(){
	   String body = "[{\"type\":0,\"isAdd\":0,\"item1\":0.5,\"item2\":\"0-1\",\"item3\":0.1,\"item4\":0},{\"type\":0,\"isAdd\":1,\"item1\":0.5,\"item2\":\"0-1\",\"item3\":0.1,\"item4\":1},{\"type\":1,\"isAdd\":0,\"item1\":0.5,\"item2\":\"0-1\",\"item3\":0.1,\"item4\":0},{\"type\":1,\"isAdd\":1,\"item1\":0.5,\"item2\":\"0-1\",\"item3\":0.1,\"item4\":1},{\"type\":1,\"isAdd\":0,\"item1\":0.5,\"item2\":\"0-1\",\"item3\":0.1,\"item4\":2},{\"type\":1,\"isAdd\":0,\"item1\":0.5,\"item2\":\"0-1\",\"item3\":0.1,\"item4\":2}]";
	   weightSectionEntitys = (ArrayList<WeightSectionEntity>) JsonParser.json2Object(body, new TypeToken<ArrayList<WeightSectionEntity>>(){}.getType());
   }
    @Override
    public void initListener() {
    	// Only the back area is wired, and its click is handled in onClick.
    	returnLL.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the back area closes this screen.
		case R.id.ll_return:
			this.finish();
			break;

		default:
			break;
		}
	}

}
