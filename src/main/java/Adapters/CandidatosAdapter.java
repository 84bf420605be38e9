/*
 * Feeds a list view with one cell per Candidato, reusing the view it is handed or inflating
 * template_candidatos when none is offered. Each cell gets the stored avatar bitmap, the first and
 * last name joined by a space, and the candidate's position text. The list position is both the
 * index into the stored list and the item id.
 */
package Adapters;

import Models.Candidato;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirex.replica.replica.R;

import java.util.List;

/**
 * Binds the candidates asked for one position (cargo) to cells of the template_candidatos layout:
 * avatar, full name and each candidate's own position.
 */
public class CandidatosAdapter extends BaseAdapter{
	
	private Context context;
	private List<Candidato> data;
	
	public CandidatosAdapter(Context context, List<Candidato> data, String cargo){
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
		// A recycled cell already has its layout, so only a missing one is inflated; all fields
		// are still rebound below because a recycled cell shows another row's data.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.template_candidatos, null);
		}
		Candidato c = (Candidato) getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.template_candidatos_avatar);
		TextView nombre = (TextView) convertView.findViewById(R.id.template_candidatos_nombre);
		TextView cargo = (TextView) convertView.findViewById(R.id.template_candidatos_cargo);
		
		avatar.setImageBitmap(c.getAvatar());
		// Name and surname are joined by one space, so "Luis" and "Quispe" give "Luis Quispe"; a
		// null part prints as the text null.
		nombre.setText(c.getNombre()+" "+c.getApellido());
		cargo.setText(c.getCargo());

		return convertView;
	}

}
