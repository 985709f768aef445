/*
 * Checked exception with no fields, constructors or methods beyond what Exception provides.
 */
package ru.fendetra.securebox.error;

public class DecryptionException extends Exception {
}
