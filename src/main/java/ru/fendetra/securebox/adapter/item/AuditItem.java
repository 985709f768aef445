/*
 * Holds one audit log entry: a login, an AuditAction, a time kept as a plain string, and free-form
 * context text.
 */
package ru.fendetra.securebox.adapter.item;

public class AuditItem extends ListItem {
	private Integer id;
	private String login;
	private AuditAction action;
	private String time;
	private String context;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public AuditAction getAction() {
		return action;
	}

	public void setAction(AuditAction action) {
		this.action = action;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	/**
	 * Prints every field, with action shown by its enum name, which is the form
	 * AuditAction.fromName accepts back.
	 */
	@Override
	public String toString() {
		return "AuditItem [id=" + id + ", login=" + login + ", action=" + action
				+ ", time=" + time + ", context=" + context + "]";
	}

}
