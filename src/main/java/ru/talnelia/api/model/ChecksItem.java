/*
 * Describes one check by its id, a general-check flag, a PDF link, a post number and a send-mail
 * link, all set and read through plain accessors.
 */
package ru.talnelia.api.model;

/**
 * Информация о чеке
 */
public class ChecksItem {
	
	private String id;
	private boolean isGeneralCheck;
	private String pdfUrl;
	private String postNumber;
	private String sendmailUrl;
	
	public String getId() {
		return id;
	}
	public String getPdfUrl() {
		return pdfUrl;
	}
	public String getPostNumber() {
		return postNumber;
	}
	public String getSendmailUrl() {
		return sendmailUrl;
	}
	public boolean isGeneralCheck() {
		return isGeneralCheck;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * The setter is named setIsGeneralCheck and the getter isGeneralCheck; both work on the same
	 * field, which defaults to false.
	 */
	public void setIsGeneralCheck(boolean isGeneralCheck) {
		this.isGeneralCheck = isGeneralCheck;
	}
	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}
	public void setPostNumber(String postNumber) {
		this.postNumber = postNumber;
	}
	public void setSendmailUrl(String sendmailUrl) {
		this.sendmailUrl = sendmailUrl;
	}
}
