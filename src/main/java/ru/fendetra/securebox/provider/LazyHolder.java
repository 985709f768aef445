package ru.fendetra.securebox.provider;

/**
 * Holds the single instance; the JVM creates it on first access.
 */
class LazyHolder {

    static final UserDataProviderImpl INSTANCE = new UserDataProviderImpl();

    private LazyHolder() {
    }

}
