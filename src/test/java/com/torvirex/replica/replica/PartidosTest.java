/*
 * Tests the home grid, the party list, the party screen and its offices list in Robolectric, and
 * holds the static helpers that the other test classes import. abrir sets a screen up and waits on
 * Backend until its load is done. siguiente follows the intent a screen started into a newly
 * opened screen. girar opens a screen and recreates it during its first load. fila, texto, imagen
 * and tocar read and drive list rows. The JSON constants are canned server replies, queued with
 * Backend.responder before the screen that fetches them opens, because the fetch begins during
 * setup.
 */
package com.torvirex.replica.replica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import Web.JSONfunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartidosTest {

    /**
     * Parties with ids 1 and 2. The first party's id is what later reaches the candidates and
     * offices screens as idPartido '1'.
     */
    static final String PARTIDOS = "[{\"id\":1,\"name\":\"Partido Azul\",\"description\":\"Centro\","
            + "\"image_thumb\":\"/images/azul.png\"},{\"id\":2,\"name\":\"Partido Rojo\","
            + "\"description\":\"Regiones\",\"image_thumb\":\"/images/rojo.png\"}]";
    static final String CANDIDATOS = "[{\"id\":7,\"first_name\":\"Luis\",\"last_name\":\"Quispe\","
            + "\"country\":\"Peru\",\"city\":\"Lima\",\"image_thumb\":null,\"position\":\"alcaldia\"},"
            + "{\"id\":8,\"first_name\":\"Elena\",\"last_name\":\"Vargas\",\"country\":\"Peru\","
            + "\"city\":\"Lima\",\"image_thumb\":\"/images/e.png\",\"position\":\"alcaldia\"}]";
    static final String CANDIDATO = "{\"id\":7,\"first_name\":\"Luis\",\"last_name\":\"Quispe\","
            + "\"country\":\"Peru\",\"city\":\"Lima\",\"image_thumb\":null,\"position\":\"alcaldia\","
            + "\"information\":\"Ingeniero\",\"candidate_likes\":5,\"proposals\":[{\"name\":\"Transporte\","
            + "\"description\":\"Corredores de buses\"}]}";
    /**
     * A single office for the offices tests. Its phone is shown with a 'Tel: ' prefix.
     */
    static final String OFICINAS = "[{\"name\":\"Sede central\",\"address\":\"Av. Arequipa 123\","
            + "\"phone\":\"014567890\",\"city\":\"Lima\",\"state\":\"Lima\",\"image_thumb\":null}]";

    @Before
    public void setUp() {
        // Backend is static, so its replies and recorded requests are cleared before each test.
        Backend.reiniciar();
    }

    /**
     * setup() takes the activity through create, start and resume, so its load is already under
     * way when Backend.esperar waits for it. Callers must therefore queue replies before calling
     * this.
     */
    static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        T activity = Robolectric.buildActivity(clase, intent).setup().get();
        Backend.esperar();
        return activity;
    }

    /**
     * Opens the screen and recreates it, as a rotation does, while its first load still runs; that
     * load's dialog must go with the old screen. Returns the new screen once it has loaded.
     */
    static <T extends Activity> T girar(Class<T> clase, Intent intent) {
        // Holds Backend's replies back, so the first load is still pending when the screen is
        // recreated.
        Backend.retener();
        ActivityController<T> pantalla = Robolectric.buildActivity(clase, intent).setup();
        // The load's dialog shown during setup. It may be null when the screen shows none, which
        // the assertion below allows.
        Dialog carga = ShadowDialog.getLatestDialog();
        // recreate() destroys the activity and builds a new one from the same intent. From then on
        // the controller's get() returns the new one.
        pantalla.recreate();
        // Releasing only after recreation means the held load completes with its first screen
        // already gone.
        Backend.soltar();
        assertFalse("the old screen's dialog is closed", carga != null && carga.isShowing());
        // Waits for the new screen's own load before handing it back.
        Backend.esperar();
        return pantalla.get();
    }

    /** Opens the screen that the given one started, with the intent it put. */
    static Activity siguiente(Activity desde) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be followed once only.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        // The target class is looked up by name from the intent's component and opened through
        // abrir with that same intent, extras included.
        return abrir(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent);
    }

    /**
     * Clicks the item with no row view, passing the position as the id too. The click reaches the
     * list's item click listener.
     */
    static void tocar(Activity activity, int lista, int posicion) {
        ((AdapterView<?>) activity.findViewById(lista)).performItemClick(null, posicion, posicion);
    }

    static String texto(View fila, int id) {
        // Throws if the row has no view with this id or that view is not a TextView.
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    static Bitmap imagen(View vista, int id) {
        // Throws unless the ImageView holds a BitmapDrawable. An assertNotNull on the result then
        // checks that the drawable really carries a bitmap.
        return ((BitmapDrawable) ((ImageView) vista.findViewById(id)).getDrawable()).getBitmap();
    }

    static View fila(Activity activity, int lista, int posicion) {
        AdapterView<?> vista = (AdapterView<?>) activity.findViewById(lista);
        // Asks the adapter for a new row with no view to reuse. The list need not be laid out, but
        // the row is built afresh rather than taken from the list's children.
        return ((ListAdapter) vista.getAdapter()).getView(posicion, null, vista);
    }

    /** Opens the party list from the home grid and the first party from it. */
    private Activity partido() throws Exception {
        // Replies for later screens must also be queued by the caller, at any point before those
        // screens open.
        Backend.responder(PartidosActivity.GET_PARTIDOS, 200, PARTIDOS);
        Activity index = abrir(IndexActivity.class, null);
        // Position 0 of the home grid opens the party list, as homeGridOpensEachSection checks.
        tocar(index, R.id.index_grid, 0);
        Activity partidos = siguiente(index);
        // Position 0 of the party grid is Partido Azul, id 1.
        tocar(partidos, R.id.partidosGrid, 0);
        return siguiente(partidos);
    }

    @Test
    public void homeGridOpensEachSection() throws Exception {
        // The grid's order decides which screen each position starts: 0 parties, 1 question, 2
        // news, 3 statistics.
        Activity index = abrir(IndexActivity.class, null);
        Class<?>[] pantallas = {PartidosActivity.class, PreguntaActivity.class,
                NoticiasActivity.class, EstadisticasActivity.class};
        for (int i = 0; i < pantallas.length; i++) {
            tocar(index, R.id.index_grid, i);
            // Only the started intent is checked here; the sections themselves are never opened.
            assertEquals(pantallas[i].getName(),
                    shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void partiesShowLogoAndNameAndOpenTheParty() throws Exception {
        Backend.responder(PartidosActivity.GET_PARTIDOS, 200, PARTIDOS);
        Activity partidos = abrir(PartidosActivity.class, null);

        // Two parties in the reply give two grid cells.
        assertEquals(2, ((GridView) partidos.findViewById(R.id.partidosGrid)).getCount());
        View rojo = fila(partidos, R.id.partidosGrid, 1);
        assertEquals("Partido Rojo", texto(rojo, R.id.template_partidos_nombre));
        assertNotNull(imagen(rojo, R.id.template_partidos_logo));
        // Each logo is fetched from its image_thumb path.
        assertTrue(Backend.peticiones.contains("GET /images/rojo.png "));

        tocar(partidos, R.id.partidosGrid, 1);
        Activity partido = siguiente(partidos);
        // No reply is queued for the party screen, so what it shows here comes from the list
        // through the intent that siguiente follows.
        assertEquals("Regiones", ((TextView) partido.findViewById(R.id.partido_descripcion)).getText());
        assertNotNull(imagen(partido.getWindow().getDecorView(), R.id.partido_logo));
    }

    @Test
    public void partiesCloseWithoutNetworkOrOnFailure() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so the second half of the test can restore it.
        NetworkInfo red = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(abrir(PartidosActivity.class, null).isFinishing());
        assertEquals("Revisa tu conexion a Internet", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.peticiones.isEmpty());

        // With the network back the request goes out, and a 500 closes the screen with the shared
        // connection message.
        shadowOf(cm).setActiveNetworkInfo(red);
        Backend.responder(PartidosActivity.GET_PARTIDOS, 500, "{}");
        assertTrue(abrir(PartidosActivity.class, null).isFinishing());
        assertEquals(JSONfunctions.MENSAJE_CONEXION, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void partyButtonsOpenCandidatesByPositionAndOffices() throws Exception {
        Activity partido = partido();
        // Positions 0 to 3 of the party screen's list each open the candidates screen, with these
        // values as the 'cargo' extra in this order. Position 4 opens the offices.
        String[] cargos = {"gobernacion", "alcaldia", "asamblea", "concejo"};
        for (int i = 0; i < cargos.length; i++) {
            tocar(partido, R.id.partido_lista_cargos, i);
            Intent intent = shadowOf(partido).getNextStartedActivity();
            assertEquals(CandidatosActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(cargos[i], intent.getStringExtra("cargo"));
            // idPartido carries the first party's id as a String.
            assertEquals("1", intent.getStringExtra("idPartido"));
        }
        tocar(partido, R.id.partido_lista_cargos, 4);
        Intent oficinas = shadowOf(partido).getNextStartedActivity();
        assertEquals(OficinasActivity.class.getName(), oficinas.getComponent().getClassName());
        assertEquals("1", oficinas.getStringExtra("idPartido"));
    }

    @Test
    public void officesShowEachOfficeOrCloseWhenNone() throws Exception {
        Backend.responder(OficinasActivity.GET_PATH, 200, OFICINAS);
        Activity partido = partido();
        tocar(partido, R.id.partido_lista_cargos, 4);
        Activity oficinas = siguiente(partido);

        // The offices request sends the party id as team_id.
        assertTrue(Backend.peticiones.contains("GET /api/v1/offices.json team_id=1"));
        View sede = fila(oficinas, R.id.oficinas_list, 0);
        assertEquals("Sede central", texto(sede, R.id.template_oficinas_nombre));
        assertEquals("Av. Arequipa 123", texto(sede, R.id.template_oficinas_direccion));
        // Only the phone gets a prefix; the other fields are shown as received.
        assertEquals("Tel: 014567890", texto(sede, R.id.template_oficinas_telefono));
        assertEquals("Lima", texto(sede, R.id.template_oficinas_departamento));

        Backend.responder(OficinasActivity.GET_PATH, 200, "[]");
        // Opened directly with just the party id extra, here 3. An empty office list closes the
        // screen with its own message rather than the connection message.
        Intent intent = new Intent().putExtra(PartidoDetalleActivity.KEY_ID_PARTIDO, "3");
        assertTrue(abrir(OficinasActivity.class, intent).isFinishing());
        assertEquals("No existen oficinas para este partido", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void partyAndOfficesKeepTheirDataWhenRecreated() {
        Backend.responder(OficinasActivity.GET_PATH, 200, OFICINAS);
        // The party screen is built from these extras alone, so after recreation it must still
        // show the description taken from them.
        Activity partido = girar(PartidoDetalleActivity.class, new Intent()
                .putExtra(PartidosActivity.KEY_DESCRIPCION, "Centro").putExtra(PartidosActivity.KEY_ID, "1"));
        assertEquals("Centro", ((TextView) partido.findViewById(R.id.partido_descripcion)).getText());
        tocar(partido, R.id.partido_lista_cargos, 4);

        // The offices screen opened from the recreated party screen still sends team_id=1, and
        // recreating it mid-load must still fill its list.
        Activity oficinas = girar(OficinasActivity.class, shadowOf(partido).getNextStartedActivity());
        assertTrue(Backend.peticiones.contains("GET /api/v1/offices.json team_id=1"));
        assertEquals("Sede central", texto(fila(oficinas, R.id.oficinas_list, 0), R.id.template_oficinas_nombre));
    }
}
