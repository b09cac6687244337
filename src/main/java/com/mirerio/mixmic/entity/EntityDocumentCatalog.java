/*
 * Describes one node in a document catalog tree: DocumentID identifies it, ParentDocumentID links
 * it to its parent and LevelID gives its depth, alongside a subject and an access code. All fields
 * start as empty strings or 0 and are set without checks.
 */
package com.mirerio.mixmic.entity;

//文档目录
public class EntityDocumentCatalog {
	private String DocumentID = "";//主题ID
	private String Subject = "";//主题名称
	private String ParentDocumentID = "";//父ID
	private String AccessCode= "";//Code
	private int LevelID = 0;//树形目录层级
	public String getDocumentID() {
		return DocumentID;
	}
	public void setDocumentID(String documentID) {
		DocumentID = documentID;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public String getParentDocumentID() {
		return ParentDocumentID;
	}
	public void setParentDocumentID(String parentDocumentID) {
		ParentDocumentID = parentDocumentID;
	}
	public String getAccessCode() {
		return AccessCode;
	}
	public void setAccessCode(String accessCode) {
		AccessCode = accessCode;
	}
	public int getLevelID() {
		return LevelID;
	}
	public void setLevelID(int levelID) {
		LevelID = levelID;
	}
	
	
	
	
}
