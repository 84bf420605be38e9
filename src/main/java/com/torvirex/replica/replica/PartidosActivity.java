/*
 * Lists the parties in a grid, loaded from the server. With no internet connection it shows a
 * toast and closes. Otherwise loadPartidos fetches a JSON array on a background thread, turns each
 * element into a Partido, and downloads that party's logo. It then publishes the party, so the
 * grid grows one item at a time on the main thread. Tapping an item sends its name, description,
 * image URL and id as extras to PartidoDetalleActivity.
 */
package com.torvirex.replica.replica;

import Adapters.PartidosAdapter;

import Models.Partido;

import Web.ImageLoader;
import Web.JSONfunctions;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PartidosActivity extends ActionBarActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Extra keys that PartidoDetalleActivity reads back in its onCreate.
     */
    public static final String KEY_NOMBRE = "NAME_PARTIDO";
    public static final String KEY_DESCRIPCION = "DESCRIPTION_PARTIDO";
    public static final String KEY_URLIMAGEN = "URLIMAGE_PARTIDO";
    public static final String KEY_ID = "ID_PARTIDO";

    /**
     * Route handed to JSONfunctions.getJSONfromUrl by the loading task.
     */
    public static final String GET_PARTIDOS = "//api/v1/teams.json";

    private GridView grid;
    private PartidosAdapter adapter;

    private List<Partido> partidosData;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partidos);

        grid = (GridView) findViewById(R.id.partidosGrid);

        // Shared between the adapter and the task. It is only appended to in onProgressUpdate,
        // which runs on the main thread.
        partidosData = new ArrayList<>();

        adapter = new PartidosAdapter(this, partidosData);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);

        if (!JSONfunctions.checkInternet(this)) {
            Toast.makeText(this, "Revisa tu conexion a Internet",
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            new loadPartidos().execute(GET_PARTIDOS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_partidos, menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent detalle = new Intent(this, PartidoDetalleActivity.class);
        // Positions index partidosData in the order items were published. The logo bitmap is not
        // passed along, so the detail screen downloads it again from the URL.
        detalle.putExtra(KEY_NOMBRE,partidosData.get(position).getNombre());
        detalle.putExtra(KEY_DESCRIPCION, partidosData.get(position).getDescripcion());
        detalle.putExtra(KEY_URLIMAGEN, partidosData.get(position).getUrlImagen());
        detalle.putExtra(KEY_ID, partidosData.get(position).getId());

        startActivity(detalle);
    }

    public class loadPartidos extends AsyncTask<String, Partido, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Partido... values) {
            super.onProgressUpdate(values);
            // Each published party is added and redrawn as soon as it is ready, rather than when
            // the whole array is done.
            partidosData.add(values[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(String... route) {
            String respuesta = JSONfunctions.getJSONfromUrl(route[0]);

            // A null response becomes false, and onPostExecute then shows a toast and closes the
            // screen.
            if (respuesta == null) {
                return false;
            }
            try {
                JSONArray array = new JSONArray(respuesta);

                for (int i = 0; i < array.length(); i++) {
                    Partido partido = JSONfunctions.JSONtoPartido(array.getJSONObject(i));
                    // The logo is fetched here on the background thread, so each party reaches the
                    // grid with its image. The next party waits for that download to finish.
                    partido.setLogo(ImageLoader.loadImage(partido.getUrlImagen(),
                            PartidosActivity.this));
                    publishProgress(partido);
                }
            } catch (JSONException e) {
                // Parties already published stay in the list, but returning false still closes the
                // screen.
                Log.e("JSON", "Error en el formato del array de partidos");
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On true the screen stays open with every published party. An empty array gives an
            // empty grid with no message.
            if (!result) {
                Toast.makeText(PartidosActivity.this,
                        "No se pudo conectar con el servidor, Revisa tu conexion", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
        }
    }

}
