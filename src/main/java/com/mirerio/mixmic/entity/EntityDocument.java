/*
 * Holds one document's listing data (subject, upload time, preview image, type, download count,
 * size, address and description) together with a member ID. Every field except MemberID starts as
 * an empty string or 0; MemberID has no initializer, so getMemberID returns null until it is set.
 */
package com.mirerio.mixmic.entity;

public class EntityDocument {
	
	private String FileID = "";//文档ID
	private String Subject = "";//文档主题
	private String AddTime = "";//文档上传时间
	private String PreviewImage = "";//预览图
	private String FileType = "";//文档格式
	/**
	 * DownloadTimes and FileSize are ints with no check, so negative values are kept and a size
	 * above Integer.MAX_VALUE cannot be held.
	 */
	private int DownloadTimes = 0;//下载次数
	private int FileSize = 0;//文档大小
	private String FileUrl= "";//文档路径
	private String Description = "";//文档描述
	/**
	 * Unlike the fields above, MemberID starts as null rather than an empty string.
	 */
	private String MemberID;
	
	
	
	
	
	public String getMemberID() {
		return MemberID;
	}
	public void setMemberID(String memberID) {
		MemberID = memberID;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getFileID() {
		return FileID;
	}
	public void setFileID(String fileID) {
		FileID = fileID;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getPreviewImage() {
		return PreviewImage;
	}
	public void setPreviewImage(String previewImage) {
		PreviewImage = previewImage;
	}
	public String getFileType() {
		return FileType;
	}
	public void setFileType(String fileType) {
		FileType = fileType;
	}
	public int getDownloadTimes() {
		return DownloadTimes;
	}
	public void setDownloadTimes(int downloadTimes) {
		DownloadTimes = downloadTimes;
	}
	public int getFileSize() {
		return FileSize;
	}
	public void setFileSize(int fileSize) {
		FileSize = fileSize;
	}
	public String getFileUrl() {
		return FileUrl;
	}
	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	
	
	
	
	
	
	
	
}
