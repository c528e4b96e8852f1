/*
 * Screen where the user picks between two shooting modes, preview and relays, held in the preview
 * flag of MainActivity.mSession. onCreate sets the layout and then calls initViews, which binds
 * the toolbar, the two radio buttons and their labels, checks the button that matches the current
 * flag and darkens its label. Each radio click writes the flag and then sets both buttons and both
 * label colors itself, so the pair stays exclusive and in step with the flag without relying on
 * any grouping in the layout. The toolbar's up arrow goes back, and slide animations are applied
 * on resume and pause.
 */
package kr.ixrirel.raltarix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

/**
 * 앱 설정 관련 클래스
 */
public class SettingShootingActivity extends AppCompatActivity {

    private static final String TAG = SettingShootingActivity.class.getSimpleName();
    private static final int LAYOUT_XML = R.layout.activity_app_shooting;

    private Toolbar mToolbar;
    private RadioButton mRbPreview;
    private RadioButton mRbRelays;
    private TextView mTvPreview;
    private TextView mTvRelays;

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.setting_shooting_setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRbPreview = (RadioButton) findViewById(R.id.rb_preview);
        mRbRelays = (RadioButton) findViewById(R.id.rb_relays_shooting);
        mTvPreview = (TextView) findViewById(R.id.tv_shooting_preview);
        mTvRelays = (TextView) findViewById(R.id.tv_shooting_relays);

        // Only the selected label is darkened at start; the other keeps the color from the layout
        // until a click sets it to the light gray.
        if (MainActivity.mSession.isPreview()) {
            mRbPreview.setChecked(true);
            mTvPreview.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
        } else {
            mRbRelays.setChecked(true);
            mTvRelays.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
        }

        mRbPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview
                MainActivity.mSession.setPreview(true);
                // Both buttons and both labels are set on every click, so the checked state and
                // the colors always mirror the flag that was just written.
                mRbPreview.setChecked(true);
                mRbRelays.setChecked(false);
                mTvPreview.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
                mTvRelays.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
            }
        });
        mRbRelays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relays
                MainActivity.mSession.setPreview(false);
                mRbPreview.setChecked(false);
                mRbRelays.setChecked(true);
                mTvPreview.setTextColor(getResources().getColor(R.color.raltarix_gray_light));
                mTvRelays.setTextColor(getResources().getColor(R.color.raltarix_gray_dark));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls would find
        // nothing otherwise.
        setContentView(LAYOUT_XML);

        initViews();

        // Google Analytics
        MyApplication.getTracker().setScreenName(TAG);
        MyApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The up arrow, enabled in initViews, is handled as a back press and reported as consumed;
        // any other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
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
        // The slide-out animation is applied when the screen leaves, and onResume applies the
        // slide-in animation when it shows again.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_right);
    }
}
