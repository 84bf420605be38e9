/*
 * Binds a list of Oficina models to list rows built from the template_oficinas layout. Each row
 * shows the name, address, phone with a "Tel: " prefix, city, department and the bitmap the model
 * already holds. A row is inflated only when the list offers no view to reuse, and it is refilled
 * on every call.
 */
package Adapters;

import Models.Oficina;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirex.replica.replica.R;

import java.util.List;

public class OficinasAdapter extends BaseAdapter{
	
	private Context context;
	private List<Oficina> data;
	
	public OficinasAdapter(Context context, List<Oficina> data){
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
		// The position serves as the id, so ids follow the order of the list rather than the
		// offices themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row still shows a previous office, so every field below is overwritten.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.template_oficinas, null);
		}
		Oficina o = (Oficina) getItem(position);
		TextView nombre = (TextView) convertView.findViewById(R.id.template_oficinas_nombre);
		TextView direccion = (TextView) convertView.findViewById(R.id.template_oficinas_direccion);
		TextView telefono = (TextView) convertView.findViewById(R.id.template_oficinas_telefono);
		TextView ciudad = (TextView) convertView.findViewById(R.id.template_oficinas_ciudad);
		TextView departamento = (TextView) convertView.findViewById(R.id.template_oficinas_departamento);
		ImageView image = (ImageView) convertView.findViewById(R.id.template_oficinas_image);
		
		nombre.setText(o.getNombre());
		direccion.setText(o.getDireccion());
		telefono.setText("Tel: "+o.getTelefono());
		ciudad.setText(o.getCiudad());
		departamento.setText(o.getDepartamento());
		
		// No download happens here; the model's bitmap is shown as it stands.
		image.setImageBitmap(o.getImage());
		
		return convertView;
	}

}
