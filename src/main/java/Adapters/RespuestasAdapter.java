/*
 * Shows the answers (Respuesta) to one question as list rows and lets the user vote on each
 * answer. A row shows the candidate name, the post prefixed with "Candidato", the answer, an
 * elapsed-time label, the like and dislike counts and the avatar. A tap on a row's like or dislike
 * button starts an AsyncTask that posts the question id, the answer id and the "mac" preference
 * from the default SharedPreferences. When the reply comes back, the task writes the returned
 * counts into the shared data list on the UI thread and calls notifyDataSetChanged so the rows
 * redraw.
 */
package Adapters;

import Models.Respuesta;

import Web.JSONfunctions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvirex.replica.replica.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RespuestasAdapter extends BaseAdapter{
	
	private Context context;
	private List<Respuesta> data;
	/**
	 * This is the question sent with every vote. It is read when the request runs, so
	 * setIdPregunta changes where later votes go.
	 */
	private String idPregunta;
	
	/**
	 * These paths are appended to JSONfunctions.URL without a separator.
	 */
	public static final String POST_ADD_MAC = "//api/v1/create_user.json";
	public static final String POST_LIKE_REVIEW = "//api/v1/like_review.json";
	public static final String POST_DISLIKE_REVIEW = "//api/v1/dislike_review.json";
	
	public RespuestasAdapter(Context context, List<Respuesta> data, String idPregunta){
		this.context = context;
		this.data = data;
		this.idPregunta = idPregunta;
	}
	
	public void setIdPregunta(String idPregunta){
		this.idPregunta = idPregunta;
	}
	
	public String getIdPregunta(){
		return this.idPregunta;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
 
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = View.inflate(context, R.layout.template_respuestas, null);
		}
		Respuesta respuesta = (Respuesta) getItem(position);
		//posicion de la respuesta en la lista
		final Integer p = position;
		TextView nombre = (TextView) convertView.findViewById(R.id.template_respuesta_nombre);
		TextView cargo = (TextView) convertView.findViewById(R.id.template_respuesta_cargo);
		TextView rpta = (TextView) convertView.findViewById(R.id.template_respuesta_respuesta);
		TextView tiempo = (TextView) convertView.findViewById(R.id.template_respuesta_tiempo);
		TextView votos = (TextView) convertView.findViewById(R.id.template_respuesta_likes);
		TextView votosContra = (TextView) convertView.findViewById(R.id.template_respuesta_dislikes);
		ImageView imagen = (ImageView) convertView.findViewById(R.id.template_respuesta_imagen);
		
		ImageView likes_btn = (ImageView) convertView.findViewById(R.id.template_respuesta_like_btn);
		ImageView dislike_btn = (ImageView) convertView.findViewById(R.id.template_respuesta_dislike_btn);
		
		nombre.setText(respuesta.getNombre());
		cargo.setText("Candidato "+respuesta.getCargo());
		rpta.setText(respuesta.getRespuesta());
		tiempo.setText(respuesta.getHora());
		// The counts are Strings, so setText shows the text as it is rather than treating it as a
		// resource id.
		votos.setText(respuesta.getLikes());
		votosContra.setText(respuesta.getDislikes());
		imagen.setImageBitmap(respuesta.getImage());
		
		likes_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Enviando...", Toast.LENGTH_SHORT).show();
				// An AsyncTask can run only once, so each tap builds a new task; repeated taps
				// send repeated requests.
				new likeReview().execute(p);
			}
		});
		
		dislike_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Enviando...", Toast.LENGTH_SHORT).show();
				new dislikeReview().execute(p);
			}
		});
		return convertView;
	}
	
	/*
	 * Metodo asincrono para añadir like review
	 */
	public class likeReview extends AsyncTask<Integer, Void, String>{
		
		// The server's counts for the row at posicion, set in the model by onPostExecute.
		private int posicion;
		private String likes, dislikes;

		/**
		 * Runs off the UI thread and returns "1" as a success marker. It returns null when
		 * postJSONfromUrl gave null (no reply, an IOException, or a status other than 200 or 201)
		 * or when the reply lacks review_likes or review_dislikes.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			String respuesta = "1";
		 
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String mac = prefs.getString("mac", null);
			Log.e("MAC", mac);
			// The form string is split on '&' and '=' by postJSONfromUrl. The id and mac values
			// must therefore contain neither character.
			String json = JSONfunctions.postJSONfromUrl(POST_LIKE_REVIEW, "question_id="+(idPregunta)+"&review_id="+data.get(params[0]).getId()+"&mac="+mac);
			if(json!=null){
				try {
					JSONObject respuestaJson = new JSONObject(json);
					// posicion is set only on the success path, and onPostExecute reads it only
					// when result is non-null.
					posicion = params[0];
					likes = respuestaJson.getString("review_likes");
					dislikes = respuestaJson.getString("review_dislikes");
				} catch (JSONException e) {
					Log.e("JSON", "Error en like review");
					respuesta=null;
					e.printStackTrace();
				}
			}else{
				respuesta = null;
			}
			return respuesta;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result==null){
				Toast.makeText(context, "Ha ocurrido un error", Toast.LENGTH_LONG).show();
			}else{
				// Runs on the UI thread, so the shared list is changed there. The row changed is
				// the one at the index captured when the button was tapped.
				data.get(posicion).setLikes(likes);
				data.get(posicion).setDislikes(dislikes);
				Toast.makeText(context, "Enviado", Toast.LENGTH_SHORT).show();
				// Makes the list call getView again, which shows the new counts.
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Follows the same flow as likeReview but posts to POST_DISLIKE_REVIEW; it also takes both
	 * counts from the reply.
	 */
	public class dislikeReview extends AsyncTask<Integer, Void, String>{
		
		// The server's counts for the row at posicion, set in the model by onPostExecute.
		private int posicion;
		private String likes, dislikes;

		@Override
		protected String doInBackground(Integer... params) {
			String respuesta = "1";
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String mac = prefs.getString("mac", null);

			// An unset "mac" preference is concatenated as the text "null".
			String json = JSONfunctions.postJSONfromUrl(POST_DISLIKE_REVIEW, "question_id="+(idPregunta)+"&review_id="+data.get(params[0]).getId()+"&mac="+mac);
			if(json!=null){
				try {
					JSONObject respuestaJson = new JSONObject(json);
					posicion = params[0];
					dislikes = respuestaJson.getString("review_dislikes");
					likes = respuestaJson.getString("review_likes");
				} catch (JSONException e) {
					Log.e("JSON", "Error en like review");
					respuesta=null;
					e.printStackTrace();
				}
			}else{
				respuesta = null;
			}
			return respuesta;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result==null){
				Toast.makeText(context, "Ha ocurrido un error", Toast.LENGTH_LONG).show();
			}else{
				data.get(posicion).setLikes(likes);
				data.get(posicion).setDislikes(dislikes);
				Toast.makeText(context, "Enviado", Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			}
		}
	}

}
