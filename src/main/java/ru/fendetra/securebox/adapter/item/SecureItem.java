/*
 * Holds a public and private key pair as strings; unlike the other classes here, it neither
 * extends ListItem nor implements Serializable.
 */
package ru.fendetra.securebox.adapter.item;

public class SecureItem {
	private String publicKey, privateKey;
	
	public String getPublicKey() {
		return publicKey;
	}
	
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	
	public String getPrivateKey() {
		return privateKey;
	}
	
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
}
