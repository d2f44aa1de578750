/*
 * Application subclass that sets up process-wide state in onCreate and shares it through public
 * static fields and the getInstance singleton. onCreate reads the screen size, copies the bundled
 * database if it is missing and opens it with DbUtils, starts JPush, image loading, preferences
 * and crash logging, then sets up the Baidu map manager and location and reads the device id.
 * Location fixes go from LocationReceiver to handleLocation, which fills the static coordinates
 * and city. Once a city is found or the retries run out, handleLocation stops locating, looks up
 * the matching City row and starts RegisterService when a network is available.
 */
package com.jaldaren.feibao;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.bean.User;
import com.jaldaren.feibao.db.DatabaseHelper;
import com.jaldaren.feibao.service.CityService;
import com.jaldaren.feibao.service.RegisterService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.torrevan.framework.utils.CrashHandler;
import com.torrevan.framework.utils.LogUtils;
import com.susie.susielibrary.utils.PreferenceUtils;

import java.io.IOException;

public class SystemApplication extends Application {

	/**
	 * Set in onCreate and cleared in onTerminate; getInstance returns null before onCreate has
	 * run.
	 */
	private static SystemApplication INSTANCE_ = null;
	/**
	 * Root for all the directory constants below, which are built from it by string concatenation
	 * when the class loads.
	 */
	public final static String APP_DIR = Environment
			.getExternalStorageDirectory().toString() + "/feibao/";

	/**
	 * Written by handleLocation on every non-null fix; the last* fields change only when locating
	 * ends.
	 */
	public static double longitude;
	public static double latitude;
	public static double lastLongitude;
	public static double lastLatitude;
	public static String city;
	public static String addrStr;

	public final static String CACHE_DIR = APP_DIR + "cache/";

	public final static String IMG_SMALL_DIR = CACHE_DIR + "img_small/";
	public final static String IMG_BIG_DIR = CACHE_DIR + "img_big/";

	public final static String USER_FILE_DIR = APP_DIR + "/user_file";
	public final static String WEATHER_FILE_DIR = APP_DIR + "/weather_file";

	public final static String WEATHER_SHIDU_FILE_DIR = APP_DIR
			+ "/weather_shidu_file";
	public final static String AD_DIR = APP_DIR + "/guanggao/";
	public static boolean initialized = false;

	public static int screenWidth;
	public static int screenHeight;

	public static boolean autoLocate = true;
	public static boolean cityCheckEnabled = true;

	/**
	 * Filled by loadDeviceId at the end of onCreate and reset to null in onTerminate.
	 */
	public static String deviceId = null;
	public static City currentCity = null;
	public static User currentUser = null;
	public static City lastCity = null;
	public static String lastAddress = null;
	/**
	 * Starts as an empty string but is set to null in onTerminate, so readers may see either
	 * value.
	 */
	public static String sessionToken = "";
	// 数据库管理
	public DbUtils dbUtils;

	public BitmapUtils bitmapUtils;

	public DisplayMetrics displayMetrics;

	// 百度
	public BMapManager mapManager;

	/**
	 * Kept true until BaiduMapListener receives a nonzero permission response.
	 */
	public boolean permissionGranted = true;
	/**
	 * Holds the client started by initMap; handleLocation stops it and sets it to null once
	 * locating finishes.
	 */
	private LocationClient locationClient;

	public Context context;

	// 获取应用实例
	public static SystemApplication getInstance() {
		return INSTANCE_;
	}

	@Override
	public void onTerminate() {
		INSTANCE_ = null;
		deviceId = null;
		locateRetries = 0;
		sessionToken = null;
		super.onTerminate();

	}

	@Override
	public void onCreate() {
		// 关闭debug模式
		LogUtils.setDEBUG(false);
		// Assigned first so that BaiduMapListener and the toast in initMap, which call
		// getInstance, see this instance during the rest of onCreate.
		INSTANCE_ = this;
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		// 数据库配置
		try {
			DatabaseHelper helper = new DatabaseHelper(
					getApplicationContext());

			// The bundled database is copied only when none exists, so existing data is not
			// overwritten. A failed copy is only printed in debug mode, and DbUtils.create below
			// still runs.
			if (!helper.isDatabaseExists()) {
				helper.copyDatabase();
			}
		} catch (IOException e) {
			if (LogUtils.isDEBUG()) {
				e.printStackTrace();
			}
		}
		dbUtils = DbUtils.create(getApplicationContext(),
				DatabaseHelper.databaseName);
		dbUtils.configDebug(false);

		context = getApplicationContext();

		displayMetrics = getResources().getDisplayMetrics();

		// JPush
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this); // 初始化 JPush

		// 图片配置
		initBitmapUtils();

		// 配置SharedPrefrence
		PreferenceUtils.init(this, "feibaoconfig", Context.MODE_PRIVATE);

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Network availability is checked only once, here at startup, before CityService is
		// started.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			// 启动城市检测服务
			startService(new Intent(this, CityService.class));
		}

		// 崩溃日志服务
		CrashHandler.getInstance().init(this);
		
		// 初始化百度地图
		initMap(this);
		
		// 获取设备信息
		loadDeviceId();

		super.onCreate();

	}

	private void initBitmapUtils() {
		// 创建bitmapUtils
		bitmapUtils = new BitmapUtils(this);

		// 磁盘缓存
		bitmapUtils.configDiskCacheEnabled(true);
		// 内存缓存
		bitmapUtils.configMemoryCacheEnabled(true);

		// Image loading uses 3 threads, a 10 s connect timeout (10 * 1000 ms) and a 30 s read
		// timeout.
		bitmapUtils.configThreadPoolSize(3);

		// 下载图片的超时时间
		bitmapUtils.configDefaultConnectTimeout(10 * 1000);
		bitmapUtils.configDefaultReadTimeout(30 * 1000);

	}

	public void initMap(Context context) {

		// 数据管理
		if (mapManager == null) {
			// An existing mapManager is reused, but init runs on every call. A false result only
			// shows a toast, and location still starts.
			mapManager = new BMapManager(context);
		}

		if (!mapManager.init(new BaiduMapListener())) {

			Toast.makeText(SystemApplication.getInstance()
					.getApplicationContext(), "BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
		}

		// Each initMap call creates and starts a new LocationClient and replaces the stored one.
		locationClient = startLocation(new LocationReceiver());

	}

	/**
	 * 创建locationclient对象
	 */
	private LocationClient createLocationClient() {
		LocationClient locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// The scan span is 1000 ms, so a fix is requested about once a second until handleLocation
		// stops the client. setIsNeedAddress fills getCity and getAddrStr.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		return locationClient;
	}

	static class BaiduMapListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int response) {

		}

		@Override
		public void onGetPermissionState(int response) {
			// Any nonzero response clears permissionGranted, and 0 sets it again, so the flag
			// follows the latest callback.
			if (response != 0) {
				SystemApplication.getInstance().permissionGranted = false;
			} else {
				SystemApplication.getInstance().permissionGranted = true;
			}

		}
	}

	public LocationClient startLocation(BDLocationListener listener) {
		LocationClient lc = createLocationClient();
		lc.registerLocationListener(listener);
		lc.start();
		return lc;
	}

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are dropped and do not count toward locateRetries.
			if (location != null) {
				handleLocation(location);
			}
		}

	}

	private void loadDeviceId() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();
	}
	
	/**
	 * Counts fixes that arrived without a city; it is reset when locating ends and in onTerminate.
	 */
	private int locateRetries = 0;
	
	private void handleLocation(BDLocation location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		city = location.getCity();
		addrStr = location.getAddrStr();
		// Example: fixes with no city raise locateRetries from 0 to 5, and the sixth one, seen at
		// 5, falls into the else branch. With a 1000 ms span that is about six seconds. A fix with
		// a city ends locating at once.
		if (city == null && locateRetries < 5) {
			locateRetries++;
		} else {
			lastAddress = addrStr;
			lastLatitude = latitude;
			lastLongitude = longitude;
			locationClient.stop();
			locationClient = null;
			locateRetries = 0;
			try {
				// When city is null after the retries run out, or the City table is missing, no
				// lookup happens and the table is created if needed. findFirst leaves currentCity
				// null when no row matches the name.
				if (city != null && dbUtils.tableIsExist(City.class)) {
					currentCity = dbUtils.findFirst(Selector.from(City.class)
							.where("name", "=", city));
					lastCity = currentCity;
				} else {
					dbUtils.createTableIfNotExist(City.class);
				}
			} catch (Exception e) {
				if (LogUtils.isDEBUG()) {
					e.printStackTrace();
				}
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// RegisterService starts only if a network is available at the moment locating ends.
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {

				startService(new Intent(this, RegisterService.class));
			}
		}
	}
}
