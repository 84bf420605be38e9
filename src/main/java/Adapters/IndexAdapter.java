/*
 * Feeds a grid with images from a list of drawable resource ids, where cell i shows data.get(i)
 * through setImageResource. Cells come from template_index and are inflated only when no recycled
 * view is offered. The position doubles as the item id, and CargosAdapter reuses this class
 * unchanged.
 */
package Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvirex.replica.replica.R;

import java.util.List;

/**
 * Shows the home screen icons, one drawable resource id per cell, in the order of the list.
 */
public class IndexAdapter extends BaseAdapter{
	
	private Context context;
	private List<Integer> data;
	
	public IndexAdapter(Context context, List<Integer> data){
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
			convertView = View.inflate(context, R.layout.template_index, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.template_index_image);
		// The list holds resource ids rather than bitmaps, so the framework resolves each image
		// when the cell is bound.
		image.setImageResource(data.get(position));

		return convertView;
	}

}
