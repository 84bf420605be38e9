/*
 * Runs the entry screen. On creation it checks for a stored GCM registration id and a stored Wi-Fi
 * MAC address in the default shared preferences. If either is missing, it gets both again and
 * registers them with the server. It then lets the user sign in with email and password to get an
 * access token, or enter as a guest with any stored token cleared. Registration is a chain of two
 * tasks, registerCloud and then registerUser, started from onPostExecute. All tasks share the
 * activity fields mac, cloudId, editor and the single dialog, which the last task to finish
 * closes.
 */
package com.torvirex.replica.replica;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActionBarActivity implements View.OnClickListener {

    //Paths
    public static final String POST_ADD_MAC="//api/v1/create_user.json";
    /**
     * The path already ends in "?", so loginTask appends "email=...&password=..." directly after
     * it.
     */
    public static final String GET_TOKEN_PATH="//api/v1/token.json?";

    //ID de proyecto de la API de GCM
    public static final String SENDER_ID="YOUR_GCM_SENDER_ID";

    //KEYS
    public static final String KEY_MAC="mac";
    /**
     * Preference keys. KEY_MAC is written only after the server accepts the registration, while
     * KEY_CLOUD_ID is written as soon as GCM returns an id.
     */
    public static final String KEY_CLOUD_ID="tokenCloud";
    public static final String KEY_TOKEN="token";


    /**
     * Created on the first registerCloud run, inside its background thread, and reused by any
     * later registration.
     */
    private GoogleCloudMessaging gcm;

    /**
     * One dialog field is shared by all three tasks. Each new task overwrites it, and whichever
     * task ends a flow dismisses it.
     */
    private ProgressDialog dialog;

    private EditText userField,passwordField;
    private Button btnIngresar,invitadoLogin;

    /**
     * mac and cloudId start from the stored preferences. During registration they are set on the
     * UI thread or in registerCloud's background thread, and registerUser reads them after
     * registerCloud has finished.
     */
    private String mac,cloudId,email,password;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        userField=(EditText)findViewById(R.id.userField);
        passwordField=(EditText)findViewById(R.id.passwordField);
        btnIngresar=(Button)findViewById(R.id.btnIngresar);
        invitadoLogin=(Button)findViewById(R.id.btn_bienvenidos);


        btnIngresar.setOnClickListener(this);
        invitadoLogin.setOnClickListener(this);

        preferences= PreferenceManager.getDefaultSharedPreferences(this);
        editor=preferences.edit();

        // If Play services are unavailable, this call finishes the activity and registers nothing.
        checkMacAndCloud();
    }

    @Override
    protected void onDestroy() {
        // A task still running when the screen goes must not leave its dialog behind.
        if(dialog!=null)
            dialog.dismiss();
        super.onDestroy();
    }


    /**
     * Does nothing more when checkServices fails, because that call has already finished the
     * activity. If both values are stored, it only logs them. Otherwise it reads the current MAC
     * from WifiManager and starts the registration chain.
     */
    private void checkMacAndCloud(){

        cloudId=preferences.getString(KEY_CLOUD_ID,null);
        mac=preferences.getString(KEY_MAC,null);

        //Si existen los servicios de Google y falta la mac o el cloudid, se obtienen y se registran en el servidor
        if(checkServices()) {

            // Both values must be present. If only one is missing, both the GCM id and the MAC are
            // obtained and registered again.
            if (cloudId != null && mac != null) {
                Log.e("MAC", mac);
                Log.e("CloudId", "" + cloudId);
            } else {

                //Obtenemos las mac
                WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = manager.getConnectionInfo();
                mac = info.getMacAddress();

                // registerCloud starts registerUser from its onPostExecute. The progress dialog
                // opened by the first task is dismissed by the second, or by the first when the GCM
                // registration fails.
                new registerCloud().execute();
            }
        }

    }


    static String encodeParam(String value){
        try {
            return URLEncoder.encode(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }


    /** Verifica si los servicios de Google Play estan disponibles en el dispositivo**/
    private boolean checkServices(){
        // If the result is anything other than SUCCESS, the user sees a toast, the activity
        // finishes, and false tells the caller to skip registration.
        int codigo= GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(codigo!= ConnectionResult.SUCCESS)
        {
            Toast.makeText(this,"El dispositivo no soporta la aplicacion",Toast.LENGTH_SHORT).show();
            Log.e("Cloud","Device not supported");
            finish();
            return false;
        }
        return true;
    }






    /***** ONCLICK *****/
    @Override
    public void onClick(View v) {


        // The check runs before the switch, so guest entry also requires a connection.
        if(!Web.JSONfunctions.checkInternet(this)) {
            Toast.makeText(this, "Revisa tu conexion a Internet", Toast.LENGTH_SHORT).show();
            return;
        }

        switch(v.getId())
        {
            case R.id.btnIngresar:
                email=userField.getText().toString();
                password=passwordField.getText().toString();
                // getText().toString() does not return null, so the empty-string tests are the
                // checks that matter. A field holding only spaces still passes.
                if(email!=null && password!=null && !email.equals("") && !password.equals("")) {
                    new loginTask().execute(email, password);
                } else
                    Toast.makeText(this,"Porfavor llene los campos",Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_bienvenidos:

                // Putting null removes the key, so IndexActivity finds no token left over from an
                // earlier login.
                editor.putString(KEY_TOKEN,null);
                editor.commit();

                // This screen is not finished, so Back from IndexActivity returns here.
                Intent i=new Intent(this,IndexActivity.class);
                startActivity(i);

                break;


        }

    }




    /***** ASYNC** TASKS *******/





    /**
     * Registra en los servicios de Google
     */
    public class registerCloud extends AsyncTask<Void,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The fourth argument is the indeterminate flag. This dialog stays open until
            // registerUser ends, or until the failure branch below dismisses it.
            dialog=ProgressDialog.show(LoginActivity.this,"Espere","Registrando...",false);
        }

        @Override
        protected String doInBackground(Void... params) {


            Log.e("Cloud","Registrando...");
            if(gcm==null)
            {
                gcm=GoogleCloudMessaging.getInstance(LoginActivity.this);
            }
            try {
                // register blocks on the network, which is why it runs here. The id is also kept
                // in the shared cloudId field for registerUser to send.
                cloudId=gcm.register(SENDER_ID);
            } catch (IOException e) {
                Log.e("Cloud","Error en el registro");
                e.printStackTrace();
                return null;
            }

            Log.e("Cloud","Registrado ID="+cloudId);

            // The result is null only when the IOException path was taken, and onPostExecute
            // branches on that.
            return cloudId;
        }

        @Override
        protected void onPostExecute(String id) {
            super.onPostExecute(id);

            if(id!=null) {

                // The id is saved before the server step. If that step fails, KEY_MAC stays absent
                // and the next launch repeats both registrations.
                editor.putString(KEY_CLOUD_ID,id);
                editor.commit();

                //Si se obtuvo el id,se registra el mac y el id en el servidor
                new registerUser().execute();
            }
            else
            {
                // registerUser, which closes the dialog on the other path, does not run here.
                dialog.dismiss();
                Toast.makeText(LoginActivity.this,"Hubo un error al conectar con Google",Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Registra el mac y cloudId en el servidor
     */
    public class registerUser extends AsyncTask<Void,Void,String> {


        @Override
        protected String doInBackground(Void... params) {

            // Any non-null response counts as success, and its content is not inspected. The
            // returned mac is the field value set in checkMacAndCloud.
            String response=Web.JSONfunctions.postJSONfromUrl(POST_ADD_MAC,"mac="+mac+"&registration_id="+cloudId);
            if(response!=null)
            {
                return mac;
            }
            else
                return null;
        }

        @Override
        protected void onPostExecute(String mac) {
            super.onPostExecute(mac);

            // Closes the dialog that registerCloud opened.
            dialog.dismiss();

            if(mac!=null) {

                // Saving the MAC here, and only on success, is what makes checkMacAndCloud skip
                // registration on later launches.
                editor.putString(KEY_MAC,mac);
                editor.commit();
                Log.e("Servidor", "Registrado mac=" + mac);
                Log.e("Servidor", "Registrado id=" + cloudId);
            }
            else
            {
                Toast.makeText(LoginActivity.this,"Hubo un error con el servidor",Toast.LENGTH_LONG).show();
                // Hides both buttons, leaving no way to sign in or enter from this screen.
                btnIngresar.setVisibility(View.GONE);
                invitadoLogin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hace el login de usuario
     */
    public class loginTask extends AsyncTask<String,Void,String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=ProgressDialog.show(LoginActivity.this,"Espere","Autenticando...",false);
        }

        @Override
        protected String doInBackground(String... params) {

            // Example: the email "a b" and password "x&y" produce the query
            // "email=a+b&password=x%26y".
            String response=Web.JSONfunctions.getJSONfromUrl(GET_TOKEN_PATH+"email="+encodeParam(params[0])+"&password="+encodeParam(params[1]));
            String token=null;
            if(response!=null)
            {
                try {
                    JSONObject data=new JSONObject(response);
                    // getString throws if "access_token" is absent. The exception is caught, so a
                    // missing field leaves token null, just like a failed request.
                    token=data.getString("access_token");

                } catch (JSONException e) {
                   e.printStackTrace();
                }
            }
            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);

            dialog.dismiss();

            if(token==null)
                Toast.makeText(LoginActivity.this,"Error en la autenticacion",Toast.LENGTH_LONG).show();
            else
            {

                // The token is stored for IndexActivity, and this screen stays on the back stack.
                editor.putString(KEY_TOKEN,token);
                editor.commit();
                Log.e("Token","Token obtenido");

                Intent i=new Intent(LoginActivity.this,IndexActivity.class);
                startActivity(i);
            }
        }
    }

}
