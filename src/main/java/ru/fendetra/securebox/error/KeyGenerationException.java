/*
 * Checked exception with no members; its implicit constructor takes no arguments, so no message or
 * cause is passed.
 */
package ru.fendetra.securebox.error;

public class KeyGenerationException extends Exception {

}
