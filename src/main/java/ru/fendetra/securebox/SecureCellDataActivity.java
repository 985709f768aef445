/*
 * Shows the name of the SecureCell passed in the launching intent, prefixed by a title string.
 */
package ru.fendetra.securebox;

import android.os.Bundle;
import android.widget.TextView;

import ru.fendetra.securebox.adapter.item.SecureCell;

public class SecureCellDataActivity extends BaseActivity {

    private SecureCell secureCell;

    @Override
    protected int getLayoutId() {
        return R.layout.secure_cell_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher must put a serialized SecureCell under the "selected_item" extra;
        // getItemName below is called on it directly.
        secureCell = (SecureCell) getIntent().getExtras().getSerializable("selected_item");
        TextView categoryName = (TextView) findViewById(R.id.categoryName);
        categoryName.setText(getString(
                R.string.secure_cell_name_title) + " " + secureCell.getItemName());
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_secure_cell);
    }
}
