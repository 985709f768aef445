/*
 * Generic task whose call() returns a result and may throw zip, I/O or clone exceptions.
 */
package ru.fendetra.securebox.callback;

import java.io.IOException;

public interface Callable <T> {
	T call() throws net.lingala.zip4j.exception.ZipException, IOException, CloneNotSupportedException;
}
