/*
 * Stores a scalar as its XML-RPC type tag and raw text, and converts the text only when it is
 * read. A null text, as made for nil, is written as nil whatever the type.
 */
package com.drasalor.common.tools.xmlrpc;

/**
 * A scalar XML-RPC value (string, int, boolean, double, dateTime.iso8601, base64, nil).
 */
public class CMXmlRpcValue extends CMXmlRpcParam {

	private final String type;
	private final String text;

	CMXmlRpcValue(String type, String text) {
		this.type = type;
		this.text = text;
	}

	public String getString() {
		return text;
	}

	public int getInteger() {
		return text == null || text.isBlank() ? 0 : Integer.parseInt(text.trim());
	}

	public boolean getBoolean() {
		return text != null && ("1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim()));
	}

	@Override
	void write(StringBuilder sb) {
		if (text == null) {
			sb.append("<value><nil/></value>");
		}
		else {
			// The type is written as given, so it must be a valid element name; only the text is
			// escaped.
			sb.append("<value><").append(type).append('>').append(escape(text)).append("</").append(type).append("></value>");
		}
	}
}
