/*
 * Editing screen for one template, received as the serializable extra selected_item. Its fields
 * are loaded once into cellFields, and that same list backs the list adapter. The add and delete
 * dialogs change the list in memory only, and nothing is stored until the save button passes the
 * template and the list to saveTemplate. Deleting the template goes to the provider at once after
 * confirmation. Save and delete both open TemplateActivity and finish this screen.
 */
package ru.fendetra.securebox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.adapter.CellNameListAdapter;
import ru.fendetra.securebox.adapter.item.CellField;
import ru.fendetra.securebox.adapter.item.InputType;
import ru.fendetra.securebox.adapter.item.Template;
import ru.fendetra.securebox.dialog.ChoiceDialog;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class TemplateEditActivity extends BaseActivity {

	Template template;
	List<CellField> cellFields;
	CellNameListAdapter fieldAdapter;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The extras must carry selected_item. A missing bundle or entry makes this line or the
        // next ones throw NullPointerException.
        template = (Template) extras.getSerializable("selected_item");
        // This lookup works because BaseActivity.onCreate has already placed template_edit_layout
        // in the frame.
        TextView title = (TextView)findViewById(R.id.currentCell);
        title.setText(getString(R.string.template_name) + " : " + template.getName());
        // This one list object is shared: the adapter shows it, the dialogs change it and save
        // writes it.
        cellFields = ProviderHolder.getInstance().getProviderFactory()
				.getUserDataProvider().getTemplateFields(this, template.getId());
        ListView fields = (ListView)findViewById(R.id.fieldsList);
        fieldAdapter = new CellNameListAdapter(this, cellFields);
        fields.setAdapter(fieldAdapter);
        fields.setChoiceMode(ListView.CHOICE_MODE_NONE);
        Button saveBtn = (Button)findViewById(R.id.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current in-memory list, including unsaved additions and removals,
				// then replaces this screen with TemplateActivity.
				ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().saveTemplate(TemplateEditActivity.this, template, cellFields);
				Intent intent = new Intent(TemplateEditActivity.this, TemplateActivity.class);
				startActivity(intent);
				finish();	
			}
		});
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the base items from R.menu.start and appends three items with orders 1 to 3.
		super.onCreateOptionsMenu(menu);
		MenuItem addField = menu.add(Menu.NONE, R.id.add_cell_field, 1, R.id.add_cell_field);
		addField.setTitle(R.string.add_cell_field);
		addField.setIcon(R.drawable.add_64);
		MenuItem deleteTemplate = menu.add(Menu.NONE, R.id.delete_template, 2, R.id.delete_template);
		deleteTemplate.setTitle(R.string.delete_template);
		deleteTemplate.setIcon(R.drawable.delete_64);
		MenuItem deleteField = menu.add(Menu.NONE, R.id.delete_cell_field, 3, R.id.delete_cell_field);
		deleteField.setTitle(R.string.delete_cell_field);
		deleteField.setIcon(R.drawable.delete_64);
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
		// Unknown ids go to BaseActivity, which handles settings, exit and main menu.
		switch (item.getItemId()) {
		case R.id.add_cell_field:
			showAddFieldDialog();
			break;
		case R.id.delete_cell_field:
			showDeleteFieldDialog();
			break;
		case R.id.delete_template:
			// The provider deletes the template as soon as the user confirms, whatever the state
			// of unsaved field edits.
			ChoiceDialog dialog = new ChoiceDialog(this) {
				@Override
				public void onPositive() {
					ProviderHolder.getInstance().getProviderFactory()
					.getUserDataProvider().deleteTemplate(TemplateEditActivity.this, template);
					Intent intent = new Intent(TemplateEditActivity.this, TemplateActivity.class);
					TemplateEditActivity.this.startActivity(intent);
					TemplateEditActivity.this.finish();	
				}
				@Override
				public void onNegative() {
					//nop				
				}
			};
			dialog.showDialog(getString(R.string.delete_template_ask));
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Shows the current field names in a list. Tapping one removes that position from cellFields
	 * and closes the dialog.
	 */
	private void showDeleteFieldDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.string_list_layout, null);
		final ListView list = (ListView)v.findViewById(R.id.list);
		builder.setView(v);
		builder.setMessage(getString(R.string.choose_delete_field));
		final AlertDialog dialog = builder.create();
		// The names array is built when the dialog opens, so row positions match cellFields at
		// that moment.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getFieldNames()));
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getFieldNames keeps list order, so position indexes both lists. For example,
				// tapping the second row removes cellFields.get(1).
				cellFields.remove(position);
				fieldAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Copies the names in list order. An empty cellFields gives an empty array and an empty
	 * dialog.
	 */
	private String[] getFieldNames() {
		String[] result = new String[cellFields.size()];
		int i = 0;
		for (CellField cell : cellFields) {
			result[i] = cell.getFieldName();
			i++;
		}
		return result;
	}

	private void showAddFieldDialog() {
		ChoiceDialog dialog = new ChoiceDialog(this) {
			private EditText fieldNameInput;
			@Override
			public void onPositive() {
				// The input is looked up from the dialog's view each time the positive button is
				// pressed.
				fieldNameInput = (EditText)getView().findViewById(R.id.fieldName);
				// An empty name shows field_name_required and returns without adding anything.
				if (!validateFieldName()) {
					return;
				}
				// New fields always get the TEXT input type, and names that duplicate existing
				// ones are accepted.
				CellField cell = new CellField();
				cell.setFieldName(fieldNameInput.getText().toString());
				cell.setFieldType(InputType.TEXT.getCode());
				cellFields.add(cell);
				fieldAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onNegative() {
				//nop				
			}

			private boolean validateFieldName() {
				// Both null text and an empty string fail, while a name of only spaces passes.
				if (fieldNameInput.getText() == null || fieldNameInput.getText().toString().isEmpty()) {
					new DialogHelper(TemplateEditActivity.this).showMessage(TemplateEditActivity.this.getString(R.string.field_name_required));
					return false;
				}
				return true;
			}
		};
		// new_field_layout supplies the fieldName input that onPositive reads.
		dialog.setLayoutResId(R.layout.new_field_layout);
		dialog.showDialog(getString(R.string.add_cell_field));
	}
    
    @Override
    protected String getTitleText() {
    	return getString(R.string.title_edit_templates);
    }


    @Override
    protected int getLayoutId() {
    	return R.layout.template_edit_layout;
    }
}
