/*
 * Supplies every provider type through the ProviderFactory interface from one lazily created
 * instance. Each getter delegates to the matching implementation's static getInstance and keeps no
 * state of its own.
 */
package ru.fendetra.securebox.provider.factory;

import ru.fendetra.securebox.provider.FileDataProvider;
import ru.fendetra.securebox.provider.FileDataProviderImpl;
import ru.fendetra.securebox.provider.MenuProvider;
import ru.fendetra.securebox.provider.MenuProviderImpl;
import ru.fendetra.securebox.provider.SecureProvider;
import ru.fendetra.securebox.provider.SecureProviderImpl;
import ru.fendetra.securebox.provider.SessionProvider;
import ru.fendetra.securebox.provider.SessionProviderImpl;
import ru.fendetra.securebox.provider.UserDataProvider;
import ru.fendetra.securebox.provider.UserDataProviderImpl;

public class ProfiderFactoryImpl implements ProviderFactory {
	/**
	 * Package-private, so code outside this package gets the factory only through getInstance.
	 */
	ProfiderFactoryImpl() {
	}

	/**
	 * The JVM initializes this nested class on the first getInstance call, and class
	 * initialization is thread-safe, so the instance is built once without locking.
	 */
	private static class LazyHolder {
		static final ProfiderFactoryImpl instance = new ProfiderFactoryImpl();

		private LazyHolder() {

		}
	}

	public static ProfiderFactoryImpl getInstance() {
		return LazyHolder.instance;
	}

	@Override
	public SessionProvider getSessionProvider() {
		return SessionProviderImpl.getInstance();
	}

	@Override
	public MenuProvider getMenuProvider() {
		return MenuProviderImpl.getInstance();
	}

	@Override
	public UserDataProvider getUserDataProvider() {
		return UserDataProviderImpl.getInstance();
	}

	@Override
	public FileDataProvider getFileDataProvider() {
		return FileDataProviderImpl.getInstance();
	}

	@Override
	public SecureProvider getSecureProvider() {
		return SecureProviderImpl.getInstance();
	}

}
