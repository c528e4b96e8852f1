/*
 * Robolectric tests that drive the settings screens the way a user reaches them. Each test opens
 * the main activity, clicks through to a settings row, builds the started activity from the
 * recorded intent, then checks views, dialogs and the shared session store. A local stub server is
 * started before every test and stopped after it. awaitReceived polls that server while idling the
 * main looper, so background network work and the UI callbacks it posts both get to run. session()
 * reads a static field on MainActivity, so tests that check stored settings need MainActivity set
 * up first.
 */
package kr.ixrirel.raltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kr.ixrirel.pref.SettingsStore;
import kr.ixrirel.stub.ApiServer;
import kr.ixrirel.util.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Expected data string of the view intents fired by the review row and by the update dialog;
     * both tests compare it verbatim.
     */
    private static final String STORE_PAGE = "market://details?id=kr.ixrirel.raltarix";
    /**
     * A new server is created for each test; received(path) returns the parameter maps posted to
     * that path, which the suggestion and PC-link tests inspect.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Started on a fixed port before each test; the tests treat "1.0" as the installed version
        // throughout.
        server = ApiServer.start(18089, "1.0");
    }

    @After
    public void stopServer() {
        // Runs even when a test fails; the server-down test also stops it earlier, so stop is
        // called twice there.
        server.stop();
    }

    /** The settings menu as the app opens it: the Settings button on the main screen. */
    private static SettingActivity openSettings() {
        // setup() drives the activity through create, start and resume, so the main screen's views
        // exist before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_setting).performClick();
        // Under Robolectric the click only records the intent; next reads it and builds the
        // settings screen from it.
        return next(main, SettingActivity.class);
    }

    /** The screen a settings row opens. */
    private static <T extends Activity> T openRow(int rowId, Class<T> screen) {
        // Each call builds a new MainActivity and SettingActivity, so screens opened by separate
        // calls share only static state such as the session.
        SettingActivity settings = openSettings();
        settings.findViewById(rowId).performClick();
        return next(settings, screen);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Pops the most recent recorded start; if the click started nothing, intent is null and
        // the next line throws a NullPointerException instead of failing the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names makes a wrong destination fail with both names in the message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Passing the recorded intent keeps any extras the sender added available to the new
        // screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static SettingsStore session() {
        // Static field, so values one screen writes are visible to every other screen and to the
        // test's assertions.
        return MainActivity.mSession;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null while no alert has been shown, which lets callers poll until a background task's
        // alert appears.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    /**
     * Up to 500 rounds of 20 ms, about ten seconds, alternating main-looper idling with sleeps so
     * background threads progress and their posted callbacks run. Returns whatever has arrived
     * even if count is never reached, so callers assert the size themselves.
     */
    private List<Map<String, String>> awaitReceived(String path, int count) throws InterruptedException {
        for (int i = 0; i < 500 && server.received(path).size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the last request arrives lets a response callback posted to the main
        // thread run before the caller checks the UI.
        shadowOf(Looper.getMainLooper()).idle();
        return server.received(path);
    }

    @Test
    public void settingsMenuShowsVersionAndOpensEachScreen() {
        SettingActivity settings = openSettings();
        assertEquals("1.0", text(settings, R.id.tv_setting_version));

        // Each row paired with the activity class that clicking it must start.
        Object[][] rows = {
                {R.id.tv_setting_shooting, SettingShootingActivity.class},
                {R.id.tv_setting_picture_size, SettingPictureSizeActivity.class},
                {R.id.tv_setting_push, SettingPushActivity.class},
                {R.id.tv_setting_suggestion, SettingSuggestionActivity.class},
                {R.id.tv_setting_app_info, SettingAppInfoActivity.class},
                {R.id.tv_setting_open_source, OpenSourceLicenseActivity.class},
        };
        for (Object[] row : rows) {
            // Each getNextStartedActivity call consumes one intent, so every click is checked
            // against its own start.
            settings.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(),
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        // The review row starts no app screen; it fires a view intent for the store page.
        settings.findViewById(R.id.tv_setting_review).performClick();
        Intent review = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(STORE_PAGE, review.getDataString());
    }

    @Test
    public void newerStoreVersionShowsBadgeAndUpdateDialog() {
        SettingActivity settings = openSettings();
        // Calling applyStoreVersion directly puts the store version under the test's control; 1.1
        // is newer than the installed 1.0.
        settings.new VersionCheckTask().applyStoreVersion("1.1");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_setting_version_new).getVisibility());

        // With a newer store version the version row opens an update prompt, and its left button
        // only dismisses it.
        settings.findViewById(R.id.llt_setting_version).performClick();
        Dialog later = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.app_update), text(later, R.id.dialog_message));
        later.findViewById(R.id.dialog_left_button).performClick();
        assertFalse(later.isShowing());
        // Declining keeps the settings screen open, so the row can be clicked again.
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.llt_setting_version).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        // The right button accepts: it opens the store page and finishes the settings screen.
        update.findViewById(R.id.dialog_right_button).performClick();
        assertFalse(update.isShowing());
        assertEquals(STORE_PAGE, shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(settings.isFinishing());
    }

    /**
     * Dialog overload of text(Activity, int), for dialogs built from a custom layout.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void storeVersionNotNewerOrUnreadLeavesNoBadgeNorDialog() {
        SettingActivity settings = openSettings(); // installed 1.0
        View badge = settings.findViewById(R.id.iv_setting_version_new);
        // An equal version, an equal one with a trailing zero part, older ones and a missing value
        // must all leave the badge hidden.
        for (String store : new String[] {"1.0", "1.0.0", "0.9", "0.10", null}) {
            settings.new VersionCheckTask().applyStoreVersion(store);
            // The store value serves as the assertion message, naming the case that failed.
            assertEquals(store, View.GONE, badge.getVisibility());
        }
        settings.findViewById(R.id.llt_setting_version).performClick();
        // With no badge, the version row opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        // An extra non-zero part does count as newer: 1.0.1 beats 1.0.
        settings.new VersionCheckTask().applyStoreVersion("1.0.1");
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void shootingModeIsKeptAtOnce() {
        SettingShootingActivity shooting = openRow(R.id.tv_setting_shooting, SettingShootingActivity.class);
        // Two radio buttons for one setting; the preview button starts checked.
        CompoundButton preview = (CompoundButton) shooting.findViewById(R.id.rb_preview);
        CompoundButton relays = (CompoundButton) shooting.findViewById(R.id.rb_relays_shooting);
        assertTrue(preview.isChecked());

        // Each click writes the session at once, with no save step.
        relays.performClick();
        assertFalse(session().isPreview());
        assertFalse(preview.isChecked());

        preview.performClick();
        assertTrue(session().isPreview());
        assertFalse(relays.isChecked());
    }

    @Test
    public void pictureSizeFollowsTheAspectTiles() {
        SettingPictureSizeActivity size = openRow(R.id.tv_setting_picture_size, SettingPictureSizeActivity.class);
        // Shown on first open; the end of the test checks that it is hidden once a camera picture
        // width is stored.
        assertEquals(View.VISIBLE, size.findViewById(R.id.llt_last_photo_size).getVisibility());

        size.findViewById(R.id.llt_app_setting_aspect_11).performClick();
        assertTrue(session().isAspect11());
        // The square tile relabels the size option as 810x810.
        assertEquals("810x810", text(size, R.id.tv_810));
        size.findViewById(R.id.rb_1920).performClick();
        // In square mode a size option sets width and height to the same value.
        assertEquals(1920, session().getPhotoTargetWidth());
        assertEquals(1920, session().getPhotoTargetHeight());

        size.findViewById(R.id.llt_app_setting_aspect_34).performClick();
        assertFalse(session().isAspect11());
        // The 3:4 tile relabels the options with portrait sizes.
        assertEquals("2448x3264", text(size, R.id.tv_2448));
        size.findViewById(R.id.rb_810).performClick();
        assertEquals(810, session().getPhotoTargetWidth());
        // In 3:4 the 810 option stores 810 wide by 1080 high, since 810 * 4 / 3 = 1080.
        assertEquals(1080, session().getPhotoTargetHeight());
        // Choosing 810 unchecks 1920, so the options behave as one group.
        assertFalse(((CompoundButton) size.findViewById(R.id.rb_1920)).isChecked());

        // With a camera picture width stored, a newly opened screen hides the last-photo-size row.
        session().setCameraPictureSizeWidth(1920);
        size = openRow(R.id.tv_setting_picture_size, SettingPictureSizeActivity.class);
        assertEquals(View.GONE, size.findViewById(R.id.llt_last_photo_size).getVisibility());
    }

    @Test
    public void pushSwitchShowsSoundAndVibrateRow() {
        SettingPushActivity push = openRow(R.id.tv_setting_push, SettingPushActivity.class);
        View row = push.findViewById(R.id.llt_app_setting_push);
        assertEquals(View.VISIBLE, row.getVisibility());

        // The switch toggles isPush and hides the sound and vibrate row while push is off.
        push.findViewById(R.id.sc_push_favor).performClick();
        assertFalse(session().isPush());
        assertEquals(View.GONE, row.getVisibility());
        push.findViewById(R.id.sc_push_favor).performClick();
        assertTrue(session().isPush());
        assertEquals(View.VISIBLE, row.getVisibility());

        // Sound and vibrate start on, so one click each turns them off.
        push.findViewById(R.id.tb_check_push_sound).performClick();
        assertFalse(session().isPushSound());
        push.findViewById(R.id.tb_check_push_vibrate).performClick();
        assertFalse(session().isPushVibrate());
    }

    @Test
    public void suggestionGoesToTheServerAndClears() throws Exception {
        SettingSuggestionActivity suggestion = openRow(R.id.tv_setting_suggestion, SettingSuggestionActivity.class);
        EditText message = (EditText) suggestion.findViewById(R.id.et_message);
        // Choosing the personal category swaps the message hint.
        suggestion.findViewById(R.id.llt_suggestion_personal).performClick();
        assertEquals(suggestion.getString(R.string.setting_suggestion_hint_personal), message.getHint().toString());
        ((EditText) suggestion.findViewById(R.id.et_email)).setText("me@example.com");
        message.setText("Please add a timer.");

        suggestion.findViewById(R.id.btn_suggestion_send).performClick();
        // The send runs off the main thread, so wait for the stub to record the post.
        List<Map<String, String>> got = awaitReceived("common/Suggestion_insert", 1);
        // The success alert appears only after the response is handled, so poll for it as well.
        for (int i = 0; i < 100 && alertMessage() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, got.size());
        // Compared as an ordered list, so both the values and their order in the received map must
        // match.
        assertEquals(Arrays.asList("me@example.com", "2", "0", "Please add a timer.", DeviceInfo.getOsInfo(), "1.0",
                new DeviceInfo(suggestion).getDeviceModel()), new ArrayList<String>(got.get(0).values()));
        assertEquals(suggestion.getString(R.string.setting_suggestion_alert_success), alertMessage());
        // The message is cleared after a successful send; the server-down test checks that it
        // stays when sending fails.
        assertEquals("", message.getText().toString());
    }

    @Test
    public void suggestionWithTheEmailClearedSendsNoAddress() throws Exception {
        SettingSuggestionActivity suggestion = openRow(R.id.tv_setting_suggestion, SettingSuggestionActivity.class);
        EditText email = (EditText) suggestion.findViewById(R.id.et_email);
        EditText message = (EditText) suggestion.findViewById(R.id.et_message);
        email.setText("me@example.com");
        message.setText("First");
        suggestion.findViewById(R.id.btn_suggestion_send).performClick();
        awaitReceived("common/Suggestion_insert", 1);

        // Clearing the e-mail must send an empty address, not the one from the previous send.
        email.setText("");
        message.setText("Second");
        suggestion.findViewById(R.id.btn_suggestion_send).performClick();
        List<Map<String, String>> got = awaitReceived("common/Suggestion_insert", 2);
        assertEquals("me@example.com", got.get(0).get("email"));
        assertEquals("Second", got.get(1).get("message"));
        // An empty string, not a missing key: the email parameter is still sent.
        assertEquals("", got.get(1).get("email"));
    }

    @Test
    public void suggestionWhileTheServerIsDownKeepsTheMessageAndCrashesNothing() throws Exception {
        // Stopped before the send so that the request fails.
        server.stop();
        List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on a background thread would not reach the test thread; the handler collects it
        // here instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            SettingSuggestionActivity suggestion = openRow(R.id.tv_setting_suggestion, SettingSuggestionActivity.class);
            EditText message = (EditText) suggestion.findViewById(R.id.et_message);
            message.setText("Hello");
            suggestion.findViewById(R.id.btn_suggestion_send).performClick();
            // Waits up to about two seconds; ending the loop with no crash is the expected
            // outcome.
            for (int i = 0; i < 100 && crashes.isEmpty(); i++) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Hello", message.getText().toString());
        } finally {
            // Restores the previous handler even if an assertion fails, so later tests are
            // unaffected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Compared as a list so that any collected crash shows in the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void suggestionChecksMessageAndEmailBeforeSending() {
        SettingSuggestionActivity suggestion = openRow(R.id.tv_setting_suggestion, SettingSuggestionActivity.class);
        View send = suggestion.findViewById(R.id.btn_suggestion_send);
        EditText email = (EditText) suggestion.findViewById(R.id.et_email);
        EditText message = (EditText) suggestion.findViewById(R.id.et_message);

        // An empty message alerts with the category's hint.
        send.performClick();
        // With no category chosen, the propose hint is used.
        assertEquals(suggestion.getString(R.string.setting_suggestion_hint_propose), alertMessage());
        suggestion.findViewById(R.id.llt_suggestion_bug).performClick();
        send.performClick();
        assertEquals(suggestion.getString(R.string.setting_suggestion_hint_bug), alertMessage());

        // The personal category needs an e-mail.
        suggestion.findViewById(R.id.llt_suggestion_personal).performClick();
        message.setText("Hello");
        send.performClick();
        // The personal category with a message but no e-mail is refused.
        assertEquals(suggestion.getString(R.string.pc_login_form_alert_email), alertMessage());

        // A malformed e-mail is refused in any category.
        suggestion.findViewById(R.id.llt_suggestion_propose).performClick();
        // Cases: nothing after the at sign, no at sign, and a space in the address.
        for (String bad : new String[] {"me@", "me.example.com", "me @example.com"}) {
            email.setText(bad);
            // Reset so each case must show its own alert rather than pass on the previous case's
            // identical one.
            ShadowAlertDialog.reset();
            send.performClick();
            assertEquals(bad, suggestion.getString(R.string.pc_login_form_alert_email_type), alertMessage());
        }
        // None of the rejected cases reached the server.
        assertTrue(server.received("common/Suggestion_insert").isEmpty());
    }

    @Test
    public void appInfoShowsDescriptionAndVersion() {
        SettingAppInfoActivity info = openRow(R.id.tv_setting_app_info, SettingAppInfoActivity.class);
        assertTrue(text(info, R.id.tv_app_info).startsWith("RaltaRix is a camera app"));
        // This screen prefixes the version with "V.".
        assertEquals("V.1.0", text(info, R.id.tv_app_version));
    }

    @Test
    public void webPagesLoadTheirAddresses() {
        SettingActivity settings = openSettings();
        // Each row paired with the string resource holding the address its web view must load.
        int[][] pages = {
                {R.id.tv_setting_use_term, R.string.url_use_term},
                {R.id.tv_setting_privacy, R.string.url_privacy},
                {R.id.tv_setting_notice, R.string.url_notice},
                {R.id.tv_setting_faq, R.string.url_faq},
        };
        for (int[] page : pages) {
            settings.findViewById(page[0]).performClick();
            WebViewActivity web = next(settings, WebViewActivity.class);
            WebView view = (WebView) web.findViewById(R.id.wv_page);
            // Checks the address passed to the load call, not any page content.
            assertEquals(web.getString(page[1]), shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void openSourceScreenListsTheLibraries() {
        OpenSourceLicenseActivity licences = openRow(R.id.tv_setting_open_source, OpenSourceLicenseActivity.class);
        String list = text(licences, R.id.tv_open_source_license);
        // The library name doubles as the assertion message.
        for (String library : new String[] {"Android Support Library", "Apache HttpClient", "Universal Image Loader"}) {
            assertTrue(library, list.contains(library));
        }
    }

    @Test
    public void pcLinkMailGoesToTheSessionEmail() throws Exception {
        // MainActivity is set up first, before the session is used to store the e-mail.
        Robolectric.buildActivity(MainActivity.class).setup();
        session().setUserEmail("me@example.com");
        PcSendUserOkActivity pc = Robolectric.buildActivity(PcSendUserOkActivity.class).setup().get();

        pc.findViewById(R.id.tv_pc_user_create_email_btn).performClick();
        // The alert appears at the click, before the mail post reaches the stub.
        assertEquals(pc.getString(R.string.pc_user_create_alert), alertMessage());
        // Only the address comes from the session; the title and message are app strings.
        List<Map<String, String>> outbox = awaitReceived("common/Pc_link_email", 1);
        assertEquals(1, outbox.size());
        assertEquals("me@example.com", outbox.get(0).get("email"));
        assertEquals(pc.getString(R.string.pc_login_email_pc_link_title), outbox.get(0).get("title"));
        assertEquals(pc.getString(R.string.pc_login_email_pc_link_message), outbox.get(0).get("message"));

        pc.findViewById(R.id.btn_pc_user_confirm).performClick();
        // Confirm closes the screen.
        assertTrue(pc.isFinishing());
    }

    @Test
    public void upInTheToolbarReturnsOnEachScreen() {
        // Every screen is opened up front, each through its own main and settings activities.
        List<Activity> screens = new ArrayList<Activity>(Arrays.<Activity>asList(
                openRow(R.id.tv_setting_shooting, SettingShootingActivity.class),
                openRow(R.id.tv_setting_picture_size, SettingPictureSizeActivity.class),
                openRow(R.id.tv_setting_push, SettingPushActivity.class),
                openRow(R.id.tv_setting_suggestion, SettingSuggestionActivity.class),
                openRow(R.id.tv_setting_app_info, SettingAppInfoActivity.class),
                openRow(R.id.tv_setting_faq, WebViewActivity.class),
                openRow(R.id.tv_setting_open_source, OpenSourceLicenseActivity.class),
                Robolectric.buildActivity(PcSendUserOkActivity.class).setup().get(),
                openSettings()));
        for (Activity screen : screens) {
            // clickMenuItem returns true only when the screen handled the home item, so both the
            // handling and the finish are checked.
            assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
