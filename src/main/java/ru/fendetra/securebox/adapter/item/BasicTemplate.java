/*
 * Built-in template kinds with explicit ids 1 to 4, so reordering the constants leaves the ids
 * unchanged.
 */
package ru.fendetra.securebox.adapter.item;

public enum BasicTemplate {
	LOGIN_PASSWORD(1), CARD(2), WEB_SITE(3), CUSTOM(4);

	private int id;

	BasicTemplate(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

}
