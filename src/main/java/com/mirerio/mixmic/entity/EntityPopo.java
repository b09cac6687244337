/*
 * Holds one record of twelve public string fields, each also exposed through a getter and setter
 * pair. Code may read or write a field either way, and both paths reach the same value. Every
 * field starts as an empty string, and no accessor transforms or validates its value.
 */
package com.mirerio.mixmic.entity;

/**
 * 程序启动冒泡信息
 *
 */
public class EntityPopo {
    public String BubbleID = "";
    public String Title = "";
    public String Content = "";
    /**
     * Type is a String here, unlike the int type fields in other classes here, so compare it with
     * equals rather than ==.
     */
    public String Type = "";
    public String ButtonText = "";
    public String Icon = "";
    public String BatchID = "";

    /**
     * The fields from Creator to AddTime are set apart from the first seven but share the same
     * defaults and access. AddTime is a string, so any date handling has to happen in the caller.
     */
    public String Creator = "";
    public String Summary= "";
    public String BulletinTitle= "";
    public String Source= "";
    public String AddTime= "";

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getBulletinTitle() {
        return BulletinTitle;
    }

    public void setBulletinTitle(String bulletinTitle) {
        BulletinTitle = bulletinTitle;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getBubbleID() {
        return BubbleID;
    }

    public void setBubbleID(String bubbleID) {
        BubbleID = bubbleID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public void setButtonText(String buttonText) {
        ButtonText = buttonText;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getBatchID() {
        return BatchID;
    }

    public void setBatchID(String batchID) {
        BatchID = batchID;
    }
}
