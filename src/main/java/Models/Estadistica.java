/*
 * Plain holder for one statistics summary: the best candidate, a follower count, a question, the
 * best answer with its author and like count, an image path and a decoded bitmap.
 * JSONfunctions.JSONtoEstadistica fills every field from server JSON except image, which stays
 * null until setImage is called.
 */
package Models;

import android.graphics.Bitmap;

public class Estadistica {
	
	private String mejorCandidato;
	
	/**
	 * Counts are kept as the server's text, not as parsed numbers.
	 */
	private String seguidores;
	private String pregunta;
	private String mejorReview;
	private String mejorReviewAutor;
	private String mejorReviewLikes;
	private String imageUrl;
	private Bitmap image;
	
	public String getMejorCandidato() {
		return mejorCandidato;
	}
	public void setMejorCandidato(String mejorCandidato) {
		this.mejorCandidato = mejorCandidato;
	}
	public String getSeguidores() {
		return seguidores;
	}
	public void setSeguidores(String seguidores) {
		this.seguidores = seguidores;
	}
	public String getPregunta() {
		return pregunta;
	}
	public void setPregunta(String pregunta) {
		this.pregunta = pregunta;
	}
	public String getMejorReview() {
		return mejorReview;
	}
	public void setMejorReview(String mejorReview) {
		this.mejorReview = mejorReview;
	}
	public String getMejorReviewAutor() {
		return mejorReviewAutor;
	}
	public void setMejorReviewAutor(String mejorReviewAutor) {
		this.mejorReviewAutor = mejorReviewAutor;
	}
	public String getMejorReviewLikes() {
		return mejorReviewLikes;
	}
	public void setMejorReviewLikes(String mejorReviewLikes) {
		this.mejorReviewLikes = mejorReviewLikes;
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
