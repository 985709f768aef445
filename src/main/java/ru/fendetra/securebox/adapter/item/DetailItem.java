/*
 * Holds a single name/value pair of strings.
 */
package ru.fendetra.securebox.adapter.item;

public class DetailItem extends ListItem {
    private String name, value;

    /**
     * Declared explicitly because the two-argument constructor removes Java's implicit no-argument
     * one, which bean-style creation needs.
     */
    public DetailItem() {
    }

    public DetailItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DetailItem [name=" + name + ", value=" + value + "]";
    }


}
