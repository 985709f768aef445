/*
 * Lists backups as tappable rows in the shared main_actions_list layout, showing each backup's
 * path and date beside a fixed backup icon. Taps go through ActionListAdapter's session check.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.BackupItem;

public class BackupListAdapter extends ActionListAdapter<BackupItem> {
	
	public BackupListAdapter(Context context, List<BackupItem> items) {
		super(context, items);
	}


	@Override
	protected int getLayoutResId() {
		return R.layout.main_actions_list;
	}

	@Override
	protected void bindView(int position, View view, BackupItem item) {
		((TextView)view.findViewById(R.id.text1)).setText(item.getPath());
		((TextView)view.findViewById(R.id.text2)).setText(item.getDate());
		((ImageView)view.findViewById(R.id.image)).setImageResource(R.drawable.backup_96);
	}
}
