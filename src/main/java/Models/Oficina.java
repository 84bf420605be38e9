/*
 * Plain data holder for one party office: name, address, phone, city and department as strings,
 * plus an image URL and its decoded Bitmap. Every field starts null and is only changed through
 * its setter; nothing is validated.
 */
package Models;

import android.graphics.Bitmap;

/**
 * Holds one office of a party parsed by JSONfunctions.JSONtoOficina.
 */
public class Oficina {
	
	private String nombre;
	private String direccion;
	/**
	 * Phone number kept as text, so leading zeros and symbols survive.
	 */
	private String telefono;
	private String ciudad;
	private String departamento;
	/**
	 * Source of the office picture; the decoded bitmap is stored in image once loaded.
	 */
	private String imageUrl;
	private Bitmap image;
	
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getDireccion() {
		return direccion;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public String getCiudad() {
		return ciudad;
	}
	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}
	public String getDepartamento() {
		return departamento;
	}
	public void setDepartamento(String departamento) {
		this.departamento = departamento;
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
