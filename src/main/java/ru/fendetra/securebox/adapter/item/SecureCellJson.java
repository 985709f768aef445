/*
 * Flattened form of a cell: the same name, description, icon position and id as SecureCell, but
 * the category is held only as categoryId, and there is no template, field list or add flag.
 */
package ru.fendetra.securebox.adapter.item;

import ru.fendetra.securebox.adapter.IconGridAdapter;

public class SecureCellJson extends ListItem {
    private String itemName, itemDescx;
    private Integer imagePositionId;
    private Integer id, categoryId;

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getItemName() {
        return itemName;
    }

    public SecureCellJson setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public String getItemDescx() {
        return itemDescx;
    }

    public SecureCellJson setItemDescx(String itemDescx) {
        this.itemDescx = itemDescx;
        return this;
    }

    public Integer getImagePositionId() {
        return imagePositionId;
    }

    public SecureCellJson setImagePositionId(Integer imagePositionId) {
        this.imagePositionId = imagePositionId;
        return this;
    }

    /**
     * Derives the icon resource id from imagePositionId via IconGridAdapter.iconResIds on each
     * call. This class has no JsonIgnoreProperties annotation, so with Jackson's default getter
     * detection the value is written out as imageResId.
     */
    public Integer getImageResId() {
        return IconGridAdapter.iconResIds.get(imagePositionId);
    }

    public Integer getId() {
        return id;
    }

    public SecureCellJson setId(Integer id) {
        this.id = id;
        return this;
    }

    /**
     * Leaves out categoryId, so two items differing only in category print the same.
     */
    @Override
    public String toString() {
        return "SecureCellJson [itemName=" + itemName + ", itemDescx=" + itemDescx + ", imagePositionId="
                + imagePositionId + ", id=" + id + "]";
    }

}
