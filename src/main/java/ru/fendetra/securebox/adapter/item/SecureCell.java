/*
 * Represents a stored cell with name, description, icon position and id, together with its full
 * CategoryItem, its Template and its list of CellField objects. SecureCellJson is a flatter
 * counterpart that refers to the category only by categoryId. The icon resource id is derived from
 * imagePositionId through IconGridAdapter.iconResIds on each call, and Jackson neither reads nor
 * writes it.
 */
package ru.fendetra.securebox.adapter.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import ru.fendetra.securebox.adapter.IconGridAdapter;

@JsonIgnoreProperties("imageResId")
public class SecureCell extends ListItem {
    private String itemName, itemDescx;
    private Integer imagePositionId;
    private Integer id;
    private CategoryItem category;
    private Template template;
    private List<CellField> fields;
    /**
     * A plain boolean, so it is false unless setAdd(true) is called.
     */
    private boolean add;

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public CategoryItem getCategory() {
        return category;
    }

    public void setCategory(CategoryItem category) {
        this.category = category;
    }

    public List<CellField> getFields() {
        return fields;
    }

    public void setFields(List<CellField> fields) {
        this.fields = fields;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public String getItemName() {
        return itemName;
    }

    public SecureCell setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public String getItemDescx() {
        return itemDescx;
    }

    public SecureCell setItemDescx(String itemDescx) {
        this.itemDescx = itemDescx;
        return this;
    }

    public Integer getImagePositionId() {
        return imagePositionId;
    }

    public SecureCell setImagePositionId(Integer imagePositionId) {
        this.imagePositionId = imagePositionId;
        return this;
    }

    /**
     * Returns the looked-up Integer unchanged, so a null lookup result reaches the caller instead
     * of failing here as it does in CategoryItem.
     */
    public Integer getImageResId() {
        return IconGridAdapter.iconResIds.get(imagePositionId);
    }

    public Integer getId() {
        return id;
    }

    public SecureCell setId(Integer id) {
        this.id = id;
        return this;
    }

    /**
     * Nests the category's and template's own toString output; Template prints only its name, and
     * each CellField, having no toString override, prints Object's default form.
     */
    @Override
    public String toString() {
        return "SecureCell [itemName=" + itemName + ", itemDescx=" + itemDescx + ", imagePositionId="
                + imagePositionId + ", id=" + id + ", category=" + category + ", template=" + template + ", fields="
                + fields + ", add=" + add + "]";
    }
}
