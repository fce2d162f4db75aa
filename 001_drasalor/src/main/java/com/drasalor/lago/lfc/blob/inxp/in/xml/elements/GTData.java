/*
 * Parses and holds one geometric record: a start point, an angle and a length, and a second angle
 * and length. The record is filled either from a semicolon-separated string by getInstance or
 * through the full constructor. getInstance writes straight into the fields of a freshly built
 * instance, so it relies on the no-argument constructor having created a start point.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlStringElement;

class GTData {
	private DoublePoint startPoint = null;
	private double angle = 0;
	private double length = 0;
	private double hAngle = 0;
	private double hLength = 0;
	
	public GTData() {
		this.startPoint = new DoublePoint();
		this.angle = 0;
		this.length = 0;
		this.hAngle = 0;
		this.hLength = 0;
	}
	
	/**
	 * Stores the given point by reference, so later changes the caller makes to that point are
	 * seen here.
	 */
	public GTData(DoublePoint startPoint, double angle, double length, double hAngle, double hLength) {
		this.startPoint = startPoint;
		this.angle = angle;
		this.length = length;
		this.hAngle = hAngle;
		this.hLength = hLength;
	}
	
	/**
	 * Fields are taken by position: 0 and 1 are the point's h and v, and 2 to 5 are angle, length,
	 * hAngle and hLength. Extra fields are ignored and missing ones keep their defaults. For
	 * example, "1.5;2;90;10" fills h, v, angle and length, with "10" read by the tail step because
	 * no ';' follows it. An empty field, as in "1;;3", reaches Double.parseDouble and throws
	 * NumberFormatException.
	 */
	static GTData getInstance(XmlStringElement newElement) {
		GTData result = new GTData();
		
		String value = newElement.getValue();
		int start = 0, end = 0, index=0;
		while ( (end = value.indexOf(";",start)) != -1) {
		    String tempValue = value.substring (start, end);
		    switch (index) {
				case 0:
				    result.startPoint.h = Double.parseDouble(tempValue);
					break;
				case 1:
				    result.startPoint.v = Double.parseDouble(tempValue);
					break;
				case 2:
				    result.angle = Double.parseDouble(tempValue);
					break;
				case 3:
				    result.length = Double.parseDouble(tempValue);
					break;
				case 4:
				    result.hAngle = Double.parseDouble(tempValue);
					break;
				case 5:
				    result.hLength = Double.parseDouble(tempValue);
					break;

		    }
		    start = end + 1;
		    index++;
		}
		// Handles the field after the last ';'. A value ending in ';' leaves start equal to the
		// length, so this step is skipped.
		if (start < value.length()) { // Last string
		    String tempValue = value.substring (start);
		    switch (index) {
				case 0:
				    result.startPoint.h = Double.parseDouble(tempValue);
					break;
				case 1:
				    result.startPoint.v = Double.parseDouble(tempValue);
					break;
				case 2:
				    result.angle = Double.parseDouble(tempValue);
					break;
				case 3:
				    result.length = Double.parseDouble(tempValue);
					break;
				case 4:
				    result.hAngle = Double.parseDouble(tempValue);
					break;
				case 5:
				    result.hLength = Double.parseDouble(tempValue);
					break;
		    }
		}
		
		return result;
	}
	
	public DoublePoint getStartPoint() {
		return startPoint;
	}
	public void setStartPoint(DoublePoint startPoint) {
		this.startPoint = startPoint;
	}
	public double getAngle() {
		return angle;
	}
	public void setAngle(double angle) {
		this.angle = angle;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	public double gethAngle() {
		return hAngle;
	}
	public void sethAngle(double hAngle) {
		this.hAngle = hAngle;
	}
	public double gethLength() {
		return hLength;
	}
	public void sethLength(double hLength) {
		this.hLength = hLength;
	}

	
}
