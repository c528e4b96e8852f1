package kr.ixrirel.raltarix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import kr.ixrirel.album.ExternalAllGalleryActivity;
import kr.ixrirel.pref.SettingsStore;

/**
 * The main screen. It opens the session the settings screens read through mSession.
 */
public class MainActivity extends AppCompatActivity {
	public static SettingsStore mSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mSession = new SettingsStore(this);
	}

	/** Settings button: opens the settings menu. */
	public void goSetting(View v) {
		startActivity(new Intent(this, SettingActivity.class));
	}

	/** Album button: opens the device's photo folders. */
	public void goAlbum(View v) {
		startActivity(new Intent(this, ExternalAllGalleryActivity.class));
	}
}
