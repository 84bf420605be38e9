/*
 * Shows one news item whose id arrives in the "idNoticia" intent extra. A background task fetches
 * that item's JSON and builds a Noticia from it. The task then sets the item's image, either
 * downloaded or the bundled no_annoucement drawable. The UI thread then fills the title, author,
 * content and image views. If the request or parsing fails, the screen shows a toast and closes.
 */
package com.torvirex.replica.replica;

import Models.Noticia;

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

public class NoticiaDetalleActivity extends ActionBarActivity {

    //Path
    public static final String GET_NOTICIA="//api/v1/announcement.json?announcement_id=";

    //Imagen por default en caso de ausencia
    public static final String DEFAULT_IMAGE="/uploads/announcement/image/5/thumb_AFLS_icon_workorder_75_on.png";

    private ProgressDialog dialog;

    private TextView nombre,autor,contenido;
    private ImageView imagen;
    private String idNoticia;
    /**
     * Holds an object carrying only the id until the load finishes, and is then replaced by the
     * fully loaded item.
     */
    private Noticia noticia;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticia_detalle);

        nombre=(TextView)findViewById(R.id.noticia_detalle_nombre);
        autor=(TextView)findViewById(R.id.noticia_detalle_autor);
        contenido=(TextView)findViewById(R.id.noticia_detalle_contenido);
        imagen=(ImageView)findViewById(R.id.noticia_detalle_image);

        noticia=new Noticia();

        // Extras are read on every creation, so a recreated screen loads the same item again.
        Bundle extras=getIntent().getExtras();
        if(extras!=null)
        {
            // The key matches NoticiasActivity.KEY_ID_NOTICIA, which the list screen uses when it
            // starts this one.
            idNoticia=extras.getString("idNoticia");
            noticia.setId(idNoticia);
        }

        // Without an id, no request is made and the views stay as laid out.
        if(idNoticia!=null)
            new loadNoticia().execute(idNoticia);
    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen goes must not leave its dialog behind.
        if(dialog!=null)
            dialog.dismiss();
        super.onDestroy();
    }


    public class loadNoticia extends AsyncTask<String,Void,Noticia>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=ProgressDialog.show(NoticiaDetalleActivity.this,"Espere","Cargando noticia...",false);
        }

        @Override
        protected Noticia doInBackground(String... params) {

            // This local shadows the field. The field changes only on the UI thread, in
            // onPostExecute.
            Noticia noticia=null;

                String response=Web.JSONfunctions.getJSONfromUrl(GET_NOTICIA+params[0]);
                if(response!=null)
                {
                    try
                    {
                        JSONObject data=new JSONObject(response);
                        noticia=Web.JSONfunctions.JSONtoNoticiaFull(data);
                        // An image URL equal to the text "null" selects the bundled drawable. Any
                        // other URL is downloaded here on the background thread, so the UI only
                        // receives a finished bitmap.
                        if(noticia.getImageUrl().equals("null"))
                            noticia.setImage(BitmapFactory.decodeResource(getResources(),R.drawable.no_annoucement));
                        else
                            noticia.setImage(Web.ImageLoader.loadImage(noticia.getImageUrl(),NoticiaDetalleActivity.this));
                    } catch (JSONException e) {
                        // If parsing fails before the item is built, noticia stays null and is
                        // reported like a connection failure.
                        Log.e("JSON","Error en el formato de Noticia");
                        e.printStackTrace();
                    }
                }


            return noticia;
        }


        @Override
        protected void onPostExecute(Noticia n) {
            super.onPostExecute(n);
            dialog.dismiss();
            // A null result covers both no server response and unparseable JSON.
            if(n==null)
            {
                Toast.makeText(NoticiaDetalleActivity.this,"No se pudo conectar con el servidor, Revisa tu conexion",Toast.LENGTH_LONG).show();
                finish();
            }
            else{
                noticia=n;
                nombre.setText(n.getNombre());
                autor.setText("Por: "+n.getAutor());
                contenido.setText(n.getContenido());
                imagen.setImageBitmap(n.getImage());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_noticia_detalle, menu);
        // Hides the action bar title for this screen.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No menu items are handled here, so every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
