package com.brirenia.fblikecounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start job, and the README's start command: starts the app from its launcher intent and prints
 * the screen it reaches. With -Dpagina=<name> (and -Dgraph.url) it also types that page name and
 * prints what the check says.
 */
@RunWith(RobolectricTestRunner.class)
public class AvvioTest {

	@Test
	public void avvio() {
		PausedExecutorService executor = new PausedExecutorService();
		// AsyncTasks wait in this executor until runAll, so background work runs only when the
		// test asks for it.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Intent lancio = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brirenia.fblikecounter");
		Activity caricamento = Robolectric.buildActivity(Caricamento.class, lancio).setup().get();
		Intent prossima = shadowOf(caricamento).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), prossima.getComponent().getClassName());
		// Robolectric does not follow startActivity, so the recorded intent is built into an
		// activity here.
		UserActivity user = Robolectric.buildActivity(UserActivity.class, prossima).setup().get();
		System.out.println("Schermata raggiunta: " + user.getClass().getSimpleName());

		String pagina = System.getProperty("pagina");
		if(pagina != null) {
			user.usernameField.setText(pagina);
			// runAll does the background work; idling the main looper then delivers its result to
			// the views.
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(pagina + ": " + ((TextView)user.findViewById(R.id.valid)).getText()
					+ (user.frecciaNext.isShown() ? ", freccia avanti visibile" : ""));
		}

		// UserActivity's chiudi comes back with "Exit me", which finishes the app.
		Intent esci = new Intent(caricamento, Caricamento.class).putExtra("Exit me", true);
		// create() alone is enough, since onCreate calls finish before starting anything.
		assertTrue(Robolectric.buildActivity(Caricamento.class, esci).create().get().isFinishing());
	}
}
