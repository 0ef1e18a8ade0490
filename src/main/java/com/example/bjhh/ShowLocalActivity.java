/*
 * Shows a destination from the launching intent's latitude, longitude, name and address extras on
 * a Baidu map, and offers navigation to it from the device's current position. The current
 * position is stored as text in lat_str and long_str. It comes either from the LocationClient's
 * first fix, through MyLocationListenner, or from a background HTTP lookup by IP when neither GPS
 * nor network location is enabled at creation. Until one of these fills those fields, the navigate
 * button only offers the location settings. Once a position is known, the button opens the app
 * chooser from ShowTIShi1 if either map package is installed, and otherwise calls
 * BaiduMapNavigation directly, with showDialog as the fallback when that throws.
 */
package com.example.bjhh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class ShowLocalActivity extends BaseActivity {


	// 定位相关
	LocationClient mLocClient;
	/**
	 * Registered with the client in onCreate and unregistered in onDestroy; its first fix writes
	 * lat_str and long_str.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private Marker mMarkerA;
	private TextView tv_mapname, tv_map;
	private Button btn_daohang;
	private LinearLayout lay_daohang;

	/**
	 * Cleared on the first fix, so the camera recenters and the start coordinates are recorded
	 * once; later fixes only move the location dot.
	 */
	boolean isFirstLoc = true;
	/**
	 * Current position as decimal text. An empty string means no position is known yet, which is
	 * the first thing the navigate button checks. Written by either the IP lookup thread or the
	 * location listener.
	 */
	private String lat_str = "";
	private String long_str = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_local);
		changTitle("地理位置");
		lay_daohang = (LinearLayout) findViewById(R.id.lay_daohang);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// A missing extra makes trim throw, and non-numeric text makes valueOf throw; either way
		// the catch centers on a fixed default point with the same red pin instead.
		try {
			LatLng cenpt = new LatLng(
					Double.valueOf(getIntent().getStringExtra("latitude").trim()),
					Double.valueOf(getIntent().getStringExtra("longitude").trim()));	
			// newLatLng changes only the map center, so the zoom level stays as it is.
			MapStatusUpdate mus = MapStatusUpdateFactory.newLatLng(cenpt);		
			mBaiduMap.animateMapStatus(mus);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pin_red1);
			OverlayOptions option = new MarkerOptions().position(cenpt).icon(bitmap);
			mBaiduMap.addOverlay(option);
		} catch (Exception e) {
			LatLng cenpt = new LatLng(34.785731, 113.681646);//郑州
			MapStatusUpdate mus = MapStatusUpdateFactory.newLatLng(cenpt);		
			mBaiduMap.animateMapStatus(mus);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pin_red1);
			OverlayOptions option = new MarkerOptions().position(cenpt).icon(bitmap);
			mBaiduMap.addOverlay(option);
		} 
		// Name and address are shown whether or not the coordinates parsed; tv_map's text is later
		// used as the navigation end name.
		tv_mapname = (TextView) findViewById(R.id.tv_mapname);
		tv_mapname.setText(getIntent().getStringExtra("name"));		
		tv_map = (TextView) findViewById(R.id.tv_map);
		tv_map.setText(getIntent().getStringExtra("address"));
		btn_daohang = (Button) findViewById(R.id.btn_daohang);
		btn_daohang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no known start point, navigation can't run, so this prompt only offers the
				// settings screen, and "ignore" just closes it.
				if (lat_str.equals("")) {					
					AlertDialog.Builder builder = new AlertDialog.Builder(ShowLocalActivity.this);
					builder.setMessage("打开GPS能更准确定位，确认打开？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 转到手机设置界面，用户设置GPS
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent); // 设置完成后返回到原来的界面
						}
					});
					builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {	
					//如果选择框里的两种地图有一种安装了，就显示插件，否则走系统服务
					if (isPkgInstalled("com.baidu.BaiduMap") 
							|| isPkgInstalled("com.autonavi.minimap")) {
						//如果有一地图安装了，判断gps是否打开
						if (gPSIsOPen(ShowLocalActivity.this)) {
							//如果打开了走
							ShowTIShi1();
						} else {
							//没有打开提示用户打开
							AlertDialog.Builder builder = new AlertDialog.Builder(ShowLocalActivity.this);
							// Unlike the first prompt, "ignore" here still opens the app chooser,
							// because a current position is already known.
							builder.setMessage("打开GPS能更准确定位，确认打开？");
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// 转到手机设置界面，用户设置GPS
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(intent); // 设置完成后返回到原来的界面
								}
							});
							builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();	
									ShowTIShi1();
								}
							});
							builder.create().show();
						}
					} else {//否则走系统服务
						//判断gps是否打开了
						if (gPSIsOPen(ShowLocalActivity.this)) {
							// No map app package installed: both points are bd09ll and go straight
							// to BaiduMapNavigation. If it throws
							// BaiduMapAppNotSupportNaviException, showDialog offers to install the
							// Baidu map app.
							LatLng pt1 = new LatLng(
									Float.valueOf(lat_str),
									Float.valueOf(long_str));
							LatLng pt2 = new LatLng(
									Double.valueOf(getIntent().getStringExtra("latitude").trim()),
									Double.valueOf(getIntent().getStringExtra("longitude").trim()));
							NaviParaOption para = new NaviParaOption()
							.startPoint(pt1).endPoint(pt2)
							.startName("我的位置").endName(tv_map.getText().toString());
							
							try {
								BaiduMapNavigation.openBaiduMapNavi(para, ShowLocalActivity.this);
							} catch (BaiduMapAppNotSupportNaviException e) {
								e.printStackTrace();
								showDialog();
							}
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(ShowLocalActivity.this);
							builder.setMessage("打开GPS能更准确定位，确认打开？");
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// 转到手机设置界面，用户设置GPS
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(intent); // 设置完成后返回到原来的界面
								}
							});
							builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();	
									// Same navigation as in the GPS-on branch above, run after the
									// user declines to open settings.
									LatLng pt1 = new LatLng(
											Float.valueOf(lat_str),
											Float.valueOf(long_str));
									LatLng pt2 = new LatLng(
											Double.valueOf(getIntent().getStringExtra("latitude").trim()),
											Double.valueOf(getIntent().getStringExtra("longitude").trim()));
									NaviParaOption para = new NaviParaOption()
									.startPoint(pt1).endPoint(pt2)
									.startName("我的位置").endName(tv_map.getText().toString());
									
									try {
										BaiduMapNavigation.openBaiduMapNavi(para, ShowLocalActivity.this);
									} catch (BaiduMapAppNotSupportNaviException e) {
										e.printStackTrace();
										showDialog();
									}
								}
							});
							builder.create().show();
						}						
					}	
				}				
			}
		});
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// bd09ll is the coordinate type the map, the destination extras and the navigation calls
		// all use, so positions can be mixed without conversion.
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		
		// The SDK client starts only when GPS or network location is enabled. Otherwise the
		// position comes from a server lookup by IP, and the client starts on a later resume
		// once location is enabled.
		if (gPSIsOPen(this)) {
			mLocClient.start();
		} else {	
			//网络定位
			new Thread() {
				@Override
				public void run() {
					try {					
						// sendByGet returns the response body as a String, so the request is made
						// here on a worker thread rather than on the UI thread.
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("action", "get_PositionByIp");
						String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
						// An empty body, a msgcode other than "1", or any exception leaves lat_str
						// and long_str empty, so the navigate button keeps showing the settings
						// prompt.
						if (TextUtils.isEmpty(jsonStr)) {
							return;
						}				
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (!job.getString("msgcode").equals("1")) {
							return;
						}	
						JSONObject jobData = job.getJSONObject("data");
						// Written on this worker thread; the Runnable below parses the same
						// strings again on the UI thread before placing the marker.
						lat_str = jobData.getString("latitude");
						long_str = jobData.getString("longitude");
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								LatLng cenpt = new LatLng(Double.valueOf(lat_str), Double.valueOf(long_str));
								MapStatusUpdate mus = MapStatusUpdateFactory.newLatLng(cenpt);		
								mBaiduMap.animateMapStatus(mus);
								// This marker uses noloc_icon, a different icon from the
								// destination's pin_red1.
								BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.noloc_icon);
								OverlayOptions option = new MarkerOptions().position(cenpt).icon(bitmap);
								mBaiduMap.addOverlay(option);						
							}
						});
					} catch (Exception e) {
					}
				}	
			}.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the client if location was turned on while the screen was away, for example from
		// the settings screen the prompts open. The isStarted check keeps an already running
		// client from being started twice.
		if (gPSIsOPen(this) && !mLocClient.isStarted()) {
			mLocClient.start();
		}
	}

	@Override
	protected void onDestroy() {
		// The client is stopped and unregistered before the map view is destroyed. Nulling
		// mMapView makes any later callback in MyLocationListenner return early.
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 判断gps是否打开
	 */
	public boolean gPSIsOPen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider counts, so a device with only network location enabled is treated as
		// open.
		if (gps || network) {
			return true;
		}
		return false;
	}
	
	/**
	 * Used when BaiduMapNavigation throws; confirming hands off to
	 * OpenClientUtil.getLatestBaiduMapApp.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(ShowLocalActivity.this);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Reuses the pop_camera1 layout, relabelling its two rows for the two map apps and hiding the
	 * row of any package that isn't installed. Callers only reach this when at least one of them
	 * is installed, so at least one row stays visible.
	 */
	public void ShowTIShi1() {
		View v = LayoutInflater.from(this).inflate(R.layout.pop_camera1, null);
		TextView tv_takephoto = (TextView) v.findViewById(R.id.tv_takephoto);
		tv_takephoto.setText("百度地图");
		if (!isPkgInstalled("com.baidu.BaiduMap")) {
			tv_takephoto.setVisibility(View.GONE);
		}
		TextView tv_choosepic = (TextView) v.findViewById(R.id.tv_choosepic);
		tv_choosepic.setText("高德地图");
		if (!isPkgInstalled("com.autonavi.minimap")) {
			tv_choosepic.setVisibility(View.GONE);
		}
		TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		final PopupWindow pop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		// setOutsideTouchable works together with a background drawable, hence the empty
		// BitmapDrawable; the popup is centered over lay_daohang.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.showAtLocation(lay_daohang, Gravity.CENTER, 0, 0);
		tv_choosepic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The com.autonavi.minimap app gets coordinates converted from the bd09 extras.
				// bd_decrypt returns "lat;lon", and the string is split at ';' into the lat and
				// lon query parameters.
				String lat_lon = bd_decrypt(Double.valueOf(getIntent().getStringExtra("latitude").trim()),
						Double.valueOf(getIntent().getStringExtra("longitude").trim()));
				pop.dismiss();	
				Intent intent = new Intent();
	    		intent.addCategory(Intent.CATEGORY_DEFAULT);  
	    		intent.setPackage("com.autonavi.minimap");
	    		String uriStr = "androidamap://navi?sourceApplication=appname&poiname=mapdest&lat="+lat_lon.split(";")[0]+"&lon="+lat_lon.split(";")[1]+"&dev=1&style=2";
				intent.setData(Uri.parse(uriStr));  
				startActivity(intent); 				
			}	
		});
		tv_takephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				pop.dismiss();					
				// lat_str is non-empty here, because the popup is reachable only from the branch
				// that already checked it.
				LatLng pt1 = new LatLng(
						Float.valueOf(lat_str),
						Float.valueOf(long_str));
				LatLng pt2 = new LatLng(
						Float.valueOf(getIntent().getStringExtra("latitude").trim()),
						Float.valueOf(getIntent().getStringExtra("longitude").trim()));
				NaviParaOption para = new NaviParaOption()
				.startPoint(pt1).endPoint(pt2)
				.startName("我的位置").endName(tv_map.getText().toString());				
				try {
					BaiduMapNavigation.openBaiduMapNavi(para, ShowLocalActivity.this);
				} catch (BaiduMapAppNotSupportNaviException e) {
					e.printStackTrace();
					showDialog();
				}
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	// 百度坐标（bd09）转国测局坐标（火星坐标，gcj02），返回"纬度;经度"
	private String bd_decrypt(double bd_lat, double bd_lon) {

		// Works in polar form. After the fixed offsets are subtracted from lon (x) and lat (y), z
		// is the point's distance from the origin and theta its angle, each adjusted by a small
		// periodic term. cos and sin then turn them back into lon and lat.
		double x = bd_lon - 0.0065;
		double y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);

		// Latitude comes first; the caller reads index 0 as lat and index 1 as lon.
		return new StringBuilder(String.valueOf(gg_lat)).append(";").append(gg_lon).toString();

	}
	
	private boolean isPkgInstalled(String pkgName) {
	    PackageInfo packageInfo = null;
	    try {
	        // getPackageInfo throws NameNotFoundException for a package that isn't installed,
	        // which becomes false; an installed package returns non-null info and gives true.
	        packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        packageInfo = null;
	        e.printStackTrace();
	    }
	    if (packageInfo == null) {
	        return false;
	    } else {
	        return true;
	    }

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The accuracy circle uses the fix's radius. The direction is a fixed 100, not a
			// sensor reading, so the arrow always points the same way.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location
						.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// Only the first fix is stored. If the IP lookup filled these fields earlier, for
				// example before location was enabled and the client started in onResume, this
				// overwrites them.
				lat_str = String.valueOf(location.getLatitude());
				long_str = String.valueOf(location.getLongitude());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
		
	}

}
