package com.torrolia.regicomauto_990;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Notifications PUSH (GCM pour Google Cloud Messaging)
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Tag shared by every log line in this service.
	 */
	private static final String LOG_TAG = "GCMIntentService";
	/*
	 * Identifiant Google permettant "d'identifier" l'application Android
	 */
	private static final String PROJECT_ID = "xxxxxxxxxxxx";

	public GCMIntentService() {
		// The GCM base service registers with this sender id.
		super(PROJECT_ID);
	}

	/*
	 * Méthode appelée si erreur
	 */
	@Override
	protected void onError(Context context, String errorId) {
		Log.d(LOG_TAG, "Erreur reçue : " + errorId);
	}

	/*
	 * Message reçu
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d(LOG_TAG, "Message reçu");
		// Récupération du message
		String message = intent.getStringExtra("message");
		// Création de la notification
		generateNotification(context, message);
	}

	/*
	 * Enregistrement au service GCM avec succès
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(LOG_TAG, "Enregistrement au service GCM avec identifiant " + registrationId);
		// Sends the new registration id to the server so pushes can reach this device.
		RegisterPostTask.sendRegister(this, registrationId);
	}

	/*
	 * Déconnexion du serveur cloud
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(LOG_TAG, "Déconnexion du service GCM de l'identifiant " + registrationId);
	}

	/**
	 * Créer et afficher la notification quand on reçoit le message
	 */
	private static void generateNotification(Context context, String message) {
		
		// Notification
		int icon = R.drawable.ic_launcher;
		// The timestamp shown on the notification.
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Intent
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// Permet d'éviter d'avoir plusieurs instance lorsque l'on revient dans l'activity à travers le backstack
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with no flags means each push reuses the same PendingIntent.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		// Message (on supprime la notification dès qu'elle est consultée)
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when)
				.setContentTitle(title).setContentText(message).setContentIntent(intent).setAutoCancel(true).getNotification();
		
		// Afficher la notification
		notificationManager.notify(0, notification);
	}

}
