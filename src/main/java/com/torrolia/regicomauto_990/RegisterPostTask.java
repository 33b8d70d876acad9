/*
 * Posts the push registration id to the server in the background. sendRegister builds the appli_id
 * and registration_id form fields, forms the URL from the baseurl string plus "/register", and
 * starts the task. doInBackground then sends the fields as a URL-encoded form POST.
 */
package com.torrolia.regicomauto_990;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the push registration id to the app's server, so that pushes can reach this device.
 */
public class RegisterPostTask extends AsyncTask<List<NameValuePair>, Void, Long> {

	private final String postUrl;

	/**
	 * The constructor is private, so sendRegister is the only way to create and start the task.
	 */
	private RegisterPostTask(String postUrl) {
		this.postUrl = postUrl;
	}

	public static void sendRegister(Context context, String registrationId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("appli_id", context.getString(R.string.appli_id)));
		nameValuePairs.add(new BasicNameValuePair("registration_id", registrationId));
		new RegisterPostTask(context.getString(R.string.baseurl) + "/register").execute(nameValuePairs);
	}

	@Override
	protected Long doInBackground(List<NameValuePair>... nameValuePairs) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(postUrl);
		try {
			// Only the first parameter list is sent.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs[0]));
			HttpResponse response = httpclient.execute(httppost);
			Log.d("HTTP POST RESPONSE", response.toString());
		} catch (Exception e) {
			Log.v("EXCEPTION", e.toString());
		}
		return 0L;
	}
}
