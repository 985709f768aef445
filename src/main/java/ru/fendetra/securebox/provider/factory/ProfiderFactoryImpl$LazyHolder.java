package ru.fendetra.securebox.provider.factory;

class ProfiderFactoryImpl$LazyHolder {
	/**
	 * Built once, when getInstance first touches this class; the JVM serializes that
	 * initialization.
	 */
	static final ProfiderFactoryImpl instance = new ProfiderFactoryImpl();

	private ProfiderFactoryImpl$LazyHolder() {

	}
}
