/*
 * Base adapter over a list of ListItem subtypes. getView reuses or inflates a row from
 * getLayoutResId and hands it to bindView with its item, so subclasses only supply the layout and
 * the binding. Item ids are simply positions.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import ru.fendetra.securebox.adapter.item.ListItem;

public abstract class GenericListAdapter<T extends ListItem> extends BaseAdapter {
	
	private Context context;
	/**
	 * Held by reference, not copied, so the adapter shows whatever the caller's list holds.
	 */
	private List<T> items;
	
	public GenericListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public T getItemAt(int index) {
		return items.get(index);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = items.get(position);
		View view;
		// Recycled rows are reused, so bindView must set every view it shows, or values left over
		// from another item remain.
		if (convertView == null) {  
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the layout params of the layout's root element are not
			// applied.
			view = inflater.inflate(getLayoutResId(), null);
		} else {
			view = convertView;
		}
		bindView(position, view, item);
		return view;
	}


	protected abstract int getLayoutResId();
	
	protected abstract void bindView(int position, View view, T item);

	public Context getContext() {
		return context;
	}
}
