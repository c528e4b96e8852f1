/*
 * Shows the push notification settings: a master switch plus sound and vibrate toggles, each
 * loaded from MainActivity.mSession and written back to it as soon as it changes. onCreate stores
 * this activity and then calls setupViews, which resolves the title, sets each control from the
 * stored flags and only afterwards attaches the change listeners. The llt_app_setting_push layout
 * is visible only while push is enabled, both on entry and after every toggle of the master
 * switch.
 */
package kr.ixrirel.raltarix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;

import kr.ixrirel.util.AspectParser;

public class SettingPushActivity extends AppCompatActivity {

	private static final String TAG = SettingPushActivity.class.getSimpleName();

	private static final int LAYOUT_XML = R.layout.activity_app_push;
	/**
	 * Refers to this same activity. It is passed as the context to AspectParser.getString.
	 */
	private SettingPushActivity mSettingPushActivity;

	private Toolbar mToolbar;
	private LinearLayout mLltPushOn;
	private ToggleButton mTbPushSound;
	private ToggleButton mTbPushVibrate;

	private void setupViews() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// mSettingPushActivity is read here, so onCreate must assign it before calling setupViews().
		getSupportActionBar().setTitle(AspectParser.getString(mSettingPushActivity, R.string.setting_push));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mLltPushOn = (LinearLayout) findViewById(R.id.llt_app_setting_push);
		SwitchCompat scPushFavor = (SwitchCompat) findViewById(R.id.sc_push_favor);

		// The initial state is applied before any listener is attached, so these setChecked calls
		// do not write back to the session.
		if (MainActivity.mSession.isPush()) {
			scPushFavor.setChecked(true);
			mLltPushOn.setVisibility(View.VISIBLE);
		} else {
			scPushFavor.setChecked(false);
			mLltPushOn.setVisibility(View.GONE);
		}

		// Each change is saved to the session immediately, and the push layout is shown or hidden
		// to match the new state.
		scPushFavor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					MainActivity.mSession.setPush(true);
					mLltPushOn.setVisibility(View.VISIBLE);
				} else {
					MainActivity.mSession.setPush(false);
					mLltPushOn.setVisibility(View.GONE);
				}
			}
		});

		mTbPushSound = (ToggleButton) findViewById(R.id.tb_check_push_sound);
		mTbPushVibrate = (ToggleButton) findViewById(R.id.tb_check_push_vibrate);

		// Follows the same order as the master switch: both toggles are synced from the session
		// first, and their listeners are attached afterwards.
		if (MainActivity.mSession.isPushSound()) {
			mTbPushSound.setChecked(true);
		} else {
			mTbPushSound.setChecked(false);
		}

		if (MainActivity.mSession.isPushVibrate()) {
			mTbPushVibrate.setChecked(true);
		} else {
			mTbPushVibrate.setChecked(false);
		}

		// Stores the new checked state as the push sound flag. The vibrate listener below does the
		// same for vibration.
		mTbPushSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					MainActivity.mSession.setPushSound(true);
				} else {
					MainActivity.mSession.setPushSound(false);
				}
			}
		});

		mTbPushVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					MainActivity.mSession.setPushVibrate(true);
				} else {
					MainActivity.mSession.setPushVibrate(false);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LAYOUT_XML);

		// Must come before setupViews(), which passes this field to AspectParser.getString for the
		// title.
		mSettingPushActivity = this;

		setupViews();

		// Reports one screen view under TAG each time the activity is created.
		MyApplication.getTracker().setScreenName(TAG);
		MyApplication.getTracker().send(
				new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Up/Home goes back and counts as handled. Other items use the superclass result.
		boolean result = true;
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Slide animations on pause and resume, using the same resource for the enter and exit
		// arguments.
		overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_right);
	}
}
