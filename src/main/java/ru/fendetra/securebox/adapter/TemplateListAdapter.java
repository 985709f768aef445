/*
 * Lists templates by name in the template_list layout. Taps go through ActionListAdapter, which
 * checks the session and opens the activity each template names.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.Template;

public class TemplateListAdapter extends ActionListAdapter<Template> {

	
	public TemplateListAdapter(Context context, List<Template> items) {
		super(context, items);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.template_list;
	}
	
	@Override
	protected void bindView(int position, View view, Template item) {
		((TextView)view.findViewById(R.id.text1)).setText(item.getName());
	}
}
