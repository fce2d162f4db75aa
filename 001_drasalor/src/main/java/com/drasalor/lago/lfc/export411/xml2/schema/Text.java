package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlElementRefs;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Formatted text: character data mixed with the formatting elements b, i, u, s, sub, sup, br and ul.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "Text")
public class Text {

	@XmlElementRefs({
		@XmlElementRef(name = "b", type = B.class, required = false),
		@XmlElementRef(name = "i", type = I.class, required = false),
		@XmlElementRef(name = "u", type = U.class, required = false),
		@XmlElementRef(name = "s", type = S.class, required = false),
		@XmlElementRef(name = "sub", type = Sub.class, required = false),
		@XmlElementRef(name = "sup", type = Sup.class, required = false),
		@XmlElementRef(name = "br", type = Br.class, required = false),
		@XmlElementRef(name = "ul", type = Ul.class, required = false)
	})
	@XmlMixed
	protected List<Object> content;

	/**
	 * Returns the live content list, never null: {@link String} for character data and the element objects
	 * ({@link B}, {@link I}, {@link U}, {@link S}, {@link Sub}, {@link Sup}, {@link Br}, {@link Ul}) in document
	 * order.
	 */
	public List<Object> getContent() {
		if (content == null) {
			content = new ArrayList<Object>();
		}
		return this.content;
	}
}
