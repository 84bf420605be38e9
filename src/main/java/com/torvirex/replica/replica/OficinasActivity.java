/*
 * Lists the offices for the team id passed in the "idPartido" extra. A background task fetches the
 * array and converts each entry to an Oficina. It sets each office's image, downloaded or the
 * bundled no_office drawable, and returns the whole list at once. Nothing appears until every
 * office and image has loaded, and then onPostExecute installs a new adapter. A failed request,
 * bad JSON or an empty result shows a toast and closes the screen.
 */
package com.torvirex.replica.replica;

import Adapters.OficinasAdapter;

import Models.Oficina;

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
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OficinasActivity extends ActionBarActivity {

    //Path
    public static final String GET_PATH="//api/v1/offices.json?team_id=";

    private ProgressDialog dialog;
    private ListView oficinas;
    private OficinasAdapter adapter;
    private String idPartido;
    private List<Oficina> oficinasData;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oficinas);

        // Extras are read on every creation, so a recreated screen loads the offices again.
        Bundle extras=getIntent().getExtras();
        if(extras!=null)
        {
            idPartido=extras.getString("idPartido");
        }

        oficinasData=new ArrayList<>();

        oficinas=(ListView)findViewById(R.id.oficinas_list);

        // Without an id, no task runs and no dialog is shown.
        if(idPartido!=null)
            new loadOficinas().execute(idPartido);
    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen goes must not leave its dialog behind.
        if(dialog!=null)
            dialog.dismiss();
        super.onDestroy();
    }

    public class loadOficinas extends AsyncTask<String,Void,List<Oficina>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown until onPostExecute, or onDestroy if the screen goes first.
            dialog=ProgressDialog.show(OficinasActivity.this,"Espere","Cargando oficinas...",false);
        }

        @Override
        protected List<Oficina> doInBackground(String... params) {

            String response=JSONfunctions.getJSONfromUrl(GET_PATH+params[0]);


            // Returning null, rather than an empty list, lets onPostExecute tell a connection
            // failure apart from having no offices.
            if(response==null)
                return null;
            else
            {
                // Results are collected locally and handed over only at the end, so the UI never
                // sees a partial list.
                List<Oficina> data=new ArrayList<>();
                try {
                    JSONArray array=new JSONArray(response);
                    for(int i=0;i<array.length();i++)
                    {
                        Oficina of=JSONfunctions.JSONtoOficina(array.getJSONObject(i));
                        // The text "null" means the office has no image, so the bundled drawable
                        // is used instead of a download.
                        if(of.getImageUrl().equals("null"))
                            of.setImage(BitmapFactory.decodeResource(getResources(),R.drawable.no_office));
                        else
                            of.setImage(ImageLoader.loadImage(of.getImageUrl(),OficinasActivity.this));
                        data.add(of);
                    }
                } catch (JSONException e) {
                    Log.e("JSON","Error en el formato array oficinas");
                    e.printStackTrace();
                    // One malformed entry discards every office already parsed and is reported as
                    // a connection failure.
                    return null;
                }
                return data;
            }
        }

        @Override
        protected void onPostExecute(List<Oficina> oficinas) {
            super.onPostExecute(oficinas);

            dialog.dismiss();

            if(oficinas==null)
            {
                Toast.makeText(OficinasActivity.this,"No se pudo conectar con el servidor, Revisa tu conexion",Toast.LENGTH_LONG).show();
                finish();
            }
            else if(oficinas.size()==0)
            {
                // Reached when the server returns an empty array for this team.
                Toast.makeText(OficinasActivity.this,"No existen oficinas para este partido",Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                oficinasData=new ArrayList<>(oficinas);
                adapter=new OficinasAdapter(OficinasActivity.this,oficinas);
                // The qualified name is needed because the parameter oficinas shadows the ListView
                // field of the same name.
                OficinasActivity.this.oficinas.setAdapter(adapter);
            }
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_oficinas, menu);
        // Hides the action bar title for this screen.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }
}
