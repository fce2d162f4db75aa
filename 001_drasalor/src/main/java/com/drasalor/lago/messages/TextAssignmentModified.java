package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.IMsg;
import com.drasalor.lago.model.enums.LagoDbObjType;

/**
 * A messge to inidcate that the assignment of a text has changed
 *
 */
public class TextAssignmentModified implements IMsg {


	private final int containerKey;
	private final int variantKey;
	private final LagoDbObjType type;


	/**
	 * @param containerKey the value of the product instance key
	 * @param type the kind of product of the text assignment
	 * @param variantKey the value of the variant key when the product has variants
	 */
	public TextAssignmentModified(int containerKey, LagoDbObjType type, int variantKey) {
		super();
		// Nothing is validated: type may be null and both keys are stored as given. All fields are
		// final, so the message cannot change.
		this.containerKey = containerKey;
		this.variantKey = variantKey;
		this.type = type;
	}

	/**
	 * @return the key of the container object (dip, dipp) that was changed
	 */
	public int getContainerKey() {
		return containerKey;
	}

	/**
	 * @return the key of the variant that was changed
	 */
	public int getVariantKey() {
		// There is no constructor without it, so callers must pass some variantKey even for
		// products without variants.
		return variantKey;
	}

	/**
	 * @return the type of the DB object involved into the customer text assignment
	 */
	public LagoDbObjType getType() {
		return type;
	}

}
