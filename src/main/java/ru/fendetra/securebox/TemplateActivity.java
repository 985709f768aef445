/*
 * Lists the templates from the user data provider and lets the user add new ones by name.
 * loadTemplates runs in both onCreate and onResume, so the list is rebuilt each time the screen
 * returns. Each load first sets every Template's action package and class name to
 * TemplateEditActivity, then hands the list to a new TemplateListAdapter. The options menu's add
 * item opens a ChoiceDialog with a name field. A valid name is passed to addTemplate and the
 * activity restarts itself, while an IntegrityException shows a message that the template already
 * exists.
 */
package ru.fendetra.securebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import ru.fendetra.securebox.adapter.TemplateListAdapter;
import ru.fendetra.securebox.adapter.item.Template;
import ru.fendetra.securebox.dialog.ChoiceDialog;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.error.IntegrityException;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class TemplateActivity extends BaseActivity {

    private TemplateListAdapter templateAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.template_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume also calls loadTemplates, so a first launch loads the list twice.
        loadTemplates();
    }

    private void loadTemplates() {
        ListView templateListView = (ListView) findViewById(R.id.templateList);
        List<Template> templates = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider()
                .getTemplates(this);
        bindTemplateActions(templates);
        templateAdapter = new TemplateListAdapter(this, templates);
        // Each load installs a fresh adapter in place of the previous one.
        templateListView.setAdapter(templateAdapter);
        templateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTemplates();
    }

    private void bindTemplateActions(List<Template> templates) {
        for (Template template : templates) {

            // The names are string literals, so renaming the package or TemplateEditActivity
            // requires changing them here too.
            template.setActionPackage("ru.fendetra.securebox").setActionClassName(
                    "ru.fendetra.securebox.TemplateEditActivity");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // onOptionsItemSelected matches on the item id R.id.add_template.
        MenuItem addTemplate = menu.add(Menu.NONE, R.id.add_template, 1,
                R.id.add_template);
        addTemplate.setTitle(R.string.add_template);
        addTemplate.setIcon(R.drawable.add_64);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.add_template:
                showAddTemplateDialog();
                result = true;
                break;
            default:
                // Any other item goes to the superclass, and its result is returned.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void showAddTemplateDialog() {
        ChoiceDialog dialog = new ChoiceDialog(this) {
            private EditText nameField;

            @Override
            public void onPositive() {
                // Looked up only when the positive button is pressed, from the dialog view
                // inflated from new_template_layout.
                nameField = (EditText) getView().findViewById(R.id.fieldName);
                if (validateName()) {
                    try {
                        // Passes null as the third argument. On success this activity starts a new
                        // instance of itself and finishes, which reloads the list with the new
                        // template.
                        ProviderHolder.getInstance().getProviderFactory().getUserDataProvider()
                                .addTemplate(TemplateActivity.this,
                                        nameField.getText().toString(),
                                        null);
                        Intent intent = new Intent(TemplateActivity.this, TemplateActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (IntegrityException e) {
                        DialogHelper dialog = new DialogHelper(TemplateActivity.this);
                        dialog.showMessage(getString(R.string.template_already_exist));
                    }
                }
            }

            @Override
            public void onNegative() {
            }

            private boolean validateName() {
                boolean result = false;
                // A null or empty name shows template_name_required and returns false; a
                // whitespace-only name such as " " passes.
                if (nameField.getText() == null || nameField.getText().toString().isEmpty()) {
                    DialogHelper dialog = new DialogHelper(TemplateActivity.this);
                    dialog.showMessage(getString(R.string.template_name_required));
                } else {
                    result = true;
                }
                return result;
            }

        };
        // Set before showDialog; onPositive expects R.id.fieldName inside this layout.
        dialog.setLayoutResId(R.layout.new_template_layout);
        dialog.showDialog(getString(R.string.add_template));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_templates);
    }
}
