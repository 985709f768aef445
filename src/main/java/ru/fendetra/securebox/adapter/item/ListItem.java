/*
 * Base class for the list entries in this package, carrying an optional action package and class
 * name pair; every subclass inherits Serializable from it.
 */
package ru.fendetra.securebox.adapter.item;

import java.io.Serializable;

public class ListItem implements Serializable {
    private String actionPackage;
    private String actionClassName;

    public String getActionPackage() {
        return actionPackage;
    }

    /**
     * Returns ListItem, so chained calls after this one lose the subclass type.
     */
    public ListItem setActionPackage(String actionPackage) {
        this.actionPackage = actionPackage;
        return this;
    }

    public String getActionClassName() {
        return actionClassName;
    }

    public ListItem setActionClassName(String actionClassName) {
        this.actionClassName = actionClassName;
        return this;
    }

}
