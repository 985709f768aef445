/*
 * Checked exception adding nothing to Exception; it has only the implicit constructor, which takes
 * no message or cause.
 */
package ru.fendetra.securebox.error;

public class EncryptionException extends Exception {
}
