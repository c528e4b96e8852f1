package kr.ixrirel.raltarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import kr.ixrirel.stub.ApiServer;

/**
 * Starts the app as a phone does, under Robolectric: the manifest's application, then its launcher
 * activity and each activity that one starts in turn, with the API stand-in up. Prints the
 * activity it lands on and that screen's visible texts, and writes a screenshot of it.
 * Options: -Dgrant=READ_PHONE_STATE,CAMERA,... (permissions granted; default all four),
 * -Dactivity=class (the activity to start instead of the launcher), -Dlatest=version (the API's
 * latest version), -Dscreenshot=file (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String permission : System.getProperty("grant", "READ_PHONE_STATE,CAMERA,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE").split(",")) {
            shadowOf(app).grantPermissions("android.permission." + permission.trim());
        }
        String activity = System.getProperty("activity");
        Intent intent = activity == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, activity);
        ApiServer server = ApiServer.start(18089, System.getProperty("latest", kr.ixrirel.util.AppUtil.getVersionName(app)));
        try {
            Activity current = null;
            while (intent != null) {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                System.out.println("start: " + type.getSimpleName());
                current = Robolectric.buildActivity(type, intent).setup().get();
                intent = nextStarted(app, type);
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
            if (asked != null) {
                System.out.println("asks for: " + Arrays.toString(asked.requestedPermissions));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
            System.out.println("landed on: " + current.getClass().getSimpleName() + (screen != current.getWindow().getDecorView() ? " (dialog showing)" : ""));
            printTexts(screen);
            File file = new File(System.getProperty("screenshot", "target/start.png"));
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * The next activity the current one starts, within 3 s (its splash timers included). A start
     * of the same activity with SINGLE_TOP reuses the one on top, as on a phone.
     */
    private static Intent nextStarted(Application app, Class<?> current) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null || intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                if (intent != null) {
                    System.out.println("sent: " + intent);
                }
                continue;
            }
            boolean reused = intent.getComponent().getClassName().equals(current.getName())
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            if (!reused) {
                return intent;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
