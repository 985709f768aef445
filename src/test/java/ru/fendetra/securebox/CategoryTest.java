/*
 * Exercises the category screens: the list, the add and edit form reached from the list menu or a
 * category's menu, the icon chooser, and deletion. The save helper fills and submits the form and
 * returns the next list screen, or null when the input is refused and nothing is started. The row
 * helper reads a list row's two text views as name/description. Each test logs in the master and
 * checks both the screens and the stored categories.
 */
package ru.fendetra.securebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

import ru.fendetra.securebox.adapter.IconGridAdapter;
import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.adapter.item.SecureCell;

/** The list of categories; add, change and delete one. */
public class CategoryTest extends AppTest {

    /**
     * Returns null when validation fails, because the form then starts no activity and the caller
     * reads the error from message(). On success the CategoryActivity is brought up from the
     * recorded intent.
     */
    private static CategoryActivity save(AddCategoryActivity form, String name, String description) {
        form.nameField.setText(name);
        form.descriptionField.setText(description);
        form.findViewById(R.id.add_category).performClick();
        idle();
        Intent next = shadowOf(form).getNextStartedActivity();
        return next == null ? null : start(CategoryActivity.class, next);
    }

    /**
     * The row view is built through the adapter directly; an empty description gives, for example,
     * "Cards/".
     */
    private static String row(CategoryActivity list, int position) {
        ListView rows = (ListView) list.findViewById(R.id.categoriesListView);
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.text1)).getText() + "/" + ((TextView) row.findViewById(R.id.text2)).getText();
    }

    @Test
    public void aCategoryIsAddedWithANameADescriptionAndAPickedIcon() throws Exception {
        loginMaster();
        CategoryActivity list = start(CategoryActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.noDataInfo).getVisibility());
        shadowOf(list).clickMenuItem(R.id.add_category);
        AddCategoryActivity form = follow(list);
        // The list screen finishes when the form opens, which is why save() starts a fresh
        // CategoryActivity instead of returning to this one.
        assertTrue(list.isFinishing());

        form.categoryImage.performClick();
        ImageChooseActivity chooser = follow(form);
        GridView grid = (GridView) chooser.findViewById(R.id.iconGrid);
        // Picks icon position 14; the drawable shown in the form and the stored imagePositionId
        // must both match that position.
        grid.performItemClick(grid.getAdapter().getView(14, null, grid), 14, 0);
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent are handed to the form by hand, with the chooser's
        // own intent as the request.
        shadowOf(form).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(IconGridAdapter.iconResIds.get(14).intValue(), shadowOf(form.categoryImage.getDrawable()).getCreatedFromResId());

        // An empty name is refused with category_name_required and nothing is started.
        assertEquals(null, save(form, "", "Mail and sites"));
        assertEquals(app.getString(R.string.category_name_required), message());
        list = save(form, "Web", "Mail and sites");
        assertEquals(View.GONE, list.findViewById(R.id.noDataInfo).getVisibility());
        assertEquals("Web/Mail and sites", row(list, 0));
        assertEquals(14, data().getCategories(app, MASTER).get(0).getImagePositionId().intValue());

        shadowOf(list).clickMenuItem(R.id.add_category);
        // A second category named Web is refused as a duplicate, leaving one stored.
        assertEquals(null, save((AddCategoryActivity) follow(list), "Web", ""));
        assertEquals(app.getString(R.string.category_already_exist), message());
        assertEquals(1, data().getCategories(app, MASTER).size());
    }

    @Test
    public void aCategoryIsChangedThenDeletedWithItsCells() throws Exception {
        loginMaster();
        data().addCategory(app, new CategoryItem().setName("Web").setDescx("Sites").setOwner(MASTER).setImagePositionId(3));
        data().addCategory(app, new CategoryItem().setName("Cards").setDescx("").setOwner(MASTER).setImagePositionId(19));
        CategoryActivity list = start(CategoryActivity.class);
        // Rows follow the order the categories were added (Web, then Cards), and a renamed
        // category keeps its place, as the later row checks show.
        tapRow((ListView) list.findViewById(R.id.categoriesListView), 0);
        CategoryItemsActivity web = follow(list);
        shadowOf(web).clickMenuItem(R.id.modify_category);
        AddCategoryActivity form = follow(web);
        assertEquals("Web", form.nameField.getText().toString());
        assertEquals("Sites", form.descriptionField.getText().toString());

        // Renaming onto another category's name is refused as a duplicate.
        assertEquals(null, save(form, "Cards", "Sites"));
        assertEquals(app.getString(R.string.category_already_exist), message());
        list = save(form, "Mail", "Mail and sites");
        assertEquals("Mail/Mail and sites", row(list, 0));
        assertEquals("Cards/", row(list, 1));

        CategoryItem mail = data().getCategories(app, MASTER).get(0);
        SecureCell cell = new SecureCell().setItemName("Box").setItemDescx("").setImagePositionId(1);
        cell.setCategory(mail);
        data().addCell(app, cell);
        // The cell was added straight to storage; the category is reopened so the delete acts on
        // the category that now holds it.
        tapRow((ListView) list.findViewById(R.id.categoriesListView), 0);
        CategoryItemsActivity items = follow(list);
        assertEquals(1, data().getCells(app, mail.getId()).size());
        // Deleting asks first; once confirmed, both the category and its single cell are gone and
        // the next list shows only Cards.
        shadowOf(items).clickMenuItem(R.id.delete_category);
        idle();
        assertEquals(app.getString(R.string.ask_delete_category), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        List<CategoryItem> left = data().getCategories(app, MASTER);
        assertEquals(1, left.size());
        assertEquals("Cards", left.get(0).getName());
        assertEquals(0, data().getCells(app, mail.getId()).size());
        assertEquals("Cards/", row((CategoryActivity) follow(items), 0));
    }
}
