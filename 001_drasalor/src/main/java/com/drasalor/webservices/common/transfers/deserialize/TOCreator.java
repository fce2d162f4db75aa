/*
 * Instantiates a transfer object from its name through TransferableObject, returning null when the
 * lookup gives no enum or no class; that class needs an accessible no-argument constructor.
 */
package com.drasalor.webservices.common.transfers.deserialize;

import com.drasalor.webservices.common.transfers.enums.TransferableObject;

/**
 * (Shared)payload creator
 */
class TOCreator
{

	public static Object createClass(String name) throws Exception {
		Object retObject = null;
		@SuppressWarnings("rawtypes")
		Class clazz = null;
		TransferableObject type = null;
		
		type = TransferableObject.getEnum(name);
		if (type != null) {
			clazz = type.getClazz();
		}
		if (clazz != null) retObject = clazz.newInstance();
		return (retObject);
	}
}
