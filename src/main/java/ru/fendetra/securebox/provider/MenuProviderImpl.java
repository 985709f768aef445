/*
 * Builds the main menu's rows: getMenuItems resolves each row's title and description through the
 * given Context and pairs them with an icon and the screen class the row opens. The seven rows
 * always come out in the same order, so a caller that picks a row by position depends on that
 * order, as AuditTest does with position 5 for the audit screen. One shared instance is created
 * lazily through a holder class.
 */
package ru.fendetra.securebox.provider;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.fendetra.securebox.AuditActivity;
import ru.fendetra.securebox.BackupActivity;
import ru.fendetra.securebox.CategoryActivity;
import ru.fendetra.securebox.EncryptedFilesActivity;
import ru.fendetra.securebox.PayActivity;
import ru.fendetra.securebox.R;
import ru.fendetra.securebox.TemplateActivity;
import ru.fendetra.securebox.UserManagementActivity;
import ru.fendetra.securebox.adapter.item.MenuItem;

/**
 * One row for each section screen, in a fixed order.
 */
public class MenuProviderImpl implements MenuProvider {

    /**
     * The JVM initializes Holder, and so INSTANCE, on the first getInstance call, and class
     * initialization runs once even with several threads.
     */
    private static class Holder {
        static final MenuProviderImpl INSTANCE = new MenuProviderImpl();
    }

    public static MenuProviderImpl getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public List<MenuItem> getMenuItems(Context context) {
        // A new list on each call, so a caller can change it without affecting later calls.
        List<MenuItem> items = new ArrayList<MenuItem>();
        // This order is the on-screen order: inserting or moving a row shifts the position of
        // every row after it.
        items.add(createItem(context, R.string.menu_categories, R.string.menu_categories_descx,
                R.drawable.categories_96, CategoryActivity.class));
        items.add(createItem(context, R.string.menu_templates, R.string.menu_templates_descx,
                R.drawable.menu_96, TemplateActivity.class));
        items.add(createItem(context, R.string.menu_encrypted_files, R.string.menu_encrypted_files_descx,
                R.drawable.encrypted_files_96, EncryptedFilesActivity.class));
        items.add(createItem(context, R.string.menu_backup, R.string.menu_backup_descx,
                R.drawable.backup_96, BackupActivity.class));
        items.add(createItem(context, R.string.menu_users, R.string.menu_users_descx,
                R.drawable.users_96, UserManagementActivity.class));
        items.add(createItem(context, R.string.menu_audit, R.string.menu_audit_descx,
                R.drawable.audit_96, AuditActivity.class));
        items.add(createItem(context, R.string.menu_pay, R.string.menu_pay_descx,
                R.drawable.baks_96, PayActivity.class));
        return items;
    }

    /**
     * Texts are resolved now with context.getString, so the item holds strings in the current
     * locale, while the image stays a resource id.
     */
    private MenuItem createItem(Context context, int bigTextId, int smallTextId, int imageResId,
                                Class<?> activityClass) {
        MenuItem item = new MenuItem().setBigText(context.getString(bigTextId))
                .setSmallText(context.getString(smallTextId))
                .setImageResId(imageResId);
        // The target is stored as a package name plus the class's full name, such as
        // ru.fendetra.securebox.AuditActivity for AuditActivity.class, not as a Class object.
        item.setActionPackage("ru.fendetra.securebox").setActionClassName(activityClass.getName());
        return item;
    }

}
