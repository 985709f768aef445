package ru.fendetra.securebox.provider.factory;

public class ProviderHolder {
	public static ProviderHolder getInstance() {
		return ProviderHolder$LazyHolder.instance;
	}

	public ProviderFactory getProviderFactory() {
		// Always returns the same factory singleton; this holder offers no other factory.
		return ProfiderFactoryImpl.getInstance();
	}

}
