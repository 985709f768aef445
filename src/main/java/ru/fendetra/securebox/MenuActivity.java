/*
 * Shows the main action list. loadActions takes the items from the menu provider, binds them to a
 * single-choice list and then calls MenuHelper.initMenu. It runs from onCreate and again from
 * onResume, so the list is rebuilt each time the screen returns to the foreground. The options
 * menu comes from the main_menu resource, and item handling is left entirely to BaseActivity.
 */
package ru.fendetra.securebox;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ListView;

import java.util.List;

import ru.fendetra.securebox.adapter.MenuListAdapter;
import ru.fendetra.securebox.adapter.item.MenuItem;
import ru.fendetra.securebox.provider.factory.ProviderHolder;
import ru.fendetra.securebox.util.MenuHelper;

public class MenuActivity extends BaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadActions();
	}

	private void loadActions() {
		final ListView listView = (ListView) findViewById(R.id.actionsListView);
		final List<MenuItem> menuItems = ProviderHolder.getInstance()
				.getProviderFactory().getMenuProvider()
				.getMenuItems(this);

		final MenuListAdapter menuListAdapter = new MenuListAdapter(this,
				menuItems);
		listView.setAdapter(menuListAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Called after the adapter is set, on every reload.
		MenuHelper.initMenu(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadActions();
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.title_main_menu);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.menu_layout;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final android.view.MenuItem item) {
		// No entries are handled here; every selection goes to the superclass.
		return super.onOptionsItemSelected(item);
	}

}
