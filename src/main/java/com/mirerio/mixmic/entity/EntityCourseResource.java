/*
 * Describes one resource attached to a course: its name, extension, size, file address and whether
 * it may be downloaded. Every field starts with a non-null default (empty string, 0 or false), and
 * each accessor reads or writes one field without checks.
 */
package com.mirerio.mixmic.entity;

//课程资源实体
public class EntityCourseResource {
	
	private String ResourceID = "";//资源ID
	private String ResourceName = "";//资源名称
	/**
	 * ResourceSize is an int, so it cannot exceed Integer.MAX_VALUE, and a negative value is
	 * stored as given.
	 */
	private int ResourceSize = 0;//资源大小
	private String Extension = "";//资源扩展名
	private String FileUrl = "";//文件地址
	private boolean CanDownload = false;//是否可以下载
	public String getResourceID() {
		return ResourceID;
	}
	public void setResourceID(String resourceID) {
		ResourceID = resourceID;
	}
	public String getResourceName() {
		return ResourceName;
	}
	public void setResourceName(String resourceName) {
		ResourceName = resourceName;
	}
	public int getResourceSize() {
		return ResourceSize;
	}
	public void setResourceSize(int resourceSize) {
		ResourceSize = resourceSize;
	}
	public String getExtension() {
		return Extension;
	}
	public void setExtension(String extension) {
		Extension = extension;
	}
	public String getFileUrl() {
		return FileUrl;
	}
	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	public boolean isCanDownload() {
		return CanDownload;
	}
	public void setCanDownload(boolean canDownload) {
		CanDownload = canDownload;
	}
	
	
}
