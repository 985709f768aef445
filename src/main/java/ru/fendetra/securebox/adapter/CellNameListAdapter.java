/*
 * Like CellListAdapter, but only the field names can be edited. The value box is shown but made
 * non-focusable, and only name edits are written back into the shared CellField objects.
 */
package ru.fendetra.securebox.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.CellField;

public class CellNameListAdapter extends BaseAdapter {
	
	private Context context;
	private List<CellField> cells;
	
	public CellNameListAdapter(Context context, List<CellField> cells) {
		this.context = context;
		this.cells = cells;
	}
	
	@Override
	public int getCount() {
		return cells.size();
	}

	public CellField getCellAt(int index) {
		return cells.get(index);
	}

	@Override
	public Object getItem(int position) {
		return getCellAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CellField field = cells.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated afresh each time so a name watcher is never left on a view that is reused for
		// another row.
		View view = inflater.inflate(getLayoutResId(), null);
		EditText fieldName = (EditText) view.findViewById(R.id.fieldName);
		EditText fieldValue = (EditText) view.findViewById(R.id.fieldValue);
		fieldName.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				field.setFieldName(s.toString());
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// setText runs after the watcher is attached, so it writes the current name back into the
		// field once.
		fieldName.setText(field.getFieldName());
		fieldValue.setText(field.getFieldValue());
		// Without focus the value EditText cannot be typed into, so the values stay as loaded.
		fieldValue.setFocusable(false);
		return view;
	}


	/**
	 * The layout must contain both fieldName and fieldValue views, since getView looks up each
	 * one.
	 */
	protected int getLayoutResId() {
		return R.layout.cell_data_list;
	}

}
