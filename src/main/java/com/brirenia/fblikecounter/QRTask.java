package com.brirenia.fblikecounter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class QRTask extends AsyncTask<ImageView, Void, Bitmap> {
	Bitmap qrImage = null;
	ImageView iv;
	String id;
	String url;
	URL urlL;
	SharedPreferences prefs;
	Context ctx;
	
	//Colori di default
	private int SFONDO = Color.parseColor("#4965a0");
	private int QR = Color.parseColor("#bdc5d8");

	public QRTask(Context ctx) {
		this.ctx = ctx;
		prefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// An unrecognised name makes getColor return 0; the RGB_565 bitmap has no alpha, so that
		// colour draws as black.
		SFONDO = getColor(prefs.getString("colore_sfondo", "bluefb_color"));
		QR = getColor(prefs.getString("colore_qr", "grey1_color"));
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		// The view is kept in a field because onPostExecute, on the UI thread, needs it after the
		// background work.
		iv = params[0];
		Log.d("QR", "entrato doinback");
		QRCodeWriter writer = new QRCodeWriter();
		try {
			url = "http://www.facebook.com/"+prefs.getString("user", "");
			// The query is percent-encoded: %20 is a space, %3D is '=' and %22 is a quote, with
			// the profile URL placed raw between the quotes. The system property graph.url can
			// replace the base address.
			urlL = new URL(System.getProperty("graph.url", "https://graph.facebook.com") + "/fql?q=select%20id%20from%20object_url%20where%20url%20%3D%20%22"+url+"%22");
			Log.d("QR", "letto username");
			InputStream in=null;
				
		    URLConnection conn = urlL.openConnection();
		    // Only HTTP or HTTPS connections allow the response-code check below; any other kind
		    // ends the task through the catch.
		    if (!(conn instanceof HttpURLConnection))
		        throw new IOException ("No connessione HTTP");
		    
		    HttpURLConnection httpConn = (HttpURLConnection) conn;
		    httpConn.setAllowUserInteraction(false);
		    httpConn.setInstanceFollowRedirects(true);
		    httpConn.setRequestMethod("GET");
		    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
		        in = httpConn.getInputStream();
			BufferedReader bf = new BufferedReader(new InputStreamReader(in));
			id=bf.readLine();
			
			Log.d("QR", "id:"+id);
			// Lines are skipped until one contains "id", the line that holds the answer.
			while(!id.contains("id"))
			{
				id=bf.readLine();
				Log.d("QR", "id:"+id);
			}
			// The two replacements strip the wrapper, so {"data":[{"id":"123"}]} becomes 123.
			id=id.replace("{\"data\":[{\"id\":\"", "");
			id=id.replace("\"}]}", "");
			Log.d("QR", "id:"+id);
			in.close();
			bf.close();
			BitMatrix bitMatrix = writer.encode("fb://profile/"+id, BarcodeFormat.QR_CODE, 512, 512);
			// These match the 512×512 size requested from the writer, so the loops cover the whole
			// matrix.
			int width = 512;
			int height = 512;
			qrImage = Bitmap.createBitmap(bitMatrix.getWidth(),bitMatrix.getHeight(),Bitmap.Config.RGB_565);
			for (int x = 0; x < width; x++){
			    for (int y = 0; y < height; y++){
			    	// A set bit is a dark module and gets the QR colour; every other pixel gets
			    	// the background.
			    	qrImage.setPixel(x, y, bitMatrix.get(x,y) ? QR:SFONDO);
			    }
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return qrImage;
	}

	@Override
	protected void onPostExecute(Bitmap qrImage) {
		iv.setImageBitmap(qrImage);

	}
	
	/**
	 * Maps a colour name kept in preferences to an ARGB int; any name not listed returns 0.
	 */
	public int getColor(String colorName)
	{
		int color = 0;
		switch(colorName)
		{
		case "bluefb_color":
			color = Color.parseColor("#4965a0");
			break;
		case "blue_color":
			color = Color.parseColor("#0000ff");
			break;
		case "red_color":
			color = Color.parseColor("#ff0000");
			break;
		case "green_color":
			color = Color.parseColor("#00ff00");
			break;
		case "yellow_color":
			color = Color.parseColor("#fcff00");
			break;
		case "grey1_color":
			color = Color.parseColor("#bdc5d8");
			break;
		case "pink_color":
			color = Color.parseColor("#F06292");
			break;
		case "orange_color":
			color = Color.parseColor("#FF6F00");
			break;
		case "bluematerial_color":
			color = Color.parseColor("#2196F3");
			break;
		case "redmaterial_color":
			color = Color.parseColor("#f44336");
			break;
		case "greenmaterial_color":
			color = Color.parseColor("#4CAF50");
			break;
		case "black_color":
			color = Color.parseColor("#000000");
			break;
		case "white_color":
			color = Color.parseColor("#ffffff");
			break;
		case "blue1_color":
			color = Color.parseColor("#B2EBF2");
			break;
		case "blue2_color":
			color = Color.parseColor("#4DD0E1");
			break;
		case "green1_color":
			color = Color.parseColor("#DCEDC8");
			break;
		case "green2_color":
			color = Color.parseColor("#9CCC65");
			break;
		case "green3_color":
			color = Color.parseColor("#009688");
			break;
		case "grey2_color":
			color = Color.parseColor("#7a7a7a");
			break;
		case "grey3_color":
			color = Color.parseColor("#323232");
			break;
		}
		return color;
	}
}
