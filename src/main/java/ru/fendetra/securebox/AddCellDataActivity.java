/*
 * Edits the list of named fields belonging to a secure cell and saves them. A cell with isAdd set
 * comes from AddSecureItemActivity: its starting fields are copied from its template, and it is
 * added on save. Any other cell has its stored fields loaded and is updated on save. The field
 * list is edited in place by the add and delete dialogs and redrawn through notifyDataSetChanged.
 * The options menu also saves the fields as a named template and, for stored cells only, opens the
 * cell's info for editing or deletes the cell.
 */
package ru.fendetra.securebox;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import ru.fendetra.securebox.adapter.CellListAdapter;
import ru.fendetra.securebox.adapter.item.CellField;
import ru.fendetra.securebox.adapter.item.InputType;
import ru.fendetra.securebox.adapter.item.SecureCell;
import ru.fendetra.securebox.dialog.ChoiceDialog;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.error.IntegrityException;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class AddCellDataActivity extends BaseActivity {

    /**
     * Extra key under which the cell is handed to AddSecureItemActivity, which reads it back when
     * in edit mode.
     */
    public static String CELL_KEY = "CELL";

    CellListAdapter fieldAdapter;
    SecureCell selectedCell;
    List<CellField> cellFields;
    /**
     * True for a new cell that has not been stored yet; this decides whether fields come from a
     * template and whether save adds or updates.
     */
    boolean fromTemplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        // Callers must supply both the extras and a SecureCell under "selected_item", because both
        // are used here without a null check.
        selectedCell = (SecureCell) bundle.getSerializable("selected_item");

        if (selectedCell.isAdd()) {
            fromTemplate = true;
        } else {
            fromTemplate = false;
        }

        TextView currentCell = (TextView) findViewById(R.id.currentCell);
        currentCell.setText(this.getString(R.string.cell_name) + " : " + selectedCell.getItemName());

        if (fromTemplate) {
            // A new cell starts with its template's fields, looked up by template id; a stored
            // cell's own fields are loaded by cell id.
            cellFields = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().
                    getTemplateFields(this, selectedCell.getTemplate().getId());
        } else {
            cellFields = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().
                    getCellFields(this, selectedCell.getId());
        }

        ListView listView = (ListView) findViewById(R.id.fieldsList);
        // The adapter is given the cellFields list object itself, so the dialogs' changes to the
        // list appear after notifyDataSetChanged.
        fieldAdapter = new CellListAdapter(this, cellFields);
        // The cell receives cellFields here, before any dialog has changed the list.
        selectedCell.setFields(cellFields);
        listView.setAdapter(fieldAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        final Button saveButton = (Button) findViewById(R.id.save);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No validation is done before saving; a cell with zero fields is saved as it is.
                if (fromTemplate) {
                    ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().
                            addCell(AddCellDataActivity.this, selectedCell);
                } else {
                    ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().
                            updateCell(AddCellDataActivity.this, selectedCell);
                }
                Intent intent = new Intent(AddCellDataActivity.this, CategoryItemsActivity.class);
                // Returns to CategoryItemsActivity with the cell's category, so that list reopens
                // on the category the cell belongs to.
                intent.putExtra("selected_item", selectedCell.getCategory());
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Orders 1 to 3 place add field, delete field and save as template first.
        MenuItem addItem = menu.add(Menu.NONE, R.id.add_cell_field, 1, R.id.add_cell_field);
        addItem.setTitle(R.string.add_cell_field);
        addItem.setIcon(R.drawable.add_64);

        MenuItem deleteItem = menu.add(Menu.NONE, R.id.delete_cell_field, 2, R.id.delete_cell_field);
        deleteItem.setTitle(R.string.delete_cell_field);
        deleteItem.setIcon(R.drawable.delete_64);

        MenuItem saveItem = menu.add(Menu.NONE, R.id.save_as_template, 3, R.id.save_as_template);
        saveItem.setTitle(R.string.save_as_template);
        saveItem.setIcon(R.drawable.save_64);

        // Modifying info and deleting the cell need a stored cell, so a new cell from a template
        // does not get these items.
        if (!fromTemplate) {
            MenuItem modifyItem = menu.add(Menu.NONE, R.id.modify_cell_info, 3, R.id.modify_cell_info);
            modifyItem.setTitle(R.string.modify_cell_info);
            modifyItem.setIcon(R.drawable.encrypted_files_64);

            MenuItem deleteCellItem = menu.add(Menu.NONE, R.id.delete_cell, 3, R.id.delete_cell);
            deleteCellItem.setTitle(R.string.delete_cell);
            deleteCellItem.setIcon(R.drawable.delete_64);

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            case R.id.add_cell_field:
                showAddFieldDialog();
                result = true;
                break;

            case R.id.delete_cell_field:
                showDeleteFieldDialog();
                result = true;
                break;

            case R.id.save_as_template:
                saveAsTemplate();
                result = true;
                break;

            case R.id.modify_cell_info:
                Intent intent = new Intent(AddCellDataActivity.this, AddSecureItemActivity.class);

                // EXTRA_MODE true puts AddSecureItemActivity into edit mode, where it takes the
                // category from this cell rather than from "selected_item".
                intent.putExtra(AddCellDataActivity.CELL_KEY, selectedCell);
                intent.putExtra(AddSecureItemActivity.EXTRA_MODE, true);

                startActivity(intent);
                // Finishing here leaves this screen without saving through addCell or updateCell.
                finish();
                result = true;
                break;
            case R.id.delete_cell:
                // Nothing happens until the user confirms. On confirmation the cell is deleted and
                // its category's item list is shown; cancelling does nothing.
                ChoiceDialog deleteCellDialog = new ChoiceDialog(this) {
                    @Override
                    public void onPositive() {
                        ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().
                                deleteCell(AddCellDataActivity.this, selectedCell);
                        Intent intent = new Intent(AddCellDataActivity.this, CategoryItemsActivity.class);
                        intent.putExtra("selected_item", selectedCell.getCategory());
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onNegative() {

                    }
                };
                deleteCellDialog.showDialog(getString(R.string.delete_cell_question));
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Stores the current field list under a name typed into new_template_layout. An
     * IntegrityException from the provider is reported as a duplicate template name.
     */
    private void saveAsTemplate() {
        ChoiceDialog addTemplateDialog = new ChoiceDialog(this) {

            private EditText nameField;

            @Override
            public void onPositive() {
                // The field is looked up when the positive button is pressed, from the layout the
                // dialog has inflated.
                nameField = (EditText) getView().findViewById(R.id.fieldName);
                if (validateName()) {
                    try {
                        ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().
                                addTemplate(AddCellDataActivity.this, nameField.getText().toString(), cellFields);
                        DialogHelper dialog = new DialogHelper(AddCellDataActivity.this);
                        dialog.showMessage(getString(R.string.template_saved));
                    } catch (IntegrityException exception) {
                        DialogHelper dialog = new DialogHelper(AddCellDataActivity.this);
                        dialog.showMessage(getString(R.string.template_already_exist));
                    }
                }
            }

            @Override
            public void onNegative() {

            }

            private boolean validateName() {
                if (nameField.getText() == null || nameField.getText().toString().isEmpty()) {
                    DialogHelper dialog = new DialogHelper(AddCellDataActivity.this);
                    dialog.showMessage(getString(R.string.template_name_required));
                    return false;
                }
                return true;
            }
        };

        addTemplateDialog.setLayoutResId(R.layout.new_template_layout);
        addTemplateDialog.showDialog(getString(R.string.add_template));

    }

    /**
     * Lists the field names in a plain list, and a tap removes the field at that position. This
     * works because getFieldNames builds its array in the order of cellFields.
     */
    private void showDeleteFieldDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.string_list_layout, null);
        final ListView fieldList = (ListView) layout.findViewById(R.id.list);
        builder.setView(layout);
        builder.setMessage(this.getString(R.string.choose_delete_field));
        // The dialog is created before the click listener is attached, so the listener can dismiss
        // it after the removal.
        final AlertDialog dialog = builder.create();
        fieldList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getFieldNames()));
        fieldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cellFields.remove(position);
                fieldAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds an array parallel to cellFields, so entry i names field i; an empty field list gives
     * an empty array.
     */
    private String[] getFieldNames() {
        String result[] = new String[cellFields.size()];
        Iterator<CellField> iterator = cellFields.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            CellField field = iterator.next();
            result[index] = field.getFieldName();
            index++;
        }
        return result;
    }


    /**
     * Appends a new field to the end of the list using the name entered in new_field_layout. The
     * name is not checked against existing fields, so duplicates are allowed.
     */
    private void showAddFieldDialog() {
        ChoiceDialog addFieldDialog = new ChoiceDialog(this) {

            private EditText nameField;

            @Override
            public void onPositive() {
                nameField = (EditText) getView().findViewById(R.id.fieldName);
                if (validateName()) {
                    CellField cellField = new CellField();
                    cellField.setFieldName(nameField.getText().toString());
                    // Every field added from this dialog gets the TEXT input type.
                    cellField.setFieldType(InputType.TEXT.getCode());
                    cellFields.add(cellField);
                    fieldAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNegative() {

            }

            private boolean validateName() {
                if (nameField.getText() == null || nameField.getText().toString().isEmpty()) {
                    DialogHelper dialog = new DialogHelper(AddCellDataActivity.this);
                    dialog.showMessage(getString(R.string.field_name_required));
                    return false;
                }
                return true;
            }
        };

        addFieldDialog.setLayoutResId(R.layout.new_field_layout);
        addFieldDialog.showDialog(getString(R.string.add_cell_field));

    }

    @Override
    protected String getTitleText() {
        return this.getString(R.string.title_add_cell_data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_cell_data_layout;
    }

}
