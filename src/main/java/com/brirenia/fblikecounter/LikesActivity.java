package com.brirenia.fblikecounter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The counter screen: the saved name and message in their colours on the saved background, the
 * page's QR code and its like count, fetched again every 30 seconds while the screen is shown.
 */
public class LikesActivity extends Activity {

	SharedPreferences prefs;
	TextView nome, messaggio, likes;
	ImageView qr;
	private Window window;
	private final int AGGIORNAMENTO = 30000;
	private Handler handler = new Handler();
	private Runnable aggiorna;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//cambia colore di statusbar e navigationbar
		window = getWindow();
		// Bar colours exist only from API 21; older devices throw NoSuchMethodError, which is
		// ignored, so they keep their default bars.
		try
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#4965a0"));
			window.setNavigationBarColor(Color.parseColor("#4965a0"));
		}
		catch(NoSuchMethodError | Exception e) {}

		setContentView(R.layout.activity_likes);
		getActionBar().hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		prefs = getSharedPreferences("settings", MODE_PRIVATE);
		nome = (TextView)findViewById(R.id.nome);
		messaggio = (TextView)findViewById(R.id.messaggio);
		likes = (TextView)findViewById(R.id.likes);
		qr = (ImageView)findViewById(R.id.qr);

		// Same defaults as TemiActivity; QRTask.getColor turns a colour name into a colour.
		QRTask qrTask = new QRTask(this);
		findViewById(R.id.sfondo).setBackgroundColor(qrTask.getColor(prefs.getString("colore_sfondo", "bluefb_color")));
		nome.setText(prefs.getString("nome", ""));
		nome.setTextColor(qrTask.getColor(prefs.getString("colore_nome", "yellow_color")));
		messaggio.setText(prefs.getString("messaggio", ""));
		messaggio.setTextColor(qrTask.getColor(prefs.getString("colore_messaggio", "white_color")));
		// The count has no colour of its own: it takes the QR colour, which stands out on the background.
		likes.setTextColor(qrTask.getColor(prefs.getString("colore_qr", "grey1_color")));
		qrTask.execute(qr);

		// ValidTask's query returns the like count; only its result is shown here.
		aggiorna = new Runnable() {

			@Override
			public void run() {

				// A new task on every run, because an AsyncTask instance can be executed only
				// once.
				new ValidTask(null, null) {

					@Override
					protected void onPostExecute(CharSequence like) {
						likes.setText(like);
					}
				}.execute(prefs.getString("user", ""));
				// Rescheduled at the end of each run, so a fetch follows every 30000 ms until
				// onStop removes it.
				handler.postDelayed(this, AGGIORNAMENTO);
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		// post, not postDelayed: the first count is fetched as soon as the screen shows, and again
		// every 30 seconds after that.
		handler.post(aggiorna);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the pending rerun, so nothing is fetched while stopped; onStart posts it again.
		handler.removeCallbacks(aggiorna);
	}
}
