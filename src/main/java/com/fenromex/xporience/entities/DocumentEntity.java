/*
 * Plain Serializable holder for one document: each field is a String with a getter and a setter,
 * and stays null until set. The status, local path and owner ids are stored as given. Nothing here
 * moves a document between statuses or checks that the path exists. toString lists every field for
 * logging.
 */
package com.fenromex.xporience.entities;

import java.io.Serializable;

/**
 * A document of an expo, exhibitor or product (tbl_document). Doc_status is "Download", "Downloading" or "View".
 */
public class DocumentEntity implements Serializable {

	/**
	 * A fixed id makes serialization match the class by this number rather than by a hash computed
	 * from its members. Stored or passed instances therefore keep reading after unrelated edits to
	 * the class.
	 */
	private static final long serialVersionUID = 1L;

	private String docId;
	private String docName;
	private String docUrl;
	private String docType;
	private String docLocalPath;
	private String docExpoId;
	private String docExhibitorId;
	/**
	 * The expo, exhibitor and product ids are independent fields, and this class requires none of
	 * them.
	 */
	private String docProductId;
	private String docMasterType;
	private String doc_status;

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocUrl() {
		return docUrl;
	}

	public void setDocUrl(String docUrl) {
		this.docUrl = docUrl;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getDocLocalPath() {
		return docLocalPath;
	}

	public void setDocLocalPath(String docLocalPath) {
		this.docLocalPath = docLocalPath;
	}

	public String getDocExpoId() {
		return docExpoId;
	}

	public void setDocExpoId(String docExpoId) {
		this.docExpoId = docExpoId;
	}

	public String getDocExhibitorId() {
		return docExhibitorId;
	}

	public void setDocExhibitorId(String docExhibitorId) {
		this.docExhibitorId = docExhibitorId;
	}

	public String getDocProductId() {
		return docProductId;
	}

	public void setDocProductId(String docProductId) {
		this.docProductId = docProductId;
	}

	public String getDocMasterType() {
		return docMasterType;
	}

	public void setDocMasterType(String docMasterType) {
		this.docMasterType = docMasterType;
	}

	public String getDoc_status() {
		return doc_status;
	}

	public void setDoc_status(String doc_status) {
		this.doc_status = doc_status;
	}

	@Override
	public String toString() {
		// Fields left unset print as "null".
		return "DocumentEntity["
				+ "docId=" + docId
				+ ", docName=" + docName
				+ ", docUrl=" + docUrl
				+ ", docType=" + docType
				+ ", docLocalPath=" + docLocalPath
				+ ", docExpoId=" + docExpoId
				+ ", docExhibitorId=" + docExhibitorId
				+ ", docProductId=" + docProductId
				+ ", docMasterType=" + docMasterType
				+ ", doc_status=" + doc_status + "]";
	}
}
