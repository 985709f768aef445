/*
 * Provides editable rows for a list of CellField objects, each with a name EditText and a value
 * EditText wired back to the field. Edits are written straight into the CellField objects in the
 * list, so the list itself holds the current form state. The value box's keyboard type is set from
 * the field's type code, and the first row takes focus.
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
import ru.fendetra.securebox.adapter.item.InputType;

public class CellListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Held by reference, not copied; the text watchers change these objects in place.
	 */
	private List<CellField> cells;
	
	public CellListAdapter(Context context, List<CellField> cells) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CellField cellField = cells.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated on each call and convertView is ignored, so watchers on an old
		// view never write into another position's field.
		View view = inflater.inflate(getLayoutResId(), null);
		EditText fieldName = (EditText) view.findViewById(R.id.fieldName);
		EditText fieldValue = (EditText) view.findViewById(R.id.fieldValue);
		fieldValue.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				cellField.setFieldValue(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		fieldName.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				cellField.setFieldName(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// The watchers are attached before setText, so these initial calls also fire
		// afterTextChanged and write the same text back into the field.
		fieldName.setText(cellField.getFieldName());
		fieldValue.setText(cellField.getFieldValue());
		// fromCode maps the stored type code to an InputType whose getInputType value sets the
		// EditText's input flags.
		fieldValue.setInputType(InputType.fromCode(cellField.getFieldType()).getInputType());
		// Only the first row requests focus, which puts the cursor in its value box.
		if (position==0) {
			fieldValue.requestFocus();
		}
		return view;
	}


	/**
	 * Protected so a subclass can swap the layout, which must still contain the fieldName and
	 * fieldValue EditTexts.
	 */
	protected int getLayoutResId() {
		return R.layout.cell_data_list;
	}

}
