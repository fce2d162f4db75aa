package com.drasalor.common.tools.xmlrpc;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A parameter of an XML-RPC call or response: a value, an array or a struct.
 */
public abstract class CMXmlRpcParam {

	/** writes the &lt;value&gt; element */
	abstract void write(StringBuilder sb);

	/** the items of an array param (none for other params) */
	public static List<CMXmlRpcParam> items(CMXmlRpcParam array) {
		return array instanceof CMXmlRpcArray a ? a.items : new ArrayList<>();
	}

	/** reads a &lt;value&gt; element */
	static CMXmlRpcParam read(Element value) {
		for (Node n = value.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e) {
				switch (e.getTagName()) {
					case "array": {
						CMXmlRpcArray a = new CMXmlRpcArray();
						Element data = child(e, "data");
						if (data != null) {
							for (Node v = data.getFirstChild(); v != null; v = v.getNextSibling()) {
								if (v instanceof Element ve && "value".equals(ve.getTagName())) {
									a.items.add(read(ve));
								}
							}
						}
						return a;
					}
					case "struct": {
						CMXmlRpcStruct s = new CMXmlRpcStruct();
						for (Node m = e.getFirstChild(); m != null; m = m.getNextSibling()) {
							if (m instanceof Element me && "member".equals(me.getTagName())) {
								s.add(child(me, "name").getTextContent(), read(child(me, "value")));
							}
						}
						return s;
					}
					case "nil":
						return new CMXmlRpcValue("nil", null);
					default:
						return new CMXmlRpcValue(e.getTagName(), e.getTextContent());
				}
			}
		}
		// a value without type element is a string
		return new CMXmlRpcValue("string", value.getTextContent());
	}

	static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e && name.equals(e.getTagName())) {
				return e;
			}
		}
		return null;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
