/*
 * Represents one named field with a value and a type string, plus itemId and templateId linking it
 * to other records by id.
 */
package ru.fendetra.securebox.adapter.item;

public class CellField extends ListItem {
    private String fieldName, fieldValue, fieldType;
    /**
     * Ids are Integer rather than int, so an unset id is null, not 0.
     */
    private Integer itemId, id, templateId;

    public Integer getTemplateId() {
        return templateId;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot sit inside a setter chain.
     */
    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public CellField setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public CellField setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
        return this;
    }

    public String getFieldType() {
        return fieldType;
    }

    public CellField setFieldType(String fieldType) {
        this.fieldType = fieldType;
        return this;
    }

    public Integer getItemId() {
        return itemId;
    }

    public CellField setItemId(Integer itemId) {
        this.itemId = itemId;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public CellField setId(Integer id) {
        this.id = id;
        return this;
    }

}
