/*
 * The entry screen, which routes the user. It goes to MasterAccountActivity when the user data
 * provider requires a master account, to MenuActivity when a session is active and not expired,
 * and otherwise to a login form. A successful login through the session provider writes a success
 * audit record, applies the saved language and opens MenuActivity; a DecryptionException writes a
 * failed record and shows an error. Both routes into MenuActivity apply the saved language first.
 * loginField and passwordField are bound only on the login-form path, and validateInput depends on
 * them.
 */
package ru.fendetra.securebox;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.Locale;

import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.error.DecryptionException;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class StartActivity extends BaseActivity {

    EditText loginField;
    EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked first; when it redirects, none of the session logic below runs.
        if (ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().isMasterAccountRequired(this)) {
            Intent intent = new Intent(this, MasterAccountActivity.class);
            startActivity(intent);
            finish();
        } else {
            boolean isLoggedIn = ProviderHolder.getInstance().getProviderFactory()
                    .getSessionProvider().isLoggedIn(this);
            boolean sessionExpired = ProviderHolder.getInstance().getProviderFactory()
                    .getSessionProvider().isSessionExpired(this);
            // Both conditions are required; a logged-in but expired session falls through to the
            // login form.
            if (isLoggedIn && !sessionExpired) {
                applySavedLanguage();
                Intent intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The login form below is still built; the dialog's callback runs
                // onSessionExpired.
                if (sessionExpired) {
                    DialogHelper dialog = new DialogHelper(this);
                    dialog.showMessage(getString(R.string.session_expired));
                    dialog.setCallback(new Callback<Context>() {
                        @Override
                        public void onResult(Context result) {
                            onSessionExpired();
                        }
                    });
                }
                loginField = (EditText) findViewById(R.id.login);
                passwordField = (EditText) findViewById(R.id.password);

                ImageButton loginButton = (ImageButton) findViewById(R.id.loginButton);
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (validateInput()) {
                            try {
                                // A failed login shows up as a thrown DecryptionException, so the
                                // lines after this call, including the success audit, run only
                                // when login succeeds.
                                ProviderHolder.getInstance().getProviderFactory()
                                        .getSessionProvider().login(StartActivity.this,
                                                loginField.getText()
                                                        .toString(),
                                                passwordField.getText()
                                                        .toString());
                                // Both audit records use the login as typed, whether or not it
                                // matched an account.
                                ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().addAuditRecord(
                                        StartActivity.this,
                                        loginField.getText().toString(),
                                        AuditAction.LOGIN_ATTEMPT,
                                        getString(R.string.audit_success));
                                applySavedLanguage();
                                Intent intent = new Intent(
                                        StartActivity.this,
                                        MenuActivity.class);
                                startActivity(intent);
                                finish();
                            } catch (DecryptionException e) {
                                ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().addAuditRecord(
                                        StartActivity.this,
                                        loginField.getText().toString(),
                                        AuditAction.LOGIN_ATTEMPT,
                                        getString(R.string.audit_failed));
                                DialogHelper dialog = new DialogHelper(
                                        StartActivity.this);
                                dialog.showMessage(getString(R.string.login_failed));
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means this screen shows no options menu.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.welcome);
    }

    /**
     * Checks the login first and then the password, and marks only the first empty field; with
     * both empty, only the login field gets the error. Returns true only when both fields hold
     * text.
     */
    public boolean validateInput() {
        boolean result = false;
        if (loginField.getText().toString() == null
                || loginField.getText().toString().length() == 0) {
            loginField.setError(getString(R.string.req_param));
        } else if (passwordField.getText().toString() == null
                || passwordField.getText().toString().length() == 0) {
            passwordField.setError(getString(R.string.req_param));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Closes the expired session and shows the login form again.
     */
    void onSessionExpired() {
        logout();
    }

    /**
     * A stored "def" leaves the locale untouched; any other value, such as "en", becomes the
     * default Locale and the application resources' locale.
     */
    final void applySavedLanguage() {
        String language = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().loadConfigValue(this,
                ConfigItems.LANGUAGE.getName());
        if (!language.equals("def")) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(
                    config, null);
        }
    }
}
