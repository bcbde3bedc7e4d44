/*
 * Runs UserActivity and LikesActivity under Robolectric against a GraphStub server on a free port,
 * which answers from a temporary pages file that it reads again on every request. Background tasks
 * wait on a paused executor, so each step gives input first and then calls esegui before
 * asserting. The graph.url property points the app at the server and is cleared after each test.
 * Rewriting the pages file mid-test changes what the next query returns.
 */
package com.brirenia.fblikecounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import graph.GraphStub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The username check and the counter screen, through the Graph stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public class GraphTest {

	/**
	 * JUnit gives each test a new folder and deletes it afterwards, so each test starts from its
	 * own pages file.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();
	/**
	 * Background tasks queue here and run only when runAll is called.
	 */
	private PausedExecutorService executor = new PausedExecutorService();
	private HttpServer server;
	/**
	 * Kept so that a test can rewrite the like count while the server is running.
	 */
	private Path pagine;
	private SharedPreferences prefs;

	@Before
	public void avviaGraph() throws Exception {
		// Installed before any activity is built, so every task the activities start waits on this
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		pagine = cartella.newFile().toPath();
		// One page: the ID query answers 100000000000002 and the likes query answers 87. Any other
		// name gets an empty ID list or 0 likes.
		Files.writeString(pagine, "gelateriabianchi 100000000000002 87\n");
		// Port 0 lets the system choose a free port; the next line reads back the one it chose.
		server = GraphStub.avvia(0, pagine);
		System.setProperty("graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@After
	public void fermaGraph() {
		// A delay of 0 closes the server without waiting for exchanges still in progress.
		server.stop(0);
		System.clearProperty("graph.url");
	}

	/**
	 * The executor runs first, so the results are posted to the main looper; idling it then
	 * delivers them to the views.
	 */
	private void esegui() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Types the text, runs the check, and asserts the message, its colour and the arrow's
	 * visibility.
	 */
	private void controlla(UserActivity user, String testo, int messaggio, int colore, int freccia) {
		user.usernameField.setText(testo);
		esegui();
		assertEquals(user.getString(messaggio), user.valid.getText().toString());
		assertEquals(colore, user.valid.getCurrentTextColor());
		assertEquals(freccia, user.frecciaNext.getVisibility());
	}

	@Test
	public void usernameControllatoSulGraph() {
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		// A known page gets esatto and a visible arrow, even when typed with a space. An unknown
		// one gets errore in red. Empty input also gets errore, but in #4965a0.
		controlla(user, "gelateria bianchi", R.string.esatto, Color.parseColor("#7CFC00"), View.VISIBLE);
		controlla(user, "nessuna", R.string.errore, Color.RED, View.INVISIBLE);
		controlla(user, "", R.string.errore, Color.parseColor("#4965a0"), View.INVISIBLE);
	}

	@Test
	public void avantiSalvaUserSenzaIndirizzo() {
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		controlla(user, "gelateriabianchi", R.string.esatto, Color.parseColor("#7CFC00"), View.VISIBLE);
		// The arrow is still visible from the previous check, so the click saves this text without
		// another check; only the page name is expected in "user".
		user.usernameField.setText("www.facebook.com/gelateriabianchi");
		user.frecciaNext.performClick();
		assertEquals("gelateriabianchi", prefs.getString("user", null));
		assertEquals(NomeActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());

		// Coming back, the saved username is checked again and the arrow shows.
		UserActivity ritorno = Robolectric.buildActivity(UserActivity.class).setup().get();
		// The new screen queues a check of the saved username, and its arrow appears only after
		// that task has run.
		esegui();
		assertEquals(View.VISIBLE, ritorno.frecciaNext.getVisibility());
	}

	@Test
	public void senzaInternetChiudiEsce() {
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		// With no active network, typing shows the alert at once, before any task runs.
		shadowOf(user.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		user.usernameField.setText("gelateriabianchi");
		assertTrue(user.alert.isShowing());
		user.alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks reach their listener through the main looper, so it has to idle
		// before the started intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent esci = shadowOf(user).getNextStartedActivity();
		assertEquals(Caricamento.class.getName(), esci.getComponent().getClassName());
		assertTrue(esci.getBooleanExtra("Exit me", false));
		assertTrue((esci.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(user.isFinishing());
	}

	@Test
	public void contatoreMostraLikesQrENomi() throws Exception {
		// The prefs are saved before setup, because LikesActivity reads them while it is being
		// created.
		prefs.edit().putString("user", "gelateriabianchi").putString("nome", "Gelateria")
				.putString("messaggio", "Grazie a tutti").putString("colore_sfondo", "black_color")
				.putString("colore_qr", "white_color").putString("colore_nome", "red_color")
				.putString("colore_messaggio", "green_color").commit();
		ActivityController<LikesActivity> schermo = Robolectric.buildActivity(LikesActivity.class).setup();
		LikesActivity likes = schermo.get();
		// Runs the QR task and the first like fetch, which was posted in onStart.
		esegui();

		assertEquals(Color.BLACK, ((ColorDrawable) likes.findViewById(R.id.sfondo).getBackground()).getColor());
		assertEquals("Gelateria", likes.nome.getText().toString());
		assertEquals(Color.RED, likes.nome.getCurrentTextColor());
		assertEquals("Grazie a tutti", likes.messaggio.getText().toString());
		assertEquals(Color.GREEN, likes.messaggio.getCurrentTextColor());
		assertEquals("87", likes.likes.getText().toString());

		Bitmap qr = ((BitmapDrawable) ((ImageView) likes.findViewById(R.id.qr)).getDrawable()).getBitmap();
		BitMatrix atteso = new QRCodeWriter().encode("fb://profile/100000000000002", BarcodeFormat.QR_CODE, 512, 512);
		assertEquals(512, qr.getWidth());
		assertEquals(512, qr.getHeight());
		// Samples every 4th pixel on both axes, 128 × 128 = 16384 points. Set modules take
		// colore_qr (white) and the rest take colore_sfondo (black).
		for(int x = 0; x < 512; x += 4)
			for(int y = 0; y < 512; y += 4)
				assertEquals(atteso.get(x, y) ? Color.WHITE : Color.BLACK, qr.getPixel(x, y));

		// The count is fetched again every 30 seconds while the screen is shown, and not once stopped.
		Files.writeString(pagine, "gelateriabianchi 100000000000002 90\n");
		// After 30 seconds the runnable runs again and queues a new fetch, which esegui then
		// completes, giving 90.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		esegui();
		assertEquals("90", likes.likes.getText().toString());
		// onStop removes the pending runnable, so two more periods pass with no fetch and 95 never
		// shows.
		schermo.pause().stop();
		Files.writeString(pagine, "gelateriabianchi 100000000000002 95\n");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		esegui();
		assertEquals("90", likes.likes.getText().toString());
	}
}
