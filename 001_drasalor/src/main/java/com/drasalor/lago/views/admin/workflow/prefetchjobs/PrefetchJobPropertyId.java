/*
 * Defines the property ids of the prefetch job editor, and each one carries the resource text id
 * used as its label. TARGET_LOCATION and TIME take a workflow-administration text and leave
 * fileType null. Every other entry wraps a prefetch file type and derives its label from that
 * type, so a non-null fileType marks a file-type property.
 */
package com.drasalor.lago.views.admin.workflow.prefetchjobs;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.model.enums.PrefetchJobFileTypeEnum;
import com.drasalor.lago.resources.enum2resource.PrefetchJobFileTypeEnum2Resource;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum PrefetchJobPropertyId implements IPropertyId {
	TARGET_LOCATION(WorkflowAdministrationResId.Prefetch_TargetLocation),
	TIME(WorkflowAdministrationResId.Prefetch_time),
	FILETYPE_DOCUMENT(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT),
	FILETYPE_DOCUMENT_TEMPLATE(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_TEMPLATE),
	FILETYPE_DOCUMENT_PROOF(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_PROOF),
	FILETYPE_IMAGE_ORGINAL(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_ORGINAL),
	FILETYPE_IMAGE_PREVIEW(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_PREVIEW),
	FILETYPE_AUXILARY(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_AUXILARY),
	FILETYPE_IMAGE_FPO(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_FPO),
	FILETYPE_DOCUMENT_PREVIEW(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_PREVIEW),
	FILETYPE_SNAPSHOT(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_SNAPSHOT),;

	public final BlockTextId textId;

	public final PrefetchJobFileTypeEnum fileType;

	private PrefetchJobPropertyId(BlockTextId textId) {
		this.textId = textId;
		this.fileType = null;
	}

	/**
	 * The label comes from the file type's own resource mapping, so file-type properties and other
	 * displays of the same type share one text.
	 */
	private PrefetchJobPropertyId(PrefetchJobFileTypeEnum fileType) {
		this.fileType = fileType;
		this.textId = PrefetchJobFileTypeEnum2Resource.getTextId(fileType);
	}

	public BlockTextId getTextId() {
		return textId;
	}

	@Override
	public String getPropertyId() {
		// The id string is the constant name, so renaming a constant changes the id every caller
		// receives.
		return name();
	}
}
