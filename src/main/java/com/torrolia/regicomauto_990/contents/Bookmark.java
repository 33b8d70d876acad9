package com.torrolia.regicomauto_990.contents;

/**
 * One row of the bookmarks table: the bookmarked content's id and type.
 */
public class Bookmark {
	private int id;
	private String contentId;
	private String contentType;

	public Bookmark() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
