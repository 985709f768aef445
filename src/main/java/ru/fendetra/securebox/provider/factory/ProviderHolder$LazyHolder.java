package ru.fendetra.securebox.provider.factory;

class ProviderHolder$LazyHolder {
	/**
	 * Created on the first getInstance call; class initialization makes this happen exactly once.
	 */
	static final ProviderHolder instance = new ProviderHolder();

	private ProviderHolder$LazyHolder() {

	}
}
