/*
 * Describes a category with name, description, owner, id and an icon position, with setters that
 * return this for chaining. The icon's resource id is not stored but derived on demand from the
 * position. The annotation keeps Jackson from reading or writing that derived value.
 */
package ru.fendetra.securebox.adapter.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.fendetra.securebox.adapter.IconGridAdapter;

@JsonIgnoreProperties("imageResId")
public class CategoryItem extends ListItem {
    private String name, descx, owner;
    private Integer id;
    private Integer imagePositionId;

    public String getDescx() {
        return descx;
    }

    /**
     * When chaining, call these subclass setters before any inherited ListItem setter, since those
     * return ListItem and end access to CategoryItem methods.
     */
    public CategoryItem setDescx(String descx) {
        this.descx = descx;
        return this;
    }

    public String getOwner() {
        return owner;
    }

    public CategoryItem setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public CategoryItem setId(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getImagePositionId() {
        return imagePositionId;
    }

    public CategoryItem setImagePositionId(Integer imagePositionId) {
        this.imagePositionId = imagePositionId;
        return this;
    }

    /**
     * Looks up imagePositionId in IconGridAdapter.iconResIds; if the lookup yields null, intValue
     * throws NullPointerException.
     */
    public int getImageResId() {
        return IconGridAdapter.iconResIds.get(this.imagePositionId).intValue();
    }

    public String getName() {
        return name;
    }

    public CategoryItem setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String toString() {
        return "CategoryItem [name=" + name + ", descx=" + descx + ", owner=" + owner + ", id=" + id
                + ", imagePositionId=" + imagePositionId + "]";
    }

}
