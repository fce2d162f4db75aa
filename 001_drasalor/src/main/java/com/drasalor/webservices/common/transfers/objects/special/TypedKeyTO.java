package com.drasalor.webservices.common.transfers.objects.special;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Identifier for the Typed Variable
 */
public class TypedKeyTO implements ITransferObject {

	/**
	 * ObjectKey
	 */
	public int objectKey = 0;
	/**
	 * Variablecode
	 */
	public int varKey = 0; // Variable
	/**
	 * Type
	 */
	public int type = 0;

	/**
	 * @see com.drasalor.webservices.common.transfers.ITransferObject#getRealKey()
	 * @return aus objectKey, varKey und type zusammengesetzter Schlüssel
	 */
	@Override
	public String getRealKey() {
		// The key joins the three ints with commas: objectKey 12, varKey 3 and type 1 give
		// "12,3,1". The fields are public, so writing them directly also changes the key.
		return objectKey + "," + varKey + "," + type;
	}

	/**
	 * @return the objectKey
	 */
	public int getObjectKey() {
		return objectKey;
	}

	/**
	 * @param objectKey the objectKey to set
	 */
	public void setObjectKey(int objectKey) {
		this.objectKey = objectKey;
	}

	/**
	 * @return the varKey
	 */
	public int getVarKey() {
		return varKey;
	}

	/**
	 * @param varKey the varKey to set
	 */
	public void setVarKey(int varKey) {
		this.varKey = varKey;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

}
