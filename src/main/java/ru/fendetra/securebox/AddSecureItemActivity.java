/*
 * Serves as the first step of creating a secure cell and as the editor for an existing cell's
 * name, description and picture. In create mode the user picks a template in the spinner. Continue
 * then builds a SecureCell marked as new and passes it to AddCellDataActivity, which loads the
 * template's fields and does the actual add. In edit mode the cell arrives under
 * AddCellDataActivity.CELL_KEY and the template controls are hidden. Continue then updates the
 * cell directly and returns to CategoryItemsActivity.
 */
package ru.fendetra.securebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.adapter.IconGridAdapter;
import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.adapter.item.SecureCell;
import ru.fendetra.securebox.adapter.item.Template;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class AddSecureItemActivity extends BaseActivity {

    /**
     * A boolean extra; getBoolean returns false when it is absent, so a caller that passes only a
     * category gets create mode.
     */
    public static String EXTRA_MODE = "MODE";

    ImageView cellImageView;
    EditText cellNameField;

    boolean editMode;
    CategoryItem category;
    SecureCell cell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // In edit mode this value is replaced by the cell's own category, since
        // AddCellDataActivity passes the cell and not a category.
        category = (CategoryItem) bundle.getSerializable("selected_item");
        editMode = bundle.getBoolean(EXTRA_MODE);

        final Spinner spinner = (Spinner) findViewById(R.id.templateSpinner);
        List<Template> data = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getTemplates(this);
        ArrayAdapter<Template> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, data);
        arrayAdapter.setDropDownViewResource( android.R.layout.simple_dropdown_item_1line );
        spinner.setAdapter( arrayAdapter );
        // Preselects the first template so that create mode has a template selected even if the
        // user never opens the spinner.
        spinner.setSelection(0);

        cellImageView = (ImageView) findViewById(R.id.cellImage);

        // Gives the continue handler an Integer tag to cast when the user never picks a picture.
        cellImageView.setTag(6);// default

        cellImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSecureItemActivity.this, ImageChooseActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        cellNameField = (EditText) findViewById(R.id.cellName);
        final EditText cellDescxField = (EditText) findViewById(R.id.cellDescription);
        final Button continueButton = (Button) findViewById(R.id.cell_continue );

        if (editMode) {
            TextView templateText = (TextView) findViewById(R.id.tmplateText);
            templateText.setVisibility(View.GONE);
            cell = (SecureCell) bundle.getSerializable(AddCellDataActivity.CELL_KEY);

            category = cell.getCategory();
            cellNameField.setText(cell.getItemName());
            cellDescxField.setText(cell.getItemDescx());
            cellImageView.setTag(cell.getImagePositionId());
            cellImageView.setImageResource(cell.getImageResId());
            // The template cannot change for an existing cell, so the spinner and its label are
            // hidden.
            spinner.setVisibility(View.GONE);
            continueButton.setText(R.string.modify_cell_info);
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateName()) {
                    // A fresh cell is built from the form in both modes. In edit mode only the id
                    // is carried over from the original cell.
                    SecureCell secureCell = new SecureCell();

                    secureCell.setCategory(category);
                    secureCell.setImagePositionId((Integer) cellImageView.getTag());
                    secureCell.setItemName(cellNameField.getText().toString());
                    // Only set when the field returns text; otherwise the new SecureCell keeps
                    // whatever description it starts with.
                    if (cellDescxField.getText() != null) {
                        secureCell.setItemDescx(cellDescxField.getText().toString());
                    }

                    if (editMode) {

                        // Copying the id of the cell being edited is what ties this update to the
                        // stored cell.
                        secureCell.setId(cell.getId());
                        ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().
                                updateCell(AddSecureItemActivity.this, secureCell);

                        Intent intent = new Intent(AddSecureItemActivity.this, CategoryItemsActivity.class);
                        intent.putExtra("selected_item", category);
                        startActivity(intent);
                        finish();

                    } else {
                        // setAdd(true) is the flag AddCellDataActivity checks to load template
                        // fields and to add rather than update.
                        secureCell.setAdd(true);
                        secureCell.setTemplate((Template) spinner.getSelectedItem());
                        Intent intent = new Intent(AddSecureItemActivity.this, AddCellDataActivity.class);
                        intent.putExtra("selected_item", secureCell);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

    }

    /**
     * Rejects a null or zero-length name; a name made only of spaces passes.
     */
    final boolean validateName() {
        if (cellNameField.getText() == null || cellNameField.getText().toString().isEmpty()) {
            DialogHelper dialog = new DialogHelper(this);
            dialog.showMessage(this.getString(R.string.cell_name_required));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current picture and tag unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data.getExtras() != null) {
                        int position = data.getExtras().getInt(ImageChooseActivity.EXTRA_IMAGE_POSITION);
                        // The position indexes IconGridAdapter.iconResIds directly; storing it in the tag is
                        // what the continue handler saves.
                        cellImageView.setImageResource(IconGridAdapter.iconResIds.get(position));
                        cellImageView.setTag(position);
                    }
                    break;
            }
        }
    }

    @Override
    protected String getTitleText() {
        return this.getString(R.string.title_add_secure_cell);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_secure_cell_layout;
    }

}
