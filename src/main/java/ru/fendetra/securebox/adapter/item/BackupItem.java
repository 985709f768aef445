/*
 * Describes one backup record by id, path and date, with the date kept as an unparsed string.
 */
package ru.fendetra.securebox.adapter.item;

public class BackupItem extends ListItem {
    private Integer id;
    /**
     * Both values are stored as given; nothing here checks that path exists or that date follows
     * any format.
     */
    private String path, date;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "BackupItem [id=" + id + ", path=" + path + ", date=" + date + "]";
    }


}
