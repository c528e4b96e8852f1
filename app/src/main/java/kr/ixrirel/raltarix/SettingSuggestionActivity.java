/*
 * Feedback form that sends a proposal, bug report or personal inquiry to the server, together with
 * the app version, OS and device model. initViews fills the info labels and sets up focus and
 * touch listeners that hide the soft keyboard. goPropose, goBug and goPersonal set iCate and
 * highlight the chosen category tab. goSuggestionSend checks the fields, copies them into the
 * mCate, mType, mEmail and mMessage fields, and starts a new thread that waits for a PostTask
 * result. That thread hands the server's res_result back to a Handler created on the calling
 * thread.
 */
package kr.ixrirel.raltarix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.concurrent.ExecutionException;

import kr.ixrirel.api.ApiRequestBuilder;
import kr.ixrirel.api.ApiResult;
import kr.ixrirel.task.PostTask;
import kr.ixrirel.util.AlertUtil;
import kr.ixrirel.util.AppUtil;
import kr.ixrirel.util.AspectParser;
import kr.ixrirel.util.DeviceInfo;
import kr.ixrirel.util.Logger;
import kr.ixrirel.model.CommonBean;

import org.json.JSONObject;

/**
 * 의견 보내기
 */
public class SettingSuggestionActivity extends AppCompatActivity {

    private static final String TAG = SettingSuggestionActivity.class.getSimpleName();
    private static final int LAYOUT_XML = R.layout.activity_suggestion;
    private SettingSuggestionActivity mSettingSuggestionActivity;

    private Toolbar mToolbar;
    private LinearLayout mLltPropose;
    private LinearLayout mLltBug;
    private LinearLayout mLltPersonal;
    private AppCompatEditText mEtEmail;
    private AppCompatEditText mEtMessage;
    /**
     * Selected category: 0 for proposal (the default, matching the highlight set in initViews), 1
     * for bug, 2 for personal. goSuggestionSend sends it as a string in mCate.
     */
    private int iCate = 0;

    /**
     * Read once in initViews, shown in the labels and sent with every suggestion.
     */
    private String mVersionInfo;
    private String mOsInfo;
    private String mDeviceInfo;

    /**
     * Filled by goSuggestionSend just before the worker thread starts. The thread reads its
     * request values from these fields.
     */
    private String mCate;
    private String mType;
    private String mEmail;
    private String mMessage;

    /**
     * True while the message box has focus, so a touch on the overlay view hides the keyboard only
     * when the box had it.
     */
    private boolean isMessageFocus = false;

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(AspectParser.getString(mSettingSuggestionActivity, R.string.setting_suggestion));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View mVTouch = findViewById(R.id.v_touch);
        mLltPropose = (LinearLayout) findViewById(R.id.llt_suggestion_propose);
        mLltBug = (LinearLayout) findViewById(R.id.llt_suggestion_bug);
        mLltPersonal = (LinearLayout) findViewById(R.id.llt_suggestion_personal);
        TextView mTvOs = (TextView) findViewById(R.id.tv_os);
        TextView mTvVersion = (TextView) findViewById(R.id.tv_version);
        TextView mTvDevice = (TextView) findViewById(R.id.tv_device);
        mEtEmail = (AppCompatEditText) findViewById(R.id.et_email);
        mEtMessage = (AppCompatEditText) findViewById(R.id.et_message);

        mVersionInfo = AppUtil.getVersionName(this);
        mTvVersion.setText(mVersionInfo);
        DeviceInfo mDeviceInfoUtil = new DeviceInfo(this);

        mOsInfo = DeviceInfo.getOsInfo();
        mDeviceInfo = mDeviceInfoUtil.getDeviceModel();
        mTvOs.setText(mOsInfo);
        mTvDevice.setText(mDeviceInfo);

        // The screen starts on the proposal category, which matches iCate's default of 0.
        mLltPropose.setBackgroundColor(getResources().getColor(R.color.raltarix_yellow));
        mEtMessage.setHint(getString(R.string.setting_suggestion_hint_propose));

        mEtMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the box loses focus, the keyboard is toggled off and the flag is cleared.
                // The touch handler below then does not toggle it a second time.
                if (!b) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    isMessageFocus = false;
                } else {
                    isMessageFocus = true;
                }
            }
        });

        mVTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Logger.debug(TAG, "touch");
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isMessageFocus) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                            isMessageFocus = false;
                        }
                        break;

                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed, so the event still goes on to the
                // view's own handling.
                return false;
            }
        });
    }

    /**
     * Each of the three category handlers sets all three tab backgrounds, so the tab that was
     * highlighted before goes back to the rounded background.
     */
    public void goBug(View v) {
        mEtMessage.setHint("");
        mEtMessage.setHint(getString(R.string.setting_suggestion_hint_bug));
        mLltPropose.setBackgroundResource(R.drawable.bg_suggestion_title_rounded);
        mLltBug.setBackgroundColor(getResources().getColor(R.color.raltarix_yellow));
        mLltPersonal.setBackgroundResource(R.drawable.bg_suggestion_title_rounded);
        iCate = 1;
    }

    public void goPersonal(View v) {
        mEtMessage.setHint("");
        mEtMessage.setHint(getString(R.string.setting_suggestion_hint_personal));
        mLltPropose.setBackgroundResource(R.drawable.bg_suggestion_title_rounded);
        mLltBug.setBackgroundResource(R.drawable.bg_suggestion_title_rounded);
        mLltPersonal.setBackgroundColor(getResources().getColor(R.color.raltarix_yellow));
        iCate = 2;
    }

    public void goPropose(View v) {
        mEtMessage.setHint("");
        mEtMessage.setHint(getString(R.string.setting_suggestion_hint_propose));
        mLltPropose.setBackgroundColor(getResources().getColor(R.color.raltarix_yellow));
        mLltBug.setBackgroundResource(R.drawable.bg_suggestion_title_rounded);
        mLltPersonal.setBackgroundResource(R.drawable.bg_suggestion_title_rounded);
        iCate = 0;
    }

    public void goSuggestionSend(View v) {

        // An email is required only for the personal category (iCate 2). For the other categories
        // it is optional, but a given address is still checked for format below.
        if (iCate == 2 && AspectParser.isEmptyText(mEtEmail)) {
            AlertUtil.show(mSettingSuggestionActivity, getString(R.string.pc_login_form_alert_email));
            return;
        }

        // An empty message is rejected, and the alert reuses the current category's hint text as
        // its message.
        if (AspectParser.isEmptyText(mEtMessage)) {
            if (iCate == 0) {
                AlertUtil.show(mSettingSuggestionActivity, getString(R.string.setting_suggestion_hint_propose));
            } else if (iCate == 1) {
                AlertUtil.show(mSettingSuggestionActivity, getString(R.string.setting_suggestion_hint_bug));
            } else if (iCate == 2) {
                AlertUtil.show(mSettingSuggestionActivity, getString(R.string.setting_suggestion_hint_personal));
            }
            return;
        }

        mCate = AspectParser.intToString(iCate);
        // mType is always "0" in this method.
        mType = "0";
        mMessage = mEtMessage.getText().toString();

        // Reset to null so that a blank field sends null, not the address from an earlier send.
        mEmail = null;
        if (!AspectParser.isEmptyText(mEtEmail)) {
            mEmail = mEtEmail.getText().toString();
            if (!AspectParser.isValidEmail(mEmail)) {
                AlertUtil.show(mSettingSuggestionActivity, getString(R.string.pc_login_form_alert_email_type));
                return;
            }
        }

        // The Handler binds to the looper of the thread that creates it. When goSuggestionSend
        // runs from a click, handleMessage therefore runs on the UI thread and may update
        // mEtMessage.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only a res_result of 200 gives feedback: the success alert is shown and the
                // message box is cleared. Any other value shows nothing.
                if (200 == AspectParser.parseInt(msg.getData().getString("res_result"))) {
                    AlertUtil.show(mSettingSuggestionActivity, getString(R.string.setting_suggestion_alert_success));
                    mEtMessage.setText("");
                }
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                PostTask p = new PostTask(mSettingSuggestionActivity);
                // PostTask takes these seven values by position, so reordering the array changes
                // what is sent in each slot.
                AsyncTask<String, Void, JSONObject> json = p.execute(new String[]{mEmail, mCate, mType, mMessage, mOsInfo, mVersionInfo, mDeviceInfo});

                // Interruption, task failure or no answer from the server is swallowed, so no
                // message reaches mHandler and the user sees no result.
                try {
                    // The builder is keyed by "common" and "Suggestion_insert". The result it
                    // returns turns the response JSON into a CommonBean through setResponse and
                    // getResult.
                    ApiResult<?> result = new ApiRequestBuilder().build("common", "Suggestion_insert");
                    // json.get() blocks this worker thread until PostTask finishes, which keeps
                    // the wait off the thread that called goSuggestionSend.
                    result.setResponse(json.get());
                    CommonBean mCommon = (CommonBean) result.getResult();

                    Message message = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    // Only res_result is passed to the Handler, carried in a Bundle under the same
                    // key that handleMessage reads.
                    bundle.putString("res_result", mCommon.getRes_result());
                    message.setData(bundle);

                    mHandler.sendMessage(message);

                } catch (InterruptedException | ExecutionException | NullPointerException e) {
                    // ignored
                }

                // Nothing is posted to this looper, so it is quit and loop() returns at once.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });

        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);

        // Must come before initViews, which reads mSettingSuggestionActivity.
        mSettingSuggestionActivity = this;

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
