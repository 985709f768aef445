/*
 * Names the configuration keys; each constant carries a string equal to its own constant name,
 * which getName returns.
 */
package ru.fendetra.securebox.adapter.item;

public enum ConfigItems {
	PUBLIC_KEY("PUBLIC_KEY"), PRIVATE_KEY("PRIVATE_KEY"), AES_KEY("AES_KEY"),
	FIRST_START("FIRST_START"), SESSION_TIMEOUT("SESSION_TIMEOUT"),
	ADV_KEY("ADV_KEY"), ZIP_KEY("ZIP_KEY"),
	PURCHASED_ACCOUNTS("PURCHASED_ACCOUNTS"), PAY_KEY("PAY_KEY"),
	PAYLOAD("PAYLOAD"), LANGUAGE("LANGUAGE"),
    RATED("RATED"), LAUNCH_COUNT("LAUNCH_COUNT");

	private String name;

	ConfigItems(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored string, which for every constant here matches name().
	 */
	public String getName() {
		return name;
	}
	
	
}
