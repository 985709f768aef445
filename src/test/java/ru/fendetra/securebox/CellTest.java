/*
 * Covers secure cells inside a category: creating one from a built-in template, filling and
 * editing its fields, saving the field set as a named template, renaming the cell and deleting it,
 * plus adding and removing fields in a cell already stored. The static helpers row, names,
 * addField and deleteField drive the field list of any screen and are package-visible. The stored
 * helper reads FIELD_VALUE straight from ItemFieldsProvider, so a test can check that the value on
 * disk differs from the plaintext typed in. Screens are walked in sequence, each reached from the
 * one before.
 */
package ru.fendetra.securebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.adapter.item.CellField;
import ru.fendetra.securebox.adapter.item.SecureCell;
import ru.fendetra.securebox.adapter.item.Template;
import ru.fendetra.securebox.provider.db.ItemFieldsProvider;

/** Cells of a category, their fields kept encrypted, saved as a template, changed, deleted. */
public class CellTest extends AppTest {

    private CategoryItem addCategory() throws Exception {
        data().addCategory(app, new CategoryItem().setName("Bank").setDescx("").setOwner(MASTER).setImagePositionId(3));
        return data().getCategories(app, MASTER).get(0);
    }

    private static CategoryItemsActivity openCategory() throws Exception {
        CategoryActivity categories = start(CategoryActivity.class);
        tapRow((ListView) categories.findViewById(R.id.categoriesListView), 0);
        return follow(categories);
    }

    /**
     * Lays out the list's child rows so getChildAt and getChildCount see them.
     */
    private static ListView list(Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    /** The name (R.id.fieldName) or value (R.id.fieldValue) of row position in the screen's field list. */
    static EditText row(Activity screen, int position, int id) {
        return (EditText) list(screen, R.id.fieldsList).getChildAt(position).findViewById(id);
    }

    /**
     * Field names in list order, read from each laid-out row's fieldName box.
     */
    static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        ListView list = list(screen, R.id.fieldsList);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((EditText) list.getChildAt(i).findViewById(R.id.fieldName)).getText().toString());
        }
        return names;
    }

    /**
     * Opens the add-field dialog from the menu, types the name and confirms; an empty name brings
     * up field_name_required instead of adding a row.
     */
    static void addField(Activity screen, String name) {
        shadowOf(screen).clickMenuItem(R.id.add_cell_field);
        ((EditText) dialog().findViewById(R.id.fieldName)).setText(name);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Opens the delete-field dialog, whose list names the fields, and taps the given position.
     */
    static void deleteField(Activity screen, int position) {
        shadowOf(screen).clickMenuItem(R.id.delete_cell_field);
        ListView names = (ListView) dialog().findViewById(R.id.list);
        shadowOf(names).populateItems();
        shadowOf(names).performItemClick(position);
        idle();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Saving under a name that already exists is answered with template_already_exist.
     */
    private void saveAsTemplate(AddCellDataActivity screen, String name) {
        shadowOf(screen).clickMenuItem(R.id.save_as_template);
        ((EditText) dialog().findViewById(R.id.fieldName)).setText(name);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** The FIELD_VALUE column as stored, by field name. */
    private String stored(String name) {
        // Queries the provider directly rather than through data(), so the value comes back as
        // written, not decrypted.
        Cursor c = app.getContentResolver().query(ItemFieldsProvider.contentUri, new String[]{"FIELD_VALUE"},
                "ITEM_NAME = ?", new String[]{name}, null);
        c.moveToNext();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /**
     * Name text of the first cell row in the category's list.
     */
    private static TextView cellRow(CategoryItemsActivity screen) {
        return (TextView) list(screen, R.id.secureItems).getChildAt(0).findViewById(R.id.text1);
    }

    @Test
    public void aCellIsFilledFromItsTemplateKeptEncryptedChangedAndDeleted() throws Exception {
        loginMaster();
        addCategory();
        CategoryItemsActivity items = openCategory();
        assertEquals(View.VISIBLE, items.findViewById(R.id.noDataInfo).getVisibility());
        shadowOf(items).clickMenuItem(R.id.add_secure_item);
        AddSecureItemActivity add = follow(items);
        // Continuing with no name is refused with cell_name_required.
        click(add, R.id.cell_continue);
        assertEquals(app.getString(R.string.cell_name_required), message());

        add.cellNameField.setText("Visa");
        ((EditText) add.findViewById(R.id.cellDescription)).setText("work");
        add.cellImageView.performClick();
        // The icon chooser's answer is supplied directly: position 16 comes back as if picked, and
        // is later found stored on the cell.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(ImageChooseActivity.EXTRA_IMAGE_POSITION, 16));
        Spinner templates = (Spinner) add.findViewById(R.id.templateSpinner);
        // Three template choices; entry 1 is the card template, whose rows are card number
        // (numeric input), a date row, CVV2 and PIN.
        assertEquals(3, templates.getCount());
        templates.setSelection(1);
        assertEquals(app.getString(R.string.template_credit_debit_card), templates.getSelectedItem().toString());
        click(add, R.id.cell_continue);

        AddCellDataActivity fields = follow(add);
        assertEquals(InputType.TYPE_CLASS_NUMBER, row(fields, 0, R.id.fieldValue).getInputType());
        row(fields, 0, R.id.fieldValue).setText("4111");
        // Values are typed before the date row at position 1 is deleted; the reopened cell later
        // shows "123" at position 1, so values move up with their rows.
        row(fields, 2, R.id.fieldValue).setText("123");
        assertEquals(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE,
                row(fields, 1, R.id.fieldValue).getInputType());
        // Removes the date row at position 1.
        deleteField(fields, 1);
        addField(fields, "");
        assertEquals(app.getString(R.string.field_name_required), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        addField(fields, "Holder");
        // The added Holder row lands at position 3, after number, CVV2 and PIN.
        row(fields, 3, R.id.fieldValue).setText("alice");
        String number = app.getString(R.string.card_number);
        assertEquals(List.of(number, app.getString(R.string.cvv2), app.getString(R.string.pin), "Holder"),
                names(fields));
        // The template takes the four fields now on screen, Holder included; saving again under
        // the same name is refused.
        saveAsTemplate(fields, "My card");
        assertEquals(app.getString(R.string.template_saved), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        saveAsTemplate(fields, "My card");
        assertEquals(app.getString(R.string.template_already_exist), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        Template saved = data().getTemplates(app).get(0);
        assertEquals("My card", saved.getName());
        assertEquals(4, data().getTemplateFields(app, saved.getId()).size());
        // Save stores the cell with its fields and leads back to the category's item list.
        click(fields, R.id.save);

        items = follow(fields);
        assertEquals("Visa", cellRow(items).getText().toString());
        SecureCell cell = data().getCells(app, null).get(0);
        assertEquals("work", cell.getItemDescx());
        assertEquals(16, (int) cell.getImagePositionId());
        // The stored card number exists but differs from the typed text, as does Holder: field
        // values are kept encrypted.
        assertNotNull(stored(number));
        assertNotEquals("4111", stored(number));
        assertNotEquals("alice", stored("Holder"));

        tapRow((ListView) items.findViewById(R.id.secureItems), 0);
        AddCellDataActivity open = follow(items);
        // Reopening the cell shows the values decrypted, in the saved order.
        assertEquals("4111", row(open, 0, R.id.fieldValue).getText().toString());
        assertEquals("123", row(open, 1, R.id.fieldValue).getText().toString());
        assertEquals("alice", row(open, 3, R.id.fieldValue).getText().toString());

        // Modify opens the name screen prefilled; continuing renames the cell and leaves its four
        // fields untouched.
        shadowOf(open).clickMenuItem(R.id.modify_cell_info);
        AddSecureItemActivity modify = follow(open);
        assertEquals("Visa", modify.cellNameField.getText().toString());
        modify.cellNameField.setText("Old visa");
        click(modify, R.id.cell_continue);
        items = follow(modify);
        assertEquals("Old visa", cellRow(items).getText().toString());
        assertEquals(4, data().getCellFields(app, cell.getId()).size());

        tapRow((ListView) items.findViewById(R.id.secureItems), 0);
        open = follow(items);
        // Delete asks for confirmation; once confirmed, the cell and all its fields are gone and
        // the empty-list notice shows.
        shadowOf(open).clickMenuItem(R.id.delete_cell);
        answer(AlertDialog.BUTTON_POSITIVE);
        items = follow(open);
        assertEquals(View.VISIBLE, items.findViewById(R.id.noDataInfo).getVisibility());
        assertEquals(0, data().getCellFields(app, null).size());
    }

    @Test
    public void fieldsAddedAndDeletedInAStoredCellAreSaved() throws Exception {
        loginMaster();
        // A cell built straight in storage with two fields, one MULTILINE and one TEXT.
        SecureCell cell = new SecureCell().setItemName("Note").setImagePositionId(6);
        cell.setCategory(addCategory());
        List<CellField> stored = new ArrayList<>();
        stored.add(new CellField().setFieldName("Text").setFieldValue("old").setFieldType("MULTILINE"));
        stored.add(new CellField().setFieldName("Extra").setFieldValue("x").setFieldType("TEXT"));
        cell.setFields(stored);
        data().addCell(app, cell);

        CategoryItemsActivity items = openCategory();
        tapRow((ListView) items.findViewById(R.id.secureItems), 0);
        AddCellDataActivity open = follow(items);
        // MULTILINE maps to multi-line text input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                row(open, 0, R.id.fieldValue).getInputType());
        row(open, 0, R.id.fieldValue).setText("new");
        // Extra is removed and Added appended, so after save two fields are stored: the edited
        // Text and the new one.
        deleteField(open, 1);
        addField(open, "Added");
        row(open, 1, R.id.fieldValue).setText("more");
        click(open, R.id.save);
        List<CellField> fields = data().getCellFields(app, cell.getId());
        assertEquals(2, fields.size());
        assertEquals("new", fields.get(0).getFieldValue());
        assertEquals("Added", fields.get(1).getFieldName());
        assertEquals("more", fields.get(1).getFieldValue());

        // every stored field deleted, one new added
        items = follow(open);
        tapRow((ListView) items.findViewById(R.id.secureItems), 0);
        open = follow(items);
        // Deleting position 0 twice clears both stored fields, since the list shifts up after each
        // removal.
        deleteField(open, 0);
        deleteField(open, 0);
        addField(open, "Only");
        // Saving with only a new field leaves that field alone in storage.
        click(open, R.id.save);
        fields = data().getCellFields(app, cell.getId());
        assertEquals(1, fields.size());
        assertEquals("Only", fields.get(0).getFieldName());
    }
}
