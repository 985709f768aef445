package ru.fendetra.securebox.provider;

import android.content.Context;

import java.util.List;

import ru.fendetra.securebox.adapter.item.MenuItem;

/**
 * The rows of the main menu.
 */
public interface MenuProvider {
    List<MenuItem> getMenuItems(Context context);
}
