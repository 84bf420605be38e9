/*
 * Plain data holder for one party: id, name and description as strings, plus a logo URL and the
 * decoded Bitmap that PartidosAdapter shows. Fields start null and change only through their
 * setters.
 */
package Models;

import android.graphics.Bitmap;

/**
 * Holds one party parsed by JSONfunctions.JSONtoPartido. The logo is loaded separately from
 * urlImagen.
 */
public class Partido {
	
	private String id;
	private String nombre;
	private String descripcion;
	/**
	 * Where the logo is fetched from; the Bitmap is set into logo on its own.
	 */
	private String urlImagen;
	private Bitmap logo;
	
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
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getUrlImagen() {
		return urlImagen;
	}
	public void setUrlImagen(String urlImagen) {
		this.urlImagen = urlImagen;
	}
	public Bitmap getLogo() {
		return logo;
	}
	public void setLogo(Bitmap logo) {
		this.logo = logo;
	}
	
}
