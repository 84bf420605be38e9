/*
 * Plain data holder for one candidate: text fields set one by one, an avatar URL kept next to the
 * decoded Bitmap that CandidatosAdapter shows, and the candidate's list of proposals. No field is
 * checked or given a default, so every getter returns null until its setter has run.
 */
package Models;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Holds one candidate parsed by JSONfunctions.JSONtoCandidato or JSONtoCandidatoFull. The
 * follower count is kept as the server's text.
 */
public class Candidato {
	
	private String id;
	private String nombre;
	private String apellido;
	private String pais;
	private String ciudad;
	private String cargo;
	private String informacion;
	/**
	 * Follower count as text, for example "5", so it can be shown without conversion; any
	 * arithmetic on it needs parsing first.
	 */
	private String seguidores;
	/**
	 * Location of the avatar image; the decoded picture is stored separately in avatar.
	 */
	private String urlAvatar;
	/**
	 * Stays null until a caller decodes and sets the image; CandidatosAdapter passes it straight
	 * to setImageBitmap.
	 */
	private Bitmap avatar;
	/**
	 * The candidate's proposals, which the detail screen shows as template_propuestas rows.
	 */
	private List<Propuesta> propuestas;
	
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
	public String getApellido() {
		return apellido;
	}
	public void setApellido(String apellido) {
		this.apellido = apellido;
	}
	public void setPais(String pais) {
		this.pais = pais;
	}
	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}
	public String getCargo() {
		return cargo;
	}
	public void setCargo(String cargo) {
		this.cargo = cargo;
	}
	public String getInformacion() {
		return informacion;
	}
	public void setInformacion(String informacion) {
		this.informacion = informacion;
	}
	public String getSeguidores() {
		return seguidores;
	}
	public void setSeguidores(String seguidores) {
		this.seguidores = seguidores;
	}
	public String getUrlAvatar() {
		return urlAvatar;
	}
	public void setUrlAvatar(String urlAvatar) {
		this.urlAvatar = urlAvatar;
	}
	public Bitmap getAvatar() {
		return avatar;
	}
	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}
	public List<Propuesta> getPropuestas() {
		return propuestas;
	}
	public void setPropuestas(List<Propuesta> propuestas) {
		this.propuestas = propuestas;
	}
	
}
