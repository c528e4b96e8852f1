/*
 * Decides, at app launch, which screen follows the splash and prepares the app before it. On the
 * first launch it writes five filter presets of eight items each into the macro database, resets
 * stored settings, creates the app's folders and opens the walkthrough. On later launches it opens
 * the walkthrough when the settings say so or when reading them throws. Otherwise, with a network
 * connection, a worker thread with its own Looper starts a splash timer, a user-key sync and a
 * blocking version lookup, and these race to open the main screen or show an update dialog.
 * Without a connection the main screen opens after the splash delay.
 */
package kr.ixrirel.raltarix;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import com.google.android.gcm.GCMRegistrar;

import kr.ixrirel.api.ApiRequestBuilder;
import kr.ixrirel.api.ApiResult;
import kr.ixrirel.api.JsonParser;
import kr.ixrirel.callback.ActivityCallback;
import kr.ixrirel.database.MacroDatabaseHelper;
import kr.ixrirel.dialog.BasicDialog2;
import kr.ixrirel.filter.GPUImageFilterTools;
import kr.ixrirel.model.AppInfoBean;
import kr.ixrirel.model.CommonBean;
import kr.ixrirel.model.FilterItem;
import kr.ixrirel.pref.SettingsStore;
import kr.ixrirel.task.VersionFetchTask;
import kr.ixrirel.util.AppPreferences;
import kr.ixrirel.util.AppUtil;
import kr.ixrirel.util.AspectParser;
import kr.ixrirel.util.BitmapResizer;
import kr.ixrirel.util.DisplayUtils;
import kr.ixrirel.util.Logger;
import kr.ixrirel.util.UserSync;

import org.json.JSONObject;

/**
 * Loading Activity class
 */
public class LoadingActivity extends Activity implements BasicDialog2.DialogListener, ActivityCallback {

	private static final int XML_LAYOUT = R.layout.activity_loading;
	private static final String TAG = LoadingActivity.class.getSimpleName();

	/**
	 * Update dialog built in checkAppVersion; the button callbacks dismiss it, so it must be set
	 * before either button can fire.
	 */
	private BasicDialog2 mBasicDialog;

	/**
	 * Same object as this, kept so the anonymous Runnable, TimerTask and AsyncTask classes can
	 * pass the activity as a Context.
	 */
	private LoadingActivity mLoadingActivity;
	/**
	 * Stored app settings, read in onCreate to pick the first-launch, walkthrough or main path,
	 * and written by registerGcm and the reset steps.
	 */
	private SettingsStore mSession;
	
	private TextView mLoadingText;
	private ProgressBar mSpinnerBar;
	
	AppPreferences appPreferences;
	/**
	 * Filled once in onCreate from AppPreferences and used only to choose between the
	 * worker-thread path and the plain splash timer.
	 */
	Boolean networkConnected = false;
	
	public BasicDialog2.DialogListener dialogListener;
	public ActivityCallback activityCallback;

	private boolean isUpdate; // 업데이트 팝업
	boolean isLatestVersion = false; // 업데이트가 최신버전일때만 참 가질것.

	/**
	 * Splash task scheduled by checkTimerUpdate; checkAppVersion cancels it to learn whether the
	 * timer has already fired, and cancelTimer sets it back to null.
	 */
	TimerTask timerTask;
	/**
	 * Written on the loading thread or the main thread and read in onDestroy on the main thread,
	 * hence volatile.
	 */
	private volatile Timer timer;
	/**
	 * Looper of the loading thread, written on that thread and quit from onDestroy on the main
	 * thread.
	 */
	private volatile Looper loadingLooper;
	/**
	 * Delay in milliseconds before the splash timer fires, shared by the online and offline paths.
	 */
	private long splashDelay = 2000; // 2.0초
	
	
	/**
	 * Schedules the splash fallback: after splashDelay (2000 ms) the task opens the main screen
	 * unless an update was found or the task was cancelled. Must run before checkAppVersion, which
	 * calls cancel on timerTask and would fail on a null field.
	 */
	private void checkTimerUpdate() {
		Logger.log(TAG, "checkTimerUpdate");
		// Google Play Update 여부체크
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's thread after splashDelay, only if the version lookup has not
				// finished by then: checkAppVersion cancels this task once its answer arrives.
				if (!isUpdate) {
					goMain();
				}
			}
		};
		// A new Timer starts its own thread; it is stored in the field so onDestroy can cancel it.
		timer = new Timer();
		timer.schedule(timerTask, splashDelay);
	}

	/**
	 * Runs on the loading thread and blocks there until the version request answers. Example: an
	 * answer after 1500 ms cancels the 2000 ms timer and decides the next screen here; an answer
	 * after 2500 ms arrives after the timer opened the main screen, so it is dropped.
	 */
	private void checkAppVersion() {
		Logger.log(TAG, "checkAppVersion()");
		// The request itself runs on the AsyncTask executor; get() below waits on the calling
		// worker thread, never the UI thread.
		AsyncTask<Void, Void, JSONObject> versionTask = new VersionFetchTask(mLoadingActivity).execute();

		try {
			// Builds a result holder for the "common" / "App_info" call; the JSON from the task is
			// handed to it below and turned into a CommonBean.
			ApiRequestBuilder apiReqBuilder = new ApiRequestBuilder();
			ApiResult<?> apiResult = apiReqBuilder.build(
					"common",
					"App_info");
			
			// get() rethrows a failure inside the task as ExecutionException and an interrupted
			// wait as InterruptedException; both fall to the catch that opens the main screen.
			apiResult.setResponse(versionTask.get()); // api요청
			// Once the splash timer has run, it has opened the main screen and finished this one,
			// so the answer is dropped. Otherwise the timer is stopped here and the answer decides.
			if (!timerTask.cancel()) {
				return;
			}
			// From here the timer can no longer fire, so every remaining path must either open the
			// main screen or show the dialog.
			CommonBean commonBean = (CommonBean) apiResult.getResult();

			JsonParser parser = new JsonParser();

			List<?> appInfoList = parser.parse(commonBean.getRes_array());
			// Only the first parsed entry is read; its app_version is the store version compared
			// below.
			AppInfoBean appInfoBean = (AppInfoBean) appInfoList.get(0);

			String googlePlayVersion = appInfoBean.getApp_version();
			String localVersion = AppUtil.getVersionName(mLoadingActivity);
			Logger.log(TAG, "googlePlayVersion : " + googlePlayVersion);
			Logger.log(TAG, "localVersion : " + localVersion);

			// The store version is passed first and the installed version name second.
			int versionComparison = AppUtil
					.compareVersions(googlePlayVersion, localVersion);

			// Only a positive comparison result counts as an update; zero or negative leads
			// straight to the main screen.
			if (versionComparison > 0) {
				isUpdate = true;
			} else {
				isUpdate = false;
			}

			/*
			 * API 호출로 가져오는부분. 버전 비교 후 다를 경우 구글플레이
			 */
			if (isUpdate) { // 상호작용한다... 최신업데이트로
				// The timer task was already cancelled above; this also sets isLatestVersion to
				// false and clears the timerTask field.
				cancelTimer();
				// Request code 18 ties the dialog to the branches for 18 in onLeftButtonClick and
				// onRightButtonClick. The dialog is built on the loading thread, which is why that
				// thread prepares a Looper.
				mBasicDialog = new BasicDialog2(mLoadingActivity, dialogListener);
				mBasicDialog.setRequestCode(18);
				mBasicDialog.setIcon(R.drawable.ic_launcher_48);
				mBasicDialog.setShowTitle(false);
				mBasicDialog.setShowMessage(true);
				mBasicDialog.setMessage(getString(R.string.app_update));
				mBasicDialog.setButtons(getString(R.string.dialog_late), getString(R.string.dialog_update));
				mBasicDialog.setShowButtons(true);
				mBasicDialog.setShowCloseButton(false);
				mBasicDialog.show();
				// Cancelling the dialog, for example with the back key, closes this screen without
				// opening the main screen.
				mBasicDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						finish();
					}
				});
				
				// The dialog is shown from the worker thread, but the layout views belong to the
				// UI thread, so hiding them is posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSpinnerBar.setVisibility(View.GONE);
						mLoadingText.setVisibility(View.GONE);
					}
				});
				
				
			} else {
				// 상호작용하지 않아. 최신 버전유저... goMain.
				Logger.log(TAG, "-------> 여기 여기");
				// Reached when the installed version is not behind the store one; the main screen
				// opens at once instead of waiting for the timer.
				isLatestVersion = true;
				goMain();
			}
		} catch (InterruptedException | ExecutionException | NullPointerException e) {
			// A failed or interrupted request, or a null along the way, still leads to the main
			// screen.
			goMain();
		}
	}

	/**
	 * Starts a background key sync for a returning user; nothing happens when the app-start flag
	 * is off or AspectParser rejects the stored user index.
	 */
	private void checkUserVersion() {
		Logger.log(TAG, "checkUserVersion()");

		/*
		 * ################## userKey Sync
		 */
		AsyncTask<Void, Void, Void> userSyncTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Sends the stored user index with the installed version name; nothing is done
				// with the outcome, as onPostExecute is empty.
				UserSync.syncUserKey(mLoadingActivity, mSession.getUserIdx(), AppUtil.getVersionName(mLoadingActivity));
				return null;
			}

			@Override
			protected void onPostExecute(Void t) {
			}
		};

		if (mSession.isAppStart() && AspectParser.isValid(mSession.getUserIdx())) {
			userSyncTask.execute((Void[]) null);
		}

	}

	/**
	 * Reached from the timer thread, the loading thread or the UI thread; both startActivity and
	 * finish are plain Activity calls, so no thread switch is done here.
	 */
	private void goMain() {
		Logger.log(TAG, "goMain()");
		Intent intent = new Intent(mLoadingActivity, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top of the task instead of
		// stacking a second one, and finish then removes the splash.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Cancels only the task, not the Timer, whose thread lives on until onDestroy. A second call
	 * does nothing because the field is set to null.
	 */
	public void cancelTimer() {
		if (timerTask != null) {
			isLatestVersion = false;

			Logger.log("TIMER", "timer canceled");
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Ends the whole process rather than just this screen; onCreate calls it when a debugger is
	 * attached.
	 */
	public void exitApp() {
		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Left button of the update dialog (code 18) skips the update and continues to the main
	 * screen. Other codes are ignored.
	 */
	@Override
	public void onLeftButtonClick(int id) {
		if (id == 18) { // 업데이트 하지 않음
			// 진행한다
			goMain();
			mBasicDialog.dismiss();
			finish();
		}
	}

	/**
	 * Code 18 opens the store page for this package and closes the splash. Codes 400 and 401 reuse
	 * the dialog id as the permission request code: 400 asks for camera and storage access, 401
	 * for phone state.
	 */
	@Override
	public void onRightButtonClick(int id) {
		
		if (id == 18) { // 업데이트 진행
			AppUtil.openMarket(mLoadingActivity, mLoadingActivity.getPackageName());
			mBasicDialog.dismiss();
			finish();
		} else if(id == 400) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
		} else if(id == 401) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 401);
		}
	}
	
	

	/**
	 * Called on the main thread after the loading thread starts. The checks throw when the device
	 * or manifest does not support GCM.
	 */
	public void registerGcm() {
		Logger.log(TAG, "registerGcm()");
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		// An empty id sends a registration request to the sender listed here; any other id is
		// saved in settings instead.
		final String regId = GCMRegistrar.getRegistrationId(this);

		if (regId.equals("")) {
			GCMRegistrar.register(this,
					new String[] { "YOUR_GCM_SENDER_ID" });
		} else {

			// Save the regid - no need to register again.
			mSession.setRegId(regId);
		}

	}

	/**
	 * Closes the splash only; it skips the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The splash timer's thread and the loading thread's looper end with this screen.
		if (timer != null) {
			timer.cancel();
		}
		if (loadingLooper != null) {
			// quitSafely lets messages already due run, then ends Looper.loop so the loading
			// thread's run method returns.
			loadingLooper.quitSafely();
		}
	}
	
	
	/**
	 * Picks one of three routes: first launch, walkthrough, or main screen by way of the version
	 * check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log(TAG, "LoadingActivity onCreate");

		super.onCreate(savedInstanceState);
		
		setContentView(XML_LAYOUT);
		// The listener and callback fields must be set before the loading thread runs, since
		// checkAppVersion passes dialogListener to the dialog.
		mLoadingActivity = this;
		dialogListener = this;
		activityCallback = this;
		mSession = new SettingsStore(this);

		Logger.debuggable = false;
		// With a debugger attached the process is ended before any settings are read.
		if (Debug.isDebuggerConnected()) {
			Logger.log(TAG, "Debugging : App Finish");
			exitApp();
		}

		// Logs only whether a token is stored, not its value.
		Logger.log(TAG, "mSession.getToken() : " + (mSession.getToken() != null ? "<set>" : "null"));
		
		appPreferences = new AppPreferences(getApplicationContext());
		networkConnected = appPreferences.isNetworkConnected();
		
		mSpinnerBar = (ProgressBar) findViewById(R.id.pb_loading);
		mLoadingText = (TextView) findViewById(R.id.tv_loading);
		
		
		// 기기 화면 정보를 global로 관리하기 위한 1회성 초기화과정.
		((MyApplication) getApplicationContext()).setDisplayInfo(DisplayUtils.getDisplayInfo(this));
		
		
		/*
		 * 맥로 시스템 글로벌 설정 초기화 부분. 
		 */
		if (!mSession.isAppStart()) {
			
			Logger.log(TAG, "not isAppStart");
			
			MacroDatabaseHelper mhelper;
			SQLiteDatabase mdb;
			FilterItem mItem;
			String presetName;
			ArrayList<FilterItem> mFilterList;
			
			// The database helper and connection serve all five presets and are closed once after
			// the last one.
			mhelper = new MacroDatabaseHelper(this);
			//loading preset
			mdb = mhelper.getWritableDatabase();
			// The same list is reused for each preset and cleared after its items are written.
			mFilterList = new ArrayList<FilterItem>();
			// Scratch item: each add below copies its four fields into a new FilterItem, so
			// changing mItem later does not alter entries already in the list.
			mItem = new FilterItem("", 0, 0, 0);

			presetName = getString(R.string.sc_filter_name_place_e);
			//BRIGHT
			mItem.setFilterName(GPUImageFilterTools.FilterType.BRIGHTNESS.toString());
			mItem.setFilterType(0);
			mItem.setFilterPercentage(55);
			mItem.setFilterColor(0);
			// Each preset lists eight filters in the same order: brightness 0, contrast 1,
			// saturation 2, temperature 3, sharpen 4, exposure 6, white balance 5, HD 7. Only the
			// white balance entry sets a colour.
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//CONTR
			mItem.setFilterName(GPUImageFilterTools.FilterType.CONTRAST.toString());
			mItem.setFilterType(1);
			mItem.setFilterPercentage(55);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//SATUR
			mItem.setFilterName(GPUImageFilterTools.FilterType.SATURATION.toString());
			mItem.setFilterType(2);
			mItem.setFilterPercentage(40);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//TEMPER
			mItem.setFilterName(GPUImageFilterTools.FilterType.TEMPERATURE
					.toString());
			mItem.setFilterType(3);
			mItem.setFilterPercentage(50);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//SHARP
			mItem.setFilterName(GPUImageFilterTools.FilterType.SHARPEN.toString());
			mItem.setFilterType(4);
			mItem.setFilterPercentage(10);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//EXPO
			mItem.setFilterName(GPUImageFilterTools.FilterType.EXPOSURE.toString());
			mItem.setFilterType(6);
			mItem.setFilterPercentage(50);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//WBALA
			mItem.setFilterName(GPUImageFilterTools.FilterType.WHITEBALANCE
					.toString());
			mItem.setFilterType(5);
			mItem.setFilterPercentage(100);
			mItem.setFilterColor(0xffdabebb);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//HD
			mItem.setFilterName(GPUImageFilterTools.FilterType.HD.toString());
			mItem.setFilterType(7);
			mItem.setFilterPercentage(33);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			
			// The preset row is written first; each item below is added under the same preset
			// name.
			mhelper.insertPresetMacro(
					presetName, mdb);
			for (int i = 0; i < mFilterList
					.size(); i++) {
				FilterItem curItem = mFilterList
						.get(i);
				mhelper.insertMacroItemByName(
						presetName,
						curItem.getFilterName(),
						curItem.getFilterType(),
						curItem.getFilterPercentage(),
						curItem.getFilterColor(),
						mdb);
			} 
			// Without this clear the next preset would get sixteen items, the eight from this one
			// plus its own.
			mFilterList.clear();
			//////////////////////////////////////////////////////
			presetName = getString(R.string.sc_filter_name_place_d);
			//BRIGHT
			mItem.setFilterName(GPUImageFilterTools.FilterType.BRIGHTNESS.toString());
			mItem.setFilterType(0);
			mItem.setFilterPercentage(62);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//CONTR
			mItem.setFilterName(GPUImageFilterTools.FilterType.CONTRAST.toString());
			mItem.setFilterType(1);
			mItem.setFilterPercentage(45);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//SATUR
			mItem.setFilterName(GPUImageFilterTools.FilterType.SATURATION.toString());
			mItem.setFilterType(2);
			mItem.setFilterPercentage(45);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//TEMPER
			mItem.setFilterName(GPUImageFilterTools.FilterType.TEMPERATURE
					.toString());
			mItem.setFilterType(3);
			mItem.setFilterPercentage(50);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//SHARP
			mItem.setFilterName(GPUImageFilterTools.FilterType.SHARPEN.toString());
			mItem.setFilterType(4);
			mItem.setFilterPercentage(5);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//EXPO
			mItem.setFilterName(GPUImageFilterTools.FilterType.EXPOSURE.toString());
			mItem.setFilterType(6);
			mItem.setFilterPercentage(70);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//WBALA
			mItem.setFilterName(GPUImageFilterTools.FilterType.WHITEBALANCE
					.toString());
			mItem.setFilterType(5);
			mItem.setFilterPercentage(100);
			mItem.setFilterColor(0xffcdd6c3);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//HD
			mItem.setFilterName(GPUImageFilterTools.FilterType.HD.toString());
			mItem.setFilterType(7);
			mItem.setFilterPercentage(33);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));

			mhelper.insertPresetMacro(
					presetName, mdb);
			for (int i = 0; i < mFilterList
					.size(); i++) {
				FilterItem curItem = mFilterList
						.get(i);
				mhelper.insertMacroItemByName(
						presetName,
						curItem.getFilterName(),
						curItem.getFilterType(),
						curItem.getFilterPercentage(),
						curItem.getFilterColor(),
						mdb);
			} 
			mFilterList.clear();
			
			/////////////////////////////////////////////////////////////////////////
			presetName = getString(R.string.sc_filter_name_place_c);
			//BRIGHT
			mItem.setFilterName(GPUImageFilterTools.FilterType.BRIGHTNESS.toString());
			mItem.setFilterType(0);
			mItem.setFilterPercentage(60);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//CONTR
			mItem.setFilterName(GPUImageFilterTools.FilterType.CONTRAST.toString());
			mItem.setFilterType(1);
			mItem.setFilterPercentage(45);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//SATUR
			mItem.setFilterName(GPUImageFilterTools.FilterType.SATURATION.toString());
			mItem.setFilterType(2);
			mItem.setFilterPercentage(40);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//TEMPER
			mItem.setFilterName(GPUImageFilterTools.FilterType.TEMPERATURE
					.toString());
			mItem.setFilterType(3);
			mItem.setFilterPercentage(50);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//SHARP
			mItem.setFilterName(GPUImageFilterTools.FilterType.SHARPEN.toString());
			mItem.setFilterType(4);
			mItem.setFilterPercentage(5);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//EXPO
			mItem.setFilterName(GPUImageFilterTools.FilterType.EXPOSURE.toString());
			mItem.setFilterType(6);
			mItem.setFilterPercentage(60);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//WBALA
			mItem.setFilterName(GPUImageFilterTools.FilterType.WHITEBALANCE
					.toString());
			mItem.setFilterType(5);
			mItem.setFilterPercentage(100);
			mItem.setFilterColor(0xffc5b9a1);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//HD
			mItem.setFilterName(GPUImageFilterTools.FilterType.HD.toString());
			mItem.setFilterType(7);
			mItem.setFilterPercentage(33);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));

			mhelper.insertPresetMacro(
					presetName, mdb);
			for (int i = 0; i < mFilterList
					.size(); i++) {
				FilterItem curItem = mFilterList
						.get(i);
				mhelper.insertMacroItemByName(
						presetName,
						curItem.getFilterName(),
						curItem.getFilterType(),
						curItem.getFilterPercentage(),
						curItem.getFilterColor(),
						mdb);
			} 
			mFilterList.clear();
			/////////////////////////////////////////////
			presetName = getString(R.string.sc_filter_name_place_b);
			//BRIGHT
			mItem.setFilterName(GPUImageFilterTools.FilterType.BRIGHTNESS.toString());
			mItem.setFilterType(0);
			mItem.setFilterPercentage(55);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//CONTR
			mItem.setFilterName(GPUImageFilterTools.FilterType.CONTRAST.toString());
			mItem.setFilterType(1);
			mItem.setFilterPercentage(50);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//SATUR
			mItem.setFilterName(GPUImageFilterTools.FilterType.SATURATION.toString());
			mItem.setFilterType(2);
			mItem.setFilterPercentage(45);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//TEMPER
			mItem.setFilterName(GPUImageFilterTools.FilterType.TEMPERATURE
					.toString());
			mItem.setFilterType(3);
			mItem.setFilterPercentage(50);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//SHARP
			mItem.setFilterName(GPUImageFilterTools.FilterType.SHARPEN.toString());
			mItem.setFilterType(4);
			mItem.setFilterPercentage(5);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//EXPO
			mItem.setFilterName(GPUImageFilterTools.FilterType.EXPOSURE.toString());
			mItem.setFilterType(6);
			mItem.setFilterPercentage(55);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//WBALA
			mItem.setFilterName(GPUImageFilterTools.FilterType.WHITEBALANCE
					.toString());
			mItem.setFilterType(5);
			mItem.setFilterPercentage(100);
			mItem.setFilterColor(0xffebd5ae);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//HD
			mItem.setFilterName(GPUImageFilterTools.FilterType.HD.toString());
			mItem.setFilterType(7);
			mItem.setFilterPercentage(33);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			
			mhelper.insertPresetMacro(
					presetName, mdb);
			for (int i = 0; i < mFilterList
					.size(); i++) {
				FilterItem curItem = mFilterList
						.get(i);
				mhelper.insertMacroItemByName(
						presetName,
						curItem.getFilterName(),
						curItem.getFilterType(),
						curItem.getFilterPercentage(),
						curItem.getFilterColor(),
						mdb);
			} 
			mFilterList.clear();
			
			///////////
			presetName = getString(R.string.sc_filter_name_place_a);
			//BRIGHT
			mItem.setFilterName(GPUImageFilterTools.FilterType.BRIGHTNESS.toString());
			mItem.setFilterType(0);
			mItem.setFilterPercentage(65);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//CONTR
			mItem.setFilterName(GPUImageFilterTools.FilterType.CONTRAST.toString());
			mItem.setFilterType(1);
			mItem.setFilterPercentage(44);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//SATUR
			mItem.setFilterName(GPUImageFilterTools.FilterType.SATURATION.toString());
			mItem.setFilterType(2);
			mItem.setFilterPercentage(45);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//TEMPER
			mItem.setFilterName(GPUImageFilterTools.FilterType.TEMPERATURE
					.toString());
			mItem.setFilterType(3);
			mItem.setFilterPercentage(50);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//SHARP
			mItem.setFilterName(GPUImageFilterTools.FilterType.SHARPEN.toString());
			mItem.setFilterType(4);
			mItem.setFilterPercentage(10);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//EXPO
			mItem.setFilterName(GPUImageFilterTools.FilterType.EXPOSURE.toString());
			mItem.setFilterType(6);
			mItem.setFilterPercentage(65);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//WBALA
			mItem.setFilterName(GPUImageFilterTools.FilterType.WHITEBALANCE
					.toString());
			mItem.setFilterType(5);
			mItem.setFilterPercentage(100);
			mItem.setFilterColor(0xffbebeb4);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));
			//HD
			mItem.setFilterName(GPUImageFilterTools.FilterType.HD.toString());
			mItem.setFilterType(7);
			mItem.setFilterPercentage(33);
			mItem.setFilterColor(0);
			mFilterList
			.add(new FilterItem(mItem
					.getFilterName(), mItem
					.getFilterType(), mItem
					.getFilterPercentage(), mItem
					.getFilterColor()));

			mhelper.insertPresetMacro(
					presetName, mdb);
			for (int i = 0; i < mFilterList
					.size(); i++) {
				FilterItem curItem = mFilterList
						.get(i);
				mhelper.insertMacroItemByName(
						presetName,
						curItem.getFilterName(),
						curItem.getFilterType(),
						curItem.getFilterPercentage(),
						curItem.getFilterColor(),
						mdb);
			} 
			mFilterList.clear();
			// Closes the helper only after all five presets (forty items) are written.
			mhelper.close();
			
			// Resets stored settings to defaults after the database is filled.
			mSession.resetDefaults();
			///////////////////file init/////////////////////////
			BitmapResizer.createDirectory("/RaltaRix/");
			// Folders are created parent first: the app folder, then its photo and temp
			// subfolders.
			BitmapResizer.createDirectory("/RaltaRix/RaltaRixPhoto");
			BitmapResizer.createDirectory("/RaltaRix/RaltaRixTemp");
			////////////////////////////////////////////////////
			Intent intent = new Intent(this, WalkthroughsActivity.class);
			// NO_HISTORY keeps the walkthrough off the back stack once it is left.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			finish();
		} else {
			// Stays false unless isGuard returns false without throwing; a false value sends the
			// user to the walkthrough below.
			boolean isMain = false;
			try {
				Logger.log(TAG, "세션 버젼");
				// A true guide flag starts the walkthrough and finishes this screen.
				if (mSession.isGuard()) {
					Logger.log(TAG, "가이드 진행");
					startActivity(new Intent(this, WalkthroughsActivity.class));
					finish();
				} else {
					isMain = true;
				}
			} catch (Exception e) {
				// Any error while reading the session wipes it, restores defaults and copies the
				// launch count into the version code. isMain stays false, so the walkthrough
				// follows.
				Logger.log(TAG, "세션 에러. 다시 세팅 진행");
				mSession.clearAll();
				mSession.resetDefaults();
				mSession.setVerCode(mSession.getLaunchCount());
			}
			
			Logger.log(TAG, "isMain : " + isMain);

			if (!isMain) {
				startActivity(new Intent(this, WalkthroughsActivity.class));
				finish();
		
			} else { // 기존 & 가이드 패스시 , main의 역할 ... 
				// The version check runs only with a connection; offline launches just wait for
				// the splash delay.
				if(networkConnected) { // 망 연결 시

					// The worker runs the three checks in order; checkAppVersion blocks it while
					// it waits for the server, keeping the UI thread free.
					Thread loadingThread = new Thread(new Runnable() {

						@Override
						public void run() {
							// The update dialog in checkAppVersion is built on this worker thread,
							// which needs its own Looper for that. Looper.loop() then keeps the
							// thread handling messages until onDestroy quits the looper.
							Looper.prepare();
							// Saved so onDestroy can quit this looper and let the thread end.
							loadingLooper = Looper.myLooper();

							checkTimerUpdate(); // order::1

							/**
							 * #################userkey 체크--> vercode보내기
							 */
							checkUserVersion(); // order::2

							/**
							 * #################최신버전 업데이트 체크
							 */
							checkAppVersion(); // order::3

							Looper.loop();
						}
					});
					// onCreate returns at once; the next screen is chosen later by the timer or
					// the version answer.
					loadingThread.start();

					// Push registration uses the same condition as the user-key sync and runs on
					// the main thread alongside the worker.
					if(mSession.isAppStart() && AspectParser.isValid(mSession.getUserIdx())){
						Logger.log(TAG, "푸시 업데이트 진행");
						registerGcm();
					}

				} else { /// 망 미연결시
					Logger.log(TAG, "망 미연결시");
					// Offline path: no version lookup or dialog, the main screen always opens
					// after splashDelay (2000 ms).
					TimerTask timerTask_noInternet = new TimerTask() {
						@Override
						public void run() {
							goMain();
						}
					};
					// Stored in the timer field so onDestroy can cancel it if the screen closes
					// first.
					timer = new Timer();
					timer.schedule(timerTask_noInternet, splashDelay);
					
				}
			}
		}
	}

}
