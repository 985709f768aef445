/*
 * Shows the secure cells of one category, which is passed in as "selected_item". The cells are
 * loaded by the category's id and reloaded on every resume. Each cell gets this category,
 * setAdd(false) and AddCellDataActivity as its target before reaching the adapter. The menu adds a
 * cell, edits the category, or deletes it after confirmation and then opens CategoryActivity. This
 * activity never calls finish(), so it stays on the back stack behind the screens it opens.
 */
package ru.fendetra.securebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.adapter.SecureCellListAdapter;
import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.adapter.item.SecureCell;
import ru.fendetra.securebox.dialog.ChoiceDialog;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class CategoryItemsActivity extends BaseActivity {

    CategoryItem category;
    
    public static String categoryNameKey = "category_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be a CategoryItem. Every later step uses its name and id, so a missing
        // extra fails in refreshItems.
        category = (CategoryItem) getIntent().getExtras().getSerializable("selected_item");
        refreshItems();
    }

    private void refreshItems() {
        TextView categoryName = (TextView)findViewById(R.id.categoryName);
        // The header joins the title string and the name with a space, e.g. "<title> Work".
        categoryName.setText(getString(R.string.category_name_title)+" "+category.getName());

        // Cells are looked up by category id alone, not by the logged-in user.
        List<SecureCell> items = ProviderHolder
                                        .getInstance()
                                        .getProviderFactory()
                                        .getUserDataProvider()
                                        .getCells(this, category.getId());
        // The actions are set before the adapter is created, so each row carries its category and
        // target screen.
        setItemActions(items);
        ListView cellList = (ListView)findViewById(R.id.secureItems);
        SecureCellListAdapter secureCellListAdapter = new SecureCellListAdapter(this,items);
        cellList.setAdapter(secureCellListAdapter);
        cellList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        TextView noDataView = (TextView)findViewById(R.id.noDataInfo);
        //Видимость пункта "Данные отсутствуют" и списка с элементами
        if(items != null && !items.isEmpty()) {
            noDataView.setVisibility(View.GONE);
            cellList.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            cellList.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        refreshItems();
    }
    
    private void setItemActions(List<SecureCell> items) {
        // Every loaded cell gets the same category object and setAdd(false).
        for (SecureCell item : items) {
            item.setCategory(category);
            item.setAdd(false);
            item
                    .setActionPackage("ru.fendetra.securebox")
                    .setActionClassName("ru.fendetra.securebox.AddCellDataActivity");
        }
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Items are added in the order delete, modify, add. The order argument (3, 2, 1) decides
        // where each appears, so "add" comes first.
        MenuItem item = menu.add(Menu.NONE, R.id.delete_category, 3, R.id.delete_category);
        item.setTitle(R.string.delete_category);
        item.setIcon(R.drawable.delete_64);
        
        item = menu.add(Menu.NONE, R.id.modify_category, 2, R.id.modify_category);
        item.setTitle(R.string.change_category);
        item.setIcon(R.drawable.categories_64);
        
        item = menu.add(Menu.NONE, R.id.add_secure_item, 1, R.id.add_secure_item);
        item.setTitle(R.string.add_secure_item);
        item.setIcon(R.drawable.add_64);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.add_secure_item:
                res = true;
                intent = new Intent(this, AddSecureItemActivity.class);
                // The current category is sent along, so AddSecureItemActivity gets the category
                // the new cell belongs to.
                intent.putExtra("selected_item", category);
                startActivity(intent);
                break;
            case R.id.modify_category:
                res = true;
                intent = new Intent(this, AddCategoryActivity.class);
                // Passing the category here is what distinguishes editing from the add action in
                // CategoryActivity, which passes no extra.
                intent.putExtra("selected_item", category);
                startActivity(intent);
                break;
            case R.id.delete_category:
                res = true;
                // Captured because inside the ChoiceDialog subclass "this" is the dialog.
                final Context ctx = this;
                new ChoiceDialog(this){
                    @Override
                    public void onPositive() {
                        // Name, owner and id are copied: deleteCategory finds the cells by id.
                        CategoryItem item = new CategoryItem();
                        item.setId(category.getId());
                        item.setName(category.getName());
                        item.setOwner(category.getOwner());
                        ProviderHolder
                                .getInstance()
                                .getProviderFactory()
                                .getUserDataProvider()
                                .deleteCategory(
                                        ctx,
                                        item
                                );
                        // After deleting, the category list is opened. This screen is not finished
                        // and remains on the back stack.
                        Intent intent = new Intent(ctx, CategoryActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative() {
                        //NOP
                    }
                }.showDialog(getString(R.string.ask_delete_category));
                // The break runs as soon as the dialog is shown. The deletion itself happens
                // later, in onPositive.
                break;
            default:
                // Unhandled ids go to the base class, and its return value becomes the result.
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_category_items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.category_items_layout;
    }
}
