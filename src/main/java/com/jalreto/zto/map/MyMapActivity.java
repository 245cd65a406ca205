/*
 * Shows a Baidu map with markers for order locations and for the device's cached location, and
 * pops up a window with the address and distance when a marker is tapped. onCreate builds the
 * views, then initDate chooses a path from the launching intent: either a single order passed as
 * JSON in the "order" extra, or orders loaded from the local database for the "date" extra. Each
 * marker's title holds a JSON-serialized LocationInfoEntity, which showMarker parses back to fill
 * the popup. The popup view and its two text views are inflated once and reused. showOverlay
 * recenters the camera on every call, so the marker drawn last ends up centered.
 */
package com.jalreto.zto.map;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.LocationInfoEntity;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.getgood.GetgoodDao;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyMapActivity extends Activity {
	private final String TAG = MyMapActivity.class.getSimpleName();
	private MapView mMapView = null;
	private View mMarkerView;
	private TextView mTitleView;
	private TextView mDistanseTv;
	private BaiduMap mBaiduMap;
	private LinearLayout returnLl;
	private String date;
	/**
	 * Passed into GetgoodBiz.initOrders and replaced by whatever list it returns.
	 */
	private ArrayList<Order> orderArr = new ArrayList<Order>();  

	/**
	 * Draws the marker for the location cached in InfoCache, using the orange icon.
	 */
	public void initOverlay() {
		double orderLatitude = InfoCache.getInstance().getLatitude();
		double orderLongtitude = InfoCache.getInstance().getLongitude();
		// Left empty so that showMarker hides the distance line for the device's own marker.
		String distanceStr = "";
		String text1 = JsonParser.object2Json(initLocation(
				InfoCache.getInstance().getAddress(), distanceStr));
		showOverlay(orderLatitude, orderLongtitude, text1,
				R.drawable.ic_map_orange, true);
	}

	/**
	 * Draws one order marker; latitude and longitude are strings, so a null or non-numeric value
	 * makes parseDouble throw.
	 */
	public void initOverlay(Order order) {
		double orderLatitude = Double.parseDouble(order.latitude);
		double orderLongtitude = Double.parseDouble(order.longitude);
		String distanceStr = MyMapActivity.this.calculateDistance(
				orderLatitude, orderLongtitude);
		String text1 = JsonParser.object2Json(initLocation(
				order.addressDetail, distanceStr));
		showOverlay(orderLatitude, orderLongtitude, text1,
				R.drawable.ic_map_gcoding, false);
	}

	/**
	 * Single-order path: clears old overlays and parses the Order from JSON. The device marker is
	 * drawn first and the order second, so the camera ends centered on the order.
	 */
	public void initOrderOverlay(String result) {
		if (mBaiduMap != null)
			mBaiduMap.clear();
		Order order = (Order) JsonParser.json2Object(result,
				new TypeToken<Order>() {
				}.getType());
		MyMapActivity.this.initOverlay();
		MyMapActivity.this.initOverlay(order);
	}

	/**
	 * List path: loads the orders for the intent's "date" extra from the database.
	 */
	public void initOrderArrOverlay() {
		Intent intent= getIntent();
		if (mBaiduMap != null)
			mBaiduMap.clear();
		GetgoodBiz biz = new GetgoodBiz();
		GetgoodDao dao = new GetgoodDao();
		SQLiteDatabase sqlDB = DBUtil.getDB(MyMapActivity.this, true);
		date = intent.getStringExtra("date");
		orderArr = biz.initOrders(orderArr, dao, sqlDB, date);
		// With no orders, only the device marker is shown.
		if(orderArr.size() == 0){
			initOverlay();
		}else{
			// show at most 10 order markers
			int counts = orderArr.size();
			// For example, 14 orders gives counts 10, so orders 0 to 9 are drawn.
			if(counts>10){
				counts = 10;
			}
			for(int i=0; i<counts; i++){
				initOverlay(orderArr.get(i));
			}	
			// The device marker is drawn last, so the camera ends centered on the device, not on
			// an order.
			initOverlay();
		}
	}

	public LocationInfoEntity initLocation(String addressDetail,
			String distance) {
		LocationInfoEntity lie = new LocationInfoEntity();
		lie.setAddress(addressDetail);
		lie.setDistanse(distance);
		return lie;
	}

	/**
	 * Builds the label text: the order_content_distance prefix, then the value from
	 * MyUtils.calcuateDistance, formatted to one decimal. Above 1000 it is divided by 1000 and
	 * given the km unit, so 2345 becomes "2.3" plus km. At 1000 or below it keeps the metre unit,
	 * so 850 becomes "850.0" and exactly 1000 becomes "1000.0".
	 */
	public String calculateDistance(Double latitude, Double longtitude) {
		DecimalFormat df = new DecimalFormat("0.0");
		double distance = MyUtils.calcuateDistance(MyMapActivity.this,
				latitude, longtitude);
		String distanceStr = getResources().getString(
				R.string.order_content_distance);
		if (distance > 1000) {
			distanceStr += df.format(distance / 1000)
					+ getResources().getString(R.string.order_distance_unit_km);

		} else {
			distanceStr += df.format(distance)
					+ getResources().getString(
							R.string.order_distance_unit_metre);
		}
		return distanceStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialized before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kt_map);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		// The popup view is inflated once here and reused by showMarker for every tapped marker.
		mMarkerView = LayoutInflater.from(MyMapActivity.this).inflate(
				R.layout.dialog_map, null);
		mTitleView = (TextView) mMarkerView
				.findViewById(R.id.map_dialog_company);
		mDistanseTv = (TextView) mMarkerView
				.findViewById(R.id.map_dialog_distance);
		returnLl = (LinearLayout) findViewById(R.id.ll_return);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		returnLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMapActivity.this.finish();
			}
		});
		// Markers are drawn only after mBaiduMap has been obtained, because showOverlay uses it
		// directly.
		initDate();
	}

	private void initDate() {
		String result = getIntent().getStringExtra("order");		
		// A missing or empty "order" extra, as judged by MyUtils.isNull, falls back to the list of
		// orders for the date.
		if(MyUtils.isNull(result)){
			initOrderArrOverlay();
		}else{
			initOrderOverlay(result);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void getLoation() {
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			// Releases the map; mMapView is then nulled so this runs only once.
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause to the MapView and closes the Umeng analytics session.
		mMapView.onPause();
		MobclickAgent.onPause(MyMapActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the MapView and the analytics session to match onPause.
		mMapView.onResume();
		MobclickAgent.onResume(MyMapActivity.this);
	}

	
	/**
	 * Converts the point with MyUtils.getLauth, centers the camera on it at zoom 15, and adds a
	 * marker whose icon is a bare TextView with the drawable id as background. The JSON text
	 * travels in the marker title. The click and camera listeners are registered again on every
	 * call.
	 */
	public void showOverlay(Double latitude, Double longtitude, String text,
			int id, boolean isChange) {

		LatLng pointOrigin = new LatLng(latitude, longtitude);
		// Both the camera target and the marker use the converted point, not the raw coordinates.
		LatLng point = MyUtils.getLauth(pointOrigin);
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		TextView tv = new TextView(MyMapActivity.this);
		tv.setBackgroundResource(id);

		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(tv);
		OverlayOptions option = new MarkerOptions().position(point)
				.icon(bitmap).title(text);
		mBaiduMap.addOverlay(option);
		// One handler serves every marker because it reads the position and title from whichever
		// marker was tapped.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker arg0) {
				Log.i(TAG, "position:" + arg0.getPosition() + ", title:"
						+ arg0.getTitle());
				MyMapActivity.this.showMarker(arg0.getPosition(),
						arg0.getTitle());
				return false;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes the popup.
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
				// The popup is hidden as soon as the camera moves.
				mBaiduMap.hideInfoWindow();
			}
		});
	}

	/**
	 * Fills the shared popup from the marker's title JSON and shows it as an InfoWindow; tapping
	 * the window hides it.
	 */
	public void showMarker(final LatLng postion, String text) {
		View markerView = mMarkerView;
		TextView titleView = mTitleView;
		TextView distanseTv = mDistanseTv;
		if (markerView == null) {
			markerView = LayoutInflater.from(MyMapActivity.this).inflate(
					R.layout.dialog_map, null);
			titleView = (TextView) markerView
					.findViewById(R.id.map_dialog_company);
			distanseTv = (TextView) mMarkerView
					.findViewById(R.id.map_dialog_distance);
			mMarkerView = markerView;
			mTitleView = titleView;
			mDistanseTv = distanseTv;
		}
		LocationInfoEntity lie = new LocationInfoEntity();
		lie = (LocationInfoEntity) JsonParser.json2Object(text,
				new TypeToken<LocationInfoEntity>() {
				}.getType());
		// An empty distance marks the device marker, so that line is removed from the layout
		// instead of showing blank.
		if (lie.getDistanse().equals("")) {
			distanseTv.setVisibility(View.GONE);
		} else {
			distanseTv.setVisibility(View.VISIBLE);
		}
		markerView.setTag(lie.getAddress());
		titleView.setTag(lie.getAddress());
		titleView.setText(lie.getAddress());
		distanseTv.setTag(lie.getAddress());
		distanseTv.setText(lie.getDistanse());

		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		};
		// place the info window slightly above the marker
		Point p = mBaiduMap.getProjection().toScreenLocation(postion);
		// Moves the anchor 47 screen pixels up, so a marker at screen y=500 gets a window anchored
		// at y=453. It is then converted back to map coordinates.
		p.y -= 47;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
		InfoWindow mInfoWindow = new InfoWindow(markerView, llInfo, listener);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

}
