/*
 * Singleton entry point that returns the ProviderFactory, always the ProfiderFactoryImpl instance,
 * using the same lazy-holder idiom.
 */
package ru.fendetra.securebox.provider.factory;

public class ProviderHolder {
	private static class LazyHolder {
		static final ProviderHolder instance = new ProviderHolder();

		private LazyHolder() {

		}
	}

	public static ProviderHolder getInstance() {
		return LazyHolder.instance;
	}

	public ProviderFactory getProviderFactory() {
		return ProfiderFactoryImpl.getInstance();
	}

}
