/*
 * Lists products for the current courier in a pageable, pull-to-refresh main list, with a second
 * list for keyword search. Every request goes through requestProductsList with the courier's
 * company id, courier id, keywords and page number. On a 200 reply, isMore or isSearchMore decides
 * whether the rows are appended or replace the list. A broadcast receiver registered for
 * SENT_MESSAGE_ACTION is built with this fragment as its listener, and reflishListener reloads
 * page 1 of the main list. Toasts appear only while isShowPage is true.
 */
package com.jalreto.zto.products.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalreto.zto.R;
import com.jalreto.zto.adapter.products.ProductsAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.products.ProductEntity;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.common.BaseFragment;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.products.biz.ProductsBiz;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Product list with a separate search list. Both send requests to the same handler, so
 * isShowSearch decides which list a reply fills, unless a ranking refresh is pending.
 */
public class ProductsMain extends BaseFragment implements Handler.Callback,CollectListener {

    /**
     * Broadcasts with this action are delivered to the GoodsBroadcastReceiver registered in
     * registBoardcast.
     */
    public static final String SENT_MESSAGE_ACTION = "com.jalreto.zto.ProductsMain";

    private ImageView searchCancelIv;

    private EditText searchEt;
    private RefreshListView rankLv;
    private RefreshListView searchLv;

    private boolean isShowSearch = false;
    /**
     * Set after a next-page request on the main list so the reply is appended; cleared once that
     * reply is appended.
     */
    private boolean isMore = false;
    private boolean isSearchMore = false;
    /**
     * Forces the next reply into the main list even in search mode; cleared on that reply or on a
     * 1000 failure.
     */
    private boolean isReflishRank = false;

    private ProductsAdapter adapter;
    private ProductsAdapter searchAdapter;

    private ArrayList<ProductEntity> products = new ArrayList<>();
    private ArrayList<ProductEntity> searchProducts = new ArrayList<>();

    private Handler myHandler;

    /**
     * The handler uses this fragment as its callback. The receiver is registered here, and the
     * search list starts hidden and empty.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        myHandler = new Handler(this);
        View v = inflater.inflate(R.layout.products_main,container,false);

        rankLv = (RefreshListView)v.findViewById(R.id.lv_info);
        searchCancelIv = (ImageView)v.findViewById(R.id.iv_search_cancel);
        searchLv = (RefreshListView)v.findViewById(R.id.lv_search_info);
        searchEt = (EditText)v.findViewById(R.id.et_search);

        searchEt.setHint("请输入产品名称或目的地");
        registBoardcast();
        hideSearch();
        return v;
    }

    /**
     * Sets the more buttons from the current list sizes and drops both adapters, so the next
     * replacing reply creates new adapters. No request is sent here.
     */
    @Override
    public void initData() {
        isShowSearchMore();
        isShowMore();
        adapter = null;
        searchAdapter = null;
    }

    /**
     * The first call creates the adapter and attaches it; later calls point arr at the same
     * products list and notify, since that list is refilled in place.
     */
    public void setMyAdapter(){
        if(adapter == null){
            adapter = new ProductsAdapter(products,con);
            rankLv.setAdapter(adapter);
        }else{
            adapter.arr = products;
            adapter.notifyDataSetChanged();
        }
    }

    public void setMySearchAdapter(){
        if(searchAdapter == null){
            searchAdapter = new ProductsAdapter(searchProducts,con);
            searchLv.setAdapter(searchAdapter);
        }else{
            searchAdapter.arr = searchProducts;
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * More than 9 items, i.e. at least one full page of 10, shows the load-more button.
     */
    public void isShowMore(){
        if(products.size()>9){
            rankLv.setShowMoreButton(true);
        }else{
            rankLv.setShowMoreButton(false);
        }
    }
    public void isShowSearchMore(){
        if(searchProducts.size()>9){
            searchLv.setShowMoreButton(true);
        }else{
            searchLv.setShowMoreButton(false);
        }
    }

    /**
     * Clears the search results and the field text and hides the search list; isShowSearch is left
     * as it is.
     */
    public void hideSearch(){
        rankLv.requestFocus();
        searchProducts.clear();
        searchLv.setVisibility(View.GONE);
        searchCancelIv.setVisibility(View.GONE);
        searchEt.setText("");
    }

    @Override
    public void initListener() {
        UIUtils ui = new UIUtils();
        ui.initSearch(getActivity(),searchEt,searchLv,searchCancelIv);
        ui.setSearchListen(new UIUtils.StateOnclick() {
            @Override
            public void setSearchCancleOnClickListener() {
                searchProducts.clear();
                isShowSearch = false;
                isShowSearchMore();
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                setMySearchAdapter();
            }

            @Override
            public void setEditorActionListener() {
                isShowSearch = true;
                search();
            }

            @Override
            public void setSearchFocusChange() {

            }

            @Override
            public void setSearchOnClickListener() {
                isShowSearch = true;
            }
        });

        rankLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductsDetail.class);
                // List positions are one ahead of the data index, so position 1 opens element 0.
                intent.putExtra("id", products.get(position - 1).productId);
                startActivity(intent);
            }
        });
        searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductsDetail.class);
                intent.putExtra("id", searchProducts.get(position - 1).productId);
                startActivity(intent);
            }
        });
        rankLv.setOnRefreshMoreListener(new RefreshListView.OnRefreshMoreListener() {

            @Override
            public void onMoreRefresh() {
                // The page comes from pageCounts on the loaded count; the flag makes handleMessage
                // append the reply.
                requestProductsList("",pageCounts(products.size()));
                isMore = true;
            }
        });
        rankLv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull refresh requests page 1 without touching isMore, so its reply replaces
                // the list.
                rankLv.setShowMoreButton(true);
                requestProductsList("", 1);
            }
        });
        searchLv.setOnRefreshMoreListener(new RefreshListView.OnRefreshMoreListener() {

            @Override
            public void onMoreRefresh() {
                // The search page count and keywords come from the current results and field text.
                requestProductsList(searchEt.getText().toString(),pageCounts(searchProducts.size()));
                isSearchMore = true;
            }
        });
        searchLv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                searchLv.setShowMoreButton(true);
                requestProductsList(searchEt.getText().toString(), 1);
            }
        });
    }

    // Next page to request (10 items per page); 0 when the loaded count is not a whole number of pages
    public int pageCounts(int size){
        int  counts= 0;
        // e.g. 20 items give page 3, 0 items give page 1, and 25 items give 0.
        if(size%10==0){
            counts = (size/10)+1;
        }
        return counts;
    }

    public void search() {
        requestProductsList(searchEt.getText().toString(), 1);
    }

    public void requestProductsList(String keyWords,int currentPage) {
        User user = SpUtil.getCourierInfo(con);
        HashMap<String,String> hs = new HashMap<String, String>();
        // Reads user.company.id and courierId straight from the stored courier.
        hs.put("companyId",user.company.id);
        hs.put("courierId",user.courierId);
        hs.put("keyWords",keyWords);
        hs.put("currentPage",""+currentPage);
        ProductsBiz.getProductsList(hs,myHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_button:
                showToast("搜索");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in registBoardcast.
        getActivity().unregisterReceiver(mReceiver);
    }
    private IntentFilter mFilter;
    private GoodsBroadcastReceiver mReceiver;

    /**
     * The null checks register the receiver only once per fragment instance.
     */
    public void registBoardcast(){
        if (mFilter == null) {
            mFilter = new IntentFilter(SENT_MESSAGE_ACTION);
        }
        if (mReceiver == null) {
            mReceiver = new GoodsBroadcastReceiver(this);
            getActivity().registerReceiver(mReceiver, mFilter);
        }
    }

    /**
     * When false, the isShowToast overloads show nothing.
     */
    private boolean isShowPage = true;

    /**
     * Ends the refresh and more animations on both lists whichever request replied. Returning
     * false lets the handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        hideLoading();
        rankLv.onMoreRefshComplete();
        rankLv.onRefreshComplete();
        searchLv.onMoreRefshComplete();
        searchLv.onRefreshComplete();
        switch (msg.what){
            case 200:
                ArrayList<ProductEntity> reflishProducts;
                reflishProducts = (ArrayList<ProductEntity>) msg.obj;
                // Search replies fill the search list only when no main-list reload is pending.
                if(isShowSearch && !isReflishRank){
                    // An empty reply shows a toast and hides the more button, but still goes
                    // through the append or replace step below.
                    if(reflishProducts.size() == 0){
                        isShowToast("没有数据了");
                        searchLv.setShowMoreButton(false);
                    }
                    if(isSearchMore){
                        searchAdapter.moreList(reflishProducts);
                        searchAdapter.notifyDataSetChanged();
                        isSearchMore = false;
                    }else{
                        // Replacing refills the same list object the adapter holds, so the adapter
                        // keeps seeing it.
                        searchProducts.clear();
                        searchProducts.addAll(reflishProducts);
                        isShowSearchMore();
                        setMySearchAdapter();
                    }
                }else{
                    isReflishRank = false;
                    if(reflishProducts.size() == 0){
                        isShowToast("没有数据了");
                        rankLv.setShowMoreButton(false);
                    }
                    if(isMore){
                        adapter.moreList(reflishProducts);
                        adapter.notifyDataSetChanged();
                        isMore = false;
                    }else{
                        // e.g. a reply of 10 rows replaces the list, and isShowMore then shows the
                        // button because 10 > 9.
                        products.clear();
                        products.addAll(reflishProducts);
                        isShowMore();
                        setMyAdapter();
                    }
                }
                break;
            case 1000:
                isReflishRank = false;
                isShowToast("网络不给力");
                break;
        }
        return false;
    }
    public void isShowToast(String message){
        if(isShowPage){
            showToast(message);
        }
    }
    public void isShowToast(int messageId){
        if(isShowPage){
            showToast(messageId);
        }
    }
    public boolean isShowPage() {
        return isShowPage;
    }

    public void setShowPage(boolean isShowPage) {
        this.isShowPage = isShowPage;
    }
    @Override
    public void reFinishListener() {

    }

    @Override
    public void changeListener(long orderId) {

    }

    @Override
    public void reflishListener() {
        // Requests page 1 with no keywords; the reply fills the main list even while the
        // search list is shown.
        isReflishRank = true;
        requestProductsList("", 1);
    }

    @Override
    public void collectListener(int position) {

    }
}
