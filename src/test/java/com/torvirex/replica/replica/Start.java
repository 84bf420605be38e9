/*
 * Boots the launcher screen that the package manager reports. It then runs the main looper until
 * the latest dialog is gone or a minute passes, so the screen's startup work against a live
 * backend can finish. Finally it prints the screen's class, the visible text of its view tree, the
 * latest toast and every default preference.
 */
package com.torvirex.replica.replica;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric, its host: opens the manifest's launcher (LoginActivity), lets the
 * device registration run against the backend at JSONfunctions.URL and prints what the screen
 * shows. Not part of the tests; run it with: mvn test -Dtest=Start -Dreplica.url=http://127.0.0.1:3000
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void abrir() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is read from the manifest instead of being named here.
        Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity pantalla = Robolectric.buildActivity(Class.forName(inicio.getComponent()
                .getClassName()).asSubclass(Activity.class), inicio).setup().get();
        // The backend is real, so the limit uses wall-clock time. The loop idles the main looper
        // every 50 ms so that work posted back from replies gets run.
        long fin = System.currentTimeMillis() + 60000;
        // Stops as soon as no dialog has been shown or the latest one is closed.
        while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== " + pantalla.getClass().getSimpleName());
        imprimir(pantalla.getWindow().getDecorView());
        System.out.println("Aviso: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Preferencias: " + PreferenceManager.getDefaultSharedPreferences(app).getAll());
    }

    private static void imprimir(View v) {
        // Returning here skips an invisible view together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Uses the hint when the text is empty, so empty input fields still show what they ask
            // for; an EditText is a TextView, so it is printed too.
            CharSequence texto = t.getText().length() > 0 ? t.getText() : t.getHint();
            System.out.println(v.getClass().getSimpleName() + ": " + texto);
        }
        if (v instanceof ViewGroup) {
            // Walks the children in order, so the printout follows the layout's order from top to
            // bottom.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimir(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
