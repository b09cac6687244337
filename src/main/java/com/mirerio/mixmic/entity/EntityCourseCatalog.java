/*
 * Describes one node of a course catalog tree: a catalog has its own ID and name, points to its
 * parent through ParentID, and carries a sort number and a depth. The fields are public and start
 * as empty strings or 0, so callers may read and write them directly as well as through the
 * accessors.
 */
package com.mirerio.mixmic.entity;

public class EntityCourseCatalog {
	public String CatalogID = "";//目录ＩＤ
	public String CatalogName = "";//目录名称
	public String ParentID = "";//父目录ID
	public int OrderNum = 0;//排序号
	public int LevelID = 0;//所在层级
	public String getCatalogID() {
		return CatalogID;
	}
	public void setCatalogID(String catalogID) {
		CatalogID = catalogID;
	}
	public String getCatalogName() {
		return CatalogName;
	}
	public void setCatalogName(String catalogName) {
		CatalogName = catalogName;
	}
	public String getParentID() {
		return ParentID;
	}
	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public int getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}
	public int getLevelID() {
		return LevelID;
	}
	public void setLevelID(int level) {
		LevelID = level;
	}

}
