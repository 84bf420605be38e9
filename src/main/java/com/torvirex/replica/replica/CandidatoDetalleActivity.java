/*
 * Shows one candidate's details and lets the user follow that candidate. onCreate reads the
 * candidate id from the launching intent and, when one is present, starts loadCandidatoTask, which
 * fetches and parses the candidate off the main thread, loads the avatar, and then fills the views
 * and the proposals list. The follow button runs likeCandidato, which posts the stored "mac"
 * preference with the current candidate id and shows the follower count the server returns. Both
 * tasks share the candidato field, and the load task and onDestroy share the dialog field.
 */
package com.torvirex.replica.replica;

import Adapters.PropuestasAdapter;

import Models.Candidato;
import Models.Propuesta;

import Web.ImageLoader;
import Web.JSONfunctions;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CandidatoDetalleActivity extends ActionBarActivity
        implements View.OnClickListener{
    /**
     * The id plus ".json" is appended here; for example, id "7" gives "//api/v1/candidate/7.json",
     * and that string is passed to JSONfunctions.getJSONfromUrl.
     */
    public static final String GET_PATH = "//api/v1/candidate/";
    public static final String POST_LIKE_CANDIDATO = "//api/v1/like_candidate.json";

    private ImageView avatar;
    private TextView nombre;
    private TextView informacion;
    private TextView seguidores;
    private TextView cargo;
    private Button btnSeguir;
    private ListView propuestas;
    private PropuestasAdapter adapter;
    private Candidato candidato;
    private ProgressDialog dialog;
    private List<Propuesta> propuestasData;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidato_detalle);
        avatar = (ImageView)findViewById(R.id.candidato_avatar);
        nombre = (TextView)findViewById(R.id.candidato_nombre);
        informacion = (TextView)findViewById(R.id.candidato_descripcion);
        propuestas = (ListView)findViewById(R.id.candidato_propuestas);
        cargo = (TextView)findViewById(R.id.candidato_cargo_string);
        btnSeguir = (Button)findViewById(R.id.candidato_btn_seguir);
        seguidores = (TextView)findViewById(R.id.candidato_seguidores);
        // Evita que se active el scroll del Scrollview padre
        propuestas.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Asking the parent not to intercept the gesture lets the list scroll by itself.
                // Returning false leaves the event to the ListView's own handling.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Starts as an empty candidate so that getId can be checked before any load. onPostExecute
        // replaces it with the loaded object.
        candidato = new Candidato();
        propuestasData = new ArrayList<>();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The id is read on every creation, a recreated screen included, since the intent keeps it.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            candidato.setId(extras.getString(CandidatosActivity.KEY_ID_CANDIDATO));
        }

        // Without an id no load starts. No dialog is shown, and the views keep their layout
        // contents.
        if(candidato.getId() != null){
            new loadCandidatoTask().execute(candidato.getId() + ".json");
        }

        btnSeguir.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen goes must not leave its dialog behind.
        if(dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_candidato_detalle, menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                                   Implementacion de los Listener                          //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        // If the "mac" preference was never stored, null is passed, and string concatenation sends
        // it as the text "null".
        String mac = preferences.getString("mac",null);
        new likeCandidato().execute(mac);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                                   Definicion AsyncTasks                                   //
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public class loadCandidatoTask extends AsyncTask<String,Void,Candidato>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field so that both onPostExecute and onDestroy can dismiss it.
            dialog = ProgressDialog.show(CandidatoDetalleActivity.this,"Espere","Cargando candidato...",false);
        }

        @Override
        protected Candidato doInBackground(String... strings) {
            Candidato c = null;
            String rpta = JSONfunctions.getJSONfromUrl(GET_PATH + strings[0]);
            if(rpta != null){
                JSONObject respuesta;
                try{
                    respuesta = new JSONObject(rpta);
                }catch (JSONException e){
                    e.printStackTrace();
                    // A body that is not a JSON object ends the load with null, so onPostExecute
                    // reports a connection error and closes the screen.
                    return c;
                }
                c = JSONfunctions.JSONtoCandidatoFull(respuesta);
                // The server marks a missing avatar with the literal text "null", and the bundled
                // no_profile drawable is used instead. The bitmap is fetched here, in the
                // background, so onPostExecute only has to set it.
                if(c.getUrlAvatar().equals("null"))
                    c.setAvatar(BitmapFactory.decodeResource(getResources(),R.drawable.no_profile));
                else
                    c.setAvatar(ImageLoader.loadImage(c.getUrlAvatar(),CandidatoDetalleActivity.this));
            }

            return c;
        }

        @Override
        protected void onPostExecute(Candidato candidato) {
            super.onPostExecute(candidato);
            dialog.dismiss();
            // Null covers both an absent response and an unparsable one. The screen cannot show a
            // partial candidate, so it closes.
            if(candidato == null){
                Toast.makeText(CandidatoDetalleActivity.this,
                        "No se pudo conectar con el servidor, Revisa tu conexion",Toast.LENGTH_LONG)
                        .show();
                CandidatoDetalleActivity.this.finish();
            }else{
                // Swapping in the loaded candidate means later like requests use the id the server
                // returned.
                CandidatoDetalleActivity.this.candidato = candidato;
                nombre.setText(candidato.getNombre() + " " + candidato.getApellido());
                avatar.setImageBitmap(candidato.getAvatar());
                informacion.setText(candidato.getInformacion());
                cargo.setText("Candidato - " + candidato.getCargo());
                // The field and the new adapter both take the same proposals list from the
                // candidate.
                propuestasData = candidato.getPropuestas();
                adapter = new PropuestasAdapter(CandidatoDetalleActivity.this,candidato.getPropuestas());
                propuestas.setAdapter(adapter);
                // This text is what likeCandidato later compares the returned count against.
                seguidores.setText(candidato.getSeguidores());
            }
        }
    }

    /**
     * Posts a follow for the current candidate. It returns the new follower count as text, or null
     * if the request or parsing fails.
     */
    public class likeCandidato extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... strings) {
            // This local String shadows the seguidores TextView field, but only inside
            // doInBackground.
            String seguidores = null;
            String rpta = JSONfunctions.postJSONfromUrl(POST_LIKE_CANDIDATO,
                    "candidate_id=" + candidato.getId() + "&mac=" + strings[0]);
            if(rpta != null){
                try {
                    JSONObject resp = new JSONObject(rpta);
                    // A response without "candidate_likes" throws JSONException here, and null is
                    // returned.
                    seguidores = resp.getString("candidate_likes");
                } catch (JSONException e) {
                    Log.e("JSON","Error en el parseo de la respuesta del like candidato");
                    e.printStackTrace();
                }
            }

            return seguidores;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s == null){
                Toast.makeText(CandidatoDetalleActivity.this,"Ha ocurrido un error",Toast.LENGTH_LONG).show();
            }else if(s.equals(seguidores.getText().toString())){
                Toast.makeText(CandidatoDetalleActivity.this,"Ya sigues a este candidato",Toast.LENGTH_SHORT).show();
            }else {
                seguidores.setText(s);
            }

        }
    }
}
