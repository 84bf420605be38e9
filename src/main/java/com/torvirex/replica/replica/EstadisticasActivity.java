/*
 * Shows a statistics summary: the top candidate with follower count, a question, and its
 * most-liked answer with author and likes, plus an image. onCreate first checks connectivity, then
 * starts loadEstadisticas, which fetches one JSON object, converts it to an Estadistica, and loads
 * its image in the background before onPostExecute fills the views. With no connection or a failed
 * load, the screen shows a toast and closes. The dialog field is shared between the task and
 * onDestroy.
 */
package com.torvirex.replica.replica;

import Models.Estadistica;

import Web.ImageLoader;
import Web.JSONfunctions;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class EstadisticasActivity extends ActionBarActivity{
    /**
     * Requested as is, with no parameters.
     */
    public static final String GET_ESTADISTICA = "//api/v1/statistic.json";

    private TextView mejorCandidato;
    private TextView seguidores;
    private TextView pregunta;
    private TextView mejorRespuesta;
    private TextView mejorAutor;
    private TextView likes;
    private ImageView imagen;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estadisticas);
        imagen = (ImageView) findViewById(R.id.estadisticas_imagen);
        mejorCandidato = (TextView)findViewById(R.id.estadisticas_mejor_candidato);
        seguidores = (TextView)findViewById(R.id.estadisticas_seguidores);
        pregunta = (TextView)findViewById(R.id.estadisticas_pregunta);
        mejorRespuesta = (TextView)findViewById(R.id.estadisticas_mejor_review);
        mejorAutor = (TextView)findViewById(R.id.estadisticas_mejor_review_autor);
        likes = (TextView)findViewById(R.id.estadisticas_mejor_review_likes);

        // Checking before the task starts avoids opening the progress dialog while offline. finish
        // does not end onCreate, which is why the task start sits in the else branch.
        if(!JSONfunctions.checkInternet(this)){
            Toast.makeText(this,"Revisa tu conexion a Internet",Toast.LENGTH_SHORT).show();
            this.finish();
        }else {
            new loadEstadisticas().execute();
        }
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
        getMenuInflater().inflate(R.menu.menu_estadisticas, menu);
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

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                                     Definicion AsyncTask                                  //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public class loadEstadisticas extends AsyncTask<Void,Void,Estadistica>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so that onPostExecute and onDestroy can dismiss it.
            dialog = ProgressDialog.show(EstadisticasActivity.this,"Espere","Cargando estadisticas...",false);
        }

        @Override
        protected Estadistica doInBackground(Void... voids) {
            Estadistica es = null;
            String rpta = JSONfunctions.getJSONfromUrl(GET_ESTADISTICA);
            // A null response returns null, which onPostExecute reports as a connection error.
            if(rpta == null)
                return es;
            try {
                JSONObject json = new JSONObject(rpta);
                es = JSONfunctions.JSONtoEstadistica(json);
                // The literal text "null" marks a missing image, and the bundled no_annoucement
                // drawable is used instead of a download.
                if(es.getImageUrl().equals("null"))
                    es.setImage(BitmapFactory.decodeResource(getResources(),R.drawable.no_annoucement));
                else
                    es.setImage(ImageLoader.loadImage(es.getImageUrl(),EstadisticasActivity.this));
            } catch (JSONException e) {
                // A body that is not a JSON object fails at the JSONObject constructor, before es
                // is assigned, so null is returned.
                Log.e("JSON","Error en el formato del JSON estadistica");
                e.printStackTrace();

            }
            return es;
        }

        @Override
        protected void onPostExecute(Estadistica estadistica) {
            super.onPostExecute(estadistica);
            dialog.dismiss();
            // Null covers both an absent response and one that failed to parse.
            if(estadistica == null){
                Toast.makeText(EstadisticasActivity.this,
                        "No se pudo conectar con el servidor, Revisa tu conexion",
                        Toast.LENGTH_LONG).show();
                EstadisticasActivity.this.finish();
            }else {
                mejorCandidato.setText(estadistica.getMejorCandidato());
                // The numeric and author fields get fixed text prefixes; the question and answer
                // are shown as received.
                seguidores.setText("Seguidores: " + estadistica.getSeguidores());
                pregunta.setText(estadistica.getPregunta());
                mejorRespuesta.setText(estadistica.getMejorReview());
                mejorAutor.setText("Autor: " + estadistica.getMejorReviewAutor());
                likes.setText("Likes: " + estadistica.getMejorReviewLikes());
                imagen.setImageBitmap(estadistica.getImage());

            }
        }
    }
}
