package Adapters;

import android.content.Context;

import java.util.List;

/**
 * Shows the position buttons of a party, one drawable resource id per row, in the order of the
 * list, the way IndexAdapter shows the home icons.
 */
public class CargosAdapter extends IndexAdapter{
	
	public CargosAdapter(Context context, List<Integer> data){
		super(context, data);
	}

}
