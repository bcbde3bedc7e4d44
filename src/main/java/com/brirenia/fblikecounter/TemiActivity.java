/*
 * Lets the user pick colours for four parts of a layout (background, QR, message and name), held
 * as colour names in colori at slots 0 to 3. onCreate reads the four names from the "settings"
 * preferences and paints the color button with the name for the slot the spinner shows. Tapping
 * that button opens a dialog of twenty colour buttons. A pick writes a name into colori at the
 * spinner's position and cancels the dialog, and the dialog's cancel listener then repaints the
 * button. Both arrow buttons write all four names back to preferences before leaving, so edits, a
 * reset included, stay in memory until an arrow is pressed.
 */
package com.brirenia.fblikecounter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class TemiActivity extends Activity{

	private Spinner spinner;
	private Button color, frecciaNext, frecciaBack, reset;
	/**
	 * Colour names indexed by SFONDO, QR, MESSAGGIO and NOME; each entry should be a name getColor
	 * knows, since that is how it becomes a drawable.
	 */
	private String colori[];
	private SharedPreferences prefs;
	private Dialog alert;
	private Window window;
	/**
	 * SFONDO to NOME are slot indexes of colori. The spinner position is used directly as the
	 * index, so the spinner items must keep this order.
	 */
	public static final int SFONDO = 0;
	public static final int QR = 1;
	public static final int MESSAGGIO = 2;
	public static final int NOME = 3;
	public static final int LIKES = 4;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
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
		
        setContentView(R.layout.activity_temi);
		getActionBar().hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		prefs = getSharedPreferences("settings",MODE_PRIVATE);
		colori = new String[4];
		// The second argument of each getString is the default used when the key has never been
		// saved, for example on a first run.
		colori[SFONDO] = prefs.getString("colore_sfondo", "bluefb_color");
		colori[QR] = prefs.getString("colore_qr", "grey1_color");
		colori[MESSAGGIO] = prefs.getString("colore_messaggio", "white_color");
		colori[NOME] = prefs.getString("colore_nome", "yellow_color");

		spinner = (Spinner)findViewById(R.id.spinner);
		// The swatch starts with the message colour so it matches this initial selection.
		spinner.setSelection(MESSAGGIO);
		color = (Button)findViewById(R.id.color);
		color.setBackgroundResource(getColor(colori[MESSAGGIO]));
		frecciaNext = (Button)findViewById(R.id.frecciaNext4);
		frecciaBack = (Button)findViewById(R.id.frecciaBack4);
		reset = (Button)findViewById(R.id.reset);
		
		// Reset puts the four defaults back in colori only and repaints the swatch for the current
		// slot; nothing is stored until an arrow is pressed.
		reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				colori[SFONDO] = "bluefb_color";
				colori[QR] = "grey1_color";
				colori[MESSAGGIO] = "white_color";
				colori[NOME] = "yellow_color";
				color.setBackgroundResource(getColor(colori[spinner.getSelectedItemPosition()]));
			}
		});
		
		frecciaNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// commit writes synchronously, so all four names are stored before startActivity
				// runs.
				prefs.edit().putString("colore_sfondo", colori[SFONDO]).commit();
				prefs.edit().putString("colore_qr", colori[QR]).commit();
				prefs.edit().putString("colore_messaggio", colori[MESSAGGIO]).commit();
				prefs.edit().putString("colore_nome", colori[NOME]).commit();
				
				startActivity(new Intent(getApplicationContext(), LikesActivity.class));

			}
		});
		
		frecciaBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Same save as the next arrow, then starts MessaggioActivity instead of
				// LikesActivity.
				prefs.edit().putString("colore_sfondo", colori[SFONDO]).commit();
				prefs.edit().putString("colore_qr", colori[QR]).commit();
				prefs.edit().putString("colore_messaggio", colori[MESSAGGIO]).commit();
				prefs.edit().putString("colore_nome", colori[NOME]).commit();

				startActivity(new Intent(getApplicationContext(), MessaggioActivity.class));

			}
		});

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The swatch is repainted before the cast, so it stays correct even when view is
				// null and the styling throws; that NullPointerException is swallowed.
				try {
					
					color.setBackgroundResource(getColor(colori[position]));
					((TextView) view).setTextColor(Color.WHITE);
					((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
				}
				catch(NullPointerException e) {}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{	
			}
		}); 

		// alert is assigned later in onCreate, so it is set before any click can arrive.
		color.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alert.show();
			}
		});

		// The picker layout is inflated once here and the same view is reused each time the dialog
		// shows.
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.color_picker, null);
		// One listener serves all twenty colour buttons. The pressed button's id chooses the name
		// written into the slot the spinner currently shows, then cancel() fires the cancel
		// listener, which repaints the swatch. An id not in the switch changes nothing and leaves
		// the dialog open.
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				switch(view.getId()) {
				case R.id.blackBtn:
					colori[spinner.getSelectedItemPosition()] = "black_color";
					alert.cancel();
					break;
				case R.id.blueBtn:
					colori[spinner.getSelectedItemPosition()] = "blue_color";
					alert.cancel();
					break;
				case R.id.blue1Btn:
					colori[spinner.getSelectedItemPosition()] = "blue1_color";
					alert.cancel();
					break;
				case R.id.blue2Btn:
					colori[spinner.getSelectedItemPosition()] = "blue2_color";
					alert.cancel();
					break;
				case R.id.bluefbBtn:
					colori[spinner.getSelectedItemPosition()] = "bluefb_color";
					alert.cancel();
					break;
				case R.id.bluematerialBtn:
					colori[spinner.getSelectedItemPosition()] = "bluematerial_color";
					alert.cancel();
					break;
				case R.id.greenBtn:
					colori[spinner.getSelectedItemPosition()] = "green_color";
					alert.cancel();
					break;
				case R.id.green1Btn:
					colori[spinner.getSelectedItemPosition()] = "green1_color";
					alert.cancel();
					break;
				case R.id.green2Btn:
					colori[spinner.getSelectedItemPosition()] = "green2_color";
					alert.cancel();
					break;
				case R.id.green3Btn:
					colori[spinner.getSelectedItemPosition()] = "green3_color";
					alert.cancel();
					break;
				case R.id.greenmaterialBtn:
					colori[spinner.getSelectedItemPosition()] = "greenmaterial_color";
					alert.cancel();
					break;
				case R.id.grey1Btn:
					colori[spinner.getSelectedItemPosition()] = "grey1_color";
					alert.cancel();
					break;
				case R.id.grey2Btn:
					colori[spinner.getSelectedItemPosition()] = "grey2_color";
					alert.cancel();
					break;
				case R.id.grey3Btn:
					colori[spinner.getSelectedItemPosition()] = "grey3_color";
					alert.cancel();
					break;
				case R.id.orangeBtn:
					colori[spinner.getSelectedItemPosition()] = "orange_color";
					alert.cancel();
					break;
				case R.id.pinkBtn:
					colori[spinner.getSelectedItemPosition()] = "pink_color";
					alert.cancel();
					break;
				case R.id.redBtn:
					colori[spinner.getSelectedItemPosition()] = "red_color";
					alert.cancel();
					break;
				case R.id.redmaterialBtn:
					colori[spinner.getSelectedItemPosition()] = "redmaterial_color";
					alert.cancel();
					break;
				case R.id.whiteBtn:
					colori[spinner.getSelectedItemPosition()] = "white_color";
					alert.cancel();
					break;
				case R.id.yellowBtn:
					colori[spinner.getSelectedItemPosition()] = "yellow_color";
					alert.cancel();
					break;	
				}
			}
		};

		(v.findViewById(R.id.blackBtn)).setOnClickListener(listener);
		(v.findViewById(R.id.blueBtn)).setOnClickListener(listener);
		(v.findViewById(R.id.blue1Btn)).setOnClickListener(listener);
		(v.findViewById(R.id.blue2Btn)).setOnClickListener(listener);
		(v.findViewById(R.id.bluefbBtn)).setOnClickListener(listener);
		(v.findViewById(R.id.bluematerialBtn)).setOnClickListener(listener);
		(v.findViewById(R.id.greenBtn)).setOnClickListener(listener);
		(v.findViewById(R.id.green1Btn)).setOnClickListener(listener);
		(v.findViewById(R.id.green2Btn)).setOnClickListener(listener);
		(v.findViewById(R.id.green3Btn)).setOnClickListener(listener);
		(v.findViewById(R.id.greenmaterialBtn)).setOnClickListener(listener);
		(v.findViewById(R.id.grey1Btn)).setOnClickListener(listener);
		(v.findViewById(R.id.grey2Btn)).setOnClickListener(listener);
		(v.findViewById(R.id.grey3Btn)).setOnClickListener(listener);
		(v.findViewById(R.id.orangeBtn)).setOnClickListener(listener);
		(v.findViewById(R.id.pinkBtn)).setOnClickListener(listener);
		(v.findViewById(R.id.redBtn)).setOnClickListener(listener);
		(v.findViewById(R.id.redmaterialBtn)).setOnClickListener(listener);
		(v.findViewById(R.id.whiteBtn)).setOnClickListener(listener);
		(v.findViewById(R.id.yellowBtn)).setOnClickListener(listener);

		// Being cancelable, the dialog also closes on back; that path runs onCancel too and
		// repaints with the unchanged colour.
		alert = new Dialog(this); 
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setCancelable(true);
		alert.setContentView(v);
		// A transparent window background leaves only the picker layout's own drawing visible.
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alert.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				color.setBackgroundResource(getColor(colori[spinner.getSelectedItemPosition()]));
			}
		}); 
	}

	/**
	 * Maps a colour name to its drawable resource id, for example "grey1_color" to
	 * R.drawable.grey1_color. A name not in the switch leaves x at 0, and setBackgroundResource(0)
	 * clears the background. A null name throws NullPointerException from the string switch.
	 */
	public int getColor(String nomeColore) {

		int x=0;
		switch (nomeColore) {
		case "black_color": x=R.drawable.black_color;
		break;
		case "blue_color": x=R.drawable.blue_color;
		break;
		case "blue1_color": x=R.drawable.blue1_color;
		break;
		case "blue2_color": x=R.drawable.blue2_color;
		break;
		case "bluefb_color": x=R.drawable.bluefb_color;
		break;
		case "bluematerial_color": x=R.drawable.bluematerial_color;
		break;
		case "green_color": x=R.drawable.green_color;
		break;
		case "green1_color": x=R.drawable.green1_color;
		break;
		case "green2_color": x=R.drawable.green2_color;
		break;
		case "green3_color": x=R.drawable.green3_color;
		break;
		case "greenmaterial_color": x=R.drawable.greenmaterial_color;
		break;
		case "grey1_color": x=R.drawable.grey1_color;
		break;
		case "grey2_color": x=R.drawable.grey2_color;
		break;
		case "grey3_color": x=R.drawable.grey3_color;
		break;
		case "orange_color": x=R.drawable.orange_color;
		break;
		case "pink_color": x=R.drawable.pink_color;
		break;
		case "red_color": x=R.drawable.red_color;
		break;
		case "redmaterial_color": x=R.drawable.redmaterial_color;
		break;
		case "white_color": x=R.drawable.white_color;
		break;
		case "yellow_color": x=R.drawable.yellow_color;
		break;
		}
		return x;
	}

	/**
	 * Back is ignored, so the arrow buttons are the only way off this screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
