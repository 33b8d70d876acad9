/*
 * Fetches a JSON configuration at startup and saves it to private files before opening
 * MainActivity. onCreate builds the URL from three string resources and starts LoadJsonTask, which
 * reads the response on a worker thread, decoding gzip when the server says so. When the task
 * finishes, onPostExecute posts STOPSPLASH to splashHandler on the UI thread. jsonResult is the
 * state the two sides share: when it is set, the handler saves it and opens MainActivity. When it
 * is not set, the handler falls back to the saved backup, or it offers only to close the app.
 */
package com.torrolia.regicomauto_990;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public class SplashActivity extends Activity {

	/**
	 * Message code that onPostExecute sends; handleMessage ignores every other code.
	 */
	private static final int STOPSPLASH = 100;
	// time in milliseconds
	private static final long SPLASHTIME = 10000;

    /**
     * Name of the private file the handler writes the JSON to before it starts MainActivity.
     */
    public static final String JSONFILENAME = "json";

    /**
     * Name of the private file that keeps the last fetched JSON, so a later run without a usable
     * response can reuse it.
     */
    public static final String BACKUPFILENAME = "jsonbackup";

	private ImageView imageView;
    /**
     * Body of a 200 response, written by the worker thread. It stays null when the request throws
     * or returns another status.
     */
    private String jsonResult;

    /*
	 * Modest handler : On réception du message, lance la nouvelle activity.
	 */
	final Handler splashHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == STOPSPLASH){ 
				Log.v("MESSAGE", "STOPSPLASH");
				try {
					// Null (failed or non-200 request) and an empty body both take the fallback
					// branch below.
					if(jsonResult != null && jsonResult.length() != 0) {

                        // The backup is written before the main file, so the next run can fall
                        // back on this same response.
                        FileOutputStream outputStream = openFileOutput(BACKUPFILENAME, Context.MODE_PRIVATE);
                        outputStream.write(jsonResult.getBytes());
                        outputStream.close();

						outputStream = openFileOutput(JSONFILENAME, Context.MODE_PRIVATE);
                        outputStream.write(jsonResult.getBytes());
                        outputStream.close();

                        // on lance l'activity principale
                        Intent intent = new Intent(SplashActivity.this,
                                MainActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
					}
					else {
                        // On utilise le dernier JSON enregistre

                        String ret = "";

						try {
							InputStream inputStream = openFileInput(BACKUPFILENAME);

							InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
							BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
							String receiveString = "";
							
							// readLine drops line breaks, so the copy loses them. For example, a
							// fetched "a\nb\n" is saved as "a\nb\n", but it is read back here as
							// "ab".
							while ( (receiveString = bufferedReader.readLine()) != null ) {
								ret += receiveString;
							}
                            inputStreamReader.close();

							inputStream.close();

                            // The main file is overwritten with the backup text, so MainActivity
                            // starts with the last good response.
                            FileOutputStream outputStream = openFileOutput(JSONFILENAME, Context.MODE_PRIVATE);
                            outputStream.write(ret.getBytes());
                            outputStream.close();

                            final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                            builder.setMessage("La derni\u00e8re requ\u00eate va \u00eatre utilis\u00e9e");
                            builder.setCancelable(true);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            // The main screen opens once the notice is closed, so that it is read.
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    SplashActivity.this.startActivity(intent);
                                    SplashActivity.this.finish();
                                }
                            });
                            final AlertDialog continueAlert = builder.create();
                            continueAlert.show();
						} catch (FileNotFoundException e){
                            // Reached only when no backup file exists. With nothing to show, the
                            // single button closes the splash.
                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                            builder.setMessage("Une connexion internet est obligatoire");
                            builder.setPositiveButton("Fermer l'application", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    SplashActivity.this.finish();
                                }
                            });
                            final AlertDialog quitAlert = builder.create();
                            quitAlert.show();
                        }
					}
				}
				catch (Exception e) {
					// Other failures, such as a write error, are only printed; no dialog or
					// activity follows.
					e.printStackTrace();
				}
			}
		}
	};

    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		try {
			final String appli_id = getResources().getString(R.string.appli_id);
			final String baseurl = getResources().getString(R.string.baseurl);
			final String controller = getResources().getString(R.string.controller);
			// Worked example: baseurl "B", controller "C" and appli_id "7" give "B/C/7.json".
			final String url = baseurl + "/" + controller + "/" + appli_id + ".json";
			new LoadJsonTask().execute(new URL(url));
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** Classes ***/

	// Chargement du JSON
    private class LoadJsonTask extends AsyncTask<URL, Integer, Long> {

        /**
         * Every URL is fetched in turn, and each 200 response overwrites jsonResult, so the last
         * successful one is kept.
         */
        protected Long doInBackground(URL... urls) {
            int count = urls.length;
            long totalSize = 0;
            for (int i = 0; i < count; i++) {
                try {
                    Log.v("JSON URL ", urls[i].toURI().toString());
                    DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                    HttpGet httpGet = new HttpGet(urls[i].toURI().toString());

                    HttpResponse response = httpClient.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    Boolean isGzip = false;
                    if (response.containsHeader("Content-Encoding")) {
                        Header header = response.getFirstHeader("Content-Encoding");
                        // The match is exact and case-sensitive; any other encoding value is read
                        // as plain UTF-8.
                        if (header.getValue().equals("gzip")) {
                            isGzip = true;
                        }
                    }
                    InputStreamReader isr;
                    if (isGzip) {
                        GZIPInputStream gzis = new GZIPInputStream(entity.getContent());
                        isr = new InputStreamReader(gzis, "UTF-8");
                    }
                    else {
                        InputStream inputStream = entity.getContent();
                        isr = new InputStreamReader(inputStream, "UTF-8");
                    }
                    // The 8-character buffer only sets how much is read at a time; the text is the
                    // same.
                    BufferedReader reader = new BufferedReader(isr, 8);
                    StringBuilder builder = new StringBuilder();
                    for (String line = null; (line = reader.readLine()) != null; ) {
                        // A "\n" follows every line, so the stored body ends with a newline even
                        // when the server's body does not.
                        builder.append(line).append("\n");
                    }
                    reader.close();
                    httpClient.getConnectionManager().shutdown();
                    // Only a 200 answer is the configuration: an error page keeps the backup.
                    // jsonResult is set on the worker thread and read in the handler. The handoff
                    // goes through onPostExecute, which runs on the UI thread.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        jsonResult = builder.toString();
                    }
                }
                catch (Exception e) {
                    // A failure leaves jsonResult as it was, which sends the handler to the backup
                    // branch.
                    Log.v("JSON EXCEPTION", e.toString());
                    e.printStackTrace();
                }
            }
            return totalSize;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Long result) {
            Message msg = new Message();
            msg.what = STOPSPLASH;
            // onPostExecute runs once the loop ends, whether or not a request succeeded, so the
            // handler gets one STOPSPLASH per task run.
            splashHandler.sendMessageDelayed(msg, 1);	// lance l'activité principale dans l'UI Thread
        }
    }
}
