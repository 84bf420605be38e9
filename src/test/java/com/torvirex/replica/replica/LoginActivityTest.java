/*
 * Robolectric tests for the launcher's login screen, run against the local Backend. They cover
 * device registration on first start and its refusal, login that stores a token, input and server
 * errors, lost connectivity, and guest entry that drops a saved token. setUp resets Backend and
 * answers registration with 201, so each test starts with no recorded request.
 */
package com.torvirex.replica.replica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Backend.reiniciar();
        // A 201 answer counts as a successful registration; the refusal test overrides this path
        // afterwards.
        Backend.responder(LoginActivity.POST_ADD_MAC, 201, "{}");
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Opens the manifest's launcher as the system does and lets its start-up finish. */
    private Activity abrir() throws Exception {
        // The activity class is read from the manifest's launch intent rather than named, so the
        // test also proves which screen launches.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = Robolectric.buildActivity(Class.forName(launcher.getComponent()
                .getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Waits for the registration request started during setup, and its callback, to finish.
        Backend.esperar();
        return login;
    }

    /**
     * Types the credentials, taps the login button and waits for any request that started, so the
     * asserts see its outcome.
     */
    private void ingresar(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.userField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.btnIngresar).performClick();
        Backend.esperar();
    }

    @Test
    public void launcherShowsLoginAndRegistersTheDevice() throws Exception {
        Activity login = abrir();

        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(View.VISIBLE, login.findViewById(R.id.userField).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnIngresar).getVisibility());
        // The posted MAC and registration id must equal what the screen stored, so it saves
        // exactly what it sends.
        String mac = prefs.getString(LoginActivity.KEY_MAC, null);
        String cloud = prefs.getString(LoginActivity.KEY_CLOUD_ID, null);
        assertEquals("POST /api/v1/create_user.json mac=" + mac + "&registration_id=" + cloud,
                Backend.peticiones.get(0));
        // The dialog shown during registration must be dismissed once the answer has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Preferences persist across both launches within the test, and only one request may be
        // recorded in total.
        abrir();
        assertEquals("a second start registers nothing", 1, Backend.peticiones.size());
    }

    @Test
    public void registrationDialogGoesWithItsScreen() {
        // The screen is recreated while registration is running; the MAC is saved only after a
        // successful answer, as the refused case shows, so its presence proves registration
        // finished across the recreation.
        PartidosTest.girar(LoginActivity.class, null);
        assertTrue(prefs.contains(LoginActivity.KEY_MAC));
    }

    @Test
    public void refusedRegistrationHidesBothButtons() throws Exception {
        // This replaces setUp's 201 for this test only.
        Backend.responder(LoginActivity.POST_ADD_MAC, 500, "{}");
        Activity login = abrir();

        assertEquals("Hubo un error con el servidor", ShadowToast.getTextOfLatestToast());
        // After a refused registration both ways into the app are hidden and no MAC is saved.
        assertEquals(View.GONE, login.findViewById(R.id.btnIngresar).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.btn_bienvenidos).getVisibility());
        assertNull(prefs.getString(LoginActivity.KEY_MAC, null));
    }

    @Test
    public void loginStoresTheTokenAndOpensHome() throws Exception {
        Backend.responder(LoginActivity.GET_TOKEN_PATH, 200, "{\"access_token\":\"t1\"}");
        Activity login = abrir();
        // The & in the password appears unchanged in the recorded line because Backend decodes the
        // query before storing it.
        ingresar(login, "ana@replica.pe", "a&b");

        assertTrue(Backend.peticiones.contains(
                "GET /api/v1/token.json email=ana@replica.pe&password=a&b"));
        // The access_token from the JSON answer is saved under KEY_TOKEN, and only then is home
        // started.
        assertEquals("t1", prefs.getString(LoginActivity.KEY_TOKEN, null));
        assertEquals(IndexActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginErrorsStayOnTheScreen() throws Exception {
        Backend.responder(LoginActivity.GET_TOKEN_PATH, 401, "{}");
        Activity login = abrir();
        // The requests made so far, mainly the registration, serve as a baseline for the
        // empty-field check.
        int antes = Backend.peticiones.size();

        // An empty password is caught on the device, so the request count must stay at the
        // baseline.
        ingresar(login, "ana@replica.pe", "");
        assertEquals("Porfavor llene los campos", ShadowToast.getTextOfLatestToast());
        assertEquals("nothing is sent", antes, Backend.peticiones.size());

        // A 401 from the token path shows the authentication error and leaves no token stored.
        ingresar(login, "ana@replica.pe", "mala");
        assertEquals("Error en la autenticacion", ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString(LoginActivity.KEY_TOKEN, null));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows the connection toast, and no new screen is
        // started.
        shadowOf(cm).setActiveNetworkInfo(null);
        ingresar(login, "ana@replica.pe", "ana123");
        assertEquals("Revisa tu conexion a Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestEntryDropsTheTokenAndOpensHome() throws Exception {
        // A token from an earlier session is stored first, so the test can show that guest entry
        // removes it.
        prefs.edit().putString(LoginActivity.KEY_TOKEN, "viejo").commit();
        Activity login = abrir();
        login.findViewById(R.id.btn_bienvenidos).performClick();

        assertFalse(prefs.contains(LoginActivity.KEY_TOKEN));
        assertEquals(IndexActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
