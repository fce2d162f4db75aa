package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Position and size of a raster field, written as the Bounds element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLBounds")
public class CMXMLBounds {

	@XmlAttribute(name = "X", required = true)
	protected double x;
	@XmlAttribute(name = "Y", required = true)
	protected double y;
	@XmlAttribute(name = "Width", required = true)
	protected double width;
	@XmlAttribute(name = "Height", required = true)
	protected double height;

	public double getX() {
		return x;
	}

	public void setX(double value) {
		this.x = value;
	}

	public double getY() {
		return y;
	}

	public void setY(double value) {
		this.y = value;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double value) {
		this.width = value;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double value) {
		this.height = value;
	}
}
