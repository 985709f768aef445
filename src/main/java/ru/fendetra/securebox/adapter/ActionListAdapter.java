/*
 * Base for list adapters whose rows open an activity when tapped. Each bound row gets a click
 * listener that shows the pressed background and then checks the session. If the session has
 * expired, a message dialog is shown, and its callback logs out and returns to StartActivity.
 * Otherwise openItem refreshes the session and starts the activity named by the item, passing the
 * item as the "selected_item" extra. Subclasses supply layout and binding through
 * GenericListAdapter.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.StartActivity;
import ru.fendetra.securebox.adapter.item.ListItem;
import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.error.EncryptionException;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public abstract class ActionListAdapter<T extends ListItem> extends GenericListAdapter<T> {
	
	/**
	 * Used to start activities, show dialogs and make session provider calls.
	 */
	Context context;
	
	public ActionListAdapter(Context context, List<T> items) {
		super(context, items);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final T item = getItemAt(position);
		// A new listener is set on every bind, so a recycled row opens the item at its current
		// position.
		view.setOnClickListener(
			new View.OnClickListener() { 
				public void onClick(View v) { 
					v.setBackgroundResource(R.drawable.action_background_touch);
					v.invalidate();
					if (ProviderHolder.getInstance().getProviderFactory().getSessionProvider().isSessionExpired(context)) {
						DialogHelper dialogHelper = new DialogHelper(context);
						dialogHelper.showMessage(context.getString(R.string.session_expired));
						dialogHelper.setCallback(new Callback<Context>() {
							@Override
							public void onResult(Context activity) {
								returnToStart();
							}});
					} else {
						openItem(item); 
					}
				} 
			}
		);
		return view;
	}
	
	protected void openItem(T item) {
		ProviderHolder.getInstance().getProviderFactory().getSessionProvider().refreshSession(context);
		Intent intent = new Intent();
		// For this call to compile, ListItem must be a type that putExtra accepts, such as
		// Serializable or Parcelable.
		intent.putExtra("selected_item", item);
		// The target is named by package and class strings taken from the item, so it needs no
		// compile-time reference.
		intent.setClassName(item.getActionPackage(), item.getActionClassName());
		context.startActivity(intent);
	}
	
	protected void returnToStart() {
		try {
			ProviderHolder.getInstance().getProviderFactory().getSessionProvider().logout(context);
			Intent intent = new Intent(context, StartActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing StartActivity in the
			// task instead of stacking a new one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} catch (EncryptionException e) {
			DialogHelper helper = new DialogHelper(context);
			helper.showMessage(context.getString(R.string.system_error));
		}
	}
}
