/*
 * Shows the screen that confirms a PC user was set up, with an HTML-formatted explanation and a
 * button that asks for a PC link email to be sent to the signed-in user's address. onCreate stores
 * this activity in a field before initViews, and the toolbar setup and the mail-sending method
 * both use that field.
 */
package kr.ixrirel.raltarix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import kr.ixrirel.util.AlertUtil;
import kr.ixrirel.util.AspectParser;
import kr.ixrirel.util.EmailSender;

public class PcSendUserOkActivity extends AppCompatActivity {
    private final static String TAG = PcSendUserOkActivity.class.getSimpleName();
    private PcSendUserOkActivity mPcSendUserOkActivity;

    /* layout */
    private Toolbar mToolbar;
    private TextView mTvVersion, mTvPcUserDesc, mTvPcUserEmailBtn;

    /**
     * InitViews
     */
    private void initViews(){
        // toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(AspectParser.getString(mPcSendUserOkActivity, R.string.pc_menu_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvVersion = (TextView) findViewById(R.id.tv_setting_version);

        // PC 사용자 생성 안내
        mTvPcUserDesc = (TextView) findViewById(R.id.tv_pc_user_create_desc);
        // The string resources are parsed as HTML, so tags inside them are rendered as formatting
        // rather than shown as text.
        mTvPcUserDesc.setText(Html.fromHtml(getString(R.string.pc_user_create_desc)));

        mTvPcUserEmailBtn = (TextView) findViewById(R.id.tv_pc_user_create_email_btn);
        mTvPcUserEmailBtn.setText(Html.fromHtml(getString(R.string.pc_user_create_email_btn)));
    }

    /**
     * PC링크 메일 전송
     */
    private void sendPcLinkEmail(){
        // RequestPcLink Link Email
        String pcLinkEmailTitle = getString(R.string.pc_login_email_pc_link_title);
        String pcLinkEmailDesc = getString(R.string.pc_login_email_pc_link_message);
        // The recipient address comes from MainActivity's static session, which has to be set
        // before this button is pressed.
        String pcLinkTargetEmail = MainActivity.mSession.getUserEmail();
        String pcLinkEmailServerUrl = getString(R.string.request_pc_link_email_url);

        // The title, message and target address are handed to EmailSender with a server URL taken
        // from resources.
        EmailSender.send(mPcSendUserOkActivity, pcLinkEmailTitle, pcLinkEmailDesc, pcLinkTargetEmail, pcLinkEmailServerUrl);

        // PC 아이디 생성 안내
        String message = getString(R.string.pc_user_create_alert);
        // The alert is shown directly after the send call.
        AlertUtil.show(mPcSendUserOkActivity, message);
    }

    /**
     * 확인버튼
     * @param v
     */
    public void goConfirm(View v){
        // Closes only this screen.
        finish();
    }

    /**
     * 메일발송
     * @param v
     */
    public void goPcLinkMail(View v){
        sendPcLinkEmail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_send_user_ok);
        mPcSendUserOkActivity = this;

        initViews();

    }//onCreate()

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves the same as the system back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



}//class
