/*
 * Holds a user account's name, password, last login and last action times, admin and active
 * markers kept as strings, and an image resource id.
 */
package ru.fendetra.securebox.adapter.item;

import java.util.Date;

public class UserItem extends ListItem {
    private String userName;
    private String password;
    /**
     * Date objects are mutable and the getters return the stored instance, so a caller who changes
     * the result also changes this item.
     */
    private Date lastLogin;
    private Date lastAction;
    /**
     * Stored as strings rather than booleans, and nothing here checks their values.
     */
    private String admin;
    private String active;
    private int imageResId;

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Date getLastAction() {
        return lastAction;
    }

    public void setLastAction(Date lastAction) {
        this.lastAction = lastAction;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

}
