/*
 * Shows the details of one account and offers password change, deletion and audit from the options
 * menu. onCreate fixes accountName, which is the account every later action targets: a master user
 * acts on the account passed in the intent, and anyone else acts only on their own login.
 * onCreateOptionsMenu adds the delete and audit entries depending on whether the viewer and the
 * viewed account are masters. onOptionsItemSelected runs each entry, and the password dialog
 * validates through checkFieldFilled and checkPasswordsMatch before it calls the providers. Each
 * successful password change also writes an audit record that names the logged-in user as the
 * actor.
 */
package ru.fendetra.securebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import ru.fendetra.securebox.adapter.DetailListAdapter;
import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.adapter.item.DetailItem;
import ru.fendetra.securebox.adapter.item.UserItem;
import ru.fendetra.securebox.dialog.ChoiceDialog;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Login of the account this screen acts on; it is set once in onCreate and read by the menu,
     * the dialogs and the audit launch.
     */
    String accountName;
    /**
     * Whether the logged-in user (not the viewed account) is a master; this decides which menu
     * entries appear and where the screen goes after a change or delete.
     */
    boolean isMasterUser;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, because getSerializable is called on them
        // directly; the UserItem is only used when the viewer is a master.
        final UserItem userItem = (UserItem) getIntent().getExtras()
                .getSerializable("selected_item");

        String login = ProviderHolder.getInstance().getProviderFactory().getSessionProvider()
                .getLoggedInUser(this);
        isMasterUser = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider()
                .isMasterUser(this, login);
        // A non-master always gets its own login here, so whatever item was passed in, it cannot
        // view or change another account.
        if (isMasterUser) {
            accountName = userItem.getUserName();
        } else {
            accountName = login;
        }

        final ListView listView = (ListView) findViewById(R.id.userDetailList);

        List<DetailItem> detailItems = ProviderHolder.getInstance().getProviderFactory()
                .getUserDataProvider().getUserDetails(this, accountName);
        final DetailListAdapter listAdapter = new DetailListAdapter(this, detailItems);
        listView.setAdapter(listAdapter);
        // Detail rows are shown read-only; with CHOICE_MODE_NONE no row stays selected.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_change_password);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.change_password_layout;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.account_menu, menu);

        // Checked against the viewed account, unlike isMasterUser, which describes the viewer.
        boolean isAccountMaster = ProviderHolder.getInstance().getProviderFactory()
                .getUserDataProvider().isMasterUser(this, accountName);

        // Delete appears only for a master viewing a non-master account, so a master account
        // cannot be deleted from here; for example, a master opening its own account sees audit
        // but no delete.
        if (isMasterUser && !isAccountMaster) {
            final MenuItem deleteItem = menu.add(Menu.NONE, R.id.deleteAccount, 2, R.id.deleteAccount);
            deleteItem.setTitle(R.string.delete_account);
            deleteItem.setIcon(R.drawable.delete_64);
        }

        if (isMasterUser) {

            // Order 1 places audit ahead of delete, which uses order 2.
            final MenuItem auditItem = menu.add(Menu.NONE, R.id.auditAccount, 1, R.id.auditAccount);
            auditItem.setTitle(R.string.audit_user);
            auditItem.setIcon(R.drawable.audit_64);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_password:
                final ChoiceDialog changeDialog = new ChoiceDialog(this) {

                    @Override
                    public void onPositive() {
                        final View changePasswordView = getView();
                        final EditText currentPasswordField = (EditText) changePasswordView
                                .findViewById(R.id.oldPassword);
                        final EditText newPasswordField = (EditText) changePasswordView
                                .findViewById(R.id.newPassword);
                        final EditText newPasswordRepeatField = (EditText) changePasswordView
                                .findViewById(R.id.newPasswordRepeate);

                        // The && chain stops at the first failing check, so each attempt shows at
                        // most one message; for example, an empty current-password field reports
                        // all_req_param and the match check never runs.
                        if (checkFieldFilled(currentPasswordField)
                                && checkFieldFilled(newPasswordField)
                                && checkFieldFilled(newPasswordRepeatField) &&
                                checkPasswordsMatch(newPasswordField, newPasswordRepeatField)) {

                            // The old password is checked against accountName, so a master
                            // changing another user's password must enter that user's current
                            // password.
                            boolean isCurrentPasswordCorrect = ProviderHolder.getInstance()
                                    .getProviderFactory().getSessionProvider()
                                    .checkPassword(ChangePasswordActivity.this, accountName, currentPasswordField.getText()
                                            .toString());

                            if (!isCurrentPasswordCorrect) {
                                (new DialogHelper(ChangePasswordActivity.this))
                                        .showMessage(getString(R.string.password_failed));
                            } else {
                                ProviderHolder.getInstance()
                                        .getProviderFactory()
                                        .getUserDataProvider()
                                        .changePassword(ChangePasswordActivity.this, accountName,
                                                newPasswordField.getText().toString());

                                // The actor is the logged-in user while the target is accountName;
                                // the two differ when a master edits someone else's account.
                                String user = ProviderHolder.getInstance().getProviderFactory()
                                        .getSessionProvider().getLoggedInUser(ChangePasswordActivity.this);
                                ProviderHolder.getInstance()
                                        .getProviderFactory()
                                        .getUserDataProvider()
                                        .addAuditRecord(ChangePasswordActivity.this, user,
                                                AuditAction.CHANGE_PASSWORD,
                                                accountName);

                                // A master returns to the previous screen; a non-master has just
                                // changed its own password and is logged out.
                                if (isMasterUser) {
                                    finish();
                                } else {
                                    logout();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                };
                changeDialog.setLayoutResId(R.layout.change_password_dialog);
                changeDialog.showDialog(getString(R.string.change_password));
                break;

            case R.id.deleteAccount:
                final ChoiceDialog deleteDialog = new ChoiceDialog(this) {

                    @Override
                    public void onPositive() {
                        ProviderHolder.getInstance().getProviderFactory().getUserDataProvider()
                                .deleteUser(ChangePasswordActivity.this, accountName);

                        // A non-master can only be on its own account, so deleting it ends the
                        // session; a master goes to user management and this screen closes.
                        if (!isMasterUser) {
                            logout();
                        } else {
                            final Intent intent = new Intent(ChangePasswordActivity.this, UserManagementActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                };
                deleteDialog.showDialog(getString(R.string.ask_delete_account));
                break;
            case R.id.auditAccount:
                final Intent audit = new Intent(this, AuditActivity.class);
                // The audit screen receives the viewed account's login under the "selected_user"
                // key.
                audit.putExtra("selected_user", accountName);
                startActivity(audit);

                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Compares the exact text, so case and spaces matter; on a mismatch it shows
     * password_not_matched and returns false.
     */
    public boolean checkPasswordsMatch(final EditText newPasswordField, final EditText newPasswordRepeatField) {

        if (!newPasswordField.getText().toString()
                .equals(newPasswordRepeatField.getText().toString())) {
            final DialogHelper dialogHelper = new DialogHelper(this);
            dialogHelper.showMessage(getString(R.string.password_not_matched));
            return false;
        }

        return true;
    }

    /**
     * Treats empty text as not filled; on failure it shows the shared all_req_param message, which
     * does not name the empty field, and returns false.
     */
    public boolean checkFieldFilled(final EditText editText) {
        if (editText.getText() == null || editText.getText().toString() == null
                || editText.getText().toString().length() == 0) {
            final DialogHelper dialogHelper = new DialogHelper(this);
            dialogHelper.showMessage(getString(R.string.all_req_param));
            return false;
        }
        return true;
    }

}
