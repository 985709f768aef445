/*
 * Shows audit records in a list without tap handling; each row shows the login, time, action and
 * context text.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.AuditItem;

public class AuditListAdapter extends GenericListAdapter<AuditItem> {
	
	public AuditListAdapter(Context context, List<AuditItem> items) {
		super(context, items);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.audit_actions_list;
	}

	@Override
	protected void bindView(int position, View view, AuditItem item) {
		((TextView)view.findViewById(R.id.userName)).setText(item.getLogin());
		((TextView)view.findViewById(R.id.time)).setText(item.getTime());
		((TextView)view.findViewById(R.id.actionType)).setText(getContext().getString(item.getAction().getId()));
		((TextView)view.findViewById(R.id.contextData)).setText(item.getContext());
	}
}
