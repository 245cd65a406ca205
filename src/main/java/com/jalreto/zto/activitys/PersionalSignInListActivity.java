/*
 * Shows the sign-in ranking as a pull-to-refresh list with a load-more button. initData issues the
 * first request and binds an adapter over the shared list. Pull-to-refresh and load-more both go
 * through rankRequest, which records in loadingMore whether the reply should replace the list or
 * extend it. PersionalCenterBiz delivers the reply to mHandler, which parses it, updates the list
 * and adapter, and decides from the batch size whether more pages may exist.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.adapter.PersionalSignInAdapter;
import com.jalreto.zto.bean.SignInEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.PersionalCenterBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersionalSignInListActivity extends BaseKtActivity<Entity> {
    private Context con;
    private PersionalSignInAdapter adapter; //排行列表的适配器
    /**
     * Single list instance shared with the adapter; the handler clears it or appends to it in
     * place.
     */
    private List<SignInEntity> list = new ArrayList<>(); //签到排行列表数据
    /**
     * Set by rankRequest before each call and read by the handler when a reply arrives; only one
     * flag is kept, so it reflects the latest request.
     */
    private boolean loadingMore; //当前请求是否为加载更多
    private RefreshListView rankLv; //排行列表

    private Handler mHandler = new Handler() { //消息接收器
        @Override
        public void handleMessage(Message msg) {
            // Both refresh indicators are stopped for every reply, success or failure, so neither
            // spinner stays up after an error.
            rankLv.onRefreshComplete();
            rankLv.onMoreRefshComplete();
            hideLoading();
            switch (msg.what) {
                case 200: //网络请求成功
                    showToast("成功");
                    String listResult = (String) msg.obj;
                    List<SignInEntity> result  = (List<SignInEntity>) JsonParser.json2Object(listResult, new TypeToken<List<SignInEntity>>() {
                    }.getType());
                    // A fresh load (id -1) replaces the list; a load-more reply is appended after
                    // the rows already shown.
                    if (!loadingMore) {
                        list.clear();
                    }
                    list.addAll(result);
                    // Fewer than 10 rows in this batch is taken as the last page: a batch of 6
                    // hides the more button, while a batch of 15 shows it.
                    if (result.size()<10||result.size()==0){
                        rankLv.setShowMoreButton(false);
                    }
                    else {
                        rankLv.setShowMoreButton(true);
                    }
                   // The adapter is pointed at the list again before it is told to redraw.
                   adapter.arr=list;
                    adapter.notifyDataSetChanged();
                    break;
                case 1000://网络连接不正常
                    showToast("网络不给力") ;
                    break;
                case 0: //返回数据解析失败或返回状态标志错误
                    showToast("失败");
                    break;
            }
        }
    };


    @Override
    public void initview() {
        View view = inflater.inflate(R.layout.persional_sign_in, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baseViewLL.addView(view);
        initLeftView();
        initTitleView(1, R.string.title_psrsonal_sign_in_rank);
        rankLv = (RefreshListView) view.findViewById(R.id.lv_center_info);

    }

    @Override
    public void initData() {
        con = this;
        rankRequest(-1);  //请求列表数据
        // When list is still empty, as before any reply has been handled, the button starts
        // hidden; the handler sets it again from each batch.
        if (list.size() < 10) { //如果数据量小于10
            rankLv.setShowMoreButton(false);//设置无更多内容
        } else { //如果数据量不小于10
            rankLv.setShowMoreButton(true);  //设置更多
        }
        // The adapter wraps the same list object that the handler fills.
        adapter = new PersionalSignInAdapter(list, con);
        rankLv.setAdapter(adapter);
    }

    public void rankRequest(int id) {
        // -1 marks a fresh load and any other id a load-more offset; for example, with 15 rows
        // shown, load-more sends id "15" and size "15".
        loadingMore = id != -1;
        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("id", id+"");
        hs.put("size", "15");
        PersionalCenterBiz.getSignInRankRequest(hs,mHandler);
    }

    @Override
    public void initListener() {
        returnLL.setOnClickListener(this);
        rankLv.setOnRefreshMoreListener(new RefreshListView.OnRefreshMoreListener() {
            @Override
            public void onMoreRefresh() {
                // The current row count is sent as the id, so the next batch starts after the rows
                // already listed.
                rankRequest(list.size());
            }
        });
        rankLv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the start, and the handler then replaces the list.
                rankRequest(-1);
            }
        });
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
