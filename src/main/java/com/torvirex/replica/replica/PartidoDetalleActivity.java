/*
 * Shows one party's detail screen from the extras that launched it, and routes taps on its office
 * buttons to other screens. onCreate copies the name, description, image URL and id extras (under
 * PartidosActivity's keys) into a fresh Partido and fills the description and logo views. It then
 * starts ImageLoaderTask, whose result replaces both the Partido's logo and the shown image. A
 * five-row list of drawable buttons maps each tapped position to CandidatosActivity with an office
 * value, or to OficinasActivity, each time passing the party id.
 */
package com.torvirex.replica.replica;

import Adapters.CargosAdapter;

import Models.Partido;

import Web.ImageLoader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PartidoDetalleActivity extends ActionBarActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Extra key under which onItemClick passes the party id to the screen it opens.
     */
    public static final String KEY_ID_PARTIDO = "idPartido";

    /**
     * Office values sent under KEY_CARGO to CandidatosActivity, one per button position in
     * onItemClick.
     */
    public static final String VALUE_CARGO_GOBERNACION = "gobernacion";
    public static final String VALUE_CARGO_ALCALDIA = "alcaldia";
    public static final String VALUE_CARGO_ASAMBLEA = "asamblea";
    public static final String VALUE_CARGO_CONSEJO = "concejo";
    public static final String VALUE_CARGO_TODOS = "todos";
    public static final String KEY_CARGO = "cargo";

    private ListView cargos;
    private CargosAdapter adapter;

    private Partido partido = null;
    private TextView descripcion;
    private ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partido_detalle);

        // Always non-null. Its fields are filled from the launching intent's extras on every
        // creation, a recreated screen included.
        partido = new Partido();

        Bundle extras = getIntent().getExtras();
        // With no extras, partido keeps whatever a new Partido holds and no image download is
        // started.
        if (extras != null) {
            partido.setNombre(extras.getString(PartidosActivity.KEY_NOMBRE));
            partido.setDescripcion(extras.getString(PartidosActivity.KEY_DESCRIPCION));
            partido.setUrlImagen(extras.getString(PartidosActivity.KEY_URLIMAGEN));
            partido.setId(extras.getString(PartidosActivity.KEY_ID));

            // The task's onPostExecute runs on the main thread, so it cannot run until onCreate
            // returns; by then the logo field below is already assigned.
            new ImageLoaderTask().execute(partido.getUrlImagen());
        }

        descripcion = (TextView) findViewById(R.id.partido_descripcion);
        descripcion.setText(partido.getDescripcion());
        logo = (ImageView) findViewById(R.id.partido_logo);
        // The extras carry no bitmap, so until the download finishes this shows whatever logo the
        // new Partido holds.
        logo.setImageBitmap(partido.getLogo());


        cargos = (ListView) findViewById(R.id.partido_lista_cargos);
        adapter = new CargosAdapter(this,cargarCargos());
        cargos.setAdapter(adapter);
        cargos.setOnItemClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The order of these drawables fixes the list positions that onItemClick switches on: 0
     * governorship, 1 mayoralty, 2 assembly, 3 council, 4 offices. Reordering here means
     * reordering the cases there.
     */
    private List<Integer> cargarCargos() {
        List<Integer> cargos = new ArrayList<>();
        cargos.add(R.drawable.partido_boton_gobernacion);
        cargos.add(R.drawable.partido_boton_alcaldia);
        cargos.add(R.drawable.partido_boton_asamblea);
        cargos.add(R.drawable.partido_boton_consejo);
        cargos.add(R.drawable.partido_boton_oficinas);
        return cargos;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_partido_detalle, menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Position is the row index in the list built by cargarCargos. For example, tapping the
        // third row gives position 2, which opens CandidatosActivity with cargo "asamblea" and
        // this party's id.
        switch (position) {
            case 0:
                intent = new Intent(this, CandidatosActivity.class);
                intent.putExtra(KEY_CARGO,VALUE_CARGO_GOBERNACION);
                intent.putExtra(KEY_ID_PARTIDO,partido.getId());
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(this, CandidatosActivity.class);
                intent.putExtra(KEY_CARGO,VALUE_CARGO_ALCALDIA);
                intent.putExtra(KEY_ID_PARTIDO,partido.getId());
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, CandidatosActivity.class);
                intent.putExtra(KEY_CARGO,VALUE_CARGO_ASAMBLEA);
                intent.putExtra(KEY_ID_PARTIDO,partido.getId());
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, CandidatosActivity.class);
                intent.putExtra(KEY_CARGO,VALUE_CARGO_CONSEJO);
                intent.putExtra(KEY_ID_PARTIDO,partido.getId());
                startActivity(intent);
                break;
            // The offices screen gets only the party id, with no office value.
            case 4:
                intent = new Intent(this, OficinasActivity.class);
                intent.putExtra(KEY_ID_PARTIDO,partido.getId());
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, CandidatosActivity.class);
                intent.putExtra(KEY_CARGO,VALUE_CARGO_TODOS);
                intent.putExtra(KEY_ID_PARTIDO,partido.getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * An inner class, so it writes the enclosing activity's partido and logo fields directly once
     * the bitmap arrives.
     */
    public class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            partido.setLogo(bitmap);
            logo.setImageBitmap(bitmap);
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            // Only the first argument is used. execute is called with the party's image URL.
            return ImageLoader.loadImage(url[0],PartidoDetalleActivity.this);
        }
    }
}
