package com.brirenia.fblikecounter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens UserActivity and stays under it, so that an intent with the "Exit me" extra
 * and FLAG_ACTIVITY_CLEAR_TOP comes back here and finishes, closing the app.
 */
public class Caricamento extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Checked before starting UserActivity, so the exit intent closes the app instead of
		// opening UserActivity again.
		if(getIntent().getBooleanExtra("Exit me", false)) {
			finish();
			return;
		}
		startActivity(new Intent(this, UserActivity.class));
	}
}
