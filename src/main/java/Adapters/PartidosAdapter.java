/*
 * Feeds a grid with one cell per Partido, inflating template_partidos only when no recycled view
 * is offered. Each cell gets the party's logo bitmap and name. The position serves both as the
 * index into the stored list and as the item id.
 */
package Adapters;

import Models.Partido;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirex.replica.replica.R;

import java.util.List;

/**
 * Binds a list of Partido models to cells of the template_partidos layout: logo and name.
 */
public class PartidosAdapter extends BaseAdapter{
	
	private Context context;
	private List<Partido> data;
	
	public PartidosAdapter(Context context, List<Partido> data){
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
		if(convertView==null){
			convertView = View.inflate(context, R.layout.template_partidos, null);
		}
		Partido p = (Partido) getItem(position);
		ImageView logo = (ImageView) convertView.findViewById(R.id.template_partidos_logo);
		TextView nombre = (TextView) convertView.findViewById(R.id.template_partidos_nombre);
		
		// The logo comes already decoded from the model, so this adapter does no loading; until
		// setLogo has run the cell shows no image.
		logo.setImageBitmap(p.getLogo());
		nombre.setText(p.getNombre());

		return convertView;
	}

}
