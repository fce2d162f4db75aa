package com.drasalor.common.config.lago4.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Element &lt;lfs-access name="" cache-path=""/&gt;: the LagoFS servlet (lfs row name) and the local cache.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LfsAccess {

	@XmlAttribute
	private String name;
	@XmlAttribute(name = "cache-path")
	private String cachePath;

	public String getName() {
		return name;
	}

	public String getCachePath() {
		return cachePath;
	}
}
