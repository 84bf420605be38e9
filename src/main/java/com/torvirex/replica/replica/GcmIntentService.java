/*
 * Turns incoming GCM message intents into user notifications and an in-app signal. IntentService
 * runs onHandleIntent on its worker thread. A non-empty extras bundle that has both "type" and
 * "message" becomes a notification whose title, target screen and id depend on the type. Every
 * non-empty bundle also sends the local broadcast "mensaje_recibido" so that open screens can
 * react. At the end, the intent is passed to GCMBroadcastReceiver.completeWakefulIntent.
 */
package com.torvirex.replica.replica;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Este servicio se encarga de escuchar los mensajes entrantes del GCM y recuperar los extras
 * enviados por el servidor.
 */
public class GcmIntentService extends IntentService {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder;

    public static final String TIPO_PREGUNTA = "question";
    public static final String TIPO_RESPUESTA = "review";
    public static final String TIPO_NOTICIA = "announcement";

    /**
     * Each type has its own fixed id, so a new notification of the same type replaces one still
     * showing, while different types stay side by side.
     */
    public static final int NOTIFICATION_ID_NOTICIA = 3;
    public static final int NOTIFICATION_ID_PREGUNTA = 1;
    public static final int NOTIFICATION_ID_RESPUESTA = 2;
    public static final int NOTIFICATION_ID_OTROS = 4;

    public static final String KEY_TIPO = "type";
    public static final String KEY_MESAJE = "message";

    /**
     * The system creates services through the no-argument constructor below. This one only lets a
     * worker name be chosen.
     */
    public GcmIntentService(String name) {
        super(name);
    }

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extra =intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The message type is only logged and does not affect which branch runs.
        String messageType = gcm.getMessageType(intent);
        Log.d("Mensaje","Tipo: " + messageType );
        Log.d("Mensaje","Bundle:" + extra);

        if(!extra.isEmpty()){
            // Without both keys no notification is posted, but the local broadcast below is still
            // sent.
            if(extra.containsKey(KEY_TIPO) && extra.containsKey(KEY_MESAJE))
                enviarNotificacion(extra);
            // Se envia un broadcast local para informar a la aplicacion del nuevo evento
            Intent msj = new Intent("mensaje_recibido");
            msj.putExtra("mensaje","mensaje");
            LocalBroadcastManager.getInstance(this).sendBroadcast(msj);
        }

        // This call comes last so that the wakeful hand-off from GCMBroadcastReceiver is marked
        // done only after the notification and broadcast have been handled.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void enviarNotificacion(Bundle extra){
        // Prepara la notificacion para el usuario
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // A fresh builder is made for each message, so no title, text or intent carries over from
        // a previous notification.
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.logo_replica));
        mBuilder.setSmallIcon(R.drawable.logo_replica);
        mBuilder.setAutoCancel(true);
        // Only vibration is requested from the defaults.
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        // Envia la notificacion al usuario
        if(extra.getString(KEY_TIPO).equals(TIPO_NOTICIA)){
            PendingIntent intentFocus = PendingIntent.getActivity(this,0,
                    new Intent(this,NoticiasActivity.class),0);
            mBuilder.setContentTitle("Nueva Noticia");
            mBuilder.setContentText(extra.getString(KEY_MESAJE));
            mBuilder.setContentIntent(intentFocus);
            notificationManager.notify(NOTIFICATION_ID_NOTICIA,mBuilder.build());
        }else if(extra.getString(KEY_TIPO).equals(TIPO_PREGUNTA)){
            PendingIntent intentFocus = PendingIntent.getActivity(this,0,
                    new Intent(this,PreguntaActivity.class),0);
            mBuilder.setContentTitle("Nueva Pregunta del Dia");
            mBuilder.setContentText(extra.getString(KEY_MESAJE));
            mBuilder.setContentIntent(intentFocus);
            notificationManager.notify(NOTIFICATION_ID_PREGUNTA,mBuilder.build());
        }else if(extra.getString(KEY_TIPO).equals(TIPO_RESPUESTA)){
            PendingIntent intentFocus = PendingIntent.getActivity(this,0,
                    new Intent(this,PreguntaActivity.class),0);
            mBuilder.setContentTitle("Nueva Respuesta");
            mBuilder.setContentText(extra.getString(KEY_MESAJE));
            mBuilder.setContentIntent(intentFocus);
            notificationManager.notify(NOTIFICATION_ID_RESPUESTA,mBuilder.build());
        }else{
            PendingIntent intentFocus = PendingIntent.getActivity(this,0,
                    new Intent(this,IndexActivity.class),0);
            mBuilder.setContentTitle("Nueva Contenido");
            mBuilder.setContentText(extra.getString(KEY_MESAJE));
            mBuilder.setContentIntent(intentFocus);
            notificationManager.notify(NOTIFICATION_ID_OTROS,mBuilder.build());
        }
    }
}
