/*
 * Subclass of CryptoException with no added members, so catch blocks for CryptoException also
 * receive it.
 */
package ru.fendetra.securebox.error;

public class InvalidCryptoDataException extends CryptoException {
}
