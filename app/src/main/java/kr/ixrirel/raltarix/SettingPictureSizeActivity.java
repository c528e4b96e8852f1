/*
 * Shows a settings screen where the user picks a photo aspect (3:4 or 1:1) and one of five target
 * widths, and writes each choice straight into MainActivity.mSession with no separate save step.
 * onCreate inflates the layout and calls setupViews. setupViews reads the camera picture width,
 * the stored aspect and the stored target width to set the initial highlight, labels and checked
 * button, and then attaches click listeners. The aspect listeners update aspectMode and the
 * labels. The five size listeners read aspectMode to choose the stored height, so the saved height
 * depends on the aspect picked most recently before the size was clicked.
 */
package kr.ixrirel.raltarix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

public class SettingPictureSizeActivity extends AppCompatActivity {

	/**
	 * Used in onCreate as the screen name reported to the analytics tracker.
	 */
	private static final String TAG = SettingPictureSizeActivity.class
			.getSimpleName();

	/**
	 * Inflated in onCreate. Every id looked up in setupViews must exist in it, because each lookup
	 * is cast and used with no null check.
	 */
	private static final int LAYOUT_XML = R.layout.activity_app_picture_size;

	private Toolbar mToolbar;
	private LinearLayout mLltPhotoSize_34;
	private LinearLayout mLltPhotoSize_11;
	private RadioButton mRb810;
	private RadioButton mRb1080;
	private RadioButton mRb1440;
	private RadioButton mRb1920;
	private RadioButton mRb2448;
	private TextView mTv34;
	private TextView mTv11;
	private TextView mTv810;
	private TextView mTv1080;
	private TextView mTv1440;
	private TextView mTv1920;
	private TextView mTv2448;

	/**
	 * Starts at 0 and stays 0 when the screen opens in 3:4. The size listeners treat 0 the same as
	 * 34.
	 */
	int aspectMode = 0; // 11: 1:1, anything else: 3:4
	/**
	 * Set once in setupViews, when the camera picture width is below 2448. Its only use is to hide
	 * the largest size row.
	 */
	boolean lowResolution = false;

	/**
	 * Label texts for every size in both aspects, filled once in setupViews and swapped into the
	 * five size TextViews whenever the aspect changes. Each 34 label is width x height with height
	 * = width * 4 / 3; for example, 1440 gives 1440x1920.
	 */
	StringBuffer text34Size810 = new StringBuffer();
	StringBuffer text11Size810 = new StringBuffer();
	StringBuffer text34Size1080 = new StringBuffer();
	StringBuffer text11Size1080 = new StringBuffer();
	StringBuffer text34Size1440 = new StringBuffer();
	StringBuffer text11Size1440 = new StringBuffer();
	StringBuffer text34Size1920 = new StringBuffer();
	StringBuffer text11Size1920 = new StringBuffer();
	StringBuffer text34Size2448 = new StringBuffer();
	StringBuffer text11Size2448 = new StringBuffer();

	/**
	 * Must run after setContentView, because every findViewById here depends on the inflated
	 * layout. The label buffers are filled before the aspect branch reads them, and the initial
	 * checked button is set before the click listeners are attached.
	 */
	private void setupViews() {

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(getString(R.string.setting_picture_size));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// For example, a camera width of 1920 sets lowResolution, so the 2448x3264 and 2448x2448
		// choices are not offered.
		if (MainActivity.mSession.getCameraPictureSizeWidth() < 2448) {
			lowResolution = true;
		}

		mLltPhotoSize_34 = (LinearLayout) findViewById(R.id.llt_app_setting_aspect_34);
		mLltPhotoSize_11 = (LinearLayout) findViewById(R.id.llt_app_setting_aspect_11);
		mRb810 = (RadioButton) findViewById(R.id.rb_810);
		mRb1080 = (RadioButton) findViewById(R.id.rb_1080);
		mRb1440 = (RadioButton) findViewById(R.id.rb_1440);
		mRb1920 = (RadioButton) findViewById(R.id.rb_1920);
		mRb2448 = (RadioButton) findViewById(R.id.rb_2448);
		mTv34 = (TextView) findViewById(R.id.tv_app_setting_aspect_34);
		mTv11 = (TextView) findViewById(R.id.tv_app_setting_aspect_11);
		mTv810 = (TextView) findViewById(R.id.tv_810);
		mTv1080 = (TextView) findViewById(R.id.tv_1080);
		mTv1440 = (TextView) findViewById(R.id.tv_1440);
		mTv1920 = (TextView) findViewById(R.id.tv_1920);
		mTv2448 = (TextView) findViewById(R.id.tv_2448);

		text34Size810.append("810x1080");
		text11Size810.append("810x810");
		text34Size1080.append("1080x1440");
		text11Size1080.append("1080x1080");
		// Only the two 1440 labels get the recommend string, added in parentheses after the size.
		text34Size1440.append("1440x1920").append(" (").append(getString(R.string.setting_photo_recommend)).append(") ");
		text11Size1440.append("1440x1440").append(" (").append(getString(R.string.setting_photo_recommend)).append(") ");
		text34Size1920.append("1920x2560");
		text11Size1920.append("1920x1920");
		text34Size2448.append("2448x3264");
		text11Size2448.append("2448x2448");

		// Camera resolution below 2448: hide the largest photo size
		if (lowResolution) {
			((LinearLayout)findViewById(R.id.llt_last_photo_size)).setVisibility(View.GONE);
		}

		// Restores the saved aspect: the pressed background and yellow text mark the active one.
		// For 1:1, aspectMode becomes 11, so later size clicks save square heights, and all five
		// labels switch to their square text.
		if (MainActivity.mSession.isAspect11()) {
			aspectMode = 11;
			mLltPhotoSize_11.setBackgroundResource(R.drawable.bg_setting_photosize_aspect_rounded_pressed);
			mTv11.setTextColor(getResources().getColor(
					R.color.raltarix_yellow));

			mTv810.setText(text11Size810.toString());
			mTv1080.setText(text11Size1080.toString());
			mTv1440.setText(text11Size1440.toString());
			mTv1920.setText(text11Size1920.toString());
			mTv2448.setText(text11Size2448.toString());

		} else {
			mLltPhotoSize_34.setBackgroundResource(R.drawable.bg_setting_photosize_aspect_rounded_pressed);
			mTv34.setTextColor(getResources().getColor(
					R.color.raltarix_yellow));

			// Gives the 1440 label its 3:4 text, including the recommend suffix.
			mTv1440.setText(text34Size1440.toString());
		}

		// Checks the button whose width matches the saved width and darkens its label. Only the
		// width is compared, because each width belongs to exactly one row in both aspects. A
		// saved width that matches none of the five leaves every button unchecked.
		if (MainActivity.mSession.getPhotoTargetWidth() == 810) {
			mRb810.setChecked(true);
			mTv810.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
		} else if (MainActivity.mSession.getPhotoTargetWidth() == 1080) {
			mRb1080.setChecked(true);
			mTv1080.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
		} else if (MainActivity.mSession.getPhotoTargetWidth() == 1440) {
			mRb1440.setChecked(true);
			mTv1440.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
		} else if (MainActivity.mSession.getPhotoTargetWidth() == 1920) {
			mRb1920.setChecked(true);
			mTv1920.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
		} else if (MainActivity.mSession.getPhotoTargetWidth() == 2448) {
			mRb2448.setChecked(true);
			mTv2448.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
		}

		// Switching aspect swaps both backgrounds and text colours, saves the aspect to the
		// session at once and relabels all five sizes. The checked size button is left as it is.
		mLltPhotoSize_34.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLltPhotoSize_34.setBackgroundResource(R.drawable.bg_setting_photosize_aspect_rounded_pressed);
				mLltPhotoSize_11.setBackgroundResource(R.drawable.bg_setting_photosize_aspect_rounded_normal);
				mTv34.setTextColor(getResources().getColor(
						R.color.raltarix_yellow));
				mTv11.setTextColor(getResources().getColor(
						R.color.raltarix_gray_dark));
				// Any value other than 11 makes the size listeners save 3:4 heights; 34 is the
				// value used here.
				aspectMode = 34;
				MainActivity.mSession.setAspect11(false);
				mTv810.setText(text34Size810.toString());
				mTv1080.setText(text34Size1080.toString());
				mTv1440.setText(text34Size1440.toString());
				mTv1920.setText(text34Size1920.toString());
				mTv2448.setText(text34Size2448.toString());
			}
		});
		// Mirror of the 3:4 listener. It sets aspectMode to 11, so the next size click saves equal
		// width and height.
		mLltPhotoSize_11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLltPhotoSize_34.setBackgroundResource(R.drawable.bg_setting_photosize_aspect_rounded_normal);
				mLltPhotoSize_11.setBackgroundResource(R.drawable.bg_setting_photosize_aspect_rounded_pressed);
				mTv34.setTextColor(getResources().getColor(
						R.color.raltarix_gray_dark));
				mTv11.setTextColor(getResources().getColor(
						R.color.raltarix_yellow));
				aspectMode = 11;
				MainActivity.mSession.setAspect11(true);
				mTv810.setText(text11Size810.toString());
				mTv1080.setText(text11Size1080.toString());
				mTv1440.setText(text11Size1440.toString());
				mTv1920.setText(text11Size1920.toString());
				mTv2448.setText(text11Size2448.toString());
			}
		});

		// Every size listener follows the same pattern: darken its own label, lighten the other
		// four, save width and height, then uncheck the other four buttons so that only one stays
		// checked.
		mRb810.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTv810.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
				mTv1080.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1440.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1920.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv2448.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				// The height depends on aspectMode at click time: 1:1 saves 810x810, and 3:4 saves
				// 810x1080 (810 * 4 / 3).
				if (aspectMode == 11) {
					MainActivity.mSession.setPhotoTargetWidth(810);
					MainActivity.mSession.setPhotoTargetHeight(810);
				} else {
					MainActivity.mSession.setPhotoTargetWidth(810);
					MainActivity.mSession.setPhotoTargetHeight(1080);
				}
				// These buttons are cleared by hand here, which keeps the five of them mutually
				// exclusive.
				mRb1080.setChecked(false);
				mRb1440.setChecked(false);
				mRb1920.setChecked(false);
				mRb2448.setChecked(false);
			}
		});
		// Same pattern for 1080: 1:1 saves 1080x1080, and 3:4 saves 1080x1440.
		mRb1080.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTv810.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1080.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
				mTv1440.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1920.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv2448.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				if (aspectMode == 11) {
					MainActivity.mSession.setPhotoTargetWidth(1080);
					MainActivity.mSession.setPhotoTargetHeight(1080);
				} else {
					MainActivity.mSession.setPhotoTargetWidth(1080);
					MainActivity.mSession.setPhotoTargetHeight(1440);
				}
				mRb810.setChecked(false);
				mRb1440.setChecked(false);
				mRb1920.setChecked(false);
				mRb2448.setChecked(false);
			}
		});
		// Same pattern for 1440: 1:1 saves 1440x1440, and 3:4 saves 1440x1920.
		mRb1440.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTv810.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1080.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1440.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
				mTv1920.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv2448.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				if (aspectMode == 11) {
					MainActivity.mSession.setPhotoTargetWidth(1440);
					MainActivity.mSession.setPhotoTargetHeight(1440);
				} else {
					MainActivity.mSession.setPhotoTargetWidth(1440);
					MainActivity.mSession.setPhotoTargetHeight(1920);
				}
				mRb810.setChecked(false);
				mRb1080.setChecked(false);
				mRb1920.setChecked(false);
				mRb2448.setChecked(false);
			}
		});

		// Same pattern for 1920: 1:1 saves 1920x1920, and 3:4 saves 1920x2560.
		mRb1920.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTv810.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1080.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1440.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1920.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
				mTv2448.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				if (aspectMode == 11) {
					MainActivity.mSession.setPhotoTargetWidth(1920);
					MainActivity.mSession.setPhotoTargetHeight(1920);
				} else {
					MainActivity.mSession.setPhotoTargetWidth(1920);
					MainActivity.mSession.setPhotoTargetHeight(2560);
				}
				mRb810.setChecked(false);
				mRb1080.setChecked(false);
				mRb1440.setChecked(false);
				mRb2448.setChecked(false);
			}
		});

		// Same pattern for 2448: 1:1 saves 2448x2448, and 3:4 saves 2448x3264.
		mRb2448.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTv810.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1080.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1440.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv1920.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
				mTv2448.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
				if (aspectMode == 11) {
					MainActivity.mSession.setPhotoTargetWidth(2448);
					MainActivity.mSession.setPhotoTargetHeight(2448);
				} else {
					MainActivity.mSession.setPhotoTargetWidth(2448);
					MainActivity.mSession.setPhotoTargetHeight(3264);
				}
				mRb810.setChecked(false);
				mRb1080.setChecked(false);
				mRb1440.setChecked(false);
				mRb1920.setChecked(false);
			}
		});
	}

	/**
	 * Sets the content view before setupViews so its lookups find the views, then reports one
	 * screen view under TAG.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LAYOUT_XML);

		setupViews();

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

		// Up/Home goes back and is reported as handled. Any other item is passed to the
		// superclass, and its result is returned.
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
		// Applies the slide-out animation when the screen is left. The same resource is given for
		// both the enter and exit arguments.
		overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the slide-in animation each time the screen comes to the front. The same
		// resource is given for both arguments.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_right);
	}
}
