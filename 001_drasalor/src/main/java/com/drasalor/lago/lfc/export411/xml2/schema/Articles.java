package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper holding the Article elements in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "article" })
@XmlRootElement(name = "Articles")
public class Articles {

	@XmlElement(name = "Article")
	protected List<Article> article;

	/**
	 * Returns the live list, never null; changes to it change this object.
	 */
	public List<Article> getArticle() {
		if (article == null) {
			article = new ArrayList<Article>();
		}
		return this.article;
	}
}
