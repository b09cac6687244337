/*
 * Holds a favourites tag's ID and name; each setter only assigns its public field.
 */
package com.mirerio.mixmic.entity;

/**
 * 收藏标签夹
 *
 */
public class EntityFavouriteTag {
    public String TagID = "";
    public String TagName = "";

    public void setTagID(String tagID) {
        TagID = tagID;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
    }
}
