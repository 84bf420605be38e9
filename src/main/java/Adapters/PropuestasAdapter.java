/*
 * Feeds a list with one row per Propuesta, showing only its name and description. Rows come from
 * template_propuestas and are inflated only when no recycled view is offered. The position serves
 * as both the list index and the item id.
 */
package Adapters;

import Models.Propuesta;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvirex.replica.replica.R;

import java.util.List;

/**
 * Binds a candidate's proposals to rows of the template_propuestas layout: name and description.
 */
public class PropuestasAdapter extends BaseAdapter{
	
	private Context context;
	private List<Propuesta> data;
	
	public PropuestasAdapter(Context context, List<Propuesta> data){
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
		// A recycled row keeps its layout, and both text fields are overwritten below, so no stale
		// text from an earlier row remains.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.template_propuestas, null);
		}
		Propuesta p = (Propuesta) getItem(position);
		TextView nombre = (TextView) convertView.findViewById(R.id.template_propuestas_nombre);
		TextView descripcion = (TextView) convertView.findViewById(R.id.template_propuestas_descripcion);
		
		// Both texts are shown as stored, with no trimming or length limit.
		nombre.setText(p.getNombre());
		descripcion.setText(p.getDescripcion());

		return convertView;
	}

}
