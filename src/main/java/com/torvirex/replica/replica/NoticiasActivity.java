/*
 * Lists news items. After a connectivity check, a background task downloads the array and converts
 * each entry to a Noticia. It loads each item's image, or the bundled drawable when the URL is the
 * text "null", and publishes items one at a time so the list grows as they arrive. Tapping a row
 * opens NoticiaDetalleActivity with that item's id. No connection, a failed request, bad JSON or
 * an empty list each show a toast and close the screen.
 */
package com.torvirex.replica.replica;

import Adapters.NoticiasAdapter;

import Models.Noticia;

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
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NoticiasActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    //Path
    public static final String GET_NOTICIAS="//api/v1/announcements.json";

    //Imagen por default en caso de ausencia
    public static final String DEFAULT_IMAGE="/uploads/announcement/image/5/thumb_AFLS_icon_workorder_75_on.png";

    //Keys
    public static final String KEY_ID_NOTICIA="idNoticia";

    private ProgressDialog dialog;

    /**
     * The adapter is built on this exact list instance. Items added to it, followed by
     * notifyDataSetChanged, show up in the ListView, so the field must not be reassigned.
     */
    private List<Noticia> noticiasData;
    private ListView lista;
    private NoticiasAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias);


        lista=(ListView)findViewById(R.id.noticias_list);
        noticiasData=new ArrayList<>();

        adapter=new NoticiasAdapter(this,noticiasData);

        lista.setAdapter(adapter);
        lista.setOnItemClickListener(this);

        if(!Web.JSONfunctions.checkInternet(this))
        {
            Toast.makeText(this,"Revisa tu conexion a Internet",Toast.LENGTH_SHORT).show();
            // finish does not end onCreate, so the else branch is what keeps the task from
            // starting.
            finish();
        }
        else
            new loadNoticias().execute();
    }


    /**
     * Cargado de noticias
     */
    public class loadNoticias extends AsyncTask<Void,Noticia,Boolean>{


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Noticia... values) {
            super.onProgressUpdate(values);
            // publishProgress is called with one item at a time, so values[0] is that item. This
            // runs on the UI thread, so the list and adapter are only touched there.
            noticiasData.add(values[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // A null response is reported as a connection failure through a false result.
            String response=JSONfunctions.getJSONfromUrl(GET_NOTICIAS);
            if(response==null)
                return false;

            try
            {
                JSONArray array=new JSONArray(response);
                for(int i=0;i<array.length();i++)
                {
                    /** Se convierte cada dato JSON en una Noticia, se carga su imagen y se publica**/
                    Noticia n=JSONfunctions.JSONtoNoticia(array.getJSONObject(i));
                    // The literal text "null" marks a missing image. The download happens here,
                    // before the item is published, so each row appears with its image already
                    // set.
                    if(n.getImageUrl().equals("null"))
                        n.setImage(BitmapFactory.decodeResource(getResources(),R.drawable.no_annoucement));
                    else
                        n.setImage(ImageLoader.loadImage(n.getImageUrl(),NoticiasActivity.this));
                    // Items are shown as they are parsed. If a later entry fails to parse, the
                    // items already shown remain until onPostExecute closes the screen.
                    publishProgress(n);
                }
            } catch (JSONException e) {
                Log.e("JSON","Error en el formato de array noticias");
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean mensaje) {
            super.onPostExecute(mensaje);
            // false means no response or bad JSON, and in both cases the user gets the same
            // connection message.
            if(!mensaje)
            {
                Toast.makeText(NoticiasActivity.this,"No se pudo conectar con el servidor, Revisa tu conexion",Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                // A successful load with zero items means the server returned an empty array.
                if(noticiasData.size()==0)
                {
                    Toast.makeText(NoticiasActivity.this,"No hay noticias disponibles",Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_noticias, menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /***
     * On Item Click Listener
     * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent i=new Intent(this,NoticiaDetalleActivity.class);
        // The position indexes noticiasData directly, which is valid because the adapter shows
        // that same list in the same order.
        i.putExtra(KEY_ID_NOTICIA,noticiasData.get(position).getId());
        startActivity(i);


    }
}
