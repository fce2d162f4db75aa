/*
 * Kinds of layout feedback, each bound to the resource text id that DefaultFeedbackEntry resolves
 * into its message. The first points at a rights text and the other two at prelayout texts.
 */
package com.drasalor.lago.lfc.interaction.layout.feedback;

import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum FeedbackTypeEnum {
	
	VARIANTS_ELEMENT_CREATION_DENIED(RightsResId.InsufficientRights_elementCreationInVariants),
	VARIANTS_NOT_EDITABLE(PreLayoutViewResId.InsufficientEditableVariants),
	VARIANTS_NOT_ACCESSIBLE(PreLayoutViewResId.InsufficientAccessibleVariants);
	
	private final BlockTextId blockId;
	
	private FeedbackTypeEnum(BlockTextId blockId) {
		this.blockId = blockId;
	}
	
	public BlockTextId getBlockTextId() {
		return blockId;
	}

}
