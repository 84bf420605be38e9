/*
 * Sends the app's HTTP requests and turns JSON objects into model instances. getJSONfromUrl and
 * postJSONfromUrl block while they append a path to URL and send a GET or a form POST with
 * 30-second timeouts. They return the whole body as a string for a 200 or 201 reply, or null
 * otherwise. Each JSONto… parser fills a new model from required keys and returns null when one is
 * missing, so callers must check for null. All members are static, and the fields are constants,
 * so no state is kept between calls.
 */
package Web;

import Models.Candidato;
import Models.Estadistica;
import Models.Noticia;
import Models.Oficina;
import Models.Partido;
import Models.Propuesta;
import Models.Respuesta;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {
	
	/**
	 * Base for every request path in this class and in ImageLoader. Paths are appended without
	 * adding a separator. The system property replica.url points it at another server.
	 */
	public static final String URL = System.getProperty("replica.url", "https://api.example");
	
	public static final String MENSAJE_CONEXION = "No se pudo conectar con el servidor, Revisa tu conexion";
	
	/**
	 * The value is in milliseconds and serves as both the connect timeout and the socket read
	 * timeout: 30000 ms is 30 s.
	 */
	public static final int TIMEOUT = 30000;
	
	/*
	 * Obtiene el JSON String de la URL request
	 */
	public static String getJSONfromUrl(String data){
		// Returns null both for a status other than 200 or 201 and on an IOException, so a caller
		// cannot tell these cases apart.
		String json = null;
		HttpClient httpclient = null;
		try {
			
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(URL + data);   
			Log.e("Peticion", URL+data);
			HttpResponse response = httpclient.execute(httpget);
			int codigoHttp = response.getStatusLine().getStatusCode();
			if((codigoHttp==HttpStatus.SC_OK)||(codigoHttp==HttpStatus.SC_CREATED)){
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();
				BufferedReader r = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8000);
				StringBuilder total = new StringBuilder();
				String line = null;
				// readLine drops line breaks, so the lines are joined without them. The JSON still
				// parses, because raw newlines can only sit between tokens.
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				instream.close();
				json = total.toString();
			}else{
				json = null;
			}
		} catch (IOException e) {
			json = null;
			Log.e("HTTP", "Error en la peticion HTTP");
		} finally {
			// Closes the connection and its stream on every path, errors and other codes included.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
	    return json;
	}
	

	/**
	 * data is a URL-encoded form string such as "a=1&b=2": a value that may hold '&', '=', '+' or
	 * '%' must be encoded with URLEncoder. Its pairs are decoded and sent as URL-encoded UTF-8
	 * pairs. An item with nothing after '=', such as "b=", is sent with an empty value.
	 */
	public static String postJSONfromUrl(String post, String data){
		List<NameValuePair> dataForm = new ArrayList<NameValuePair>();
		// Example: "question_id=7&review_id=3&mac=x" gives three pairs.
		String[] formItems = data.split("&");
		for(int i=0;i<formItems.length;i++){
			// The limit -1 keeps a trailing empty value, so "b=" yields ["b", ""]. Every item must
			// hold an '=', or formItem[1] is out of bounds. With "a=1=2", only "1" is kept.
			String[] formItem = formItems[i].split("=", -1);
			BasicNameValuePair vP = new BasicNameValuePair(decodeParam(formItem[0]), decodeParam(formItem[1]));
			dataForm.add(vP);
		}
		
		String json = null;
		HttpClient httpclient = null;
		try {			
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
			httpclient = new DefaultHttpClient(httpParameters);
			// The decoded pairs are encoded again here, so a value that was percent-encoded in
			// data reaches the server encoded once.
			UrlEncodedFormEntity form = new UrlEncodedFormEntity(dataForm, HTTP.UTF_8);
			HttpPost httppost = new HttpPost(URL + post);
			httppost.setEntity(form);

			Log.e("Peticion", URL + post+"//"+data);
			HttpResponse response = httpclient.execute(httppost);    
			int codigoHttp = response.getStatusLine().getStatusCode();
			// Uses the same status rule and body reading as getJSONfromUrl.
			if((codigoHttp==HttpStatus.SC_OK)||(codigoHttp==HttpStatus.SC_CREATED)){
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();
				BufferedReader r = new BufferedReader(new InputStreamReader(instream,"UTF-8"), 8000);
				StringBuilder total = new StringBuilder();
				String line = null;
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				instream.close();
				json = total.toString();
			}else{
				json = null;
			}
		}catch (IOException e) {
			json = null;
			Log.e("HTTP", "Error en la peticion post HTTP");
		} finally {
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
	    return json;
	} 
	
	/**
	 * Reverses URLEncoder for one form name or value. UTF-8 is always supported.
	 */
	private static String decodeParam(String value){
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Wraps the checked exception in an unchecked one, so callers need not handle it.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Returns true only when an active network exists and is both available and connected; this
	 * says nothing about whether the server can be reached.
	 */
	public static boolean checkInternet(Context context) {
	    ConnectivityManager conMgr = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo i = conMgr.getActiveNetworkInfo();
	    if (i == null)
	        return false;
	    if (!i.isAvailable())
	        return false;
	    if (!i.isConnected())
	        return false;
	    return true;
	}
	
	/*
	 * Metodo para parsear un objeto a modelo Partido
	 */
	public static Partido JSONtoPartido(JSONObject jsonObject){
		// getString throws for a missing key and turns a number into its text, so a numeric id
		// arrives as, for example, "12". Any missing key makes the result null, here and in every
		// parser below.
		Partido p = new Partido();
		try {
			p.setNombre(jsonObject.getString("name"));
			p.setDescripcion(jsonObject.getString("description"));
			p.setUrlImagen(jsonObject.getString("image_thumb"));
			p.setId(jsonObject.getString("id"));
		} catch (JSONException e) {
			Log.e("JSON", "Error parseo a Partido");
			p = null;
		}
		return p;
	}
	
	/*
	 * Metodo para parsear un objeto Json a modelo Oficina
	 */
	public static Oficina JSONtoOficina(JSONObject jsonObject){
		Oficina o = new Oficina();
		try {
			o.setNombre(jsonObject.getString("name"));
			o.setDireccion(jsonObject.getString("address"));
			o.setTelefono(jsonObject.getString("phone"));
			o.setCiudad(jsonObject.getString("city"));
			o.setDepartamento(jsonObject.getString("state"));
			o.setImageUrl(jsonObject.getString("image_thumb"));
		} catch (JSONException e) {
			Log.e("JSON", "Error en el parseo a Oficina");
			o=null;
		}
		return o;
	}
	
	
	/*
	 * Metodo para parsear un objeto JSON a modelo Candidato
	 */
	public static Candidato JSONtoCandidato(JSONObject jsonObject){
		Candidato c = new Candidato();
		try {
			c.setId(jsonObject.getString("id"));
			c.setNombre(jsonObject.getString("first_name"));
			c.setApellido(jsonObject.getString("last_name"));
			c.setPais(jsonObject.getString("country"));
			c.setCiudad(jsonObject.getString("city"));
			c.setUrlAvatar(jsonObject.getString("image_thumb"));
			c.setCargo(jsonObject.getString("position"));
		} catch (JSONException e) {
			Log.e("JSON", "Error en parseo a Candidato");
			c = null;
		}
		return c;
	}
	
	/**
	 * Reads the same keys as JSONtoCandidato plus information, candidate_likes and the proposals
	 * array.
	 */
	public static Candidato JSONtoCandidatoFull(JSONObject jsonObject){
		Candidato c = new Candidato();
		List<Propuesta> propuestas = new ArrayList<Propuesta>();
		try {
			c.setId(jsonObject.getString("id"));
			c.setNombre(jsonObject.getString("first_name"));
			c.setApellido(jsonObject.getString("last_name"));
			c.setPais(jsonObject.getString("country"));
			c.setCiudad(jsonObject.getString("city"));
			c.setUrlAvatar(jsonObject.getString("image_thumb"));
			c.setInformacion(jsonObject.getString("information"));
			c.setCargo(jsonObject.getString("position"));
			c.setSeguidores(jsonObject.getString("candidate_likes"));
			JSONArray propuestasJson = jsonObject.getJSONArray("proposals");
			for(int i=0;i<propuestasJson.length();i++){
				// JSONtoPropuesta catches its own errors, so a bad proposal is added as a null
				// entry rather than failing the whole candidate.
				Propuesta p = JSONfunctions.JSONtoPropuesta(propuestasJson.getJSONObject(i));
				propuestas.add(p);
			}
			c.setPropuestas(propuestas);
		} catch (JSONException e) {
			Log.e("JSON", "Error en parseo a Candidato Full");
			c = null;
		}
		return c;
	}
	
	public static Propuesta JSONtoPropuesta(JSONObject jsonObject){
		Propuesta p = new Propuesta();
		try {
			p.setNombre(jsonObject.getString("name"));
			p.setDescripcion(jsonObject.getString("description"));
		} catch (JSONException e) {
			Log.e("JSON", "Error en parseo a Propuesta");
			p=null;
		}
		return p;
	}
	
	/*
	 * Metodo para parsear un JSON a modelo Noticia
	 */
	public static Noticia JSONtoNoticia(JSONObject jsonObject){
		Noticia n = new Noticia();
		try {
			n.setId(jsonObject.getString("id"));
			n.setNombre(jsonObject.getString("name"));
			n.setAutor(jsonObject.getString("author"));
			n.setImageUrl(jsonObject.getString("image_thumb"));
			n.setFecha(jsonObject.getString("date"));
		} catch (JSONException e) {
			Log.e("JSON", "Error en parseo a Noticia");
			n = null;
		}
		return n;
	}
	
	/**
	 * Unlike JSONtoNoticia, this reads content and sets no id.
	 */
	public static Noticia JSONtoNoticiaFull(JSONObject jsonObject){
		Noticia n = new Noticia();
		try {
			n.setNombre(jsonObject.getString("name"));
			n.setAutor(jsonObject.getString("author"));
			n.setContenido(jsonObject.getString("content"));
			n.setImageUrl(jsonObject.getString("image_thumb"));
			n.setFecha(jsonObject.getString("date"));
		} catch (JSONException e) {
			Log.e("JSON", "Error parseo a Noticia");
			n = null;
		}
		return n;
	}
	
	/**
	 * fecha is the current time in the same yyyy-MM-dd'T'HH:mm:ss form, and hora is set to the
	 * time elapsed from the answer's date to it.
	 */
	public static Respuesta JSONtoRespuesta(JSONObject jsonObject, String fecha){
		Respuesta r = new Respuesta();
		try {
			r.setNombre(jsonObject.getString("candidate_name"));
			// Joins the first and last name with one space.
			r.setNombre(r.getNombre()+" "+jsonObject.getString("candidate_last_name"));
			r.setRespuesta(jsonObject.getString("comment"));
			r.setLikes(jsonObject.getString("review_likes"));
			r.setDislikes(jsonObject.getString("review_dislikes"));
			r.setImageUrl(jsonObject.getString("candidate_avatar"));
			r.setId(jsonObject.getString("id"));
			r.setCargo(jsonObject.getString("candidate_position"));
			
			// Keeps the first 19 characters, which are the date and time without fractions or
			// zone. A shorter value throws StringIndexOutOfBoundsException, which is not caught
			// here.
			String partes = jsonObject.getString("date").substring(0, 19);
			
			SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss");
		    Date t = ft.parse(partes);
		    // Both strings are parsed in the same default time zone, so the zone does not change
		    // the difference.
		    Date now = ft.parse(fecha);
		    // The difference is in whole minutes, truncated. Example: 10:00:00 to 12:30:00 is 150
		    // minutes, which is over 60, so 150/60 = 2 gives "Hace 2 horas". Exactly 60 stays
		    // "Hace 60 minutos", and a now earlier than the date gives a negative count.
		    long dif = (now.getTime() - t.getTime())/1000/60;
		    if(dif>60){
		    	dif = dif/60;
		    	r.setHora("Hace "+dif+" horas");
		    }else{
		    	r.setHora("Hace "+dif+" minutos");
		    }
		} catch (JSONException e) {
			Log.e("JSON", "Error en parseo a Respuesta");
			e.printStackTrace();
			r = null;
		} catch (ParseException e) {
			Log.e("Date", "Error en parseo de la fecha");
			e.printStackTrace();
			r.setHora("");
		}
		return r;
	}
	
	/**
	 * Fills every Estadistica field except image, which stays null here.
	 */
	public static Estadistica JSONtoEstadistica(JSONObject jsonObject){
		Estadistica e = new Estadistica();
		try {
			e.setMejorCandidato(jsonObject.getString("best_candidate"));
			e.setImageUrl(jsonObject.getString("statistic_image_thumb"));
			e.setSeguidores(jsonObject.getString("candidate_followers"));
			e.setMejorReview(jsonObject.getString("best_review"));
			e.setMejorReviewAutor(jsonObject.getString("best_review_candidate"));
			e.setPregunta(jsonObject.getString("question"));
			e.setMejorReviewLikes(jsonObject.getString("review_likes"));
		} catch (JSONException ex) {
			Log.e("JSON", "Error en parseo a Estadistica");
			ex.printStackTrace();
			e = null;
		}
		return e;
	}
}
