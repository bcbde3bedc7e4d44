/*
 * Computes the remaining characters as MAX_LENGTH minus the current length when built, then shows
 * it in the TextView once the task finishes.
 */
package com.brirenia.fblikecounter;

import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

public class RestantiTask extends AsyncTask<Void, Void, CharSequence> {

	TextView caratteriRestanti;
	EditText field;
	final int MAX_LENGTH;
	int restanti;
	
	public RestantiTask(TextView caratteriRestanti, EditText field, int MAX_LENGTH) {
		this.caratteriRestanti = caratteriRestanti;
		this.field = field;
		this.MAX_LENGTH = MAX_LENGTH;
		// A 25-character text with a limit of 20 gives -5, and that negative number is shown as
		// is.
		restanti = MAX_LENGTH - field.getText().toString().length();
	}
	
	@Override
	protected CharSequence doInBackground(Void... params) {
		return Integer.toString(restanti);
	}
	
	@Override
	protected void onPostExecute(CharSequence risultato) {
		caratteriRestanti.setText(risultato);
	}

}
