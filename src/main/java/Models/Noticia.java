/*
 * Plain data holder for one announcement: identifiers, author, date and body as strings, plus an
 * image URL and the decoded Bitmap that NoticiasAdapter shows. Nothing is validated or defaulted,
 * so each getter returns null until its setter has been called.
 */
package Models;

import android.graphics.Bitmap;

/**
 * Holds one announcement parsed by JSONfunctions.JSONtoNoticia or JSONtoNoticiaFull.
 */
public class Noticia {
	
	private String id;
	private String nombre;
	private String autor;
	/**
	 * Date is kept as text and is shown as given, with no parsing.
	 */
	private String fecha;
	private String contenido;
	/**
	 * imageUrl is where the picture lives; image holds the decoded result and is set on its own.
	 */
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
	public String getAutor() {
		return autor;
	}
	public void setAutor(String autor) {
		this.autor = autor;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getContenido() {
		return contenido;
	}
	public void setContenido(String contenido) {
		this.contenido = contenido;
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
