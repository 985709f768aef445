/*
 * A preference screen that shows the logged-in user, offers logout and audit clearing, and applies
 * changes to the "timeout" and "lang" preferences. It extends PreferenceActivity rather than
 * BaseActivity, so it registers itself in BaseActivity.openActivities, keyed by toString(), and
 * removes itself in onDestroy; this lets logout finish it along with the others. Preference
 * changes go to applySessionTimeout and applyLanguage, and their boolean result decides whether
 * the new value is kept. Logout and audit clearing each act only in a ChoiceDialog's onPositive.
 */
package ru.fendetra.securebox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.dialog.ChoiceDialog;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.error.EncryptionException;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toString() key must match the one removed in onDestroy.
        BaseActivity.openActivities.put(this.toString(), this);
        // Android requires window features to be requested before content is set; the custom title
        // layout is applied after setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.settings));
        TextView loginInfo = (TextView) findViewById(R.id.login_info);
        boolean isLoggedIn = ProviderHolder.getInstance().getProviderFactory().getSessionProvider().isLoggedIn(this);
        if (isLoggedIn) {
            String curUserLogin = ProviderHolder.getInstance().getProviderFactory().getSessionProvider()
                    .getLoggedInUser(this);
            loginInfo.setText(getString(R.string.logged_as) + " " + curUserLogin);
        } else {
            // When no one is logged in, the label is left empty.
            loginInfo.setText(null);
        }

        ImageView exitButton = (ImageView) findViewById(R.id.exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceDialog dialog = new ChoiceDialog(SettingsActivity.this) {
                    @Override
                    public void onPositive() {
                        logout();
                    }

                    @Override
                    public void onNegative() {
                    }
                };
                dialog.showDialog(getString(R.string.ask_logout));
            }
        });

        // Must run before the findPreference calls below, which look up the "timeout" and "lang"
        // keys defined in this XML.
        addPreferencesFromResource(R.xml.preferences);
        Button clearButton = (Button) findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceDialog dialog = new ChoiceDialog(SettingsActivity.this) {
                    @Override
                    public void onPositive() {
                        ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().clearAudit(
                                SettingsActivity.this);
                        DialogHelper dialog = new DialogHelper(SettingsActivity.this);
                        dialog.showMessage(getString(R.string.audit_deleted));
                    }

                    @Override
                    public void onNegative() {
                    }
                };
                dialog.showDialog(getString(R.string.ask_audit_delete));
            }
        });

        // Visibility is decided once, at creation; after the audit is cleared the button stays
        // visible until the screen is created again.
        String curUserLogin = ProviderHolder.getInstance().getProviderFactory().getSessionProvider()
                .getLoggedInUser(this);
        boolean hasAuditData = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().hasAuditRecords(
                this, curUserLogin);
        if (!hasAuditData) {
            clearButton.setVisibility(View.GONE);
        }

        // Returning false from a change listener makes the preference keep its previous value.
        Preference sessionTimeoutPref = findPreference("timeout");
        sessionTimeoutPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return applySessionTimeout(newValue);
            }
        });
        
        Preference langPref = findPreference("lang");
        langPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return applyLanguage(newValue);
            }
        });
    }

    /**
     * Stores the value as the LANGUAGE config, then sets both the default Locale and the
     * application resources' configuration. It then opens MenuActivity and finishes this screen,
     * so later screens are built under the new locale. It always returns true, so the preference
     * keeps the new value.
     */
    final boolean applyLanguage(Object newValue) {
        ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().setConfigValue(this,
                ConfigItems.LANGUAGE.getName(), newValue.toString());
        
        Locale locale = new Locale(newValue.toString());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config,
                null);
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        finish();
        return true;
    }

    /**
     * Accepts only digit strings: "" fails the first test, "15" passes, and "1.5" or "-3" fail
     * \d*. On failure it shows a message and returns false, so the old value stays. On success it
     * stores the string under SESSION_TIMEOUT and returns true.
     */
    final boolean applySessionTimeout(Object newValue) {
        boolean result = false;
        
        if (newValue.toString().equals("")
                || !newValue.toString().matches("\\d*")) {
            DialogHelper dialog = new DialogHelper(this);
            dialog.showMessage(getString(R.string.session_timeout_validation_error));
        } else {
            result = true;
            ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().setConfigValue(this,
                    ConfigItems.SESSION_TIMEOUT.getName(), newValue.toString());
        }
        return result;
    }

    protected void logout() {
        try {
            // If this throws EncryptionException, no activity is finished and a system error is
            // shown instead.
            ProviderHolder.getInstance().getProviderFactory().getSessionProvider().logout(this);
            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Finishes every registered activity, this one included. The map is replaced after the
            // loop rather than edited inside it.
            for (Map.Entry<String, Activity> item : BaseActivity.openActivities
                    .entrySet()) {
                item.getValue().finish();
            }

            BaseActivity.openActivities = new HashMap<String, Activity>();

            startActivity(intent);
        } catch (EncryptionException e) {
            DialogHelper dialog = new DialogHelper(this);
            dialog.showMessage(getString(R.string.system_error));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same toString() key as the registration in onCreate.
        BaseActivity.openActivities.remove(this.toString());
    }
}
