/*
 * Lists users as tappable rows, each showing the user name, an admin or user account label and the
 * user's image.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.UserItem;

public class UserListAdapter extends ActionListAdapter<UserItem> {
	
	public UserListAdapter(Context context, List<UserItem> items) {
		super(context, items);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.main_actions_list;
	}

	@Override
	protected void bindView(int position, View view, UserItem item) {
		((TextView)view.findViewById(R.id.text1)).setText(item.getUserName());
		TextView textView = (TextView)view.findViewById(R.id.text2);
		// getAdmin is compared as a string: only exactly "true" gives the admin label, while null
		// or any other text, such as "TRUE", gives the user label.
		if ("true".equals(item.getAdmin())) {
			textView.setText(getContext().getString(R.string.admin_account));
		} else {
			textView.setText(getContext().getString(R.string.user_account));
		}
		((ImageView)view.findViewById(R.id.image)).setImageResource(item.getImageResId());
	}
}
