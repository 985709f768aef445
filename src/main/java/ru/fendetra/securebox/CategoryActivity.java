/*
 * Shows the categories of the logged-in user. The list is rebuilt in onCreate and again in
 * onResume, so changes made on other screens appear on return. Every row is pointed at
 * CategoryItemsActivity, and a "no data" text is shown when there are no categories. The single
 * menu item opens AddCategoryActivity and closes this list.
 */
package ru.fendetra.securebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.fendetra.securebox.adapter.CategoryListAdapter;
import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class CategoryActivity extends BaseActivity {

    private CategoryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshCategoryList();
    }

    private void refreshCategoryList() {
        // Categories are read for the logged-in user, so the list depends on the session's
        // value at this moment.
        String login = ProviderHolder.getInstance().getProviderFactory().getSessionProvider().getLoggedInUser(this);
        // Categories are filtered by the login just read, so another session user gets a different
        // list.
        List<CategoryItem> categoryList = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getCategories(this,login);
        // The row actions are set before the adapter is created, so each row already knows its
        // target screen.
        setCategoryAction(categoryList);

        TextView noDataView = (TextView)findViewById(R.id.noDataInfo);
        //Видимость пункта "Данные отсутствуют"
        if(categoryList != null && !categoryList.isEmpty()) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }

        ListView categories = (ListView)findViewById(R.id.categoriesListView);
        // A new adapter is created on each refresh, replacing the one from the previous showing.
        adapter = new CategoryListAdapter(this, categoryList);
        categories.setAdapter(adapter);
        categories.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCategoryList();
    }

    /**
     * Each setter returns the item, so the package and class names are set in one chain per
     * category.
     */
    private void setCategoryAction(List<CategoryItem> categoryList) {
        for (CategoryItem item : categoryList) {
            item
                    .setActionPackage("ru.fendetra.securebox")
                    .setActionClassName("ru.fendetra.securebox.CategoryItemsActivity");
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_category);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.category_layout;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem item = menu.add(Menu.NONE, R.id.add_category, 1, R.id.add_category);
        item.setTitle(R.string.add_category);
        item.setIcon(R.drawable.add_64);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.add_category:
                res = true;
                // No extra is passed, unlike the modify action in CategoryItemsActivity, which
                // sends the current category as "selected_item".
                intent = new Intent(this, AddCategoryActivity.class);
                startActivity(intent);
                // finish() removes this list from the back stack.
                finish();
                break;
            default:
                // Other menu ids go to the base class, whose return value is passed on.
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

}
