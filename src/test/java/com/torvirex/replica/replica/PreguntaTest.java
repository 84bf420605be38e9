/*
 * Tests the question screen: its answer list with relative times and like and dislike counts, the
 * answer form that only a user with a saved token sees, and what happens to a pending upload's
 * dialog when the screen is recreated. Every test starts with the question reply queued and a
 * saved mac, which vote requests carry; conToken also saves a token before opening. escribir types
 * an answer through the dialog that the answer button shows, and responder then waits for the
 * upload to finish.
 */
package com.torvirex.replica.replica;

import static com.torvirex.replica.replica.PartidosTest.abrir;
import static com.torvirex.replica.replica.PartidosTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import Adapters.RespuestasAdapter;
import Models.Respuesta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreguntaTest {

    /**
     * The server time is 12:00. The first answer is 30 minutes older and the second two and a half
     * hours older, which the list shows as 'Hace 30 minutos' and 'Hace 2 horas'. The second starts
     * with 4 likes and 1 dislike.
     */
    private static final String PREGUNTA = "{\"id\":1,\"question\":\"Seguridad?\","
            + "\"server_date\":\"2026-12-17T12:00:00.000Z\",\"reviews\":["
            + "{\"id\":10,\"candidate_name\":\"Ana\",\"candidate_last_name\":\"Torres\","
            + "\"candidate_position\":\"gobernacion\",\"candidate_avatar\":null,\"comment\":\"Serenazgo\","
            + "\"review_likes\":0,\"review_dislikes\":0,\"date\":\"2026-12-17T11:30:00.000Z\"},"
            + "{\"id\":11,\"candidate_name\":\"Pedro\",\"candidate_last_name\":\"Huaman\","
            + "\"candidate_position\":\"alcaldia\",\"candidate_avatar\":\"/images/p.png\",\"comment\":"
            + "\"Rondas\",\"review_likes\":4,\"review_dislikes\":1,\"date\":\"2026-12-17T09:30:00\"}]}";

    @Before
    public void setUp() {
        Backend.reiniciar();
        // A test that needs a different question reply queues it over this one before opening the
        // screen.
        Backend.responder(PreguntaActivity.GET_PREGUNTA, 200, PREGUNTA);
        // The mac is sent as the mac parameter of every vote request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LoginActivity.KEY_MAC, "m1").commit();
    }

    /** The row that the list shows at that position, laid out as the screen draws it. */
    private static View fila(Activity pregunta, int posicion) {
        // Unlike PartidosTest.fila, this lays the ListView out at 480 by 2000 pixels and returns
        // its real child, whose buttons have the adapter's listeners. The child index matches the
        // position because the list starts at its first row and both rows fit.
        ListView lista = (ListView) pregunta.findViewById(R.id.pregunta_list);
        lista.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 2000);
        return lista.getChildAt(posicion);
    }

    private static Activity conToken() {
        // A saved token makes the answer button visible; without one it is GONE.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LoginActivity.KEY_TOKEN, "t1").commit();
        return abrir(PreguntaActivity.class, null);
    }

    @Test
    public void questionAnswersAndVotesShowTheServersCounts() throws Exception {
        Activity pregunta = abrir(PreguntaActivity.class, null);

        assertEquals("Seguridad?", ((TextView) pregunta.findViewById(R.id.pregunta_pregunta)).getText());
        assertEquals(View.GONE, pregunta.findViewById(R.id.pregunta_btn).getVisibility());
        View ana = fila(pregunta, 0);
        assertEquals("Ana Torres", texto(ana, R.id.template_respuesta_nombre));
        assertEquals("Candidato gobernacion", texto(ana, R.id.template_respuesta_cargo));
        assertEquals("Serenazgo", texto(ana, R.id.template_respuesta_respuesta));
        assertEquals("Hace 30 minutos", texto(ana, R.id.template_respuesta_tiempo));
        assertEquals("Hace 2 horas", texto(fila(pregunta, 1), R.id.template_respuesta_tiempo));

        Backend.responder(RespuestasAdapter.POST_LIKE_REVIEW, 200,
                "{\"review_likes\":5,\"review_dislikes\":0}");
        // Likes the second answer, whose id 11 goes out as review_id.
        fila(pregunta, 1).findViewById(R.id.template_respuesta_like_btn).performClick();
        // Waits only for the background part, before the result reaches the UI thread, so the list
        // item must still hold its old 4 likes.
        Backend.esperarFondo();
        ListView lista = (ListView) pregunta.findViewById(R.id.pregunta_list);
        assertEquals("the model changes on the UI thread only", "4",
                ((Respuesta) lista.getAdapter().getItem(1)).getLikes());
        // Once the reply is delivered, the counts shown are the server's, 5 and 0, not the old 4
        // plus one.
        Backend.esperar();
        assertTrue(Backend.peticiones.contains(
                "POST /api/v1/like_review.json question_id=1&review_id=11&mac=m1"));
        assertEquals("5", texto(fila(pregunta, 1), R.id.template_respuesta_likes));
        assertEquals("0", texto(fila(pregunta, 1), R.id.template_respuesta_dislikes));

        Backend.responder(RespuestasAdapter.POST_DISLIKE_REVIEW, 200,
                "{\"review_likes\":0,\"review_dislikes\":1}");
        // Dislikes the first answer, id 10. The row then shows the server's dislike count of 1.
        fila(pregunta, 0).findViewById(R.id.template_respuesta_dislike_btn).performClick();
        Backend.esperar();
        assertTrue(Backend.peticiones.contains(
                "POST /api/v1/dislike_review.json question_id=1&review_id=10&mac=m1"));
        assertEquals("1", texto(fila(pregunta, 0), R.id.template_respuesta_dislikes));
    }

    @Test
    public void questionThatIsNotJsonSaysSo() {
        // A reply that is not JSON keeps the screen open, unlike the empty or failed loads on the
        // other screens, and shows a message.
        Backend.responder(PreguntaActivity.GET_PREGUNTA, 200, "<html>");
        assertFalse(abrir(PreguntaActivity.class, null).isFinishing());
        assertEquals("No hay pregunta disponible", ShadowToast.getTextOfLatestToast());
    }

    private static void responder(Activity pregunta, String respuesta) {
        escribir(pregunta, respuesta);
        Backend.esperar();
    }

    private static void escribir(Activity pregunta, String respuesta) {
        // The answer button opens an AlertDialog whose view is the EditText the answer is typed
        // into.
        pregunta.findViewById(R.id.pregunta_btn).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText(respuesta);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button's click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void candidateAnswersAndTheScreenReloads() {
        Backend.responder(PreguntaActivity.POST_REVIEW, 201, "{}");
        Activity pregunta = conToken();
        assertEquals(View.VISIBLE, pregunta.findViewById(R.id.pregunta_btn).getVisibility());
        // The answer holds =, & and %. The recorded request must carry it exactly as typed,
        // between the token and question_id parameters.
        responder(pregunta, "Luz=vida & agua=salud al 100%");

        assertTrue(Backend.peticiones.contains("POST /api/v1/create_review.json "
                + "token=t1&comment=Luz=vida & agua=salud al 100%&question_id=1"));
        // A successful answer finishes the screen and starts a new question screen, which is how
        // it reloads.
        assertTrue(pregunta.isFinishing());
        assertEquals(PreguntaActivity.class.getName(),
                shadowOf(pregunta).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longOrEmptyAnswersAreRefused() {
        // The 422 reply is only reached by the empty answer below.
        Backend.responder(PreguntaActivity.POST_REVIEW, 422, "{}");
        Activity pregunta = conToken();
        int antes = Backend.peticiones.size();

        // 150 characters is over the limit, so the answer is refused on the device and no request
        // is sent.
        responder(pregunta, new String(new char[150]).replace('\0', 'a'));
        assertEquals("Su respuesta es muy larga", ShadowToast.getTextOfLatestToast());
        assertEquals("nothing is sent", antes, Backend.peticiones.size());

        // An empty answer is not checked on the device. It is sent, the 422 comes back, and the
        // screen stays open with the connection message.
        responder(pregunta, "");
        assertTrue(Backend.peticiones.contains(
                "POST /api/v1/create_review.json token=t1&comment=&question_id=1"));
        assertEquals("No se pudo conectar con el servidor", ShadowToast.getTextOfLatestToast());
        assertFalse(pregunta.isFinishing());
    }

    @Test
    public void uploadDialogGoesWithItsScreen() {
        Backend.responder(PreguntaActivity.POST_REVIEW, 201, "{}");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LoginActivity.KEY_TOKEN, "t1").commit();
        // Built through the controller rather than abrir, so the same screen can be recreated.
        ActivityController<PreguntaActivity> pantalla =
                Robolectric.buildActivity(PreguntaActivity.class).setup();
        // Lets the question load finish first, so the dialog caught below belongs to the upload.
        Backend.esperar();
        // From here replies are held, keeping the upload pending across the recreation.
        Backend.retener();
        escribir(pantalla.get(), "Mas luz");
        Dialog subida = ShadowDialog.getLatestDialog();
        pantalla.recreate();
        Backend.soltar();
        // The upload's dialog must be closed by the recreation, even though the held upload is
        // released only afterwards.
        assertFalse(subida.isShowing());
        // Lets the released upload finish before the test ends.
        Backend.esperar();
    }
}
