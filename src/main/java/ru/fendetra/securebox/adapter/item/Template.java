package ru.fendetra.securebox.adapter.item;

/**
 * Names a template and gives it an int id, which is 0 until set.
 */
public class Template extends ListItem {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns only the name, which is null for a template whose name was never set.
     */
    @Override
    public String toString() {
        return name;
    }

}
