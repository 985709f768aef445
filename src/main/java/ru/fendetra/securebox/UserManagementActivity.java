/*
 * Lists users and lets a master user create accounts. loadUsers fills the list from the user data
 * provider and records the logged-in login; it runs from both onCreate and onResume. The add item
 * appears only for a master login. Its dialog validates the input, creates the user, writes an
 * audit record and then restarts this screen.
 */
package ru.fendetra.securebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import ru.fendetra.securebox.adapter.UserListAdapter;
import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.adapter.item.UserItem;
import ru.fendetra.securebox.dialog.ChoiceDialog;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.error.CryptoException;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class UserManagementActivity extends BaseActivity {
		
	private ListView userListView;
    private UserListAdapter userAdapter;

    String login;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume follows onCreate, so loadUsers also runs there on every start and every return
        // to this screen.
        loadUsers();
    }
    
    /**
     * Each call builds a new adapter and refreshes login. onCreateOptionsMenu and the audit record
     * both read login.
     */
    private void loadUsers() {
    	userListView = (ListView) findViewById(R.id.actionsListView);
    	List<UserItem> users = ProviderHolder.getInstance().getProviderFactory()
				.getUserDataProvider().getUsers(this);
        userAdapter = new UserListAdapter(this, users);
        userListView.setAdapter(userAdapter);
        // Single choice mode allows one checked row at a time.
        userListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	login = ProviderHolder.getInstance().getProviderFactory()
				.getSessionProvider().getLoggedInUser(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	loadUsers();
    }

    @Override
    protected int getLayoutId() {
    	return R.layout.user_management_layout;
    }
    
    @Override
    protected String getTitleText() {
    	return getString(R.string.title_user_management);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The master check below reads login, which loadUsers set during onCreate.
    	super.onCreateOptionsMenu(menu);
    	// The add item exists only if the current login is a master user.
    	if (ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().isMasterUser(this, login)) {
    		MenuItem create = menu.add(Menu.NONE, R.id.addAccount, 1, R.id.addAccount);
        	create.setTitle(R.string.add_account);
        	create.setIcon(R.drawable.add_64);
    	}   
    	return true;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
    	switch (item.getItemId()) {
		case R.id.addAccount:
			ChoiceDialog dialog = new ChoiceDialog(this) {
				@Override
				public void onPositive() {
					View v = getView();
					EditText loginField = (EditText)v.findViewById(R.id.newLogin);
					EditText passwordField = (EditText)v.findViewById(R.id.newPassword);
					EditText passwordRepeatField = (EditText)v.findViewById(R.id.newPasswordRepeate);
					// Checks run left to right and stop at the first failure, so at most one
					// message is shown. The order is empty login, empty password, empty repeat,
					// then mismatch.
					if (!isFieldFilled(loginField) || !isFieldFilled(passwordField) || !isFieldFilled(passwordRepeatField)
							|| !passwordsMatch(passwordField, passwordRepeatField)) {
						return;
					}
					try {
						ProviderHolder.getInstance().getProviderFactory().getUserDataProvider()
						.createUser(UserManagementActivity.this, loginField.getText().toString(), passwordField.getText().toString(), false);	
						// The audit record names the acting login and the new account's login.
						ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().addAuditRecord(UserManagementActivity.this,
								login, AuditAction.CREATE_USER, loginField.getText().toString());
					} catch (CryptoException e) {
						(new DialogHelper(UserManagementActivity.this)).showMessage(UserManagementActivity.this.getString(R.string.error_user_exit));
						return;
					}
					// Finishes this instance and starts a fresh one, so the list and menu are
					// rebuilt with the new user.
					UserManagementActivity.this.finish();
					Intent intent = new Intent(UserManagementActivity.this, UserManagementActivity.class);
					UserManagementActivity.this.startActivity(intent);
				}
				@Override
				public void onNegative() {			
				}			
			};
			dialog.setLayoutResId(R.layout.new_account__dialog);
			dialog.showDialog(getString(R.string.add_account));
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
    
    /**
     * Compares the two texts exactly. On a mismatch it shows password_not_matched and returns
     * false.
     */
    public boolean passwordsMatch(EditText pass, EditText passRepeat) {
    	if (!pass.getText().toString().equals(passRepeat.getText().toString())) {
    		(new DialogHelper(this)).showMessage(getString(R.string.password_not_matched));
    		return false;
    	}
    	return true;
    }
    
    /**
     * Null or zero-length text counts as missing and shows all_req_param, while whitespace counts
     * as filled.
     */
    public boolean isFieldFilled(EditText field) {
    	if (field.getText() == null || field.getText().toString() == null ||
    			field.getText().toString().length() == 0) {
    		(new DialogHelper(this)).showMessage(getString(R.string.all_req_param));
        	return false;
    	}
    	return true;
    }
}
