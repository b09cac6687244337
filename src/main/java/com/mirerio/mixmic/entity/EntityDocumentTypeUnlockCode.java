/*
 * Pairs a member ID with a type ID, both starting as empty strings and set through plain
 * accessors.
 */
package com.mirerio.mixmic.entity;

public class EntityDocumentTypeUnlockCode {

	private String MemberID = "";
	private String TypeID = "";

	public String getMemberID() {
		return MemberID;
	}

	public void setMemberID(String memberID) {
		MemberID = memberID;
	}

	public String getTypeID() {
		return TypeID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	

	
	
}
