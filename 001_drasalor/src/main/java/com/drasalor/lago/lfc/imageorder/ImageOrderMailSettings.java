/*
 * Immutable holder for the four mail subjects and the ignore-postfix flag, with value equality
 * over all five fields so that equal settings compare equal and hash alike.
 */
package com.drasalor.lago.lfc.imageorder;

import java.util.Objects;

public class ImageOrderMailSettings {


	private static final String EMPTY_STR = "";

	private final String mailSubjectDefault;
	private final String mailSubjectCatalog;
	private final String mailSubjectElement;
	private final String mailSubjectArticle;
	private final boolean isIgnorePostfix;

	/**
	 * Null subjects are stored as empty strings, so the getters never return null.
	 */
	public ImageOrderMailSettings(String mailSubjectDefault, String mailSubjectCatalog, String mailSubjectElement, String mailSubjectArticle,
			boolean isIgnorePostfix) {
		super();
		this.mailSubjectDefault = mailSubjectDefault != null ? mailSubjectDefault : EMPTY_STR;
		this.mailSubjectCatalog = mailSubjectCatalog != null ? mailSubjectCatalog : EMPTY_STR;
		this.mailSubjectElement = mailSubjectElement != null ? mailSubjectElement : EMPTY_STR;
		this.mailSubjectArticle = mailSubjectArticle != null ? mailSubjectArticle : EMPTY_STR;
		this.isIgnorePostfix = isIgnorePostfix;
	}

	public boolean isIgnorePostfix() {
		return isIgnorePostfix;
	}

	public String getMailSubjectDefault() {
		return mailSubjectDefault;
	}

	public String getMailSubjectCatalog() {
		return mailSubjectCatalog;
	}

	public String getMailSubjectElement() {
		return mailSubjectElement;
	}

	public String getMailSubjectArticle() {
		return mailSubjectArticle;
	}


	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, so equal instances always get equal
		// hash codes.
		return Objects.hash(isIgnorePostfix, mailSubjectArticle, mailSubjectCatalog, mailSubjectDefault, mailSubjectElement);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison: an instance of a subclass never equals an instance of this
		// class, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		ImageOrderMailSettings other = (ImageOrderMailSettings) obj;
		return isIgnorePostfix == other.isIgnorePostfix && Objects.equals(mailSubjectArticle, other.mailSubjectArticle)
				&& Objects.equals(mailSubjectCatalog, other.mailSubjectCatalog) && Objects.equals(mailSubjectDefault, other.mailSubjectDefault)
				&& Objects.equals(mailSubjectElement, other.mailSubjectElement);
	}


}
