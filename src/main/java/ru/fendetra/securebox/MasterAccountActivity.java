/*
 * Creates the master account from a login and a password typed twice. The register button first
 * runs validateFields, which flags the first empty field. It then requires both password entries
 * to match, and only then asks the user data provider to create the user with the master flag set.
 * On success it writes a CREATE_USER audit record and replaces itself with StartActivity. An
 * InvalidCryptoDataException is reported as an existing user, and a CryptoException as a system
 * error.
 */
package ru.fendetra.securebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.error.CryptoException;
import ru.fendetra.securebox.error.InvalidCryptoDataException;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

/**
 * Registration activity for Master account
 */
public class MasterAccountActivity extends BaseActivity {

	EditText loginField;
	EditText passwordField;
	EditText repeatPasswordField;
	private Button registerButton;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginField = (EditText) findViewById(R.id.masterLogin);
		passwordField = (EditText) findViewById(R.id.masterPassword);
		repeatPasswordField = (EditText) findViewById(R.id.repeatMassterPassword);
		registerButton = (Button) findViewById(R.id.registerButton);

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// validate and open new activity
				if (validateFields()) {
					// Exact string comparison; a mismatch shows a dialog and leaves all fields as
					// typed.
					if (!passwordField.getText().toString()
							.equals(repeatPasswordField.getText().toString())) {
						final DialogHelper dialogHelper = new DialogHelper(
								MasterAccountActivity.this);
						dialogHelper
								.showMessage(getString(R.string.password_not_matched));
					} else {
						try {
							// The final true argument marks the new account as master.
							ProviderHolder
									.getInstance()
									.getProviderFactory()
									.getUserDataProvider()
									.createUser(
											MasterAccountActivity.this,
											loginField.getText().toString(),
											passwordField.getText().toString(),
											true);

                            // Written only after createUser returned without throwing, with an
                            // empty actor login and a resource text as the target.
                            ProviderHolder
									.getInstance()
									.getProviderFactory()
									.getUserDataProvider()
									.addAuditRecord(MasterAccountActivity.this, "",
                                            AuditAction.CREATE_USER,
											getString(R.string.audit_master_account_create));

							final Intent intent = new Intent(MasterAccountActivity.this,
									StartActivity.class);
							startActivity(intent);
							// Finishing removes this screen from the back stack, so pressing Back
							// from StartActivity does not return to registration.
							finish();
						} catch (final InvalidCryptoDataException e) {
							final DialogHelper dialogHelper = new DialogHelper(
									MasterAccountActivity.this);
							dialogHelper.showMessage(getString(R.string.user_exist));
						} catch (final CryptoException e) {
							final DialogHelper dialogHelper = new DialogHelper(
									MasterAccountActivity.this);
							dialogHelper.showMessage(getString(R.string.system_error));
						}
					}
				}
			}
		});

	}

	/**
	 * Checks login, password and repeat in that order and stops at the first empty one, setting an
	 * error on that field only; for example, an empty password with an empty repeat marks only the
	 * password field. Returns true only when all three have text.
	 */
	public boolean validateFields() {
		if (loginField.getText().toString() == null
				|| loginField.getText().toString().length() == 0) {
			loginField.setError(getString(R.string.req_param));
		} else if (passwordField.getText().toString() == null
				|| passwordField.getText().toString().length() == 0) {
			passwordField.setError(getString(R.string.req_param));
		} else if (repeatPasswordField.getText().toString() == null
				|| repeatPasswordField.getText().toString().length() == 0) {
			repeatPasswordField.setError(getString(R.string.req_param));
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.title_master_account);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.master_account_layout;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Returning false keeps Android from showing an options menu on this screen.
		return false;
	}

}
