/*
 * Describes a stored file by id, name, a user name and a size, with the size kept as a string
 * rather than a number.
 */
package ru.fendetra.securebox.adapter.item;

public class FileItem extends ListItem {
    private Integer id;
    private String name, size, userName;

    public String getUserName() {
        return userName;
    }

    /**
     * Setters return this for chaining; call them before inherited ListItem setters, which return
     * the base type.
     */
    public FileItem setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public FileItem setId(Integer id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public FileItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getSize() {
        return size;
    }

    public FileItem setSize(String size) {
        this.size = size;
        return this;
    }

}
