/*
 * Shows one courier's recorded route for a chosen day on a Baidu map. On creation it reads the
 * courier id and name from the intent and marks the cached own position, or starts a location
 * client when no position is cached. It then requests today's route, whose result reaches the
 * handler as message 300 or 301. A route is drawn as a polyline plus numbered markers, and tapping
 * a marker opens an info window with that point's time and address. Picking a date from the list
 * dialog clears the map and requests that day's route.
 */
package com.jalreto.zto.map;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.adapter.DateAdpater;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.dto.LocusDto;
import com.jalreto.zto.util.DateTimeUtils;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.ListDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 快递员轨迹（百度地图测试）
 */
@SuppressWarnings("deprecation")
public class LocusActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final String TAG = LocusActivity.class.getSimpleName();
    private BaiduMap mBaiduMap;
    private MapView mMapView = null;
    private LinearLayout mTimeLayout;		// 点击时间显示日历
    private TextView mTimeTextView;			// 时间
    private TextView mMessengerNameTextView;// 快递员名字
    private ListDialog mListDialog;			// 去掉标题显示日历可选日期
	/**
	 * Inflated once by showMarker and reused for every info window, so only its text changes
	 * between taps.
	 */
	private View mMarkerView;				// 地图marker点view	
	/**
	 * Rebuilt by getDate each time the dialog opens; onItemClick reads it by the clicked position,
	 * so its order must match the adapter built from the same list.
	 */
	private ArrayList<String> mTimes;		// 存储日期
    
	/** 前面anchor为底部中间位置的marker */
    private int[] markers = new int[] {
    		R.drawable.ic_locus_start,  R.drawable.ic_locus_node_a1,
    		R.drawable.ic_locus_node_b2,R.drawable.ic_locus_node_c3,
    		R.drawable.ic_locus_node_d4,R.drawable.ic_locus_node_e5,
    		R.drawable.ic_locus_node_f6,R.drawable.ic_locus_node_g7,
    		R.drawable.ic_locus_node_h8,R.drawable.ic_locus_node_i9,
    		R.drawable.ic_locus_node_j10,R.drawable.ic_locus_node_k11,
    		R.drawable.ic_locus_node_l12,R.drawable.ic_locus_node_m13,
    		R.drawable.ic_locus_node_n14,R.drawable.ic_locus_node_o15,
    		R.drawable.ic_locus_node_p16,R.drawable.ic_locus_node_q17,
    		R.drawable.ic_locus_node_r18,R.drawable.ic_locus_node_s19,
    		R.drawable.ic_locus_node_t20,R.drawable.ic_locus_node_u21,
    		R.drawable.ic_locus_node_v22,R.drawable.ic_locus_node_w23,
    		R.drawable.ic_locus_node_x24,
    };
    
    /**
     * Only created when the cache holds no coordinates and stays null otherwise, which is why
     * onDestroy checks it before stopping.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
	private String messengerId = "";	// 快递员id
    private String messengerName = "";	// 快递员名字
    /**
     * Cleared on the first fix so the map animates to the device position only once, not on every
     * later update.
     */
    boolean isFirstLoc = true;			// 是否首次定位
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before setContentView, because the layout inflated next
        // contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_messenger_locus);
        initializesViews();
    }

    /**
     * 初始化View
     */
    protected void initializesViews() {
    	messengerId = getIntent().getStringExtra("locus_messenger_id");
    	messengerName = getIntent().getStringExtra("locus_messenger_name");
    	// Today's date in the same "yyyy-MM-dd" form that getDate produces, so the first request
    	// and the date picked from the dialog send the same format.
    	final String operTime = DateTimeUtils.parseTime(
    			Calendar.getInstance().getTime(),"yyyy-MM-dd");
        setBackViewVisibility(View.VISIBLE);
        setTitleText("轨迹");
        mTimeLayout = (LinearLayout) findViewById(R.id.locus_time_layout);
        mTimeTextView = (TextView) findViewById(R.id.locus_time_text);
        mMessengerNameTextView = (TextView) findViewById(R.id.locus_messenger_name);
        mMapView = (MapView) findViewById(R.id.locus_mapview);
        mBaiduMap = mMapView.getMap();
        mTimeTextView.setText(operTime);
        mMessengerNameTextView.setText(messengerName);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 设置地图类型为标准地图
        mTimeLayout.setOnClickListener(this);
    	mBaiduMap.clear();
    	// A zero latitude or longitude is treated as "never located": both must be non-zero to
    	// draw the cached position, otherwise a live fix is requested instead.
    	if(0.0 != InfoCache.getInstance().getLatitude() && 
    			0.0 != InfoCache.getInstance().getLongitude()){    		
        	showOverlay(InfoCache.getInstance().getLatitude(),
        			InfoCache.getInstance().getLongitude(), 
        			R.drawable.ic_map_mine,InfoCache.getInstance().getAddress());
    	}else{	// 当没有定位过时需要重新定位
		    // Turns on the my-location layer so the fixes the listener pushes with
		    // setMyLocationData are drawn.
		    mBaiduMap.setMyLocationEnabled(true);
		    mLocClient = new LocationClient(this);
		    mLocClient.registerLocationListener(myListener);	 	    
		    mLocClient.requestLocation();
		    // gps定位设置
	        LocationClientOption option = new LocationClientOption();
	        // Device-sensor mode with GPS on; the address flag asks for address data with each
	        // fix.
	        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
	        option.setOpenGps(true);
	        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息		   
			mLocClient.setLocOption(option);	 
			mLocClient.start();
    	}
        // The route request runs in both branches, independent of whether the own position came
        // from the cache or a live fix.
        requestLocus(messengerId,operTime);
    }
    
    /**
     * 请求轨迹
     * @param messengerId
     */
    protected void requestLocus(String messengerId,String operTime) {
    	// With a null or empty courier id nothing is sent and the handler never fires, so the map
    	// shows only the own-position marker.
    	if(!TextUtils.isEmpty(messengerId)){
    		final HashMap<String, String> hs = new HashMap<String, String>();
    		hs.put("courierId", messengerId);
    		hs.put("operTime", operTime);
    		MyNetWorkUtil.getLocus(this,hs, handler);
    	}		
    }

    // 轨迹网络回调消息
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Point count picks the drawing: 0 shows a toast, 2 to 10000 draws the line and the
            // markers, and anything else draws markers only. For example a single point gets just
            // one marker, and 10001 points get markers without a line.
            case 300: // 轨迹请求结果
                @SuppressWarnings("unchecked")
				List<LocusDto> locusDtos = (List<LocusDto>)msg.obj;
            	if(locusDtos.size() == 0){
            		UIUtils.showToast(getApplicationContext(), "没有该快递员的轨迹信息", Toast.LENGTH_SHORT);
            	}else if(locusDtos.size() >=2 && locusDtos.size()<=10000){
            		List<LatLng> lines = setPolylineLatlng(locusDtos);
	            	showPolyline(lines);
	            	showOverlayList(locusDtos);
            	}else{
            		showOverlayList(locusDtos);
            	}
                break;
            // The error payload is an Integer code; only 100090 shows a message, other codes end
            // silently.
            case 301: // 轨迹请求错误
                int errorCode = (Integer)msg.obj;
                switch(errorCode){
                case 100090:
                	UIUtils.showToast(getApplicationContext(), "轨迹获取失败", Toast.LENGTH_SHORT);
                	break;
                }
                break;
            }
        }
    };
    
    /**
     * 将接口得到的轨迹表示显示在地图上
     * @param list
     */
	protected void showOverlayList(List<LocusDto> list) {
		// Each point's icon is chosen by index: the last point gets the end icon, indices below
		// markers.length (25) use markers[i], and later ones the generic node icon. For 30 points,
		// indices 0 to 24 are numbered, 25 to 28 generic and 29 the end. A single point is also
		// the last, so it gets the end icon rather than the start icon.
		for (int i=0; i<list.size(); i++) {
			double latitude = Double.valueOf(list.get(i).getLatitude());
			double longtitude = Double.valueOf(list.get(i).getLongitude());
		    if (mBaiduMap != null) {
		    	if (i == list.size()-1) {
		    		showOverlay(latitude, longtitude, R.drawable.ic_locus_end, 
		    				list.get(i).getTime() + "  " + list.get(i).getAddress());
		    	} else {
		    		if (i >= markers.length) {
		    			showOverlay(latitude, longtitude, R.drawable.ic_locus_node, 
		    					list.get(i).getTime() + "  " + list.get(i).getAddress());
		    		} else {
		    			showOverlay(latitude, longtitude, markers[i], 
		    					list.get(i).getTime() + "  " + list.get(i).getAddress());
		    		}
		    	}	    	
	    	}
		}
	}

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    /**
     * 定位    
     */
    public void getLoation(){
    	
    }
    
    @Override
    protected void onDestroy() {
    	// The client only exists when a live fix was requested in initializesViews.
    	if(mLocClient!=null){
    		mLocClient.stop();
    	}
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulling the view makes the location listener return early if a fix arrives after
        // destruction.
        mMapView = null;
        super.onDestroy();
    }
    
    @Override
	protected void onPause() {
		mMapView.onPause(); // 地图暂停
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume(); // 地图恢复
		super.onResume();

	}

	/**
     * 显示网络获取的点
     */
    protected void showPoint() {

    }
 
    /**
     * display a marker on the map
     * @param latitude
     * @param longtitude
     * @param id
     * @param text
     */
    @SuppressWarnings("javadoc")
    public void showOverlay(Double latitude, Double longtitude, int id, String text){
    	
        // Coordinates pass through MyUtils.getLauth here and in setPolylineLatlng alike, so
        // markers and the route line use the same conversion.
        LatLng point = new LatLng(latitude, longtitude);  
        point = MyUtils.getLauth(point);
        // Every call re-centres the map at zoom 15 on its point, so after showOverlayList runs the
        // view rests on the route's last point.
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15).build();
        /** 改变地图状态 　*/  
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus); 
        if(mMapStatusUpdate != null){ 
            mBaiduMap.setMapStatus(mMapStatusUpdate);  
       
        }
    	// The drawable is wrapped in an ImageView because BitmapDescriptorFactory.fromView renders
    	// a view, not a resource id.
    	ImageView tv = new ImageView(this);
    	Drawable drawable = getResources().getDrawable(id);
    	tv.setImageDrawable(drawable);
    	BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(tv);
    	OverlayOptions option = new MarkerOptions()
    	    .position(point)
    	    .icon(bitmap)
    	    .title(text);
    	mBaiduMap.addOverlay(option);
    	
    	/** 监听事件 */
    	mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
    	    public boolean onMarkerClick(final Marker arg0) {
    	    	showMarker(arg0.getPosition(),arg0.getTitle());
    	        return false;
    	    }
    	});
    	
    	mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
    	    /**
    	     * 地图单击事件回调函数
    	     * @param point 点击的地理坐标
    	     */
    		@Override
    	    public void onMapClick(LatLng point) {
    	    	// A tap on empty map closes any open info window.
    	    	mBaiduMap.hideInfoWindow();
    	    }
    	    /**
    	     * 地图内 Poi 单击事件回调函数
    	     * @param poi 点击的 poi 信息
    	     * @return
    	     */
    		@Override
    	    public boolean onMapPoiClick(MapPoi poi) {
    	        return false;
    	    }
    	});
    	
    	mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
    		
    		/**
    		 * 地图状态发生变化
    		 * @param arg0 改变后的地图状态
    		 */
    		@Override
    		public void onMapStatusChange(MapStatus arg0) {			
				// The info window is anchored at a screen offset computed once in showMarker, so
				// it is hidden whenever the map pans or zooms.
				mBaiduMap.hideInfoWindow();
    		}
    		/**
    		 * 地图状态改变开始
    		 * @param arg0
    		 */
    		@Override
    		public void onMapStatusChangeStart(MapStatus arg0) {
    		}
    		/**
    		 * 地图状态改变结束
    		 * @param arg0
    		 */
    		@Override
    		public void onMapStatusChangeFinish(MapStatus arg0) {			
    		}
    	});
    }
    /**
     * 地图marker的显示
     * @param postion lat_lon
     * @param text name
     */
    public void showMarker(LatLng postion,String text){
    	View view = null;
    	// The marker layout is inflated on first use and kept in mMarkerView for later taps.
    	if(null == mMarkerView){
    		view = LayoutInflater.from(this).inflate(R.layout.dialog_locus_marker, null);
    		mMarkerView = view ;
    	}else{
    		view = mMarkerView;
    	}

    	view.setTag(text);
    	final TextView companyName = (TextView) view.findViewById(R.id.employee_locus_marker_text);
    	companyName.setText(text);

    	InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
    		public void onInfoWindowClick() {
    			mBaiduMap.hideInfoWindow();
    		}
    	};
    	// The marker position is projected to screen pixels, moved 67 pixels up, and projected
    	// back, so the window sits above the icon instead of covering it. A marker at screen (540,
    	// 960) gets its window anchored at (540, 893).
    	Point p = mBaiduMap.getProjection().toScreenLocation(postion);  
    	p.y -= 67;//y坐标上移67，将“图标”显示在“点击的物理位置” 之上     
    	LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);  
    	InfoWindow mInfoWindow = new InfoWindow(view, llInfo, listener);    	
    	mBaiduMap.showInfoWindow(mInfoWindow);    	 
    }
    
    /**
     *  定义定位监听
     */
    public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, as is any fix arriving after onDestroy has nulled the map
			// view.
			if (location == null || mMapView == null)
				return;
			// Accuracy and position come from the fix, while the direction is a fixed 100 rather
			// than the device heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);	

			// Only the first fix moves the camera; later fixes just update the location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);			
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
    
    /**
     * just for test
     * @return
     */
    protected List<LatLng> initalizeLatlng(){
    	// Returns four fixed sample coordinates in the order added.
    	LatLng p1 = new LatLng(39.97923, 116.357428);
        LatLng p2 = new LatLng(39.94923, 116.397428);
        LatLng p3 = new LatLng(39.97923, 116.437428);
        LatLng p4 = new LatLng(40.97923, 116.467428);

        List<LatLng> points = new ArrayList<LatLng>();
        points.add(p1);
        points.add(p2);
        points.add(p3);
        points.add(p4);
        return points;
    } 
    
    /**
     * Converts every DTO in list order, so the polyline passes through the markers in the same
     * sequence showOverlayList numbers them.
     */
    protected List<LatLng> setPolylineLatlng(List<LocusDto> loList){
    	List<LatLng> lines = new ArrayList<LatLng>();
    	for(LocusDto dto:loList){
    		LatLng l = new LatLng(dto.getLatitude(), dto.getLongitude());
    		l = MyUtils.getLauth(l);
    		lines.add(l);
    	}
    	return lines;
    }
	
	/**
	 * 显示时间对话框
	 */
	@SuppressWarnings("deprecation")
	protected void showTimeDialog(){
		// The dialog is created once and reused, but its adapter is rebuilt on each opening from a
		// fresh getDate list, which also refreshes mTimes.
		if(null ==mListDialog)
			mListDialog = new ListDialog(this);
		mListDialog.setListViewHeight();
		mListDialog.setTitle("选择日期");
		// Passing this routes the dialog's dismiss view to onClick, where the dialog_list_dismiss
		// case closes it.
		mListDialog.setDeleteViewListener(this);
		DateAdpater adapter =  new DateAdpater(this, getDate());
		mListDialog.getListView().setAdapter(adapter);
		mListDialog.getListView().setOnItemClickListener(this);
		mListDialog.show();
	}
	
	/**
	 * 查询出日期
	 * @return
	 */
	protected ArrayList<String> getDate(){
		// Produces 30 dates, newest first: today at position 0, then one to 29 days back, so
		// position 3 is three days ago.
		mTimes = new ArrayList<String>();
		mTimes.add(DateTimeUtils.parseTime(Calendar.getInstance().getTime(), "yyyy-MM-dd"));
        for(int i = 1;i<30;i++){
        	// A fresh Calendar each pass means -i is counted from today, not from the previous
        	// entry.
        	Calendar day=Calendar.getInstance();
        	day.add(Calendar.DATE,-i);
        	String str = DateTimeUtils.parseTime(day.getTime(), "yyyy-MM-dd");
        	mTimes.add(str);
        }
		return mTimes;		
	}
	
	/**
	 * 画轨迹线
	 * @param lines
	 */
	protected void showPolyline(List<LatLng> lines){
		int color = Color.parseColor("#15a8dc");
		// The line is 7 pixels wide in the fixed colour, drawn through the points in list order.
		OverlayOptions ooPolyline = new PolylineOptions().width(7).color(color).points(lines);
		mBaiduMap.addOverlay(ooPolyline);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.locus_time_layout:
			showTimeDialog();
			break;
		// This id belongs to the dialog's dismiss view, registered in showTimeDialog.
		case R.id.dialog_list_dismiss:		
			mListDialog.dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The map is cleared after the new request is sent, which also removes the own-position
		// marker; the route is redrawn only when the handler receives message 300.
		mListDialog.dismiss();
		mTimeTextView.setText(mTimes.get(position));		
		requestLocus(messengerId, mTimes.get(position));
		mBaiduMap.clear();
	}

}
