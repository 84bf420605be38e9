/*
 * Plain data holder for one answer: who answered and their position, the answer text, its time,
 * like and dislike counts, and an image URL with its decoded Bitmap. Every field starts null and
 * is only set through its setter, with no checks.
 */
package Models;

import android.graphics.Bitmap;

/**
 * Holds one candidate's answer to the question, parsed by JSONfunctions.JSONtoRespuesta. Likes
 * and dislikes are kept as the server's text.
 */
public class Respuesta {
	
	private String id;
	private String nombre;
	private String cargo;
	private String respuesta;
	/**
	 * Time of the answer kept as text, shown as given.
	 */
	private String hora;
	/**
	 * Likes and dislikes are strings, for example "3", so any count change needs parsing and
	 * formatting back.
	 */
	private String likes;
	private String dislikes;
	private String imageUrl;
	private Bitmap image;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getCargo() {
		return cargo;
	}
	public void setCargo(String cargo) {
		this.cargo = cargo;
	}
	public String getRespuesta() {
		return respuesta;
	}
	public void setRespuesta(String respuesta) {
		this.respuesta = respuesta;
	}
	public String getHora() {
		return hora;
	}
	public void setHora(String hora) {
		this.hora = hora;
	}
	public String getLikes() {
		return likes;
	}
	public void setLikes(String likes) {
		this.likes = likes;
	}
	public String getDislikes() {
		return dislikes;
	}
	public void setDislikes(String dislikes) {
		this.dislikes = dislikes;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	
}
