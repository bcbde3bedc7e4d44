/*
 * Checks a name against a web query on a background thread and shows the result on a label and an
 * arrow button. doInBackground fetches a like count for a URL built from the name and returns it
 * as text, or "0" on any failure. onPostExecute then sets hidden, red or green text and hides or
 * shows the arrow.
 */
package com.brirenia.fblikecounter;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ValidTask extends AsyncTask<CharSequence, Void, CharSequence> {

	String like;
	URL url;
	String rosso="red",verde="#7CFC00",invisibile="#4965a0";
	TextView valid;
	Button freccia;
	/**
	 * Set in doInBackground and read afterwards in onPostExecute.
	 */
	CharSequence daValidare;

	public ValidTask(TextView valid, Button freccia) {
		
		this.valid = valid;
		this.freccia = freccia;
	}
	
	@Override
    protected CharSequence doInBackground(CharSequence... strings) { 
		
		daValidare = strings[0];
		InputStream in = null;
    	
		try {
    		
			// The base URL comes from the "graph.url" system property when it is set. The name is
			// appended as is, between quotes encoded as %27.
			url = new URL(System.getProperty("graph.url", "https://graph.facebook.com") + "/fql?q=SELECT%20like_count%20FROM%20link_stat%20WHERE%20url=%27http://www.facebook.com/" + daValidare + "%27");
 
			URLConnection conn = url.openConnection();
			
			if ( !(conn instanceof HttpURLConnection) )
		        
				throw new IOException ("No connessione HTTP");
 
		    HttpURLConnection httpConn = (HttpURLConnection) conn;
		    httpConn.setAllowUserInteraction(false);
		    httpConn.setInstanceFollowRedirects(true);
		    httpConn.setRequestMethod("GET");
		    
			// For any status but 200, in stays null, building the reader throws, and the catch
			// returns "0".
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
		        
				in = httpConn.getInputStream();
			
			BufferedReader bf = new BufferedReader(new InputStreamReader(in));

			like = bf.readLine();

			// Skips lines until one contains "like". At the end of the stream readLine returns
			// null, contains throws, and the result is again "0".
			while(!like.contains("like"))
			
				like = bf.readLine();

			// With the line {"data":[{"like_count":42}]}, the two replaces leave "42".
			like = like.replace("{\"data\":[{\"like_count\":", "");
			like = like.replace("}]}", "");
			bf.close();
		}

		catch(Exception e) {
			
			like = "0";
		}
		return like;
	}
	
	@Override
	protected void onPostExecute(CharSequence like) {

		// An empty name hides the text and the arrow. A "0", whether a real count or a failure,
		// shows red error text. Anything else shows green text and the arrow.
		if(daValidare.equals("")) {
			
			valid.setText(R.string.errore);
			valid.setTextColor(Color.parseColor(invisibile));
			freccia.setVisibility(View.INVISIBLE);
		}
		else if(like.equals("0")) {
			
			valid.setText(R.string.errore);
			valid.setTextColor(Color.parseColor(rosso));
			freccia.setVisibility(View.INVISIBLE);
		}
		else {
			valid.setText(R.string.esatto);
			valid.setTextColor(Color.parseColor(verde));
			freccia.setVisibility(View.VISIBLE);
		}
	}
			
}
