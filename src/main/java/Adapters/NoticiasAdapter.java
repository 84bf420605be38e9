/*
 * Feeds a list with one row per Noticia, reusing the view it is handed or inflating
 * template_noticias when none is offered. Each row gets the stored bitmap and the name, author and
 * date strings exactly as they were set on the model, with no formatting. getItem and getItemId
 * index straight into the list, so a position past its size throws IndexOutOfBoundsException.
 */
package Adapters;

import Models.Noticia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirex.replica.replica.R;

import java.util.List;

/**
 * Binds a list of Noticia models to rows of the template_noticias layout: image, name, author
 * and date.
 */
public class NoticiasAdapter extends BaseAdapter{
	
	private Context context;
	private List<Noticia> data;
	
	public NoticiasAdapter(Context context, List<Noticia> data){
		this.context = context;
		this.data = data;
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
		// Only a missing row is inflated; a recycled one keeps its layout but is fully rebound
		// below.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.template_noticias, null);
		}
		Noticia n = (Noticia) getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.template_noticias_image);
		TextView nombre = (TextView) convertView.findViewById(R.id.template_noticias_nombre);
		TextView autor = (TextView) convertView.findViewById(R.id.template_noticias_autor);
		TextView fecha = (TextView) convertView.findViewById(R.id.template_noticias_fecha);
		
		// The bitmap is read from the model and not fetched here, so a row whose image was never
		// set shows no image.
		image.setImageBitmap(n.getImage());
		nombre.setText(n.getNombre());
		autor.setText(n.getAutor());
		fecha.setText(n.getFecha());

		return convertView;
	}

}
