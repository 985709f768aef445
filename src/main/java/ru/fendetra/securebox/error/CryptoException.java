/*
 * Checked exception with no added members; InvalidCryptoDataException extends it, so catching this
 * also catches that.
 */
package ru.fendetra.securebox.error;

public class CryptoException extends Exception {
}
