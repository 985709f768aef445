/*
 * Lists categories as tappable rows in main_actions_list, showing the name, the getDescx text and
 * the item's own image. A tap opens the activity the category names, after the session check in
 * ActionListAdapter.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.CategoryItem;

public class CategoryListAdapter extends ActionListAdapter<CategoryItem> {
	
	public CategoryListAdapter(Context context, List<CategoryItem> items) {
		super(context, items);
	}


	@Override
	protected int getLayoutResId() {
		return R.layout.main_actions_list;
	}

	@Override
	protected void bindView(int position, View view, CategoryItem item) {
		((TextView)view.findViewById(R.id.text1)).setText(item.getName());
		((TextView)view.findViewById(R.id.text2)).setText(item.getDescx());
		((ImageView)view.findViewById(R.id.image)).setImageResource(item.getImageResId());
	}
}
