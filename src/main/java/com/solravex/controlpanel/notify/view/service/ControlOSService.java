/*
 * Runs a control-center overlay as a background service: a window anchored to the bottom of the
 * screen holds a sliding-up panel. The panel has quick tiles for Wi-Fi, mobile data, Bluetooth,
 * airplane mode, rotation lock, ringer mode, auto brightness and the torch, plus brightness and
 * volume bars, a music player and a grid of app shortcuts. onCreate inflates and attaches the
 * window, wires the click, touch and seek listeners, registers receivers and a settings observer,
 * then schedules the panel setup. onStartCommand and the receivers redraw the tiles from system
 * state. Dragging the panel grows the window to screen height, collapsing shrinks it back, and
 * onDestroy undoes the registrations and windows.
 */
package com.solravex.controlpanel.notify.view.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.solravex.controlpanel.notify.App;
import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.adapter.AppControlToolOSAdapter;
import com.solravex.controlpanel.notify.adapter.AppControlToolOSAdapter.OnClick;
import com.solravex.controlpanel.notify.adapter.MusicOSAdapter;
import com.solravex.controlpanel.notify.manager.SongOSManager;
import com.solravex.controlpanel.notify.model.Song;
import com.solravex.controlpanel.notify.util.AppPrefOS;
import com.solravex.controlpanel.notify.util.BlurImageOS;
import com.solravex.controlpanel.notify.util.ConvertOS;
import com.solravex.controlpanel.notify.util.MusicPlayerOS;
import com.solravex.controlpanel.notify.util.UtilityOS;
import com.solravex.controlpanel.notify.util.VibratorMethorOS;
import com.solravex.controlpanel.notify.view.CustomBrightnessOSSeeBar;
import com.solravex.controlpanel.notify.view.CustomOSSeeBar;
import com.solravex.controlpanel.notify.view.CustomVolumeOSSeeBar;
import com.solravex.controlpanel.notify.view.RegularOSTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click, touch and long-click listener for most tiles itself; onClick, onTouch and
 * onLongClick each switch on the view id to tell the tiles apart.
 */
public class ControlOSService extends Service implements OnClickListener, OnTouchListener, OnLongClickListener {
	private AirPlaneReceiver airPlaneReceiver;
	private WifiReciver wifiReciver;
	private BluetoothReceiver bluetoothReceiver;
	private RingerReceiver ringerReceiver;
	private StatusReceiver statusReceiver;
	private AppToolReceiver appToolReceiver;
	private CustomOSSeeBar customOSSeeBarBrightnessDetail, customOSSeeBarVolumeDetail;
	private CustomVolumeOSSeeBar customVolumeOSSeeBar;
	/**
	 * Static, so shared by every instance in the process. It is opened lazily for the torch and
	 * released before the camera app is launched and in onDestroy.
	 */
	private static Camera camera;
	/**
	 * Follows the torch only as toggled by the flash tile; getCamera resets it to false whenever
	 * it opens a new camera.
	 */
	private boolean isFlashOn;
	static Parameters paramsCamera;
	private CustomBrightnessOSSeeBar customBrightnessOSSeeBar;
	private ImageView imageBg, imageBg1;
	private ImageView imageAir, imageBluetooth, imageData, imageWifi, imageRotate, imageBgRotate, imageVolume,
			imageFlash, imageCal, imageCamera, imageTime, imageAuto;
	public ImageView imgSlide;
	private ImageView imagePre, imagePlay, imageNext;
	private ListView lvMusic;
	private ImageView imagePreDetail, imagePlayDetail, imageNextDetail;
	private ImageView imageSetting;
	private TextView txtAuto;
	/**
	 * The inflated control layout, attached through windowManager as the overlay window whose size
	 * is held in params.
	 */
	private View view;
	// The 1 px window added by addView_1Height, removed with view in onDestroy.
	private View probeView;
	private int maxvolume;
	/**
	 * newRing is the mode last requested by the volume tile; lastRing is the mode RingerReceiver
	 * last accepted, seeded from the current mode in initDatasOS12N.
	 */
	private int newRing, lastRing;
	private AudioManager audioManager;
	/**
	 * Layout of the overlay window. Its height is switched between heightPanel, heightScreen and 0
	 * by the panel listener, the image_all touch handler and StatusReceiver.
	 */
	private WindowManager.LayoutParams params;
	/**
	 * Installed packages whose lowercased package name contains "calcul", each stored as a map
	 * with "appName" and "packageName"; the calculator tile launches the first one.
	 */
	private ArrayList<HashMap<String, Object>> items;
	private PackageManager pm;
	private GridView grAppTool;
	private RelativeLayout layoutTool, layoutRotate, layoutAll;
	private LinearLayout layoutAuto, layoutMusic, layoutPlay;
	private View revealView;
	/**
	 * Last touch point inside layoutMusic, stored by onTouch and later used as the centre of the
	 * music detail reveal.
	 */
	private float x, y;
	private SeekBar sbVolume, sbMusic;
	private WindowManager windowManager;
	private LinearLayout.LayoutParams paramsLayout;
	private Animation animBig, animSmall, animAlphaPlay, animAlphaList;
	private Handler handler;
	private TextView txtRunTime, txtDuration;
	/**
	 * isMoveBri is true while the compact brightness bar is dragged; isShowPlayList tracks which
	 * music view is showing; isAnimation blocks the view toggle while a fade runs.
	 */
	private boolean isMoveBri, isShowPlayList, isAnimation;
	private RegularOSTextView txtNameSong, txtSinger;
	private MusicPlayerOS musicPlayerOS;
	private TextView txtNameSongDetail, txtSingerDetail;
	private AppControlToolOSAdapter appAdapter;
	private AppPrefOS mAppPrefOS;
	private Context mContext;
	/**
	 * Window type shared by both overlay windows, chosen from the API level in initCOntrolsOS12N
	 * and again in addView_1Height.
	 */
	int LAYOUT_FLAG;
	/**
	 * Delay in milliseconds between a long press on a bar or the music tile and the vibration plus
	 * circular reveal.
	 */
	private static final int THREED_TOUCH = 200;

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not offered.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs after onCreate on every start request, so each start redraws the tiles from current
		// system settings. START_STICKY asks the system to recreate the service if its process is
		// killed.
		setNetWorkState();
		setAirPlaneState();
		setBluetoothState();
		setRotateState();
		setRingerState();
		setBri();
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mAppPrefOS = AppPrefOS.getPref(App.getContext());
		// Order matters: initCOntrolsOS12N creates the window, the views and audioManager that the
		// event, touch and data setup all read, and initDatasOS12N calls
		// audioManager.getRingerMode to seed lastRing.
		initCOntrolsOS12N();
		initEventsOS12N();
		initTouchs();
		initDatasOS12N();
		// Records in preferences that the control overlay is running.
		mAppPrefOS.putBoolean("STATUS_CONTROL", true);
		// The first panel setup is posted 20 ms after creation instead of run inline. The task
		// retries until it succeeds.
		panelHandler.postDelayed(setupPanelTask, setupRetryDelay);
	}

	/**
	 * Builds the grid and playlist adapters and the fade animations, registers the receivers and
	 * rotation observer that onDestroy unregisters, hooks the music player callbacks and collects
	 * calculator packages.
	 */
	private void initDatasOS12N() {
		handler = new Handler();
		isMoveBri = false;
		isShowPlayList = false;
		isAnimation = false;
		appAdapter = new AppControlToolOSAdapter(ControlOSService.this, mAppPrefOS.getAppControls());
		appAdapter.setOnClick(new OnClick() {
			@Override
			public void onClickItem(final int pos) {
				// Collapses the panel first; the launch or removal runs 300 ms later on a new
				// main-thread Handler.
				slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
				final String pack = appAdapter.getItem(pos);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// When mAppPrefOS.checkAppUn(pack) is false, the entry at pos is removed
						// from the list returned by getAppControls and from preferences instead of
						// being launched, and the grid is refreshed.
						if (mAppPrefOS.checkAppUn(pack)) {
							App.getContext().startActivity(App.getContext().getPackageManager()
									.getLaunchIntentForPackage(pack));
						} else {
							mAppPrefOS.getAppControls().remove(pos);
							mAppPrefOS.remove(pos);
							appAdapter.notifyDataSetChanged();
						}

					}
				}, 300);

			}
		});
		grAppTool.setAdapter(appAdapter);

		// The playlist adapter is built once, from SongOSManager's list at creation time.
		MusicOSAdapter adapter = new MusicOSAdapter(App.getContext(), SongOSManager.getInstance().getArrayList());
		adapter.setOnClickItem(new MusicOSAdapter.OnClickItem() {
			@Override
			public void onClick(int position) {
				// Tapping a playlist row restarts playback at that row: stop, set up the new
				// position, then play.
				musicPlayerOS.stop();
				musicPlayerOS.setup(position);
				musicPlayerOS.play();
			}
		});
		lvMusic.setAdapter(adapter);

		// Two separate instances of the same fade are loaded for animAlphaPlay and animAlphaList
		// because each gets its own listener with a different end action.
		animBig = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_scale_bigos12n);
		animSmall = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_scale_small_os12n);
		animAlphaPlay = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_alpha_os12n);
		animAlphaList = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_alpha_os12n);
		// Fading out the player view swaps it for the playlist when the fade ends. isAnimation
		// stays true for the whole fade so the image_setting toggle ignores taps meanwhile.
		animAlphaPlay.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimation = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimation = false;
				layoutPlay.setVisibility(View.GONE);
				lvMusic.setVisibility(View.VISIBLE);
				lvMusic.startAnimation(
						AnimationUtils.loadAnimation(App.getContext(), R.anim.anim_alpha_100_os12n));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// Mirror of the listener above: fading out the playlist swaps the player view back in.
		animAlphaList.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimation = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimation = false;
				lvMusic.setVisibility(View.GONE);
				layoutPlay.setVisibility(View.VISIBLE);
				layoutPlay.startAnimation(
						AnimationUtils.loadAnimation(App.getContext(), R.anim.anim_alpha_100_os12n));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Each receiver below only redraws its tile. All are unregistered in onDestroy, so every
		// registration added here needs a matching unregister there.
		airPlaneReceiver = new AirPlaneReceiver();
		registerReceiver(airPlaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		final IntentFilter theFilter = new IntentFilter();
		theFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		theFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		theFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		wifiReciver = new WifiReciver();
		// The filter is copied into a new IntentFilter; connectivity, Wi-Fi state and signal
		// strength broadcasts all route to setNetWorkState.
		registerReceiver(wifiReciver, new IntentFilter(theFilter));
		final IntentFilter theFilter2 = new IntentFilter();
		theFilter2.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		theFilter2.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		theFilter2.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		theFilter2.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		bluetoothReceiver = new BluetoothReceiver();
		registerReceiver(bluetoothReceiver, theFilter2);
		// notifyForDescendants is true; every change to the auto-rotate setting reaches
		// setRotateState through contentObserver.
		getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, contentObserver);
		IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		ringerReceiver = new RingerReceiver();
		registerReceiver(ringerReceiver, filter);
		IntentFilter filter2 = new IntentFilter();
		// App-defined action; StatusReceiver reads its "HIHI" extra to shrink or restore the
		// window.
		filter2.addAction("com.solravex.controlpanel.notify.CONTROL_LISTENER");
		statusReceiver = new StatusReceiver();
		registerReceiver(statusReceiver, filter2);
		IntentFilter filter3 = new IntentFilter();
		// App-defined action whose only effect is refreshing the app shortcut grid.
		filter3.addAction("com.solravex.controlpanel.notify.CHANGE_APP_TOOL_LISTENER");
		appToolReceiver = new AppToolReceiver();
		registerReceiver(appToolReceiver, filter3);

		// Seeds lastRing so RingerReceiver judges its first step against the real current mode.
		lastRing = audioManager.getRingerMode();
		musicPlayerOS = MusicPlayerOS.getInstance();
		musicPlayerOS.setSonglistener(new MusicPlayerOS.Songlistener() {
			@Override
			public void setupSong(int position) {
				// Starts the progress ticker 100 ms after a song is set up, unless the player
				// already reports state 1.
				if (musicPlayerOS.getState() != 1) {
					handler.postDelayed(updateTimeTask, 100);
				}
				// position indexes the player's song list; the duration text is formatted by
				// ConvertOS.
				Song song = musicPlayerOS.getSongInfos().get(position);
				String singer = song.getSinger().trim();
				String name = song.getTitle().trim();
				String nameNew, singerNew;
				// Names are trimmed, then capped for the detail view: a 30-character title becomes
				// its first 22 characters plus "...", 25 in all. The compact view then cuts that
				// already capped text again, to 12 characters plus "...".
				if (name.length() > 22) {
					name = name.substring(0, 22);
					name = name + "...";
				}
				if (singer.length() > 25) {
					singer = singer.substring(0, 25);
					singer = singer + "...";
				}
				txtSingerDetail.setText(singer);
				txtNameSongDetail.setText(name);
				if (name.length() > 12) {
					nameNew = name.substring(0, 12);
					nameNew = nameNew + "...";
				} else {
					nameNew = name;
				}

				// Same for the singer: 25 characters for the detail view and 15 for the compact
				// view, each followed by "..." when cut.
				if (singer.length() > 15) {
					singerNew = singer.substring(0, 15);
					singerNew = singerNew + "...";
				} else {
					singerNew = singer;
				}

				txtSinger.setText(singerNew);
				txtNameSong.setText(nameNew);

				// A newly set up song always shows the pause icon on both play buttons.
				imagePlay.setImageResource(R.drawable.ic_pause_os);
				imagePlayDetail.setImageResource(R.drawable.ic_pause_os);
				txtDuration.setText(ConvertOS.convertTimeOS12N(song.getDuration()));
			}

			@Override
			public void pauseSong() {
				// Pausing shows the play icon on both buttons and stops the once-a-second progress
				// ticker.
				imagePlay.setImageResource(R.drawable.play_os);
				imagePlayDetail.setImageResource(R.drawable.play_os);
				handler.removeCallbacks(updateTimeTask);
			}
		});
		items = new ArrayList<>();
		pm = getPackageManager();
		// Packages are scanned once at creation, so the calculator list reflects what was
		// installed then.
		List<PackageInfo> pkgAppsList = pm.getInstalledPackages(0);
		for (PackageInfo info : pkgAppsList) {
			if (info.packageName.toLowerCase().contains("calcul")) {
				HashMap<String, Object> item = new HashMap<>();
				item.put("appName", info.applicationInfo.loadLabel(pm));
				item.put("packageName", info.packageName);
				items.add(item);
			}
		}
	}

	@SuppressLint("WrongConstant")
	private void initCOntrolsOS12N() {
		// The maximum music volume is read once and used for every conversion between stream steps
		// and the 0–100 bars.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Inflated without a parent because it becomes the root of its own overlay window.
		view = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_control_main, null);
		grAppTool = view.findViewById(R.id.gridView1);
		layoutPlay = view.findViewById(R.id.layout_play_music);
		imageSetting = view.findViewById(R.id.image_setting);
		lvMusic = view.findViewById(R.id.lv_music);
		layoutAll = view.findViewById(R.id.layout_control_all);
		// Full display height in pixels, used as the window height while the panel is dragged
		// open.
		heightScreen = mContext.getResources().getDisplayMetrics().heightPixels;

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// From API 26 the older overlay window types are not available to apps, so
		// TYPE_APPLICATION_OVERLAY is used there and TYPE_SYSTEM_ERROR below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		}
		// With soft keys the window gets a fixed height of 60 px, otherwise heightPanel (40 px).
		// In both cases it is full width (MATCH_PARENT) and anchored to the bottom. NOT_FOCUSABLE and
		// NOT_TOUCH_MODAL let key input and outside touches reach the app underneath.
		if (UtilityOS.hasSoftKeys(getBaseContext(), windowManager)){
			heightPanel = 60;
			params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, heightPanel, LAYOUT_FLAG,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.BOTTOM;
		} else {
			params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, heightPanel, LAYOUT_FLAG,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.BOTTOM;
		}
		// The overlay is attached before slidingUpPanelLayout is looked up. The probe added next
		// touches that field only from its layout callback, which runs on a later layout pass
		// after the assignment below.
		windowManager.addView(view, params);
		addView_1Height();
		slidingUpPanelLayout = view.findViewById(R.id.sliding_layout);
		customBrightnessOSSeeBar = view.findViewById(R.id.see_bar_bir);
		customOSSeeBarBrightnessDetail = view.findViewById(R.id.sb_brightness_detail);
		customOSSeeBarVolumeDetail = view.findViewById(R.id.sb_volume_detail);
		customVolumeOSSeeBar = view.findViewById(R.id.see_bar_volume);
		sbVolume = view.findViewById(R.id.sb_volume);

		// Brightness is stored as 0–255 and shown as 0–100: a stored 128 gives (int)(100 × 128 /
		// 255) = 50. If the setting is missing, both bars keep their initial progress.
		try {
			int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			customBrightnessOSSeeBar.setProgress((int) (100 * (float) brightness / 255));
			customOSSeeBarBrightnessDetail.setProgress((int) (100 * (float) brightness / 255));
		} catch (final SettingNotFoundException e) {
			e.printStackTrace();
		}
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Stream steps become a percentage: 7 of 15 gives 46.67, truncated to 46 on all three
		// volume bars.
		float volumePercent = (float) volume / (float) maxvolume * 100f;
		customVolumeOSSeeBar.setProgress((int) volumePercent);
		customOSSeeBarVolumeDetail.setProgress((int) volumePercent);
		sbVolume.setProgress((int) volumePercent);
		sbVolume.setMax(100);
		imgSlide = view.findViewById(R.id.imgSlide);
		imageAir = view.findViewById(R.id.image_air);
		imageBluetooth = view.findViewById(R.id.image_blu);
		imageData = view.findViewById(R.id.image_data);
		imageWifi = view.findViewById(R.id.image_wifi);
		imageRotate = view.findViewById(R.id.image_rotate);
		imageBgRotate = view.findViewById(R.id.image_bg_rotate);
		imageVolume = view.findViewById(R.id.image_volume);
		layoutAuto = view.findViewById(R.id.layout_auto);
		layoutRotate = view.findViewById(R.id.layout_rotate);
		imageFlash = view.findViewById(R.id.image_flash);
		imageCal = view.findViewById(R.id.image_cal);
		imageCamera = view.findViewById(R.id.image_camera);
		imageTime = view.findViewById(R.id.image_time);
		imageAuto = view.findViewById(R.id.image_auto);
		txtAuto = view.findViewById(R.id.txt_auto);

		imagePre = view.findViewById(R.id.im_pre);
		imagePlay = view.findViewById(R.id.im_play);
		imageNext = view.findViewById(R.id.im_next);
		imagePreDetail = view.findViewById(R.id.im_pre_detail);
		imagePlayDetail = view.findViewById(R.id.im_play_detail);
		imageNextDetail = view.findViewById(R.id.im_next_detail);
		txtRunTime = view.findViewById(R.id.txt_time_now);
		txtDuration = view.findViewById(R.id.txt_duration);
		sbMusic = view.findViewById(R.id.sb_mưsic);
		txtNameSong = view.findViewById(R.id.tv_name_song);
		txtNameSongDetail = view.findViewById(R.id.txt_name_song);
		txtSinger = view.findViewById(R.id.tv_singer_song);
		txtSingerDetail = view.findViewById(R.id.txt_singer_song);
		layoutTool = view.findViewById(R.id.layout_control1);
		layoutMusic = view.findViewById(R.id.layout_music);
		imageBg = view.findViewById(R.id.image_bg);
		imageBg1 = view.findViewById(R.id.image_bg1);
		// The blurred background stays hidden until the panel is dragged.
		imageBg.setVisibility(View.INVISIBLE);
		revealView = view.findViewById(R.id.ll_reveal);
		// A touch anywhere on image_all returns the overlay to its collapsed strip with the same
		// steps as the COLLAPSED branch of the slide listener. Returning false leaves the event to
		// other handlers.
		view.findViewById(R.id.image_all).setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imageBg.setVisibility(View.INVISIBLE);
				params.height = heightPanel;
				windowManager.updateViewLayout(view, params);
				slidingUpPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						imgSlide.setVisibility(View.VISIBLE);
					}
				}, 400);
				slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
				return false;
			}
		});

	}

	/**
	 * Wires the panel slide listener, the compact and detail brightness and volume bars, the music
	 * seek bar and the tile click and long-click listeners.
	 */
	private void initEventsOS12N() {
		slidingUpPanelLayout.addPanelSlideListener(new PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			@Override
			public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
				String name = newState.toString();
				// Leaving the collapsed state starts a wallpaper blur in the background; the
				// result lands on imageBg and imageBg1 when it finishes.
				if (previousState == PanelState.COLLAPSED) {
					new BlurTask().execute();
				}
				// States are matched by enum name. While dragging, the window grows to
				// heightScreen so the panel has room to open; once collapsed it shrinks back to
				// heightPanel, so only the bottom strip covers other apps.
				if (name.equalsIgnoreCase("DRAGGING")) {
					params.height = heightScreen;
					windowManager.updateViewLayout(view, params);
					slidingUpPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					imageBg.setVisibility(View.VISIBLE);
					imgSlide.setVisibility(View.GONE);
				} else if (name.equalsIgnoreCase("COLLAPSED")) {
					imageBg.setVisibility(View.INVISIBLE);
					params.height = heightPanel;
					windowManager.updateViewLayout(view, params);
					slidingUpPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					// The slide handle reappears 400 ms after the collapse.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							imgSlide.setVisibility(View.VISIBLE);
						}
					}, 400);
				}
			}
		});
		customBrightnessOSSeeBar.setOnTouchViewSeekBar((new CustomBrightnessOSSeeBar.EventTouchListener() {

			@Override
			public void onMoveProgress(CustomBrightnessOSSeeBar seekBar, int progress) {
				// Marks the compact bar as the active source, so the detail bar's move listener
				// writes nothing until onUpProgress clears the flag.
				isMoveBri = true;
				// Maps bar progress 0–100 back to 0–255 with integer division, e.g. 50 → 127.
				// Writing Settings.System requires the write-settings permission.
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (255 * progress) / 100);
				customOSSeeBarBrightnessDetail.setProgress(progress);

			}

			// Long-press opens the brightness detail with a circular reveal centred on the touch
			// point, translated into revealView coordinates. The reveal and vibration come
			// THREED_TOUCH ms later, and only on API 21 and above.
			@Override
			public void onLongClick(final int x, final int y) {
				view.findViewById(R.id.layout_music_detail).setVisibility(View.GONE);
				view.findViewById(R.id.layout_brightness_detail).setVisibility(View.VISIBLE);
				view.findViewById(R.id.layout_volume_detail).setVisibility(View.GONE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							VibratorMethorOS.runVibrate(getBaseContext());
							openReavel(x + customBrightnessOSSeeBar.getX(), y + customBrightnessOSSeeBar.getY()
									+ layoutAll.getY());
						}
					}, THREED_TOUCH);
				}
			}

			@Override
			public void onDownProgress(CustomBrightnessOSSeeBar seekBar) {
				// Turning panel touch off while a bar is held keeps the drag on the bar from also
				// dragging the panel; onUpProgress turns it back on.
				slidingUpPanelLayout.setTouchEnabled(false);
			}

			@Override
			public void onUpProgress(CustomBrightnessOSSeeBar seekBar) {
				// On release the flag clears and any scale animation left on the tiles is cleared.
				isMoveBri = false;
				layoutTool.clearAnimation();
				layoutMusic.clearAnimation();
				layoutRotate.clearAnimation();
				imageVolume.clearAnimation();
				layoutAuto.clearAnimation();
				slidingUpPanelLayout.setTouchEnabled(true);

			}
		}));
		customOSSeeBarBrightnessDetail.setOnTouchViewSeekBar(new CustomOSSeeBar.EventTouchListener() {

			@Override
			public void onMoveProgress(CustomOSSeeBar seekBar, int progress) {
				// Writes brightness only while the compact bar is not being dragged, then mirrors
				// the value onto the compact bar.
				if (isMoveBri == false) {
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (255 * progress)
							/ 100);
					customBrightnessOSSeeBar.setProgress(progress);
				}
			}

			@Override
			public void onDownProgress(CustomOSSeeBar seekBar) {
				slidingUpPanelLayout.setTouchEnabled(false);

			}

			@Override
			public void onUpProgress(CustomOSSeeBar seekBar) {
				slidingUpPanelLayout.setTouchEnabled(true);

			}
		});
		customVolumeOSSeeBar.setOnTouchViewSeekBar((new CustomVolumeOSSeeBar.EventTouchListener() {

			@Override
			public void onMoveProgress(CustomVolumeOSSeeBar seekBar, int progress) {
				// Percentage to stream steps with integer division: with maxvolume 15, progress 46
				// gives 15 × 46 / 100 = 6. Flags 0 means no system volume UI is shown.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxvolume * progress / 100, 0);
			}

			@Override
			public void onLongClick(final int x, final int y) {
				view.findViewById(R.id.layout_music_detail).setVisibility(View.GONE);
				view.findViewById(R.id.layout_brightness_detail).setVisibility(View.GONE);
				view.findViewById(R.id.layout_volume_detail).setVisibility(View.VISIBLE);
				// The detail bar is resynced from the stream before the reveal, so it starts from
				// the current volume even if that changed elsewhere.
				int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float volumePercent = (float) volume / (float) maxvolume * 100f;
				customOSSeeBarVolumeDetail.setProgress((int) volumePercent);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							VibratorMethorOS.runVibrate(getBaseContext());
							openReavel(x + customVolumeOSSeeBar.getX(), y + customVolumeOSSeeBar.getY()
									+ layoutAll.getY());
						}
					}, THREED_TOUCH);
				}
			}

			@Override
			public void onDownProgress(CustomVolumeOSSeeBar seekBar) {
				slidingUpPanelLayout.setTouchEnabled(false);
			}

			@Override
			public void onUpProgress(CustomVolumeOSSeeBar seekBar) {
				layoutTool.clearAnimation();
				layoutMusic.clearAnimation();
				layoutRotate.clearAnimation();
				imageVolume.clearAnimation();
				layoutAuto.clearAnimation();
				slidingUpPanelLayout.setTouchEnabled(true);
			}
		}));
		customOSSeeBarVolumeDetail.setOnTouchViewSeekBar(new CustomOSSeeBar.EventTouchListener() {

			@Override
			public void onMoveProgress(CustomOSSeeBar seekBar, int progress) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxvolume * progress / 100, 0);
			}

			@Override
			public void onDownProgress(CustomOSSeeBar seekBar) {
				slidingUpPanelLayout.setTouchEnabled(false);

			}

			@Override
			public void onUpProgress(CustomOSSeeBar seekBar) {
				slidingUpPanelLayout.setTouchEnabled(true);
			}
		});
		sbVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is not checked, so the setProgress calls in initCOntrolsOS12N and in
				// the music long press also set the stream volume.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxvolume * progress / 100, 0);
			}
		});
		sbMusic.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only while the player reports state 1. The 0–100 progress is turned into
				// milliseconds by ConvertOS against the track duration, and the ticker restarts
				// after 100 ms.
				if (musicPlayerOS.getState() == 1) {
					int totalDuration = musicPlayerOS.getMediaPlayer().getDuration();
					int currentPosition = ConvertOS.progressToTimerOS12N(seekBar.getProgress(),
							totalDuration);

					// forward or backward to certain seconds
					musicPlayerOS.getMediaPlayer().seekTo(currentPosition);

					// update timer progress again
					handler.postDelayed(updateTimeTask, 100);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the ticker while the user drags, so it can't move the thumb under the
				// finger.
				handler.removeCallbacks(updateTimeTask);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		// Every tile below reports to this service's onClick, which switches on the view id.
		imageAir.setOnClickListener(this);
		imageWifi.setOnClickListener(this);
		imageData.setOnClickListener(this);
		imageBluetooth.setOnClickListener(this);
		layoutRotate.setOnClickListener(this);
		imageVolume.setOnClickListener(this);
		layoutAuto.setOnClickListener(this);
		imageTime.setOnClickListener(this);
		imageBluetooth.setOnClickListener(this);
		imageCamera.setOnClickListener(this);
		imageCal.setOnClickListener(this);
		imageFlash.setOnClickListener(this);
		imageNext.setOnClickListener(this);
		imagePlay.setOnClickListener(this);
		imagePre.setOnClickListener(this);
		imageNextDetail.setOnClickListener(this);
		imagePlayDetail.setOnClickListener(this);
		imagePreDetail.setOnClickListener(this);
		imageSetting.setOnClickListener(this);
		layoutMusic.setOnClickListener(this);
		layoutTool.setOnClickListener(this);
		// Long presses on Wi-Fi and Bluetooth go to onLongClick, which opens their settings
		// screens.
		imageBluetooth.setOnLongClickListener(this);
		imageWifi.setOnLongClickListener(this);
		layoutMusic.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				view.findViewById(R.id.layout_music_detail).setVisibility(View.VISIBLE);
				view.findViewById(R.id.layout_brightness_detail).setVisibility(View.GONE);
				view.findViewById(R.id.layout_volume_detail).setVisibility(View.GONE);
				// Syncs sbVolume to the stream before the music detail is shown.
				sbVolume.setProgress((int) (100 * (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
						/ maxvolume));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							VibratorMethorOS.runVibrate(getBaseContext());
							// The reveal centre is the touch point stored by onTouch, shifted by
							// layoutMusic's x and layoutAll's y.
							openReavel(x + layoutMusic.getX(), y + layoutAll.getY());
						}
					}, THREED_TOUCH);
				}
				return false;
			}
		});
		revealView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the volume detail was open, the compact volume bar is resynced from the
				// stream before the reveal closes, since only the detail bar moved the volume.
				if (view.findViewById(R.id.layout_volume_detail).getVisibility() != View.GONE) {
					int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					float volumePercent = (float) volume / (float) maxvolume * 100f;
					customVolumeOSSeeBar.setProgress((int) volumePercent);
				}
				closeReavel();
			}
		});
		// Registering a click listener makes the detail panel clickable, so taps on its own area
		// are consumed by this empty handler.
		view.findViewById(R.id.layout_music_detail).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * Touch listeners only drive the press animations and return false, so the click and
	 * long-click listeners on the same views still fire.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initTouchs() {
		layoutMusic.setOnTouchListener(this);
		layoutTool.setOnTouchListener(this);
		layoutAuto.setOnTouchListener(this);
		imageAir.setOnTouchListener(this);
		imageData.setOnTouchListener(this);
		imageBluetooth.setOnTouchListener(this);
		imageWifi.setOnTouchListener(this);
		layoutRotate.setOnTouchListener(this);
		imagePre.setOnTouchListener(this);
		imageNext.setOnTouchListener(this);
		imagePlay.setOnTouchListener(this);
		imageVolume.setOnTouchListener(this);
		lvMusic.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Panel dragging is off while a finger is down on the list, so scrolling the list
				// does not move the panel.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					slidingUpPanelLayout.setTouchEnabled(false);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					slidingUpPanelLayout.setTouchEnabled(true);
				}
				return false;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Single tiles share the press animation of their container: the four network tiles
		// animate layoutTool and the three music buttons animate layoutMusic. Only layout_music
		// also records the touch point for its long-press reveal.
		switch (v.getId()) {
			case R.id.layout_music:
				x = event.getX();
				y = event.getY();
				animMusic(event);
				break;
			case R.id.layout_tool:
				animTool(event);
				break;
			case R.id.layout_auto:
				animAuto(event);
				break;
			case R.id.image_volume:
				animVolume(event);
				break;
			case R.id.image_air:
				animTool(event);
				break;
			case R.id.image_blu:
				animTool(event);
				break;
			case R.id.image_data:
				animTool(event);
				break;
			case R.id.image_wifi:
				animTool(event);
				break;
			case R.id.layout_rotate:
				animRotate(event);
				break;
			case R.id.im_pre:
				animMusic(event);
				break;
			case R.id.im_play:
				animMusic(event);
				break;
			case R.id.im_next:
				animMusic(event);
				break;
		}
		return false;
	}

	/**
	 * Expands revealView from a radius of 0 to its diagonal, so a circle starting anywhere inside
	 * covers the whole view. The centre is stored so closeReavel shrinks back to the same point.
	 */
	private void openReavel(final float x, final float y) {
		xOpen = x;
		yOpen = y;
		SupportAnimator animator = ViewAnimationUtils.createCircularReveal(revealView, (int) x, (int) y, 0,
				hypo(revealView.getWidth(), revealView.getHeight()));
		animator.addListener(new SupportAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart() {
				revealView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel() {
			}

			@Override
			public void onAnimationEnd() {
			}

			@Override
			public void onAnimationRepeat() {

			}
		});
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		// Opening takes 600 ms with ease-in-out; closing takes 800 ms.
		animator.setDuration(600);
		animator.start();
	}

	// Close circular  effect.
	private void closeReavel() {
		// Shrinks from the full diagonal back to radius 0 around the centre stored by openReavel,
		// then hides revealView.
		SupportAnimator animator = ViewAnimationUtils.createCircularReveal(revealView, (int) xOpen, (int) yOpen,
				hypo(revealView.getWidth(), revealView.getHeight()), 0);
		animator.addListener(new SupportAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart() {
			}

			@Override
			public void onAnimationEnd() {
				revealView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel() {
			}

			@Override
			public void onAnimationRepeat() {

			}
		});
		animator.setDuration(800);
		animator.start();
	}

	static float hypo(int a, int b) {
		// Diagonal of a width × height box, for example 300 × 400 gives 500.
		return (float) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
	}

	/**
	 * Centre of the last opened reveal, in revealView coordinates.
	 */
	private float xOpen, yOpen;

	/**
	 * Press feedback: ACTION_DOWN scales the tile up; ACTION_UP scales it back and clears any
	 * scale left on the other four tiles. Other actions change nothing.
	 */
	private void animTool(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layoutTool.startAnimation(animBig);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			layoutTool.startAnimation(animSmall);
			layoutMusic.clearAnimation();
			layoutRotate.clearAnimation();
			layoutAuto.clearAnimation();
			imageVolume.clearAnimation();
		}
	}

	/**
	 * Same press feedback as animTool, applied to layoutMusic.
	 */
	private void animMusic(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layoutMusic.startAnimation(animBig);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			layoutMusic.startAnimation(animSmall);
			layoutTool.clearAnimation();
			layoutRotate.clearAnimation();
			layoutAuto.clearAnimation();
			imageVolume.clearAnimation();
		}
	}

	/**
	 * Same press feedback, applied to layoutRotate.
	 */
	private void animRotate(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layoutRotate.startAnimation(animBig);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			layoutRotate.startAnimation(animSmall);
			layoutTool.clearAnimation();
			layoutMusic.clearAnimation();
			layoutAuto.clearAnimation();
			imageVolume.clearAnimation();
		}
	}

	/**
	 * Same press feedback, applied to layoutAuto.
	 */
	private void animAuto(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layoutAuto.startAnimation(animBig);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			layoutAuto.startAnimation(animSmall);
			layoutTool.clearAnimation();
			layoutMusic.clearAnimation();
			layoutRotate.clearAnimation();
			imageVolume.clearAnimation();
		}
	}

	/**
	 * Same press feedback, applied to imageVolume.
	 */
	private void animVolume(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			imageVolume.startAnimation(animBig);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			imageVolume.startAnimation(animSmall);
			layoutAuto.clearAnimation();
			layoutTool.clearAnimation();
			layoutMusic.clearAnimation();
			layoutRotate.clearAnimation();
		}
	}

	@Override
	public void onClick(View view) {
		// Actions that leave the overlay collapse the panel first and run their launch after a
		// short delay on a new Handler.
		switch (view.getId()) {
			case R.id.layout_auto: {
				try {
					int bri = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
					// Swaps automatic and manual mode and redraws the tile at once; any other
					// stored value leaves both unchanged. Writing this setting needs the
					// write-settings permission.
					if (bri == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
								Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
						imageAuto.setImageResource(R.drawable.ic_sun_w_os);
						layoutAuto.setBackgroundResource(R.drawable.bg_black_os);
						txtAuto.setTextColor(Color.WHITE);
					}
					if (bri == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {

						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
								Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
						imageAuto.setImageResource(R.drawable.ic_sun_b_os);
						layoutAuto.setBackgroundResource(R.drawable.bg_white_os);
						txtAuto.setTextColor(Color.parseColor("#777777"));
					}
				} catch (final SettingNotFoundException e) {
					e.printStackTrace();
				}

			}
			break;
			case R.id.layout_rotate: {
				try {
					int rotate = Settings.System.getInt(getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION);
					// Flips auto-rotate between 0 and 1; the tile is redrawn by contentObserver
					// when the setting changes, not here.
					if (rotate == 0) {
						Settings.System.putInt(getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION, 1);
					}
					if (rotate == 1) {
						Settings.System.putInt(getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION, 0);
					}
				} catch (final Settings.SettingNotFoundException snfe) {
					snfe.printStackTrace();
				}
			}
			break;
			case R.id.image_volume: {
				// Cycles silent → vibrate → normal → silent, the same steps RingerReceiver
				// accepts, so the tile refreshes when the mode broadcast arrives. Any other mode
				// leaves newRing as it was.
				switch (audioManager.getRingerMode()) {
					case AudioManager.RINGER_MODE_SILENT:
						newRing = AudioManager.RINGER_MODE_VIBRATE;
						break;
					case AudioManager.RINGER_MODE_VIBRATE:
						newRing = AudioManager.RINGER_MODE_NORMAL;
						break;
					case AudioManager.RINGER_MODE_NORMAL:
						newRing = AudioManager.RINGER_MODE_SILENT;
						break;
				}
				audioManager.setRingerMode(newRing);
			}
			break;
			case R.id.im_pre_detail:
				musicPlayerOS.previousSong();
				break;
			case R.id.im_next_detail:
				musicPlayerOS.nextSong();
				break;
			case R.id.im_play_detail: {
				// Player state -1 sets up and plays the current position, 1 pauses and 2 resumes;
				// other states do nothing. The compact im_play button uses the same logic.
				if (musicPlayerOS.getState() == -1) {
					musicPlayerOS.setup(musicPlayerOS.getPosition());
					musicPlayerOS.play();
				} else if (musicPlayerOS.getState() == 1) {
					musicPlayerOS.pause();
				} else if (musicPlayerOS.getState() == 2) {
					musicPlayerOS.resume();
				}
			}
			break;
			case R.id.image_cal: {
				slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Launches the first matching package from items if it has a launch
						// intent; with no match nothing happens.
						if (items.size() >= 1) {
							Intent intent = pm.getLaunchIntentForPackage((String) items.get(0).get("packageName"));
							if (intent != null) {
								startActivity(intent);
							}
						}
					}
				}, 300);

			}
			break;
			case R.id.image_camera:
				slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The torch holds the camera, so it is released first and the capture
						// activity can open the camera itself.
						if (camera != null) {
							camera.release();
							camera = null;
						}
						showSettingScreen(ControlOSService.this, MediaStore.ACTION_IMAGE_CAPTURE);
					}
				}, 300);
				break;
			case R.id.im_pre:
				musicPlayerOS.previousSong();
				break;
			case R.id.im_play:
				if (musicPlayerOS.getState() == -1) {
					musicPlayerOS.setup(musicPlayerOS.getPosition());
					musicPlayerOS.play();
				} else if (musicPlayerOS.getState() == 1) {
					musicPlayerOS.pause();
				} else if (musicPlayerOS.getState() == 2) {
					musicPlayerOS.resume();
				}
				break;
			case R.id.im_next:
				musicPlayerOS.nextSong();
				break;
			case R.id.image_flash: {
				// getCamera opens the camera only when none is held. Any exception while switching
				// leaves isFlashOn unchanged and ends the case; devices without a flash get a
				// toast instead.
				getCamera();
				if (hasFlash(getBaseContext())) {
					try {
						if (isFlashOn) {
							startFlashLight(false);
							isFlashOn = false;
						} else {
							startFlashLight(true);
							isFlashOn = true;
						}
					} catch (final Exception e) {
						break;
					}
				} else {
					Toast.makeText(getBaseContext(), "no flash!",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
			case R.id.image_air:
				// Airplane mode is not toggled directly: after 500 ms the panel collapses and the
				// system airplane settings open in a new task. The extras ask the settings
				// activity to show that fragment without headers.
				new Handler().postDelayed(new Runnable() {
					@SuppressLint("WrongConstant")
					@Override
					public void run() {
						slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
						Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
						intent.putExtra(":android:show_fragment", "com.android.settings.AirplaneModeSettings");
						intent.putExtra(":android:no_headers", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}, 500);
				break;
			case R.id.image_data:
				new Handler().postDelayed(new Runnable() {
					@SuppressLint("WrongConstant")
					@Override
					public void run() {
						slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
						// The explicit class name points at the data usage screen in the system
						// settings package.
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						intent.setClassName("com.android.settings",
								"com.android.settings.Settings$DataUsageSummaryActivity");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}, 500);
				break;
			case R.id.image_blu: {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// Toggles the adapter; BluetoothReceiver redraws the tile when the state broadcast
				// arrives.
				if (bluetoothAdapter.isEnabled()) {
					bluetoothAdapter.disable();
				} else {
					bluetoothAdapter.enable();
				}
			}
			break;
			case R.id.image_wifi:
				WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
				// Toggles Wi-Fi; WifiReciver redraws the network tiles on the resulting
				// broadcasts.
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
				} else {
					wifiManager.setWifiEnabled(true);
				}
				break;

			case R.id.image_setting:
				// Taps are ignored while a fade runs. The flag flips at once, but the views swap
				// only when the fade ends, in the listeners set in initDatasOS12N.
				if (!isAnimation) {
					if (isShowPlayList) {
						imageSetting.setImageResource(R.drawable.playlist_os);
						lvMusic.startAnimation(animAlphaList);
					} else {
						imageSetting.setImageResource(R.drawable.play_music_os);
						layoutPlay.startAnimation(animAlphaPlay);
					}
					isShowPlayList = !isShowPlayList;
				}
				break;
			case R.id.image_time:
				slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Opens the system alarm setup 100 ms after collapsing.
						showSettingScreen(getBaseContext(), AlarmClock.ACTION_SET_ALARM);

					}
				}, 100);
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the camera once and caches its parameters; if opening throws, camera stays null and
	 * startFlashLight tries again.
	 */
	public void getCamera() {
		if (camera == null) {
			try {
				isFlashOn = false;
				camera = Camera.open();
				paramsCamera = camera.getParameters();
			} catch (RuntimeException e) {
			}
		}
	}

	/**
	 * Checks the package manager for the camera-flash system feature.
	 */
	public boolean hasFlash(Context context) {
		return getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
	}

	/**
	 * Turning on sets FLASH_MODE_TORCH, attaches a throwaway SurfaceTexture as preview target and
	 * starts the preview; turning off sets FLASH_MODE_OFF and stops the preview. The tile icon and
	 * background follow the new state.
	 */
	public void startFlashLight(boolean isEnable) {
		if (camera == null) {
			camera = Camera.open();
		}

		// Fresh parameters are read on each call rather than reusing paramsCamera.
		Parameters params = camera.getParameters();
		if (isEnable) {
			Log.i("info", "torch is turn on!");
			params.setFlashMode(Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);
			try {
				camera.setPreviewTexture(new SurfaceTexture(0));
			} catch (IOException e) {
				imageFlash.setImageResource(R.drawable.flashlight_off_os);
				imageFlash.setBackgroundResource(R.drawable.bg_black_os);
			}
			imageFlash.setImageResource(R.drawable.flashlight_on_os);
			imageFlash.setBackgroundResource(R.drawable.bg_white_os);
			camera.startPreview();
		} else {
			Log.i("info", "torch is turn off!");
			imageFlash.setImageResource(R.drawable.flashlight_off_os);
			imageFlash.setBackgroundResource(R.drawable.bg_black_os);
			params.setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
			camera.stopPreview();
		}
	}

	/**
	 * Starts the activity for the given intent action in a new task, which starting from a
	 * non-activity context requires; any failure, such as no matching activity, is swallowed.
	 */
	@SuppressLint("WrongConstant")
	protected static void showSettingScreen(Context context, String settings) {
		try {
			Intent intent = new Intent(settings);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * The Wi-Fi icon follows whether Wi-Fi is enabled. The data icon is on only when an active
	 * network exists and Wi-Fi is off: Wi-Fi off with an active network gives data on, Wi-Fi on
	 * gives data off, no active network gives data off.
	 */
	private void setNetWorkState() {
		final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectivityManager.getActiveNetworkInfo();
		if (wifiManager.isWifiEnabled()) {
			imageWifi.setImageResource(R.drawable.wifi_on_os);
		} else {
			imageWifi.setImageResource(R.drawable.wifi_off_os);
		}
		if (mobile == null) {
			imageData.setImageResource(R.drawable.anten_off_os);
		} else if (mobile.isAvailable() && !wifiManager.isWifiEnabled()) {
			imageWifi.setImageResource(R.drawable.wifi_off_os);
			imageData.setImageResource(R.drawable.anten_on_os);
		} else {
			imageData.setImageResource(R.drawable.anten_off_os);
		}
	}

	/**
	 * Redraws the Bluetooth tile from the adapter's enabled state.
	 */
	private void setBluetoothState() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter.isEnabled()) {
			imageBluetooth.setImageResource(R.drawable.bluetooth_on_os);
		} else {
			imageBluetooth.setImageResource(R.drawable.bluetooth_off_os);
		}
	}

	private void setAirPlaneState() {
		// Reads the global airplane flag, defaulting to 0, shown as off, when it is missing.
		if (Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
			imageAir.setImageResource(R.drawable.airplane_on_os);
		} else {
			imageAir.setImageResource(R.drawable.airplane_off_os);
		}
	}

	private void setRotateState() {
		try {
			int rotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
			// 0 means auto-rotate is off, so the tile shows locked on white; 1 shows unlocked on
			// black. Each redraw plays the matching rotate animation on both images.
			if (rotate == 0) {
				imageBgRotate.setImageResource(R.drawable.lock_on1_os);
				imageRotate.setImageResource(R.drawable.lock_on2_os);
				layoutRotate.setBackgroundResource(R.drawable.bg_white_os);
				imageRotate.startAnimation(AnimationUtils.loadAnimation(this,
								R.anim.anim_rotate_lock_os12n));
				imageBgRotate.startAnimation(AnimationUtils.loadAnimation(this,
								R.anim.anim_rotate_lock_os12n));
			}
			if (rotate == 1) {
				imageBgRotate.setImageResource(R.drawable.lock_off1_os);
				imageRotate.setImageResource(R.drawable.lock_off2_os);
				layoutRotate.setBackgroundResource(R.drawable.bg_black_os);
				imageRotate.startAnimation(AnimationUtils.loadAnimation(this,
								R.anim.anim_rotate_unlock_os12n));
				imageBgRotate.startAnimation(AnimationUtils.loadAnimation(this,
								R.anim.anim_rotate_bg_unlock_os12n));
			}
		} catch (final Settings.SettingNotFoundException snfe) {
			snfe.printStackTrace();
		}
	}

	private void setRingerState() {
		// One icon and background per ringer mode; any other value leaves the tile as it is.
		switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				imageVolume.setImageResource(R.drawable.silent_os);
				imageVolume.setBackgroundResource(R.drawable.bg_black_os);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				imageVolume.setImageResource(R.drawable.vibrate_os);
				imageVolume.setBackgroundResource(R.drawable.bg_white_os);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				imageVolume.setImageResource(R.drawable.ring_os);
				imageVolume.setBackgroundResource(R.drawable.bg_white_os);
				break;
		}
	}

	private void setBri() {
		try {
			int bri = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			// Manual mode draws the tile dark and automatic draws it light, the same pairs
			// onClick's auto branch uses.
			if (bri == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
				imageAuto.setImageResource(R.drawable.ic_sun_w_os);
				layoutAuto.setBackgroundResource(R.drawable.bg_black_os);
				txtAuto.setTextColor(Color.WHITE);
			}
			if (bri == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				imageAuto.setImageResource(R.drawable.ic_sun_b_os);
				layoutAuto.setBackgroundResource(R.drawable.bg_white_os);
				txtAuto.setTextColor(Color.parseColor("#777777"));
			}
		} catch (final SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built at construction with a Handler bound to the main thread, so onChange runs there.
	 */
	private ContentObserver contentObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			setRotateState();
		}
	};
	/**
	 * Runs the first panel setup; onDestroy removes setupPanelTask from it.
	 */
	private Handler panelHandler = new Handler();
	/**
	 * Field initializers run at construction, so heightPanel is 40 before onCreate;
	 * initCOntrolsOS12N raises it to 60 when the device has soft keys.
	 */
	private int heightPanel = 40;
	private int heightScreen = 0;
	/**
	 * Configures the sliding panel once the layout can accept it. Any exception reschedules this
	 * task after setupRetryDelay (20 ms), and it keeps retrying until a pass succeeds.
	 */
	private Runnable setupPanelTask = new Runnable() {

		@Override
		public void run() {
			try {
				// The panel is 10 px shorter than the window strip: 30 with heightPanel 40, or 50
				// with 60.
				slidingUpPanelLayout.setPanelHeight(heightPanel - 10);
				slidingUpPanelLayout.setCoveredFadeColor(Color.TRANSPARENT);
				slidingUpPanelLayout.setShadowHeight(0);
			} catch (final Exception e) {
				// A retry is posted on a new Handler rather than on panelHandler.
				new Handler().postDelayed(this, setupRetryDelay);
				return;
			}
		}
	};
	private SlidingUpPanelLayout slidingUpPanelLayout;
	/**
	 * Delay in milliseconds for both the first run of setupPanelTask and its retries.
	 */
	private int setupRetryDelay = 20;

	@Override
	public boolean onLongClick(View view) {
		// Long presses on Wi-Fi and Bluetooth collapse the panel and open the matching settings
		// screen 300 ms later. Returning false leaves the long press unconsumed.
		switch (view.getId()) {
			case R.id.image_wifi:
				slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showSettingScreen(Settings.ACTION_WIFI_SETTINGS);

					}
				}, 300);
				break;
			case R.id.image_blu:
				slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						showSettingScreen(Settings.ACTION_BLUETOOTH_SETTINGS);
					}
				}, 300);
				break;
		}

		return false;
	}

	/**
	 * Instance variant of the static helper, starting the activity from this service; failures are
	 * swallowed the same way.
	 */
	@SuppressLint("WrongConstant")
	private void showSettingScreen(String settings) {
		try {
			Intent intent = new Intent(settings);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	private Runnable updateTimeTask = new Runnable() {
		// Shows elapsed time and a 0–100 progress of position over duration, then reposts itself
		// every 1000 ms until pauseSong, a seek drag or onDestroy removes it.
		public void run() {
			long totalDuration = musicPlayerOS.getMediaPlayer().getDuration();
			long currentDuration = musicPlayerOS.getMediaPlayer().getCurrentPosition();
			txtRunTime.setText(ConvertOS.milliSecondsToTimerOS12N(currentDuration));
			int progress = ConvertOS.getProgressPercentageOS12N(currentDuration, totalDuration);
			sbMusic.setProgress(progress);
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Unregisters every receiver and the observer registered in initDatasOS12N, removes the main
	 * overlay and its probe, stops the panel-setup task and the time updates, and releases the
	 * camera.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(airPlaneReceiver);
		unregisterReceiver(wifiReciver);
		unregisterReceiver(bluetoothReceiver);
		unregisterReceiver(ringerReceiver);
		unregisterReceiver(statusReceiver);
		unregisterReceiver(appToolReceiver);
		getContentResolver().unregisterContentObserver(contentObserver);
		try {
			windowManager.removeView(view);
		} catch (IllegalArgumentException e) {
			// onLowMemory has removed it already.
		}
		windowManager.removeView(probeView);
		panelHandler.removeCallbacks(setupPanelTask);
		handler.removeCallbacks(updateTimeTask);
		// Releasing the camera also turns the torch off.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.onDestroy();
	}

	/**
	 * Adds a second overlay window: 1 px wide, full height, at the top-left and not focusable.
	 */
	private void addView_1Height() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		}
		WindowManager.LayoutParams probeParams = new WindowManager.LayoutParams(
				1,
				WindowManager.LayoutParams.MATCH_PARENT,
				LAYOUT_FLAG,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		probeView = new View(this);
		probeParams.gravity = (Gravity.START | Gravity.TOP);
		probeView.setLayoutParams(probeParams);
		// A 1px-wide full-height probe view: its on-screen Y offset tells whether the status bar is showing
		probeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Runs on each layout of the probe. A nonzero y shows the panel; zero collapses it if
			// needed and then hides it.
			public void onGlobalLayout() {
				if (getOffsetY(probeView) != 0) {
					slidingUpPanelLayout.setVisibility(View.VISIBLE);
				} else {
					if (slidingUpPanelLayout.getPanelState() != PanelState.COLLAPSED)
						slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
					slidingUpPanelLayout.setVisibility(View.GONE);
				}

			}
		});
		windowManager.addView(probeView, probeParams);

	}

	/**
	 * Top edge of the view in screen coordinates.
	 */
	public int getOffsetY(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * Removes the overlay at once, ignoring any error, and asks AlarmManager to start this service
	 * 1000 ms later through a one-shot PendingIntent with request code 1. ELAPSED_REALTIME alarms
	 * do not wake the device.
	 */
	@SuppressLint("WrongConstant")
	private void releaseView() {
		try {
			windowManager.removeViewImmediate(view);
		} catch (Throwable e) {
		}
		Intent intent = new Intent(getApplicationContext(), getClass());
		intent.setPackage(getPackageName());
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(
				ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, 1000L + SystemClock.elapsedRealtime(),
				PendingIntent.getService(getApplicationContext(), 1, intent,
						PendingIntent.FLAG_ONE_SHOT));
	}

	/**
	 * Low memory drops the overlay through releaseView and schedules a start of this service;
	 * nothing here stops the service.
	 */
	@Override
	public void onLowMemory() {
		releaseView();
	}

	private class AirPlaneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws the airplane tile on every mode change.
			setAirPlaneState();
		}
	}

	private class WifiReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every connectivity, Wi-Fi state or signal broadcast redraws both network tiles.
			setNetWorkState();
		}
	}

	private class StatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// "OPEN" sets the window height to 0 and "CLOSE" restores heightPanel. A missing
				// extra makes the comparison throw, and the catch leaves the window unchanged.
				if (intent.getStringExtra("HIHI").equals("OPEN")) {
					params.height = 0;
					windowManager.updateViewLayout(view, params);
				}
				if (intent.getStringExtra("HIHI").equals("CLOSE")) {
					params.height = heightPanel;
					windowManager.updateViewLayout(view, params);
				}
			} catch (Exception e) {
			}
		}
	}

	private class AppToolReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes the shortcut grid from the adapter's current data.
			appAdapter.notifyDataSetChanged();
		}
	}

	private class RingerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes the icon only when the mode moved one step along the cycle this service
			// requests (normal→silent, silent→vibrate, vibrate→normal), starting from lastRing. For
			// example, with lastRing normal and newRing silent, the tile updates and lastRing becomes
			// silent. Changes that don't match that step leave the tile as it is.
			if ((lastRing == AudioManager.RINGER_MODE_NORMAL && newRing == AudioManager.RINGER_MODE_SILENT)
					|| (lastRing == AudioManager.RINGER_MODE_SILENT && newRing == AudioManager.RINGER_MODE_VIBRATE)
					|| (lastRing == AudioManager.RINGER_MODE_VIBRATE && newRing == AudioManager.RINGER_MODE_NORMAL)) {
				setRingerState();
				lastRing = newRing;
			}
		}
	}

	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every adapter or connection broadcast redraws the Bluetooth tile.
			setBluetoothState();
		}
	}

	/**
	 * Loads the wallpaper off the main thread, blurs it through BlurImageOS and applies the result
	 * to both background images.
	 */
	@SuppressLint("StaticFieldLeak")
	class BlurTask extends AsyncTask<Void, Void, Drawable> {
		/**
		 * Passed to BlurImageOS.blur as its scale and radius arguments.
		 */
		private float blurScale = 0.05F;
		private int blurRadius = 3;

		@Override
		protected Drawable doInBackground(Void... params) {
			try {
				WallpaperManager wpMgr = WallpaperManager.getInstance(App.getContext());

				Drawable wpD = wpMgr.getDrawable();

				if (null == wpD) {

					return null;
				}

				// A wallpaper that is not a BitmapDrawable throws here; the catch returns null and
				// the default background is used. If blurring returns null, the unblurred
				// wallpaper is used instead.
				Bitmap srcBitMap = ((BitmapDrawable) wpD).getBitmap();

				if (null != srcBitMap) {
					Bitmap bitmap = BlurImageOS.blur(srcBitMap, blurScale, blurRadius);
					if (null == bitmap) {

						return wpD;
					}

					return new BitmapDrawable(getResources(), bitmap);
				} else {

					return wpD;
				}
			} catch (Throwable e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);

			// Runs on the main thread; a null result falls back to R.drawable.bg_os on both
			// images.
			if (null != result) {

				imageBg.setBackground(result);
				imageBg1.setBackground(result);
			} else {
				imageBg.setBackgroundResource(R.drawable.bg_os);
				imageBg1.setBackgroundResource(R.drawable.bg_os);
			}
		}
	}
}
