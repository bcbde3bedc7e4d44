/*
 * Drives the name, message and colour screens and the interstitial ad under Robolectric. For each
 * screen it checks what is saved in the "settings" preferences and which activity each arrow
 * starts. Tasks wait on a paused executor until esegui drains it and the main looper. campoDiTesto
 * holds the checks shared by the two text screens, which differ only in their ids, key, limit and
 * neighbours.
 */
package com.brirenia.fblikecounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The name, message and colour screens, and the interstitial ad. */
@RunWith(RobolectricTestRunner.class)
public class SchermateTest {

	private PausedExecutorService executor = new PausedExecutorService();
	private SharedPreferences prefs;

	@Before
	public void prepara() {
		// Set before each test, so tasks started by any screen wait for esegui.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	private void esegui() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call takes the next started intent off the queue, so a second call returns the activity
	 * started after the first one.
	 */
	private String prossima(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Typing, the remaining count, the arrows that save under chiave, and the saved text coming back. */
	private void campoDiTesto(Class<? extends Activity> schermo, int campo, int restanti, int back, int next,
			String chiave, int massimo, Class<?> prima, Class<?> dopo) {
		Activity activity = Robolectric.buildActivity(schermo).setup().get();
		EditText field = activity.findViewById(campo);
		View freccia = activity.findViewById(next);
		field.setText("Mario");
		esegui();
		// "Mario" has 5 characters, so the count shows 15 on the name screen (limit 20) and 35 on
		// the message screen (limit 40).
		assertEquals(Integer.toString(massimo - 5), ((TextView) activity.findViewById(restanti)).getText().toString());
		assertEquals(View.VISIBLE, freccia.getVisibility());
		field.setText("");
		esegui();
		assertEquals(View.INVISIBLE, freccia.getVisibility());
		// The Enter key is expected to be consumed while the field is empty.
		assertTrue(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));

		field.setText("Mario");
		freccia.performClick();
		assertEquals("Mario", prefs.getString(chiave, null));
		assertEquals(dopo.getName(), prossima(activity));

		// Back on the screen the saved text fills the field, the count and the arrow, and back keeps it.
		Activity ritorno = Robolectric.buildActivity(schermo).setup().get();
		esegui();
		assertEquals("Mario", ((EditText) ritorno.findViewById(campo)).getText().toString());
		assertEquals(Integer.toString(massimo - 5), ((TextView) ritorno.findViewById(restanti)).getText().toString());
		assertEquals(View.VISIBLE, ritorno.findViewById(next).getVisibility());
		// Going back keeps what was saved under chiave and opens the screen before this one.
		ritorno.findViewById(back).performClick();
		assertEquals("Mario", prefs.getString(chiave, null));
		assertEquals(prima.getName(), prossima(ritorno));
	}

	@Test
	public void nome() {
		campoDiTesto(NomeActivity.class, R.id.nomeField, R.id.caratteriRestanti, R.id.frecciaBack2, R.id.frecciaNext2,
				"nome", 20, UserActivity.class, MessaggioActivity.class);
	}

	@Test
	public void messaggio() {
		campoDiTesto(MessaggioActivity.class, R.id.messaggioField, R.id.caratteriRestanti2, R.id.frecciaBack3,
				R.id.frecciaNext3, "messaggio", 40, NomeActivity.class, TemiActivity.class);
	}

	@Test
	public void temi() {
		TemiActivity temi = Robolectric.buildActivity(TemiActivity.class).setup().get();
		Spinner spinner = temi.findViewById(R.id.spinner);
		// The four targets sit at the positions given by TemiActivity's constants.
		assertEquals(4, spinner.getCount());
		assertEquals("Sfondo", spinner.getItemAtPosition(TemiActivity.SFONDO));
		assertEquals("QR code", spinner.getItemAtPosition(TemiActivity.QR));
		assertEquals("Messaggio", spinner.getItemAtPosition(TemiActivity.MESSAGGIO));
		assertEquals("Nome", spinner.getItemAtPosition(TemiActivity.NOME));

		View color = temi.findViewById(R.id.color);
		spinner.setSelection(TemiActivity.SFONDO);
		// The selection is handled through the main looper, so it idles before the colour button
		// is used.
		shadowOf(Looper.getMainLooper()).idle();
		color.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.redBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.RED, ((ColorDrawable) color.getBackground()).getColor());
		temi.findViewById(R.id.frecciaNext4).performClick();
		assertEquals("red_color", prefs.getString("colore_sfondo", null));
		// The message colour was never touched, so its default, white_color, is expected to be
		// saved.
		assertEquals("white_color", prefs.getString("colore_messaggio", null));
		assertEquals(LikesActivity.class.getName(), prossima(temi));

		temi.findViewById(R.id.reset).performClick();
		// Reset puts the background swatch back to #4965a0, and back then saves bluefb_color.
		assertEquals(Color.parseColor("#4965a0"), ((ColorDrawable) color.getBackground()).getColor());
		temi.findViewById(R.id.frecciaBack4).performClick();
		assertEquals("bluefb_color", prefs.getString("colore_sfondo", null));
		assertEquals(MessaggioActivity.class.getName(), prossima(temi));
	}

	@Test
	public void annuncioCaricatoEMostrato() {
		Robolectric.buildActivity(NomeActivity.class).setup();
		// Building NomeActivity is expected to load the shared ad.
		assertTrue(AdLoader.interstitialAd.isLoaded());
		Robolectric.buildActivity(UserActivity.class).setup();
		// Building UserActivity is expected to show the ad, which clears the loaded flag.
		assertFalse(AdLoader.interstitialAd.isLoaded());
	}
}
