/*
 * Keeps named members in insertion order and writes them as a struct value. The adders skip null
 * input, so the getters see an absent member and a null one the same way. For such a member they
 * return null, the default or an empty list.
 */
package com.drasalor.common.tools.xmlrpc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML-RPC struct. Null values are left out.
 */
public class CMXmlRpcStruct extends CMXmlRpcParam {

	/**
	 * LinkedHashMap makes write order follow first insertion. Adding an existing name again
	 * replaces its value but keeps its place.
	 */
	private final Map<String, CMXmlRpcParam> members = new LinkedHashMap<>();

	public void add(String name, CMXmlRpcParam param) {
		if (param != null) {
			members.put(name, param);
		}
	}

	public void addString(String name, String value) {
		if (value != null) {
			members.put(name, new CMXmlRpcValue("string", value));
		}
	}

	public void addInteger(String name, Integer value) {
		if (value != null) {
			members.put(name, new CMXmlRpcValue("int", value.toString()));
		}
	}

	public void addStringArray(String name, List<String> values) {
		if (values != null) {
			CMXmlRpcArray a = new CMXmlRpcArray();
			values.forEach(a::addString);
			members.put(name, a);
		}
	}

	public void addStringMap(String name, Map<String, String> values) {
		if (values != null) {
			CMXmlRpcStruct s = new CMXmlRpcStruct();
			values.forEach(s::addString);
			members.put(name, s);
		}
	}

	public CMXmlRpcParam get(String name) {
		return members.get(name);
	}

	public String getString(String name) {
		return members.get(name) instanceof CMXmlRpcValue v ? v.getString() : null;
	}

	public int getInteger(String name, int def) {
		// A missing, non-scalar, nil or blank member gives def. Any other text must parse as an
		// int, so "abc" throws NumberFormatException instead of falling back.
		return members.get(name) instanceof CMXmlRpcValue v && v.getString() != null && !v.getString().isBlank() ? v.getInteger() : def;
	}

	public boolean getBoolean(String name, boolean def) {
		// Only a scalar with text is parsed: "1" or "true" in any case gives true. A member
		// holding "yes" gives false, not def.
		return members.get(name) instanceof CMXmlRpcValue v && v.getString() != null ? v.getBoolean() : def;
	}

	public List<String> getStringArray(String name) {
		List<String> ret = new ArrayList<>();
		for (CMXmlRpcParam p : items(members.get(name))) {
			// A non-scalar item keeps its place as null, so the list's size equals the array's
			// size.
			ret.add(p instanceof CMXmlRpcValue v ? v.getString() : null);
		}
		return ret;
	}

	public List<Integer> getIntegerArray(String name) {
		List<Integer> ret = new ArrayList<>();
		// Unlike getStringArray, this skips items that are not scalars, so positions can shift.
		for (CMXmlRpcParam p : items(members.get(name))) {
			if (p instanceof CMXmlRpcValue v) {
				ret.add(v.getInteger());
			}
		}
		return ret;
	}

	@Override
	void write(StringBuilder sb) {
		sb.append("<value><struct>");
		members.forEach((k, v) -> {
			sb.append("<member><name>").append(escape(k)).append("</name>");
			v.write(sb);
			sb.append("</member>");
		});
		sb.append("</struct></value>");
	}
}
