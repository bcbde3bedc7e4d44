package com.brirenia.fblikecounter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class UserActivity extends Activity{

	Button frecciaNext;
	SharedPreferences prefs;
	EditText usernameField;
	private Intent intentNome, intentCaricamento, intentUser;
	TextView valid;
	private Window window;
	final String CHIAVE = "user";
	AlertDialog alert;
	private TextWatcher watcher;
	/**
	 * contenuto passes text from the watcher to the next arrow. invisibile is the same hex colour
	 * as the status bar and is used to hide the error text.
	 */
	String contenuto="", invisibile="#4965a0";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("debug", "onCreate()");
		
		//cambia colore di statusbar e navigationbar
        window = getWindow();
        try
        {
        	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#4965a0"));
            window.setNavigationBarColor(Color.parseColor("#4965a0"));
        }
        catch(NoSuchMethodError | Exception e) {}
        
		setContentView(R.layout.activity_user);
		getActionBar().hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		prefs = getSharedPreferences("settings", MODE_PRIVATE);
		
		intentNome = new Intent(this,NomeActivity.class);
		intentCaricamento = new Intent(this,Caricamento.class);
		intentUser = new Intent(this,UserActivity.class);
		
		frecciaNext = (Button)findViewById(R.id.frecciaNext1);
		valid = (TextView)findViewById(R.id.valid);
		usernameField = (EditText)findViewById(R.id.usernameField);
		usernameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		
		// On a fresh, empty field the error text is drawn in the hidden colour and the arrow is
		// hidden until a check succeeds.
		if(usernameField.getText().toString().equals("")) {
			
			valid.setText(R.string.errore);
			valid.setTextColor(Color.parseColor(invisibile));
			frecciaNext.setVisibility(View.INVISIBLE);
		}
		
		//dialog per mancanza di internet
		final AlertDialog.Builder internetAssente = new AlertDialog.Builder(this);
		
		internetAssente.setTitle(R.string.app_name);
		internetAssente.setMessage(R.string.internet);
		// Not cancelable, so back cannot dismiss it and one of the two buttons must be used.
		internetAssente.setCancelable(false);
		// Retry replaces this screen with a new instance, which runs the connectivity check again.
		internetAssente.setNeutralButton(R.string.riprova, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				startActivity(intentUser);
				finish();
			}
		});
		internetAssente.setNegativeButton(R.string.chiudi, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Caricamento is started with CLEAR_TOP and the "Exit me" extra set to true, and
				// this screen finishes.
				intentCaricamento.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentCaricamento.putExtra("Exit me", true);
				startActivity(intentCaricamento);
				finish();
			}
		});
		
		alert = internetAssente.create();
		// Internet check
		if(!internetConnesso()) {	
			alert.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("debug", "onStart()");

		// This runs on every start, so a loaded interstitial is shown each time the screen returns
		// to the front.
		if(AdLoader.interstitialAd.isLoaded())
			AdLoader.interstitialAd.show();
		
		// Listeners are set again on each start. The arrow saves contenuto from the last text
		// change, not the field's current text.
		frecciaNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				contenuto = contenuto.replace("www.facebook.com/", "");
				prefs.edit().putString(CHIAVE, contenuto).commit();
				startActivity(intentNome);
			}
		});
		
		// The watcher of an earlier start is removed, so each edit is checked once.
		usernameField.removeTextChangedListener(watcher);
		usernameField.addTextChangedListener(watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				try{
				
					// While offline, every edit shows the dialog again and no check runs.
					if(!internetConnesso()) {
						alert.show();
					}
					
					else {
						
						contenuto = usernameField.getText().toString();
						// Spaces are removed before the check, so "my page" is checked as
						// "mypage".
						contenuto = contenuto.replaceAll(" ", "");
						// Each edit starts its own task, which updates valid and the arrow when it
						// finishes. Any exception in this block is swallowed.
						new ValidTask(valid, frecciaNext).execute(contenuto);
						Log.d("debug", contenuto);
					}
				}
				catch(Exception e) {}
			}
		});
		
		// The saved name is restored after the text watcher is added, so it is checked again.
		usernameField.setText(prefs.getString(CHIAVE, ""));
		
		usernameField.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Returning true consumes the key. Enter hides the keyboard and space is not
				// typed. Text that arrives without key events still has its spaces removed by the
				// watcher.
				boolean handled = false;
				switch (keyCode) {
	            case KeyEvent.KEYCODE_ENTER:
	            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
	                handled = true;
	                break;
	            case KeyEvent.KEYCODE_SPACE:
	                handled = true;
	                break;
	        }
				return handled;
			}
		}); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("debug", "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("debug", "onPause()");
	}
	
	/**
	 * Back is ignored; the dialog and the arrow are the only ways off this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	//internet
	private boolean internetConnesso() {

		// Returns true whenever getActiveNetworkInfo gives a non-null value; the network's
		// connection state is not read.
		ConnectivityManager cm = 
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {

			return false;
		}
		return true;
	}
}
