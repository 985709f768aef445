/*
 * Declares the providers the application obtains (session, menu, user data, file data and
 * security) so callers depend on this contract rather than on a concrete factory.
 */
package ru.fendetra.securebox.provider.factory;

import ru.fendetra.securebox.provider.FileDataProvider;
import ru.fendetra.securebox.provider.MenuProvider;
import ru.fendetra.securebox.provider.SecureProvider;
import ru.fendetra.securebox.provider.SessionProvider;
import ru.fendetra.securebox.provider.UserDataProvider;

public interface ProviderFactory {
	SessionProvider getSessionProvider();
	MenuProvider getMenuProvider();
	UserDataProvider getUserDataProvider();
	FileDataProvider getFileDataProvider();
	SecureProvider  getSecureProvider();
}
