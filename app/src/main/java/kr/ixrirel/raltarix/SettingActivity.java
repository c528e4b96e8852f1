package kr.ixrirel.raltarix;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;

import kr.ixrirel.dialog.BasicDialog2;
import kr.ixrirel.util.AppUtil;
import kr.ixrirel.util.AspectParser;
import kr.ixrirel.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Settings menu screen. Each public go method taking a View is a button handler that opens a
 * sub-screen or the store. On creation the screen also checks the Play Store page for a newer
 * version.
 */
public class SettingActivity extends AppCompatActivity implements BasicDialog2.DialogListener
{

	private static final String TAG = SettingActivity.class.getSimpleName();
	private static final int LAYOUT_XML = R.layout.activity_app_setting;
	
	private SettingActivity mSettingActivity;
	private Toolbar mToolbar;
	private TextView mTvVersion;
	private String mVersion;
	private String mGooglePlayVersion;
	private int iVersion;
	private BasicDialog2 mBasicDialog;
	public BasicDialog2.DialogListener dialogListener;
	
	/**
	 * AppCompatActivity 클래스의 onCreate 메소드 재정의 함수. 화면에 표시될 xml을 설정한다.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LAYOUT_XML);

		// dialogListener is this activity, so BasicDialog2 button clicks come back to
		// onRightButtonClick and onLeftButtonClick.
		mSettingActivity = this;
		dialogListener = this;
		initViews();
	}
	/**
	 * 각 Activity 화면의 초기화 메소드.
	 */
	private void initViews()
	{
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(AspectParser.getString(mSettingActivity, R.string.pc_setting_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mTvVersion = (TextView)findViewById(R.id.tv_setting_version);
		mVersion = AppUtil.getVersionName(SettingActivity.this);
		mTvVersion.setText(new StringBuffer().append(mVersion).toString());
		// The version lookup runs on its own thread because fetchGooglePlayVersion blocks on
		// get(). Done on the UI thread, that wait would freeze the screen.
		new Thread(new Runnable()
		{
			public void run()
			{

				// The thread gets a Looper before the task is started. Nothing is posted to it
				// afterwards, so it is quit once the lookup is done and loop() returns at once.
				Looper.prepare();
				fetchGooglePlayVersion();
				Looper.myLooper().quitSafely();
				Looper.loop();

			}

		}).start();
		
		// Google Analytics (구글 애널리틱스 추적보고) 연동.
		MyApplication.getTracker().setScreenName(TAG);
		MyApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * AppCompatActivity 클래스의 onOptionsItemSelected 메소드 재정의 함수. 홈 버튼을 누르면 이전 화면으로 돌아간다.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean result = false;

		int id = item.getItemId();

		if (id == android.R.id.home)
		{
			onBackPressed();
			result = true;
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * AppCompatActivity 클래스의 onPause 메소드 재정의 함수. 화면 전환 애니메이션을 설정한다.
	 */
	@Override
	protected void onPause()
	{

		super.onPause();

		// The animation is set after super.onPause so it applies to the transition leaving this
		// screen.
		overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_right);
	}

	/**
	 * AppCompatActivity 클래스의 onResume 메소드 재정의 함수.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * AppCompatActivity 클래스의 onDestroy 메소드 재정의 함수. 화면이 메모리 상에서 제거됨.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	/**
	 * Google Play 스토어 페이지에서 앱 버전 정보를 읽어온다.
	 */
	class VersionCheckTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected String doInBackground(Void... params)
		{

			return requestStoreVersion(params);

		}

		@Override
		protected void onPostExecute(String storeVersion)
		{
			applyStoreVersion(storeVersion);
		}

		protected String requestStoreVersion(Void... params)
		{

			String newVersion = null;
			String marketURL = "https://play.google.com/store/apps/details?id=kr.ixrirel.raltarix";
			String versionTag = "softwareVersion\">";

			// Any failure, whether network, stream or parsing, is swallowed, and the result is
			// null.
			try
			{
				HttpResponse response = new DefaultHttpClient().execute(new HttpPost(marketURL));
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String lineSeparator = System.getProperty("line.separator");
				while (true)
				{
					String line = reader.readLine();
					if (line == null)
					{
						break;
					}
					sb.append(line + lineSeparator);
				}
				reader.close();

				String html = sb.toString();
				// The version is the text after the softwareVersion tag up to the next '<',
				// trimmed. For example, softwareVersion">  1.2.3 </div> gives "1.2.3".
				int index = html.indexOf(versionTag);
				if (index != -1)
				{
					// 버전 태그 뒤 100자 안에서 다음 태그 전까지를 버전으로 사용.
					String versionPart = html.substring(versionTag.length() + index,
							versionTag.length() + index + 100);
					// Only the 100 characters after the tag are searched. If fewer remain, or no
					// '<' lies within them, substring throws and the method returns null.
					newVersion = versionPart.substring(0, versionPart.indexOf("<")).trim();
				}
				return newVersion;
			}
			catch (Exception e)
			{
			}

			return newVersion;
		}

		protected void applyStoreVersion(String storeVersion)
		{
			try
			{
				// A result of -1 from compareVersion both shows the new-version badge here and
				// enables the update dialog in goVersionUpdate. A NullPointerException in this
				// block is swallowed, leaving the badge hidden.
				iVersion = AppUtil.compareVersions(mVersion, storeVersion);
				Logger.debug(TAG, "mVersion : " + mVersion);
				Logger.debug(TAG, "mGooglePlayVersion : " + mGooglePlayVersion);
				Logger.debug(TAG, "iVersion : " + iVersion);
				
				ImageView ivVersionNew = (ImageView)findViewById(R.id.iv_setting_version_new);
				if(iVersion == -1)
				{
					ivVersionNew.setVisibility(View.VISIBLE);
				}
			}
			catch (NullPointerException e)
			{
			}
		}
	}

	/**
	 * 버튼 이벤트 - 촬영 설정 화면으로 이동.
	 */
	public void goShootingSettings(View v)
	{
		Intent app = new Intent(mSettingActivity, SettingShootingActivity.class);
		// NO_HISTORY keeps sub-screens off the back stack once the user leaves them.
		app.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(app);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 버튼 이벤트 - 사진 크기 변경 화면으로 이동.
	 */
	public void goPictureSize(View v)
	{
		Intent picture = new Intent(mSettingActivity, SettingPictureSizeActivity.class);
		picture.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(picture);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 버튼 이벤트 - 푸시 설정 화면으로 이동.
	 */
	public void goPush(View v)
	{
		Intent push = new Intent(mSettingActivity, SettingPushActivity.class);
		push.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(push);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 버튼 이벤트 - 의견 보내기.
	 */
	public void goSuggestion(View v)
	{
		Intent feedback = new Intent(mSettingActivity, SettingSuggestionActivity.class);
		feedback.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(feedback);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 버튼 이벤트 - 구글 플레이 리뷰.
	 */
	public void goReview(View v)
	{
		Uri uri = Uri.parse("market://details?id=kr.ixrirel.raltarix");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(it);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 버튼 이벤트 - 버전 업데이트
	 */
	public void goVersionUpdate(View v)
	{
		Logger.debug(TAG, "goVersionUpdate()");
		Logger.debug(TAG, "iVersion : " + iVersion);
		// iVersion stays at its default 0 until the store check sets it. Until then, or after a
		// failed check, tapping this does nothing.
		if(iVersion == -1)
		{
			// 이하 앱 업데이트 요청 로직.
			mBasicDialog = new BasicDialog2(mSettingActivity, dialogListener);
			// Id 18 is how onRightButtonClick and onLeftButtonClick recognise this update dialog.
			mBasicDialog.setRequestCode(18);
			mBasicDialog.setIcon(R.drawable.ic_launcher_48);
			mBasicDialog.setShowTitle(false);
			mBasicDialog.setIconVisible(true);
			mBasicDialog.setMessage(getString(R.string.app_update));
			mBasicDialog.setButtons(getString(R.string.dialog_late), getString(R.string.dialog_update));
			mBasicDialog.setShowButtons(true);
			// The dialog cannot be dismissed by back or an outside touch, so one of the two
			// buttons must be chosen.
			mBasicDialog.setCancelable(false);
			mBasicDialog.show();
		}
	}

	@Override
	public void onLeftButtonClick(int id)
	{
		if (id == 18)
		{
			mBasicDialog.dismiss();
		}
		else
		{
			mBasicDialog.dismiss();
		}
	}

	@Override
	public void onRightButtonClick(int id)
	{
		// Confirming the update dialog opens the store listing through a market: URI and closes
		// the settings screen.
		if (id == 18)
		{
			mBasicDialog.dismiss();
			String appPackage = "kr.ixrirel.raltarix";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + appPackage));
			startActivity(intent);
			finish();
		}
		else
		{
			mBasicDialog.dismiss();
		}
	}

	/**
	 * 버튼 이벤트 - 어플리케이션 이용 약관.
	 */
	public void goUseTerm(View v)
	{
		Intent term = new Intent(mSettingActivity, WebViewActivity.class);
		term.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		term.putExtra(WebViewActivity.EXTRA_PAGE_TYPE, 1);
		// EXTRA_PAGE_TYPE selects the page WebViewActivity shows: 1 terms of use, 2 privacy
		// policy, 4 notice, 5 FAQ.
		startActivityForResult(term, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 버튼 이벤트 - 개인정보 보호 정책.
	 */
	public void goPrivacy(View v)
	{
		Intent privacy = new Intent(mSettingActivity, WebViewActivity.class);
		privacy.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		privacy.putExtra(WebViewActivity.EXTRA_PAGE_TYPE, 2);
		startActivityForResult(privacy, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 버튼 이벤트 - 오픈소스 라이선스.
	 */
	public void goOpenSource(View v)
	{
		Intent openSource = new Intent(mSettingActivity, OpenSourceLicenseActivity.class);
		openSource.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(openSource);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 버튼 이벤트 - 공지사항.
	 */
	public void goNotice(View v)
	{
		Intent intent = new Intent(mSettingActivity, WebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra(WebViewActivity.EXTRA_PAGE_TYPE, 4);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 버튼 이벤트 - 자주 묻는 질문.
	 */
	public void goFAQ(View v)
	{
		Intent faq = new Intent(mSettingActivity, WebViewActivity.class);
		faq.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		faq.putExtra(WebViewActivity.EXTRA_PAGE_TYPE, 5);
		startActivityForResult(faq, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 버튼 이벤트 - 앱 정보 보기.
	 */
	public void goAppAbout(View v)
	{
		Intent aboutApp = new Intent(mSettingActivity, SettingAppInfoActivity.class);
		aboutApp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivityForResult(aboutApp, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/*
	 * GooglePlayStore에 있는 최신 앱 버전 정보 요청.
	 */
	private void fetchGooglePlayVersion()
	{
		// get() blocks this background thread until doInBackground finishes. If the wait is
		// interrupted or the task throws, mGooglePlayVersion stays null.
		AsyncTask<Void, Void, String> versionCheckTask = new VersionCheckTask().execute();
		mGooglePlayVersion = null;
		try
		{
			mGooglePlayVersion = versionCheckTask.get();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
		}
	}

}
