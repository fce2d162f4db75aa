/*
 * Collects a method name and its parameters in order, then serializes them into a methodCall
 * document. Each parameter is wrapped in a param element and writes itself.
 */
package com.drasalor.common.tools.xmlrpc;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML-RPC method call: the method name and its parameters.
 */
public class CMXmlRpcMethodCall {

	private final String name;
	private final List<CMXmlRpcParam> params = new ArrayList<>();

	public CMXmlRpcMethodCall(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addParam(String value) {
		params.add(new CMXmlRpcValue("string", value));
	}

	public void addParam(CMXmlRpcParam param) {
		params.add(param);
	}

	String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>");
		// Only the name is escaped here; each value escapes its own text in write.
		sb.append(CMXmlRpcParam.escape(name)).append("</methodName><params>");
		for (CMXmlRpcParam p : params) {
			sb.append("<param>");
			p.write(sb);
			sb.append("</param>");
		}
		return sb.append("</params></methodCall>").toString();
	}
}
