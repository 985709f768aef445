/*
 * Lists menu entries as tappable rows in main_actions_list, each with big text, small text and the
 * entry's own image. A tap opens the activity the entry names, after the session check in
 * ActionListAdapter.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.MenuItem;

public class MenuListAdapter extends ActionListAdapter<MenuItem> {
	
	public MenuListAdapter(Context context, List<MenuItem> items) {
		super(context, items);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.main_actions_list;
	}

	@Override
	protected void bindView(int position, View view, MenuItem item) {
		((TextView)view.findViewById(R.id.text1)).setText(item.getBigText());
		((TextView)view.findViewById(R.id.text2)).setText(item.getSmallText());
		((ImageView)view.findViewById(R.id.image)).setImageResource(item.getImageResId());
	}
}
