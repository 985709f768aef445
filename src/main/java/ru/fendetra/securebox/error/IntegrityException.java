/*
 * Checked exception with only the implicit no-argument constructor, so instances are created
 * without a message or cause.
 */
package ru.fendetra.securebox.error;

public class IntegrityException extends Exception {
}
