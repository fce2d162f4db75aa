/*
 * Builds a response from a parsed methodResponse element. A fault element wins: it fills only the
 * fault code and text and leaves the parameter list empty. Otherwise the value of each param is
 * read, in document order.
 */
package com.drasalor.common.tools.xmlrpc;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The response of an XML-RPC call: its parameters, or a fault (code and text).
 */
public class CMXmlRpcMethodResponse {

	private final List<CMXmlRpcParam> params = new ArrayList<>();
	private int faultCode;
	private String faultString;

	CMXmlRpcMethodResponse(Element methodResponse) {
		Element fault = CMXmlRpcParam.child(methodResponse, "fault");
		if (fault != null) {
			CMXmlRpcParam f = CMXmlRpcParam.read(CMXmlRpcParam.child(fault, "value"));
			if (f instanceof CMXmlRpcStruct s) {
				// A fault without a usable faultCode member still gets -1, so a fault never leaves
				// the code at 0.
				faultCode = s.getInteger("faultCode", -1);
				faultString = s.getString("faultString");
			}
			else {
				faultCode = -1;
			}
			return;
		}
		Element ps = CMXmlRpcParam.child(methodResponse, "params");
		if (ps != null) {
			for (Node n = ps.getFirstChild(); n != null; n = n.getNextSibling()) {
				// Text nodes and elements other than param are skipped.
				if (n instanceof Element p && "param".equals(p.getTagName())) {
					params.add(CMXmlRpcParam.read(CMXmlRpcParam.child(p, "value")));
				}
			}
		}
	}

	/** 0 unless the call failed */
	public int getFaultCode() {
		return faultCode;
	}

	public String getFaultString() {
		return faultString;
	}

	public List<CMXmlRpcParam> getParams() {
		return params;
	}
}
