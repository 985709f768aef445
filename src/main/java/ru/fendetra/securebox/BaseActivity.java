/*
 * Serves as the common base for screens. onCreate places the subclass layout inside a shared frame
 * with a custom title bar, shows the subclass title and the logged-in user, and makes the
 * title-bar image open the options menu. Subclasses supply the title text and the layout id. Every
 * instance is registered in a static map from onCreate until onDestroy, which lets logout finish
 * all registered screens before it starts StartActivity.
 */
package ru.fendetra.securebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import ru.fendetra.securebox.dialog.ChoiceDialog;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.error.EncryptionException;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public abstract class BaseActivity extends Activity
{

	/**
	 * Live screens are keyed by their toString(). The map is filled in onCreate, cleared entry by
	 * entry in onDestroy, and replaced as a whole by logout.
	 */
	public static Map<String, Activity> openActivities = new HashMap<String, Activity>();
	public static String LOGIN_KEY_NAME = "LOGIN_KEY";

	protected abstract String getTitleText();

	protected abstract int getLayoutId();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The same toString() key is used again in onDestroy to remove this entry.
		openActivities.put(toString(), this);
		// Android requires window features to be requested before setContentView. The same feature
		// is then set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.common_layout);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.contentLayout);
		LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// The subclass layout is inflated without a parent and added into contentLayout. Because
		// of this, subclasses can find their own views right after super.onCreate.
		layout.addView(inflater.inflate(getLayoutId(), null));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getTitleText());
		TextView loginInfo = (TextView)findViewById(R.id.login_info);
		// When no one is logged in, the label is set to null so it shows no text.
		if(ProviderHolder.getInstance().getProviderFactory().getSessionProvider().isLoggedIn(this))
		{
			String logged = ProviderHolder.getInstance().getProviderFactory().getSessionProvider().getLoggedInUser(this);
			loginInfo.setText(getString(R.string.logged_as) + " " + logged);
		} else
		{
			loginInfo.setText(null);
		}
		ImageView button = (ImageView)findViewById(R.id.imageView1);
		button.setOnClickListener(new MenuButtonClickListener(this));
	}

	/**
	 * Called by MenuButtonClickListener; the view argument is not used.
	 */
	void showOptionsMenu(View v)
	{
		openOptionsMenu();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.start, menu);
		return true;
	}

	/**
	 * Returns true for the three items handled here, and any other id falls back to the Activity
	 * default. Settings opens on top of this screen, while the main menu item also finishes this
	 * screen.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		switch(item.getItemId())
		{
		case R.id.action_settings: 
			startActivity(new Intent(this, SettingsActivity.class));
			break;

		case R.id.exit: 
			// The activity is passed twice: once as the owner whose logout runs, and once as the
			// dialog context.
			ChoiceDialog dialog = new LogoutDialog(this, this);
			dialog.showDialog(getString(R.string.ask_logout));
			break;

		case R.id.main_menu: 
			startActivity(new Intent(this, MenuActivity.class));
			finish();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * The session provider logs out first. If it throws EncryptionException, no screen is closed
	 * and a not-logged-in message is shown instead.
	 */
	protected void logout()
	{
		try
		{
			ProviderHolder.getInstance().getProviderFactory().getSessionProvider().logout(this);
			Intent intent = new Intent(getApplicationContext(), StartActivity.class);
			// CLEAR_TOP removes any activities above an existing StartActivity in the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Every registered screen, this one included, is asked to finish. The map is then
			// replaced with an empty one.
			for(Map.Entry<String, Activity> entry : openActivities.entrySet())
				entry.getValue().finish();

			openActivities = new HashMap<String, Activity>();
			startActivity(intent);
		}
		catch(EncryptionException exc)
		{
			new DialogHelper(this).showMessage(getString(R.string.user_not_login));
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Once logout has swapped in a new map, the key is normally absent and this call does
		// nothing.
		openActivities.remove(toString());
	}
}
