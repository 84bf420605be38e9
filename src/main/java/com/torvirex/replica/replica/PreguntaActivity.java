/*
 * Shows the current question and its answers from the server, and lets a user with a stored token
 * post an answer. loadRespuestas fetches one JSON object on a background thread and keeps the
 * question text, its id and a trimmed server date in fields. It then converts each review, loads
 * its image and publishes it to the list. onClick asks for text in a dialog, and reviewQuestion
 * uploads it with the token and the question id from that load. On success the screen restarts
 * itself, so the list is fetched again. preguntaId is written in the background and read by the
 * adapter and by the upload.
 */
package com.torvirex.replica.replica;

import Adapters.RespuestasAdapter;

import Models.Respuesta;

import Web.ImageLoader;
import Web.JSONfunctions;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreguntaActivity extends ActionBarActivity
        implements View.OnClickListener {

    public static final String GET_PREGUNTA = "//api/v1/question.json";
    public static final String POST_REVIEW = "//api/v1/create_review.json";
    private ListView listView;
    private RespuestasAdapter adapter;
    private List<Respuesta> respuestasData;
    private Button btnResponder;
    private TextView pregunta;
    private ProgressDialog dialog;

    private SharedPreferences preferences;
    /**
     * Read from the default shared preferences under "token". It stays null when none is stored,
     * and the answer button is then hidden.
     */
    private String token = null;
    /**
     * Written by loadRespuestas on its background thread. They stay null until that load succeeds.
     */
    private String preguntaString = null, preguntaId = null;
    /**
     * Set by the dialog's positive button just before reviewQuestion starts.
     */
    private String review;
    private String servidor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pregunta);

        pregunta = (TextView) findViewById(R.id.pregunta_pregunta);
        listView = (ListView) findViewById(R.id.pregunta_list);

        btnResponder = (Button) findViewById(R.id.pregunta_btn);

        respuestasData = new ArrayList<>();

        // preguntaId is still null here. onProgressUpdate hands the id to the adapter once the
        // first answer arrives.
        adapter = new RespuestasAdapter(this, respuestasData,
                preguntaId);

        listView.setAdapter(adapter);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        token = preferences.getString("token", null);
        if (token == null) {
            btnResponder.setVisibility(View.GONE);
        }
        // The listener is attached even without a token, but the button is GONE then, so the
        // dialog is only reachable when a token exists.
        btnResponder.setOnClickListener(this);

        if (!JSONfunctions.checkInternet(this)) {
            Toast.makeText(this, "Revisa tu conexion a Internet",
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            new loadRespuestas().execute();
        }

    }

    @Override
    protected void onDestroy() {
        // A task still running when the screen goes must not leave its dialog behind.
        if(dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pregunta, menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Ingrese su respuesta");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton("Responder", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                review = input.getText().toString();
                new reviewQuestion().execute();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public class loadRespuestas extends AsyncTask<Void, Respuesta, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Respuesta... values) {
            super.onProgressUpdate(values);
            // preguntaId is assigned in doInBackground before the first publishProgress, so the
            // first update can pass it on. Later updates skip this once the adapter holds it.
            if (adapter.getIdPregunta() == null) {
                adapter.setIdPregunta(preguntaId);
            }
            respuestasData.add(values[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Void... none) {
            String respuesta = JSONfunctions.getJSONfromUrl(GET_PREGUNTA);

            if (respuesta == null) {
                return false;
            }
            try {
                Log.e("Prueba", respuesta);
                JSONObject rpta = new JSONObject(respuesta);
                preguntaString = rpta.getString("question");
                preguntaId = rpta.getString("id");
                // Keeps the first 19 characters of the server date and hands them to
                // JSONtoRespuesta with every review. A shorter value throws
                // StringIndexOutOfBoundsException, which the JSONException handler does not catch.
                servidor = rpta.getString("server_date").
                        substring(0, 19);

                JSONArray array = rpta.getJSONArray("reviews");

                Log.e("Prueba", "1");
                for (int i = 0; i < array.length(); i++) {
                    Respuesta respuesta1 = JSONfunctions.JSONtoRespuesta(array.getJSONObject(i), servidor);
                    // An image URL equal to the text "null" gets the bundled no_profile drawable,
                    // with no download. Any other value is fetched over the network on this
                    // thread.
                    if (respuesta1.getImageUrl().equals("null")) {
                        respuesta1.setImage(BitmapFactory.decodeResource(getResources(),
                                R.drawable.no_profile));

                    } else
                        respuesta1.setImage(ImageLoader.loadImage(respuesta1.getImageUrl(),
                                PreguntaActivity.this));

                    publishProgress(respuesta1);
                }
            } catch (JSONException e) {
                Log.e("JSON", "Error en el formato del array respuestas");
                e.printStackTrace();
                // null signals that no question is available
                return null;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The result has three outcomes. null (bad JSON) shows a toast but keeps the screen.
            // false (no response) shows a toast and closes it. true shows the question text.
            if (result == null) {
                Toast.makeText(PreguntaActivity.this,
                        "No hay pregunta disponible", Toast.LENGTH_LONG)
                        .show();
            } else if (!result) {
                Toast.makeText(PreguntaActivity.this,
                        "No se pudo conectar con el servidor, Revisa tu conexion", Toast.LENGTH_LONG)
                        .show();
                finish();
            } else {
                pregunta.setText(preguntaString);
            }
        }
    }

    public class reviewQuestion extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity's dialog field, so onDestroy can dismiss it if the screen
            // goes while the upload runs.
            dialog = ProgressDialog.show(PreguntaActivity.this,"Espere","Subiendo respuesta...",false);
        }

        // Result: "2" when the review is too long, "1" when uploaded, null when the request failed
        @Override
        protected String doInBackground(Void... none) {
            // The check is against 150 characters, with no network call. For example, an answer of
            // 149 characters is posted, while one of 150 returns "2".
            if (review.length() >= 150) {
                return "2";
            }
            // Form fields token, comment and question_id. The question id comes from the last
            // loadRespuestas run. Token and comment are URL-encoded, so that '&', '=', '+' or '%'
            // in them reach the server as typed.
            String respuesta = JSONfunctions.postJSONfromUrl(POST_REVIEW,
                    "token=" + LoginActivity.encodeParam(token) + "&comment="
                            + LoginActivity.encodeParam(review) + "&question_id=" + preguntaId);
            Log.e("Prueba", "" + respuesta);
            // Any non-null response counts as uploaded. Its content is not inspected.
            return respuesta != null ? "1" : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before any branch, so the progress dialog closes on every outcome.
            dialog.dismiss();
            if (result == null) {
                Toast.makeText(PreguntaActivity.this, "No se pudo conectar con el servidor",
                        Toast.LENGTH_LONG).show();
            } else if (result.equals("2")) {
                Toast.makeText(PreguntaActivity.this, "Su respuesta es muy larga",
                        Toast.LENGTH_LONG).show();
            } else {
                // Closes this screen and reopens it with the same intent. The fresh instance runs
                // loadRespuestas again, so the list is fetched anew.
                finish();
                startActivity(getIntent());
            }
        }
    }

}
