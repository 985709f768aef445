/*
 * Runs one template through its whole life: listed, added, its fields edited and saved twice, then
 * deleted. Each check compares the visible list rows or edit fields with the fields the data layer
 * holds. Field editing reuses CellTest's helpers on the edit screen.
 */
package ru.fendetra.securebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.fendetra.securebox.adapter.item.CellField;
import ru.fendetra.securebox.adapter.item.Template;

/** The template list, a template added, its fields edited and saved, then deleted. */
public class TemplateTest extends AppTest {

    /**
     * Names are read from the list's child views after the shadow populates them, so only created
     * rows are counted, in display order.
     */
    private static List<String> shown(TemplateActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.templateList);
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText().toString());
        }
        return names;
    }

    private static void addTemplate(TemplateActivity screen, String name) {
        shadowOf(screen).clickMenuItem(R.id.add_template);
        ((EditText) dialog().findViewById(R.id.fieldName)).setText(name);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private static TemplateEditActivity open(TemplateActivity screen) throws Exception {
        tapRow((ListView) screen.findViewById(R.id.templateList), 0);
        return follow(screen);
    }

    private static TemplateActivity save(TemplateEditActivity screen) throws Exception {
        screen.findViewById(R.id.save).performClick();
        idle();
        return follow(screen);
    }

    private List<String> storedFields(int templateId) {
        List<String> names = new ArrayList<>();
        for (CellField field : data().getTemplateFields(app, templateId)) {
            names.add(field.getFieldName());
        }
        return names;
    }

    @Test
    public void templatesAreListedAddedEditedAndDeleted() throws Exception {
        loginMaster();
        TemplateActivity list = start(TemplateActivity.class);
        // Three templates are seeded and listed in this order before anything is added.
        List<String> seeded = List.of(app.getString(R.string.custom_template),
                app.getString(R.string.template_credit_debit_card), app.getString(R.string.template_login_password));
        assertEquals(seeded, shown(list));

        addTemplate(list, "Wallet");
        list = follow(list);
        // A new template is listed first, ahead of the seeded ones.
        assertEquals("Wallet", shown(list).get(0));
        assertEquals(4, shown(list).size());
        // Adding the same name again is refused with a message.
        addTemplate(list, "Wallet");
        assertEquals(app.getString(R.string.template_already_exist), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        // The new template is also first in the stored list, so its id is taken from there for the
        // field checks.
        Template wallet = data().getTemplates(app).get(0);

        TemplateEditActivity edit = open(list);
        assertTrue(CellTest.names(edit).isEmpty());
        CellTest.addField(edit, "Owner");
        CellTest.addField(edit, "Number");
        // Renaming the first field before saving stores Holder in place of Owner.
        CellTest.row(edit, 0, R.id.fieldName).setText("Holder");
        list = save(edit);
        assertEquals(List.of("Holder", "Number"), storedFields(wallet.getId()));

        // every stored field deleted, one new added
        edit = open(list);
        assertEquals(List.of("Holder", "Number"), CellTest.names(edit));
        CellTest.deleteField(edit, 0);
        CellTest.deleteField(edit, 0);
        CellTest.addField(edit, "Code");
        list = save(edit);
        assertEquals(List.of("Code"), storedFields(wallet.getId()));

        edit = open(list);
        // Deleting the template also removes its stored fields, and the list returns to the three
        // seeded templates.
        shadowOf(edit).clickMenuItem(R.id.delete_template);
        answer(AlertDialog.BUTTON_POSITIVE);
        list = follow(edit);
        assertEquals(seeded, shown(list));
        assertTrue(storedFields(wallet.getId()).isEmpty());
    }
}
