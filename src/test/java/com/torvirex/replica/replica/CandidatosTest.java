/*
 * Robolectric tests for the candidate list of one position and the candidate detail screen, run
 * against the local Backend. setUp resets Backend and primes it with a two-candidate list and the
 * detail of candidate 7. The tests check the request sent for a position, how rows are bound, and
 * the detail screen started on a tap. They also cover the branches for other positions and for
 * empty or failing answers, following a candidate once, and data kept after recreation. The screen
 * helpers come from PartidosTest.
 */
package com.torvirex.replica.replica;

import static com.torvirex.replica.replica.PartidosTest.abrir;
import static com.torvirex.replica.replica.PartidosTest.fila;
import static com.torvirex.replica.replica.PartidosTest.girar;
import static com.torvirex.replica.replica.PartidosTest.imagen;
import static com.torvirex.replica.replica.PartidosTest.siguiente;
import static com.torvirex.replica.replica.PartidosTest.texto;
import static com.torvirex.replica.replica.PartidosTest.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import Web.JSONfunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CandidatosTest {

    @Before
    public void setUp() {
        // The reset comes first because reiniciar clears both the response table and the recorded
        // requests; responses set before it would be wiped.
        Backend.reiniciar();
        Backend.responder(CandidatosActivity.GET_CANDIDATOS, 200, PartidosTest.CANDIDATOS);
        // The detail path is the base path with the id and .json appended, so this answer serves
        // only candidate 7.
        Backend.responder(CandidatoDetalleActivity.GET_PATH + "7.json", 200, PartidosTest.CANDIDATO);
    }

    /** The party's button for the given position, as PartidoDetalleActivity puts it. */
    private static Activity candidatos(String cargo) {
        // Party id "1" and the position both end up in the query, as the first test checks with
        // team_id=1&position=alcaldia.
        Intent intent = new Intent()
                .putExtra(PartidoDetalleActivity.KEY_CARGO, cargo)
                .putExtra(PartidoDetalleActivity.KEY_ID_PARTIDO, "1");
        return abrir(CandidatosActivity.class, intent);
    }

    @Test
    public void candidatesOfAPositionOpenTheCandidate() throws Exception {
        Activity candidatos = candidatos("alcaldia");

        // Backend records method, path and decoded query, so this matches the exact parameter
        // order the screen sends.
        assertTrue(Backend.peticiones.contains(
                "GET /api/v1/candidates_by_position.json team_id=1&position=alcaldia"));
        GridView grid = (GridView) candidatos.findViewById(R.id.candidatos_list);
        // The list is a grid set to one column, and the primed answer yields two rows.
        assertEquals(1, grid.getNumColumns());
        assertEquals(2, grid.getCount());
        View luis = fila(candidatos, R.id.candidatos_list, 0);
        assertEquals("Luis Quispe", texto(luis, R.id.template_candidatos_nombre));
        // Each row shows the candidate's own position, here the same one that was asked for.
        assertEquals("alcaldia", texto(luis, R.id.template_candidatos_cargo));
        assertNotNull(imagen(luis, R.id.template_candidatos_avatar));

        tocar(candidatos, R.id.candidatos_list, 0);
        // Tapping the first row passes candidate 7's id to the next screen, while the list itself
        // stays open, unlike the gobernacion case below.
        Intent detalle = shadowOf(candidatos).getNextStartedActivity();
        assertEquals("7", detalle.getStringExtra(CandidatosActivity.KEY_ID_CANDIDATO));
        assertFalse(candidatos.isFinishing());
    }

    @Test
    public void positionBranches() {
        // For gobernacion the list screen starts candidate 7's detail on its own and finishes,
        // without waiting for a tap.
        Activity gobernacion = candidatos("gobernacion");
        assertEquals("7", shadowOf(gobernacion).getNextStartedActivity()
                .getStringExtra(CandidatosActivity.KEY_ID_CANDIDATO));
        assertTrue(gobernacion.isFinishing());

        // Responding again on the same path replaces setUp's answer; an empty array makes the
        // screen finish with a toast.
        Backend.responder(CandidatosActivity.GET_CANDIDATOS, 200, "[]");
        assertTrue(candidatos("asamblea").isFinishing());
        assertEquals("No existen candidatos en esta seccion", ShadowToast.getTextOfLatestToast());

        // A 500 answer also finishes the screen, this time with the shared connection message from
        // JSONfunctions.
        Backend.responder(CandidatosActivity.GET_CANDIDATOS, 500, "{}");
        assertTrue(candidatos("concejo").isFinishing());
        assertEquals(JSONfunctions.MENSAJE_CONEXION, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void candidateShowsDetailAndIsFollowedOnce() throws Exception {
        // Following sends the stored device MAC, so it is written to preferences before the
        // screens open.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(LoginActivity.KEY_MAC, "02:00:00:00:00:01").commit();
        Activity candidatos = candidatos("alcaldia");
        tocar(candidatos, R.id.candidatos_list, 0);
        Activity detalle = siguiente(candidatos);
        View v = detalle.getWindow().getDecorView();

        assertEquals("Luis Quispe", texto(v, R.id.candidato_nombre));
        assertEquals("Candidato - alcaldia", texto(v, R.id.candidato_cargo_string));
        assertEquals("Ingeniero", texto(v, R.id.candidato_descripcion));
        assertEquals("5", texto(v, R.id.candidato_seguidores));
        View propuesta = fila(detalle, R.id.candidato_propuestas, 0);
        assertEquals("Transporte", texto(propuesta, R.id.template_propuestas_nombre));
        assertEquals("Corredores de buses", texto(propuesta, R.id.template_propuestas_descripcion));

        // The like answer carries the new count, which must replace the shown 5 with 6.
        Backend.responder(CandidatoDetalleActivity.POST_LIKE_CANDIDATO, 200, "{\"candidate_likes\":6}");
        detalle.findViewById(R.id.candidato_btn_seguir).performClick();
        // esperar runs the main looper until the background request and its callback have both
        // finished.
        Backend.esperar();
        assertTrue(Backend.peticiones.contains(
                "POST /api/v1/like_candidate.json candidate_id=7&mac=02:00:00:00:00:01"));
        assertEquals("6", texto(v, R.id.candidato_seguidores));

        // A second tap must leave the count at 6; the screen reports instead that the candidate is
        // already followed.
        detalle.findViewById(R.id.candidato_btn_seguir).performClick();
        Backend.esperar();
        assertEquals("6", texto(v, R.id.candidato_seguidores));
        assertEquals("Ya sigues a este candidato", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void candidatesAndCandidateKeepTheirDataWhenRecreated() {
        // The list is opened through girar with the same extras and must still hold both rows
        // afterwards.
        Activity candidatos = girar(CandidatosActivity.class, new Intent()
                .putExtra(PartidoDetalleActivity.KEY_CARGO, "alcaldia")
                .putExtra(PartidoDetalleActivity.KEY_ID_PARTIDO, "1"));
        assertEquals(2, ((GridView) candidatos.findViewById(R.id.candidatos_list)).getCount());

        tocar(candidatos, R.id.candidatos_list, 0);
        // The detail screen goes through the same recreation, built from the intent the tap
        // started, and must still show name and follower count.
        View v = girar(CandidatoDetalleActivity.class, shadowOf(candidatos).getNextStartedActivity())
                .getWindow().getDecorView();
        assertEquals("Luis Quispe", texto(v, R.id.candidato_nombre));
        assertEquals("5", texto(v, R.id.candidato_seguidores));
    }
}
