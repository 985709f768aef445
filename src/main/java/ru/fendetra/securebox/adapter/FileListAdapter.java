/*
 * Lists encrypted files as tappable rows, each with its name, a size formatted by
 * FormatUtils.formatSize and a fixed encrypted-files icon. Taps pass through ActionListAdapter's
 * session check before the item is opened.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.FileItem;
import ru.fendetra.securebox.dialog.FormatUtils;

public class FileListAdapter extends ActionListAdapter<FileItem> {
	
	public FileListAdapter(Context context, List<FileItem> items) {
		super(context, items);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.main_actions_list;
	}

	@Override
	protected void bindView(int position, View view, FileItem item) {
		((TextView)view.findViewById(R.id.text1)).setText(item.getName());
		((TextView)view.findViewById(R.id.text2)).setText(FormatUtils.formatSize(item.getSize()));
		((ImageView)view.findViewById(R.id.image)).setImageResource(R.drawable.encrypted_files_96);
	}
}
