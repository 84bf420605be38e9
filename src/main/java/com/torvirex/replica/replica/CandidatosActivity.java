/*
 * Lists the candidates of one party for one position in a grid. onCreate reads "cargo" and
 * "idPartido" from the intent, binds CandidatosAdapter to the dataCandidatos list, and, when a
 * party id is present, starts loadCandidatos. That task fetches the array, builds each candidate
 * with its avatar in the background, and publishes candidates one at a time so the grid grows as
 * they arrive. Tapping an item opens CandidatoDetalleActivity with that candidate's id. For
 * "gobernacion", a successful load jumps straight to the first candidate's detail screen, and
 * onResume also finishes the screen for that position.
 */
package com.torvirex.replica.replica;

import Adapters.CandidatosAdapter;

import Models.Candidato;

import Web.ImageLoader;
import Web.JSONfunctions;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import org.json.JSONObject;

public class CandidatosActivity extends ActionBarActivity
        implements AdapterView.OnItemClickListener{
    /**
     * Completed in doInBackground as GET_CANDIDATOS + idPartido + "&position=" + cargo; for
     * example, party "3" and "alcaldia" give "...team_id=3&position=alcaldia".
     */
    public static final String GET_CANDIDATOS = "//api/v1/candidates_by_position.json?team_id=";
    /**
     * CandidatoDetalleActivity reads the candidate id under this same key, so both sides must use
     * this constant.
     */
    public final static String KEY_ID_CANDIDATO = "Id candidato";

    private GridView listView;
    private String cargo;
    private String idPartido;
    /**
     * The adapter is given this same list, which is filled only in onProgressUpdate on the main
     * thread, so notifyDataSetChanged sees each added item.
     */
    private List<Candidato> dataCandidatos;
    private CandidatosAdapter adapter;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidatos);
        // The launching intent must supply "cargo", because onCreate, onResume and the load task
        // call equals on it. It is read again when the screen is recreated.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            cargo = extras.getString("cargo");
            idPartido = extras.getString("idPartido");
        }

        dataCandidatos = new ArrayList<>();

        listView = (GridView)findViewById(R.id.candidatos_list);
        adapter = new CandidatosAdapter(CandidatosActivity.this,dataCandidatos,cargo);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // "alcaldia" is shown as a single column. Other positions keep the column count from the
        // layout.
        if(cargo.equals("alcaldia"))
            listView.setNumColumns(1);

        // Without a party id nothing is loaded, and the grid stays empty.
        if (idPartido != null){
            new loadCandidatos().execute();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(cargo.equals("gobernacion"))
            finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_candidatos, menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this,CandidatoDetalleActivity.class);
        // Grid position i indexes dataCandidatos directly, because the adapter shows this same
        // list in the same order.
        intent.putExtra(KEY_ID_CANDIDATO,dataCandidatos.get(i).getId());
        startActivity(intent);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                      Definicion AsyncTasks                                  //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public class loadCandidatos extends AsyncTask<Void,Candidato,Boolean>{
        //TODO: Generar dialog para la carga de candidatos

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Candidato... values) {
            super.onProgressUpdate(values);
            // publishProgress is called with exactly one candidate each time, so only values[0] is
            // used.
            dataCandidatos.add(values[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String respuesta = JSONfunctions.getJSONfromUrl(GET_CANDIDATOS + idPartido + "&position=" + cargo);
            if(respuesta == null){
                // No response gives false, which onPostExecute turns into a connection-error toast
                // and a finish.
                return false;
            }else {
                try {
                    JSONArray candidatos = new JSONArray(respuesta);
                    for (int i =0 ; i < candidatos.length(); i++){
                        JSONObject candidato = candidatos.getJSONObject(i);
                        Candidato c = JSONfunctions.JSONtoCandidato(candidato);
                        // A literal "null" avatar URL selects the bundled no_profile drawable
                        // instead of a download.
                        if(c.getUrlAvatar().equals("null"))
                            c.setAvatar(BitmapFactory.decodeResource(getResources(),R.drawable.no_profile));
                        else
                            c.setAvatar(ImageLoader.loadImage(c.getUrlAvatar(), CandidatosActivity.this));
                        // Publishing item by item fills the grid gradually. If a later element
                        // fails to parse, the earlier ones are already shown, but the task still
                        // returns false and the screen closes.
                        publishProgress(c);
                    }

                } catch (JSONException e) {
                    Log.e("JSON", "Error en el formato del array de candidatos");
                    e.printStackTrace();
                    return false;
                }

            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Success with an empty array, such as "[]", still closes the screen, through the
            // second branch. Only a non-empty result for a position other than "gobernacion"
            // leaves the grid on screen.
            if(!aBoolean){
                Toast.makeText(CandidatosActivity.this,
                        "No se pudo conectar con el servidor, Revisa tu conexion",Toast.LENGTH_LONG)
                        .show();
                CandidatosActivity.this.finish();
            }else if(dataCandidatos.size() == 0){
                Toast.makeText(CandidatosActivity.this,
                        "No existen candidatos en esta seccion",Toast.LENGTH_LONG)
                        .show();
                CandidatosActivity.this.finish();
            }else if(cargo.equals("gobernacion")){
                Intent intent = new Intent(CandidatosActivity.this,CandidatoDetalleActivity.class);
                // Index 0 exists here because the previous branch already handled size 0.
                intent.putExtra(KEY_ID_CANDIDATO,dataCandidatos.get(0).getId());
                CandidatosActivity.this.startActivity(intent);
                CandidatosActivity.this.finish();
            }

        }
    }

}
