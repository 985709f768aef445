/*
 * Holds a menu row's image resource id plus large and small text, with fluent setters that return
 * this.
 */
package ru.fendetra.securebox.adapter.item;

public class MenuItem extends ListItem {
    /**
     * Stays 0 until setImageResId is called; unlike CategoryItem, this id is stored directly
     * rather than derived from a position.
     */
    private int imageResId;
    private String bigText;
    private String smallText;

    public String getBigText() {
        return bigText;
    }

    public MenuItem setBigText(String bigText) {
        this.bigText = bigText;
        return this;
    }

    public String getSmallText() {
        return smallText;
    }

    public MenuItem setSmallText(String smallText) {
        this.smallText = smallText;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public MenuItem setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

}
