/*
 * Robolectric tests for the path a push message takes. The receiver starts GcmIntentService while
 * holding a wake lock. The service posts one notification per known message type and always sends
 * a local mensaje_recibido broadcast, which setUp counts in avisos. Notifications are read back
 * from the shadow NotificationManager by id, and the target of their content intent is checked.
 */
package com.torvirex.replica.replica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    private Application app;
    private NotificationManager notificaciones;
    /**
     * Number of local broadcasts received; JUnit builds a new test instance per test, so it starts
     * at zero each time.
     */
    private int avisos;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notificaciones = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                avisos++;
            }
        }, new IntentFilter("mensaje_recibido"));
    }

    /**
     * Builds a GCM intent with the text Hola; a null type leaves the type extra out entirely, the
     * case the last test covers.
     */
    private static Intent mensaje(String tipo) {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra(GcmIntentService.KEY_MESAJE, "Hola");
        return tipo == null ? gcm : gcm.putExtra(GcmIntentService.KEY_TIPO, tipo);
    }

    /**
     * Calls onHandleIntent directly on a created service, skipping the receiver, then idles the
     * main looper so the local broadcast is delivered before the asserts.
     */
    private void procesar(Intent intent) {
        Robolectric.buildIntentService(GcmIntentService.class, intent).create().get()
                .onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the title, the fixed text Hola and the activity class that the notification's
     * PendingIntent opens.
     */
    private void comprobar(int id, String titulo, Class<?> pantalla) {
        Notification n = shadowOf(notificaciones).getNotification(id);
        assertEquals(titulo, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hola", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(pantalla.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void gcmBroadcastBecomesANotification() {
        // setPackage restricts the broadcast to this app's components, so the manifest receiver is
        // the one that handles it.
        app.sendBroadcast(mensaje("announcement").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent servicio = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), servicio.getComponent().getClassName());
        // The lock taken by startWakefulService is still held at this point because the service
        // has not run yet.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        procesar(servicio);
        comprobar(GcmIntentService.NOTIFICATION_ID_NOTICIA, "Nueva Noticia", NoticiasActivity.class);
        assertEquals(1, avisos);
        // Handling the intent released the wake lock the receiver took.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void eachTypeHasItsNotification() {
        // question, review and encuesta map to three different ids, so no notification replaces
        // another; the count of 3 below confirms this.
        procesar(mensaje("question"));
        procesar(mensaje("review"));
        procesar(mensaje("encuesta"));

        comprobar(GcmIntentService.NOTIFICATION_ID_PREGUNTA, "Nueva Pregunta del Dia",
                PreguntaActivity.class);
        comprobar(GcmIntentService.NOTIFICATION_ID_RESPUESTA, "Nueva Respuesta", PreguntaActivity.class);
        comprobar(GcmIntentService.NOTIFICATION_ID_OTROS, "Nueva Contenido", IndexActivity.class);
        assertEquals(3, shadowOf(notificaciones).size());
        assertEquals(3, avisos);
    }

    @Test
    public void messageWithoutTypeOnlyTellsTheApp() {
        // Without a type no notification is posted, but the app is still told once.
        procesar(mensaje(null));

        assertEquals(0, shadowOf(notificaciones).size());
        assertEquals(1, avisos);
    }
}
