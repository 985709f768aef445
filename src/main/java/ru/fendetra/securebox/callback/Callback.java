/*
 * Single-method listener that receives one result value of type T.
 */
package ru.fendetra.securebox.callback;

public interface Callback<T> {
	void onResult(T result);
}
