/*
 * Plain data holder for one row of the comments table, filled column by column by
 * CommentDatabase.readComment.
 */
package com.tordatra.common;

public class Comment {
	/**
	 * Autoincrement primary key of the row; the code field maps to the separate id column.
	 */
	private long rowId;
	private String code;
	private String company;
	private String title;
	private String description;
	private String url;

	public Comment() {
	}

	/**
	 * Leaves rowId at 0, as for entries not yet read from the table, such as SAMPLE_COMMENTS.
	 */
	public Comment(String aCode, String aCompany, String aTitle, String aDescription, String aUrl) {
		code = aCode;
		company = aCompany;
		title = aTitle;
		description = aDescription;
		url = aUrl;
	}

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long aRowId) {
		rowId = aRowId;
	}

	public void setCode(String aCode) {
		this.code = aCode;
	}

	public String getCode() {
		return this.code;
	}

	public void setCompany(String aCompany) {
		this.company = aCompany;
	}

	public String getCompany() {
		return this.company;
	}

	public void setTitle(String aTitle) {
		this.title = aTitle;
	}

	public String getTitle() {
		return this.title;
	}

	public void setDescription(String aDescription) {
		this.description = aDescription;
	}

	public String getDescription() {
		return this.description;
	}

	public void setUrl(String aUrl) {
		this.url = aUrl;
	}

	public String getUrl() {
		return this.url;
	}
}
