package ru.fendetra.securebox.util;

import android.app.Activity;

import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.provider.UserDataProvider;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

/**
 * Work done each time the main menu loads.
 */
public class MenuHelper {

    /**
     * Counts the menu loads in LAUNCH_COUNT, a plain number in the config table.
     */
    public static void initMenu(Activity activity) {
        UserDataProvider provider = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider();
        String count = provider.loadConfigValue(activity, ConfigItems.LAUNCH_COUNT.getName());
        provider.setConfigValue(activity, ConfigItems.LAUNCH_COUNT.getName(),
                String.valueOf(Integer.parseInt(count) + 1));
    }

}
