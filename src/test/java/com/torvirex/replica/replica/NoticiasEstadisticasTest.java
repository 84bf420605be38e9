/*
 * Drives the news list, news detail and statistics screens in Robolectric against canned server
 * replies, and checks what each screen shows, which requests it sends and when it closes itself.
 * Each test queues replies with Backend.responder before opening a screen, because the screen
 * starts its fetch during setup. It then reads rows and views through the helpers imported from
 * PartidosTest. Backend's recorded requests show the path and parameters a screen sent, and girar
 * checks that a screen recreated mid-load still ends up with its data.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import Web.JSONfunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticiasEstadisticasTest {

    @Before
    public void setUp() {
        // Backend is used only through static calls, so its queued replies and recorded requests
        // would carry over between tests without this reset.
        Backend.reiniciar();
    }

    @Test
    public void newsListOpensOneItem() throws Exception {
        // Two news items. The second, id 5, has a null image_thumb, which lets the test see that a
        // row without a thumbnail still ends up with a bitmap.
        Backend.responder(NoticiasActivity.GET_NOTICIAS, 200, "[{\"id\":4,\"name\":\"Debate\","
                + "\"author\":\"Jurado\",\"image_thumb\":\"/images/n.png\",\"date\":\"2026-12-10\"},"
                + "{\"id\":5,\"name\":\"Cierre\",\"author\":\"Redaccion\",\"image_thumb\":null,"
                + "\"date\":\"2026-12-12\"}]");
        // This reply is for the detail screen that tapping the second row opens. It must be queued
        // before the tap, because siguiente opens that screen and waits for its load straight
        // away.
        Backend.responder(NoticiaDetalleActivity.GET_NOTICIA, 200, "{\"name\":\"Cierre\","
                + "\"author\":\"Redaccion\",\"content\":\"Termina la campana\",\"image_thumb\":null,"
                + "\"date\":\"2026-12-12\"}");
        Activity noticias = abrir(NoticiasActivity.class, null);

        // Builds row 1 from the adapter, so its fields come from the second item in the reply.
        View cierre = fila(noticias, R.id.noticias_list, 1);
        assertEquals("Cierre", texto(cierre, R.id.template_noticias_nombre));
        assertEquals("Redaccion", texto(cierre, R.id.template_noticias_autor));
        assertEquals("2026-12-12", texto(cierre, R.id.template_noticias_fecha));
        // imagen throws unless the view holds a BitmapDrawable, so this passes even though this
        // item's image_thumb is null, meaning the row shows some bitmap anyway.
        assertNotNull(imagen(cierre, R.id.template_noticias_image));
        // Only the first item has a thumbnail path. A request with no parameters is recorded with
        // an empty part after the path, hence the trailing space.
        assertTrue(Backend.peticiones.contains("GET /images/n.png "));

        tocar(noticias, R.id.noticias_list, 1);
        View detalle = siguiente(noticias).getWindow().getDecorView();
        // The tapped item's id reaches the detail request as announcement_id.
        assertTrue(Backend.peticiones.contains("GET /api/v1/announcement.json announcement_id=5"));
        assertEquals("Cierre", texto(detalle, R.id.noticia_detalle_nombre));
        // The detail screen puts 'Por: ' before the author, unlike the list row.
        assertEquals("Por: Redaccion", texto(detalle, R.id.noticia_detalle_autor));
        assertEquals("Termina la campana", texto(detalle, R.id.noticia_detalle_contenido));
        assertNotNull(imagen(detalle, R.id.noticia_detalle_image));

        // Opens the detail screen directly with idNoticia given as a String, recreating it
        // mid-load; its content must still appear on the new screen.
        detalle = girar(NoticiaDetalleActivity.class, new Intent().putExtra("idNoticia", "5"))
                .getWindow().getDecorView();
        assertEquals("Termina la campana", texto(detalle, R.id.noticia_detalle_contenido));
    }

    @Test
    public void newsCloseWhenEmptyOrFailed() {
        // An empty list closes the screen with a message of its own, not the connection message.
        Backend.responder(NoticiasActivity.GET_NOTICIAS, 200, "[]");
        assertTrue(abrir(NoticiasActivity.class, null).isFinishing());
        assertEquals("No hay noticias disponibles", ShadowToast.getTextOfLatestToast());

        // A server error also closes the screen, but with the shared connection message from
        // JSONfunctions.
        Backend.responder(NoticiasActivity.GET_NOTICIAS, 500, "{}");
        assertTrue(abrir(NoticiasActivity.class, null).isFinishing());
        assertEquals(JSONfunctions.MENSAJE_CONEXION, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsShowTheFigures() {
        // Counts are shown after a label: candidate_followers 3 becomes 'Seguidores: 3' and
        // review_likes 2 becomes 'Likes: 2'.
        Backend.responder(EstadisticasActivity.GET_ESTADISTICA, 200, "{\"best_candidate\":"
                + "\"Ana Torres\",\"candidate_followers\":3,\"statistic_image_thumb\":null,"
                + "\"question\":\"Seguridad?\",\"best_review\":\"Mas serenazgo\","
                + "\"best_review_candidate\":\"Ana Torres\",\"review_likes\":2}");
        // Recreated while loading, as a rotation does, it shows the figures once.
        View v = girar(EstadisticasActivity.class, null).getWindow().getDecorView();

        assertEquals("Ana Torres", texto(v, R.id.estadisticas_mejor_candidato));
        assertEquals("Seguidores: 3", texto(v, R.id.estadisticas_seguidores));
        assertEquals("Seguridad?", texto(v, R.id.estadisticas_pregunta));
        assertEquals("Mas serenazgo", texto(v, R.id.estadisticas_mejor_review));
        assertEquals("Autor: Ana Torres", texto(v, R.id.estadisticas_mejor_review_autor));
        assertEquals("Likes: 2", texto(v, R.id.estadisticas_mejor_review_likes));
        // statistic_image_thumb is null here, yet the view is still expected to hold a bitmap.
        assertNotNull(imagen(v, R.id.estadisticas_imagen));
    }

    @Test
    public void statisticsCloseWithoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen must close before it asks for anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(abrir(EstadisticasActivity.class, null).isFinishing());
        assertEquals("Revisa tu conexion a Internet", ShadowToast.getTextOfLatestToast());
        // An empty request list proves the network check comes before any fetch.
        assertTrue(Backend.peticiones.isEmpty());
    }
}
