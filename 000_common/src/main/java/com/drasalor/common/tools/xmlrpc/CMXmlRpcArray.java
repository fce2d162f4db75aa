/*
 * Holds an ordered list of XML-RPC parameters and writes them as one array value. Each item writes
 * its own value element, so items may be scalars, arrays or structs.
 */
package com.drasalor.common.tools.xmlrpc;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML-RPC array.
 */
public class CMXmlRpcArray extends CMXmlRpcParam {

	/**
	 * This field is package-visible so that CMXmlRpcParam can fill it while parsing and hand it
	 * out through items.
	 */
	final List<CMXmlRpcParam> items = new ArrayList<>();

	public void addString(String value) {
		items.add(new CMXmlRpcValue("string", value));
	}

	public void addInteger(int value) {
		items.add(new CMXmlRpcValue("int", Integer.toString(value)));
	}

	public void add(CMXmlRpcParam param) {
		items.add(param);
	}

	public int size() {
		return items.size();
	}

	@Override
	void write(StringBuilder sb) {
		sb.append("<value><array><data>");
		items.forEach(i -> i.write(sb));
		sb.append("</data></array></value>");
	}
}
