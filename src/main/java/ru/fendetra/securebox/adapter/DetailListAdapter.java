/*
 * Shows DetailItem name and value pairs in the detail_list layout. The rows are not tappable,
 * because the class extends GenericListAdapter rather than ActionListAdapter.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.DetailItem;

public class DetailListAdapter extends GenericListAdapter<DetailItem> {
	
	public DetailListAdapter(Context context, List<DetailItem> items) {
		super(context, items);
	}


	@Override
	protected int getLayoutResId() {
		return R.layout.detail_list;
	}

	@Override
	protected void bindView(int position, View view, DetailItem item) {
		((TextView)view.findViewById(R.id.name)).setText(item.getName());
		((TextView)view.findViewById(R.id.value)).setText(item.getValue());
	}
}
