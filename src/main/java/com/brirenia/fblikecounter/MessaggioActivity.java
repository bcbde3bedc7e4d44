/*
 * Edits a short message and moves between screens, saving it each time. onCreate styles the
 * window, locks landscape, opens the "settings" preferences and finds the views. onStart then
 * wires the two arrows, adds a text watcher and loads the saved message under "messaggio" into the
 * field. The watcher keeps contenuto, the remaining-character count and the next arrow in step
 * with the text. Both arrows write contenuto back before starting the previous (NomeActivity) or
 * next (TemiActivity) screen.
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

public class MessaggioActivity extends Activity {

	SharedPreferences prefs;
	Button frecciaBack3; 
	Button frecciaNext3;
	EditText messaggioField;
	TextView caratteriRestanti;
	private Window window;
	/**
	 * Last text seen by the watcher and the value both arrows save; it stays null until the
	 * watcher first runs, which onStart causes through setText.
	 */
	String contenuto;
	private Intent intentNome;
	private Intent intentTemi;
	private TextWatcher watcher;
	final String CHIAVE = "messaggio";
	/**
	 * Only feeds the remaining-character count; for example, 12 characters typed show 28.
	 */
	final int MAX_LENGTH = 40;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		window = getWindow();
	      // Colouring the system bars may throw on platforms that lack these Window methods, so
	      // any error here is dropped and the screen still opens unstyled.
	      try
	      {
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.setStatusBarColor(Color.parseColor("#4965a0"));
	        window.setNavigationBarColor(Color.parseColor("#4965a0"));
	      }
	      catch (NoSuchMethodError | Exception e)
	      {}
		setContentView(R.layout.activity_messaggio);
		this.getActionBar().hide();
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The same "settings" file is read by NomeActivity and QRTask.
		prefs = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
		intentNome = new Intent(this, NomeActivity.class);
		intentTemi = new Intent(this, TemiActivity.class);
		frecciaNext3 = (Button)findViewById(R.id.frecciaNext3);
		frecciaBack3 = (Button)findViewById(R.id.frecciaBack3);
		messaggioField = (EditText)findViewById(R.id.messaggioField);
		messaggioField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		caratteriRestanti = (TextView)findViewById(R.id.caratteriRestanti2);
		// Right after inflation the field has no text yet, so the next arrow starts hidden until
		// the watcher shows it.
		if(messaggioField.getText().toString().equals(""))
		{	
			frecciaNext3.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The back key does nothing; this screen is left only through the arrows.
	 */
	@Override
	public void onBackPressed() {}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to this screen, so each listener replaces the one set
		// before.
		frecciaBack3.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// contenuto holds the field's text, restored from the saved message in onStart.
				prefs.edit().putString(CHIAVE, contenuto).commit();
				startActivity(intentNome); 
			}
		});
		frecciaNext3.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// commit writes synchronously, so the message is stored before the next screen
				// starts.
				prefs.edit().putString(CHIAVE, contenuto).commit();
				startActivity(intentTemi); 
			}
		});
		// The watcher of an earlier start is removed, so each edit is handled once.
		messaggioField.removeTextChangedListener(watcher);
		messaggioField.addTextChangedListener(watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The arrow is shown first and hidden again only when the text is empty; deleting
				// the last character leaves contenuto as "" and hides it.
				frecciaNext3.setVisibility(View.VISIBLE);
				// A new task runs for each edit, since an AsyncTask can execute only once; it
				// reads the length when it is built.
				new RestantiTask(caratteriRestanti, messaggioField, MAX_LENGTH).execute();
				contenuto = messaggioField.getText().toString();
				if(contenuto.equals(""))
				{
					frecciaNext3.setVisibility(View.INVISIBLE);
				}
			}
		});	
		// Set after the watcher is added, so the saved message fills contenuto, the count and the arrow.
		messaggioField.setText(prefs.getString(CHIAVE, ""));
		// Enter hides the soft keyboard and returns true, so the key never reaches the field and
		// adds no new line; all other keys return false and are handled as usual.
		messaggioField.setOnKeyListener(new OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				switch(keyCode)
				{
				case KeyEvent.KEYCODE_ENTER:
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(messaggioField.getWindowToken(), 0);
					flag = true;
					break;
				default:
					break;
				}
				return flag;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
