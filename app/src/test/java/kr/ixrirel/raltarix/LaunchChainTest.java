/*
 * Walks the app's start-up chain under Robolectric against a local API server on port 18089. It
 * covers the permission gate with its request codes, rationale and settings paths; the loading
 * screen's first-launch setup, version check, update dialog, splash timer and offline case; the
 * walkthrough's paging and skip; version comparison; and the session the main screen keeps. Tests
 * idle the main looper while polling for the next started activity, and answer permission requests
 * by calling the gate's result callback directly, as the system would once the user has chosen.
 */
package kr.ixrirel.raltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import kr.ixrirel.database.MacroDatabaseHelper;
import kr.ixrirel.database.MacroTableBean;
import kr.ixrirel.pref.SettingsStore;
import kr.ixrirel.stub.ApiServer;
import kr.ixrirel.util.AppUtil;

/** The launch chain as the manifest joins it: permission gate, loading, walkthrough, main. */
@RunWith(RobolectricTestRunner.class)
public class LaunchChainTest {
    /**
     * The four permissions the gate asks for: phone state on its own, then camera and both storage
     * permissions together.
     */
    private static final String[] ALL = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test gets a server whose latest version is "1.0"; tests needing another answer
        // stop it and start a new one on the same port.
        server = ApiServer.start(18089, "1.0");
    }

    @After
    public void tearDown() {
        // Stopping frees the port so the next test's server can bind it.
        server.stop();
    }

    /** The next activity the app starts, waiting for its timers and threads up to the limit. */
    private Intent nextStarted(long millis) throws InterruptedException {
        // Each round idles the main looper so posted work and due timers run, then sleeps 20 ms so
        // worker threads can progress.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Robolectric records each permission request as a started intent with this action;
            // skipping those leaves only real screens.
            if (intent != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                return intent;
            }
        }
        // Null means nothing opened within the limit, which tests assert to prove a screen stayed
        // put.
        return null;
    }

    /** The update dialog, once the loading thread has shown it. */
    private static Dialog updateDialog() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The right-button id tells the update dialog apart from any other dialog, such as one
            // for loading.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_right_button) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Clicks a button of the update dialog and lets the loading thread, which owns it, close it. */
    private static void click(Dialog dialog, int button) {
        // The dialog's handler runs on the loading thread's looper, so that looper, not the main
        // one, is idled to carry out the dismissal the click posts.
        Looper owner = ReflectionHelpers.<Handler>getField(dialog, "mHandler").getLooper();
        dialog.findViewById(button).performClick();
        shadowOf(owner).idle();
    }

    /** Answers the gate's pending request as the system does once the user has chosen. */
    private static void answer(PermissionActivity gate, int requestCode, String[] permissions, int... results) {
        // The framework clears this flag when it dispatches a result; a direct call skips that,
        // and while it is set a new request from the gate would be refused.
        ReflectionHelpers.setField(gate, "mHasCurrentPermissionsRequest", false);
        gate.onRequestPermissionsResult(requestCode, permissions, results);
    }

    /** Presses a button of the gate's rationale dialog. */
    private static void press(int button) {
        // The latest alert dialog is the gate's prompt, either the rationale or the one leading to
        // settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Permissions refused once, as a device reports them: with a rationale to show. */
    private void rationale(String... permissions) {
        for (String permission : permissions) {
            // Marks each permission as the system does after a plain refusal, so the gate shows
            // its rationale dialog.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
    }

    private static String name(Intent intent) {
        // The short class name is ".LoadingActivity" for an app class; the leading dot is cut.
        return intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    @Test
    public void permissionGateOpensLoadingWhenAllAreGranted() throws Exception {
        // With everything granted beforehand, the gate asks nothing and goes straight on.
        shadowOf(app).grantPermissions(ALL);
        Robolectric.buildActivity(PermissionActivity.class).setup();
        assertEquals("LoadingActivity", name(nextStarted(5000)));
    }

    @Test
    public void permissionGateAsksPhoneStateFirstThenCameraAndStorage() throws Exception {
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        // Request code 401 carries phone state alone, asked first.
        assertEquals(401, asked.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Result 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED.
        answer(gate, 401, asked.requestedPermissions, 0);
        asked = shadowOf(gate).getLastRequestedPermission();
        // Request code 400 carries the other three permissions at once.
        assertEquals(400, asked.requestCode);
        assertEquals(3, asked.requestedPermissions.length);
        assertNotNull("a device token is kept once phone state is granted", new SettingsStore(app).getToken());

        // Storage refused: the rationale shows, its close button asks again, and nothing opens.
        rationale(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera granted, both storage permissions refused with a rationale: the dialog shows and
        // no screen opens within 50 ms.
        answer(gate, 400, asked.requestedPermissions, 0, -1, -1);
        assertNull(nextStarted(50));
        // The negative button closes the rationale and asks again; index 1 is read storage, after
        // camera at index 0.
        press(AlertDialog.BUTTON_NEGATIVE);
        asked = shadowOf(gate).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[1]);
        answer(gate, 400, asked.requestedPermissions, 0, 0, 0);
        assertEquals("LoadingActivity", name(nextStarted(5000)));
    }

    @Test
    public void permissionGateLeadsADenialForGoodToSettingsInsteadOfAskingAgain() throws Exception {
        // Only camera is left ungranted, so the 400 request holds it alone.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        // Camera refused with "don't ask again": no rationale, and any request is denied at once.
        answer(gate, 400, asked.requestedPermissions, -1);
        // With no rationale to show, the gate asks nothing more: the same request object is still
        // the latest.
        assertSame(asked, shadowOf(gate).getLastRequestedPermission());
        // The positive button of the gate's prompt opens the app's system settings.
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(gate).getNextStartedActivityForResult();
        // Permission requests are recorded among the started-for-result intents too, so they are
        // skipped to reach the settings one.
        while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(settings.intent.getAction())) {
            settings = shadowOf(gate).getNextStartedActivityForResult();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // 402 is the code the gate waits on for the return from settings.
        assertEquals(402, settings.requestCode);
        assertEquals("its result comes back when settings closes", 0, settings.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Back from settings with camera switched on: asked once more, and granted without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Settings returns canceled, so the gate must re-check permissions whatever the result
        // code says.
        gate.onActivityResult(402, Activity.RESULT_CANCELED, null);
        asked = shadowOf(gate).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        answer(gate, 400, asked.requestedPermissions, 0);
        assertEquals("LoadingActivity", name(nextStarted(5000)));
    }

    @Test
    public void permissionGateOpensLoadingWhenPhoneStateIsGrantedLast() throws Exception {
        // Nothing granted, so the gate starts with the 401 phone-state request.
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        rationale(Manifest.permission.READ_PHONE_STATE);
        // Phone state refused with a rationale; the gate still moves on to the 400 request.
        answer(gate, 401, shadowOf(gate).getLastRequestedPermission().requestedPermissions, -1);
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        assertEquals(400, asked.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(gate, 400, asked.requestedPermissions, 0, 0, 0);
        // With the three others granted, the rationale for phone state shows; closing it asks for
        // phone state again under 401.
        press(AlertDialog.BUTTON_NEGATIVE);
        asked = shadowOf(gate).getLastRequestedPermission();
        assertEquals(401, asked.requestCode);
        // Nothing opens while phone state is still missing.
        assertNull(nextStarted(50));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answer(gate, 401, asked.requestedPermissions, 0);
        assertEquals("LoadingActivity", name(nextStarted(5000)));
    }

    @Test
    public void firstLaunchStoresPresetsDefaultsAndFoldersThenShowsWalkthrough() throws Exception {
        // No stored settings mean a first launch, so the loading screen does its setup before the
        // walkthrough.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals("WalkthroughsActivity", name(nextStarted(5000)));

        MacroDatabaseHelper db = new MacroDatabaseHelper(app);
        List<MacroTableBean> macros = db.getAllMacros();
        // Five place presets, place_a first, each of type 1 with eight items.
        assertEquals(5, macros.size());
        assertEquals(app.getString(R.string.sc_filter_name_place_a), macros.get(0).getMacroName());
        for (MacroTableBean macro : macros) {
            assertEquals(1, macro.getMacroType());
            assertEquals(8, db.getMacroItems(macro.getMacroIdx()).size());
        }
        SettingsStore session = new SettingsStore(app);
        // First-launch defaults: the guard flag on and a photo target width of 1440.
        assertTrue(session.isGuard());
        assertEquals(1440, session.getPhotoTargetWidth());
        // The app's photo and temp folders are created under external storage.
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "RaltaRix/RaltaRixPhoto").isDirectory());
        assertTrue(new File(root, "RaltaRix/RaltaRixTemp").isDirectory());
    }

    @Test
    public void walkthroughPagesOnThenRecordsTheFirstStartAndOpensMain() throws Exception {
        WalkthroughsActivity walkthrough = Robolectric.buildActivity(WalkthroughsActivity.class).setup().get();
        // Five dots, one per page.
        assertEquals(5, ((LinearLayout) walkthrough.findViewById(R.id.layoutDots)).getChildCount());
        Button next = walkthrough.findViewById(R.id.btn_next);
        // Four clicks move from page 1 to page 5, where the button reads start and skip is hidden.
        for (int page = 1; page < 5; page++) {
            next.performClick();
        }
        assertEquals(app.getString(R.string.start), next.getText().toString());
        assertEquals(View.GONE, walkthrough.findViewById(R.id.btn_skip).getVisibility());
        // Nothing opens until start is pressed on the last page.
        assertNull(nextStarted(10));

        next.performClick();
        assertEquals("MainActivity", name(nextStarted(5000)));
        SettingsStore session = new SettingsStore(app);
        // Finishing records the first start and clears the guard flag.
        assertTrue(session.isAppStart());
        assertFalse(session.isGuard());
    }

    @Test
    public void skipAlsoEndsTheWalkthrough() throws Exception {
        WalkthroughsActivity walkthrough = Robolectric.buildActivity(WalkthroughsActivity.class).setup().get();
        walkthrough.findViewById(R.id.btn_skip).performClick();
        assertEquals("MainActivity", name(nextStarted(5000)));
        assertTrue(new SettingsStore(app).isAppStart());
    }

    /**
     * The session as an earlier launch left it: defaults reset, first start recorded, guard off;
     * it is returned so tests can change it further.
     */
    private SettingsStore startedBefore() {
        SettingsStore session = new SettingsStore(app);
        session.resetDefaults();
        session.setAppStart(true);
        session.setGuard(false);
        return session;
    }

    @Test
    public void laterLaunchWhileGuardedShowsTheWalkthroughAgain() throws Exception {
        // The guard set again after a recorded start still sends loading to the walkthrough.
        startedBefore().setGuard(true);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals("WalkthroughsActivity", name(nextStarted(5000)));
    }

    @Test
    public void laterLaunchOnlineWithTheSameVersionOpensMainAndSyncsTheUserAndPush() throws Exception {
        // A stored user index makes loading sync the user key with the server.
        startedBefore().setUserIdx("42");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals("MainActivity", name(nextStarted(5000)));
        // A wait of 2300 ms runs past the splash delay, so a second start of main would be seen.
        assertNull("the splash timer opens it no second time", nextStarted(2300));
        // The version check hits common/App_info exactly once.
        assertEquals(1, server.received("common/App_info").size());
        // The key sync may reach the server after main opens, so it is polled for up to 2 s.
        for (long end = System.currentTimeMillis() + 2000; server.received("user/UserKey_sync").isEmpty()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("42", server.received("user/UserKey_sync").get(0).get("user_idx"));

        // The push id that registration made is kept in the session on the next start.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Its version check is answered here, not by a later test's server.
        for (long end = System.currentTimeMillis() + 5000; server.received("common/App_info").size() < 2
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        SharedPreferences prefs = app.getSharedPreferences("RaltaRix", Context.MODE_PRIVATE);
        // The push id is read from the RaltaRix preferences under the regid key.
        assertTrue(prefs.getString("regid", "").startsWith("YOUR_GCM_SENDER_ID:"));
    }

    @Test
    public void laterLaunchWithANewerVersionShowsTheUpdateDialog() throws Exception {
        server.stop();
        // The server now reports 1.1, which loading must treat as newer than the installed
        // version.
        server = ApiServer.start(18089, "1.1");
        startedBefore();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        // The right button goes to the store: a market URI for the app's package, and loading
        // finishes.
        click(dialog, R.id.dialog_right_button);
        Intent store = nextStarted(5000);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=kr.ixrirel.raltarix", store.getDataString());
        assertTrue(loading.isFinishing());
        // The splash timer was cancelled: main does not open behind the dialog.
        assertNull(nextStarted(2300));
    }

    @Test
    public void laterLaunchWithAnAnswerSlowerThanTheSplashShowsNoDialogAfterMain() throws Exception {
        server.stop();
        startedBefore();
        // A bare socket on the API port accepts the version check but answers only after main has
        // opened, with a newer 2.0.
        try (ServerSocket slow = new ServerSocket(18089, 50, InetAddress.getByName("127.0.0.1"))) {
            Robolectric.buildActivity(LoadingActivity.class).setup();
            assertEquals("MainActivity", name(nextStarted(5000)));
            String body = "{\"res_result\":\"200\",\"res_array\":[{\"app_version\":\"2.0\"}]}";
            try (Socket answer = slow.accept()) {
                answer.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                        + body.length() + "\r\n\r\n" + body).getBytes("UTF-8"));
                // Closing the output ends the response so the client can read the whole body.
                answer.shutdownOutput();
                // The late answer, though newer, must bring up no dialog within updateDialog's 5 s
                // wait.
                assertNull(updateDialog());
            }
        }
    }

    @Test
    public void laterLaunchUpdateDialogLaterOpensMain() throws Exception {
        server.stop();
        server = ApiServer.start(18089, "2.0");
        startedBefore();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Dialog dialog = updateDialog();
        // The left button postpones the update and lets main open.
        click(dialog, R.id.dialog_left_button);
        assertEquals("MainActivity", name(nextStarted(5000)));
    }

    @Test
    public void laterLaunchOfflineOpensMainAfterTheSplashDelay() throws Exception {
        startedBefore();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes loading skip the version check and rely on the splash delay
        // alone.
        shadowOf(manager).setActiveNetworkInfo(null);
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals("MainActivity", name(nextStarted(5000)));
        // Main opens no sooner than 2000 ms after the start, and the server got no version
        // request.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertTrue(server.received("common/App_info").isEmpty());
    }

    @Test
    public void versionsCompareByNumberPartByPart() {
        // Parts compare as numbers, so "1.10" beats "1.9"; missing parts count as zero, so "1.0"
        // equals "1.0.0" but is below "1.0.1"; the first differing part decides, so "2" beats
        // "1.99.99".
        assertEquals(1, AppUtil.compareVersions("1.10", "1.9"));
        assertEquals(0, AppUtil.compareVersions("1.0", "1.0.0"));
        assertEquals(-1, AppUtil.compareVersions("1.0", "1.0.1"));
        assertEquals(1, AppUtil.compareVersions("2", "1.99.99"));
    }

    @Test
    public void mainKeepsTheSessionTheSettingsScreensRead() {
        // The static field is cleared first so the assertion proves main's startup set it.
        MainActivity.mSession = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(MainActivity.mSession);
    }
}
