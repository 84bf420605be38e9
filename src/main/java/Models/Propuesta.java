package Models;

/**
 * Holds one proposal of a candidate parsed by JSONfunctions.JSONtoPropuesta.
 */
public class Propuesta {
	
	private String nombre;
	private String descripcion;
	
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
	
}
