/*
 * Pairs a catalog id with a type string. Neither field has an initializer, so both are null until
 * set, and Type is declared after its accessors.
 */
package com.mirerio.mixmic.entity;

public class EntitySubscribeSubmit {
    public String CatalogID;
    public String getCatalogID() {
        return CatalogID;
    }

    public void setCatalogID(String catalogID) {
        CatalogID = catalogID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String Type;
}
