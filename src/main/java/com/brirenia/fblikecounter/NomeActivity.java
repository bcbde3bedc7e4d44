/*
 * Edits a name of up to 20 characters on one screen of a forward and back sequence. onCreate
 * styles the window, locks landscape, opens the "settings" preferences and finds the views.
 * onStart then wires the arrows, adds a text watcher and loads the saved name under "nome" into
 * the field. The watcher keeps contenuto, the remaining-character count and the next arrow in step
 * with the text. The back arrow saves and opens UserActivity; the next arrow saves and opens
 * MessaggioActivity. Each start also loads an interstitial ad.
 */
package com.brirenia.fblikecounter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

public class NomeActivity extends Activity {

	SharedPreferences prefs;
	Button frecciaBack2; 
	Button frecciaNext2;
	EditText nomeField;
	TextView caratteriRestanti;
	private Window window;
	/**
	 * Starts as "", so an arrow pressed before any edit saves an empty name rather than null.
	 */
	String contenuto = "";
	final String CHIAVE = "nome";
	/**
	 * Only feeds the remaining-character count; a 7-character name shows 13.
	 */
	private final int MAX_LENGTH = 20;
	private Intent intentUser;
	private Intent intentMessaggio;
	private TextWatcher watcher;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		window = getWindow();
	      // Colouring the system bars may throw on platforms that lack these Window methods, so
	      // any error is dropped and the screen still opens unstyled.
	      try
	      {
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.setStatusBarColor(Color.parseColor("#4965a0"));
	        window.setNavigationBarColor(Color.parseColor("#4965a0"));
	      }
	      catch (NoSuchMethodError | Exception e)
	      {}
		setContentView(R.layout.activity_nome);
		this.getActionBar().hide();
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The same "settings" file is read by MessaggioActivity and QRTask.
		prefs = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
		intentUser = new Intent(this, UserActivity.class);
		intentMessaggio = new Intent(this, MessaggioActivity.class);
		frecciaNext2 = (Button)findViewById(R.id.frecciaNext2);
		frecciaBack2 = (Button)findViewById(R.id.frecciaBack2);
		nomeField = (EditText)findViewById(R.id.nomeField);
		nomeField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		caratteriRestanti = (TextView)findViewById(R.id.caratteriRestanti);
		// Right after inflation the field has no text yet, so the next arrow starts hidden until
		// the watcher shows it.
		if(nomeField.getText().toString().equals(""))
		{	
			frecciaNext2.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The back key does nothing; the arrows are the only way off this screen.
	 */
	@Override
	public void onBackPressed() {}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to this screen, so each listener replaces the one set
		// before.
		frecciaBack2.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// contenuto holds the field's text, restored from the saved name in onStart.
				prefs.edit().putString(CHIAVE, contenuto).commit();
				startActivity(intentUser);
			}
		});
		frecciaNext2.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// commit writes synchronously, so the name is stored before MessaggioActivity
				// starts.
				prefs.edit().putString(CHIAVE, contenuto).commit();
				startActivity(intentMessaggio); 
			}
		});
		// The watcher of an earlier start is removed, so each edit is handled once.
		nomeField.removeTextChangedListener(watcher);
		nomeField.addTextChangedListener(watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The arrow is shown first, then hidden again only when the text is empty;
				// clearing the field leaves contenuto as "" and hides it.
				frecciaNext2.setVisibility(View.VISIBLE);
				// A new task runs for each edit, since an AsyncTask can execute only once; it
				// reads the length when it is built.
				new RestantiTask(caratteriRestanti, nomeField, MAX_LENGTH).execute();
				contenuto = nomeField.getText().toString();
				if(contenuto.equals(""))
				{
					frecciaNext2.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Set after the watcher is added, so the saved name fills contenuto, the count and the arrow.
		nomeField.setText(prefs.getString(CHIAVE, ""));
		
		// Enter hides the soft keyboard and returns true, so the key never reaches the field; all
		// other keys return false and are handled as usual.
		nomeField.setOnKeyListener(new OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				switch(keyCode)
				{
				case KeyEvent.KEYCODE_ENTER:
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(nomeField.getWindowToken(), 0);
					flag = true;
					break;
				default:
					break;
				}
				return flag;
			}
		});
		
		// The devices added here receive test ads instead of live ones.
		AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice("D8E28EA5173C9F02EE11D0C1AC2084A2")
	    .addTestDevice("6A76222EFD72F608176EF096B73B2D7A")
	    .addTestDevice("164DE12BB70F41D5732BB2634B37B028")
	    .addTestDevice("1EC320BC239186B241720A96D93382F4")
	    .build();
		// Runs on every onStart, so each return to this screen starts a new load on the shared
		// interstitial.
		AdLoader.interstitialAd.loadAd(adRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
