package kr.ixrirel.raltarix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import kr.ixrirel.util.AppUtil;
import kr.ixrirel.util.AspectParser;

/**
 * Shows the app description and installed version name, with an up button in the toolbar.
 */
public class SettingAppInfoActivity extends AppCompatActivity {
	
	private static final String TAG = SettingAppInfoActivity.class.getSimpleName();
	private static final int LAYOUT_XML = R.layout.activity_app_info;
	
	private SettingAppInfoActivity mSettingAppInfoActivity;
	private Toolbar mToolbar;

	/**
	 * AppCompatActivity 클래스의 onCreate 메소드 재정의 함수.
	 * 화면에 표시될 xml을 설정한다.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LAYOUT_XML);
		
		mSettingAppInfoActivity = this;
		initViews();
	}

	/**
	 * 각 Activity 화면의 초기화 메소드.
	 */
	private void initViews() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(AspectParser.getString(mSettingAppInfoActivity, R.string.app_name));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		TextView tvAppInfo = (TextView)findViewById(R.id.tv_app_info);
		// The string goes through Html.fromHtml, so any markup in it renders as styled text.
		tvAppInfo.setText(Html.fromHtml(getString(R.string.setting_about_detail)));
		
		TextView tvAppVersion = (TextView)findViewById(R.id.tv_app_version);
		StringBuffer sb = new StringBuffer();
		// Shown as "V." followed by the version name, for example "V.1.2.3" for version name
		// 1.2.3.
		sb.append("V.");
		sb.append(AppUtil.getVersionName(this));
		tvAppVersion.setText(sb.toString());
		
		// Google Analytics (구글 애널리틱스 추적보고) 연동.
		MyApplication.getTracker().setScreenName(TAG);
		MyApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * AppCompatActivity 클래스의 onOptionsItemSelected 메소드 재정의 함수.
	 * 홈 버튼을 누르면 이전 화면으로 돌아간다.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		int id = item.getItemId();

		// Up in the toolbar behaves like the back key.
		if (id == android.R.id.home) {
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * AppCompatActivity 클래스의 onPause 메소드 재정의 함수.
	 * 화면 전환 애니메이션을 설정한다.
	 */
	@Override
	protected void onPause()
	{
		
		super.onPause();
		
		overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_right);
	}
	
	/**
	 * AppCompatActivity 클래스의 onResume 메소드 재정의 함수.
	 * 화면 전환 애니메이션을 설정한다.
	 */
	@Override 
	protected void onResume() {
		super.onResume();
		// The enter animation is set here and the exit animation in onPause, each using one
		// resource for both directions.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_right);

	}
	
	/**
	 * AppCompatActivity 클래스의 onDestroy 메소드 재정의 함수.
	 * 화면이 메모리 상에서 제거됨.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
