/*
 * Lists secure cells as tappable rows in main_actions_list, each with its item name, getItemDescx
 * text and its own image. A tap opens the activity the cell names, after ActionListAdapter's
 * session check.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.SecureCell;

public class SecureCellListAdapter extends ActionListAdapter<SecureCell> {

	
	public SecureCellListAdapter(Context context, List<SecureCell> items) {
		super(context, items);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.main_actions_list;
	}
	
	@Override
	protected void bindView(int position, View view, SecureCell item) {
		((TextView)view.findViewById(R.id.text1)).setText(item.getItemName());
		((TextView)view.findViewById(R.id.text2)).setText(item.getItemDescx());
		((ImageView)view.findViewById(R.id.image)).setImageResource(item.getImageResId());
	}
}
