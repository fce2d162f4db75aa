/*
 * Holds the switches for a component copy, on top of the inherited copy mode settings. Both
 * constructors set bit 0x10 in the inherited copy flags and then give every field declared here
 * the same default. A parent passed to the second constructor therefore contributes only what the
 * superclass constructor takes from it.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.CopySettingsWithCopyMode;

public final class ComponentCopySettings extends CopySettingsWithCopyMode {
	private static final long serialVersionUID = -1237432616485347031L;

	/**
	 * indicator if allocating new keys shall be included.
	 */
	public boolean allocateNewComponentKeys;

	/**
	 * indicator if the components shall be unplaced after copy.
	 */
	public boolean unplaceComponent;

	/**
	 * recode copied article placeholders.
	 */
	public boolean recodeArticlePlaceholders;

	/**
	 * recode copied fulltext boxes.
	 */
	public boolean recodeFTBoxes;

	public boolean copyArticleAssignments;

	public boolean ensureUniqueComponentNames;

	public boolean newPositionNo;

	public boolean removeCoreTextFormatting;

	public boolean copyMasterPageComponents;

	public boolean copyNameLastUser;

	/**
	 * Copy the translation status to the destination document.
	 */
	public boolean copyTranslationStatus;

	/**
	 * Set the translation status of copied components to "in translation".
	 */
	public boolean setTranslationStatusToInTranslation;

	/**
	 * Map the documents by element key.
	 */
	public boolean mapDocumentByElementKey;

	public boolean copyTypeAny;
	public boolean copyTypeText;
	public boolean copyTypeLayout;
	public boolean copyTypePict;
	public boolean copyTypeFTBox;
	public boolean copyTypeLogo;

	public ComponentCopySettings(CopyMode copyMode) {
		super(copyMode);
		// The OR keeps any flag bits the superclass already set and only adds 0x10.
		setCopyFlags(getCopyFlags() | 0x10);
		this.allocateNewComponentKeys = false;
		this.recodeArticlePlaceholders = true;
		this.recodeFTBoxes = true;
		// With this default, ComponentCopier gives every copied component NotPlacedInvalid unless
		// a caller clears the flag.
		this.unplaceComponent = true;
		this.copyArticleAssignments = true;
		this.ensureUniqueComponentNames = false;
		this.newPositionNo = false;
		this.removeCoreTextFormatting = false;
		this.copyMasterPageComponents = true;
		this.copyNameLastUser = false;

		this.copyTranslationStatus = false;
		this.setTranslationStatusToInTranslation = false;

		this.mapDocumentByElementKey = false;

		// All component type switches start enabled.
		this.copyTypeAny = true;
		
		this.copyTypeText = true;
		this.copyTypeLayout = true;
		this.copyTypePict = true;
		this.copyTypeFTBox = true;
		this.copyTypeLogo = true;
	}

	/**
	 * Fields of this class are reset to defaults even when parent is itself a
	 * ComponentCopySettings, so its own component switches are not carried over.
	 */
	public ComponentCopySettings(CopySettingsWithCopyMode parent) {
		super(parent);
		// Same flag bit and defaults as the copy-mode constructor; a change to one constructor
		// must be mirrored in the other.
		setCopyFlags(getCopyFlags() | 0x10);
		this.allocateNewComponentKeys = false;
		this.recodeArticlePlaceholders = true;
		this.recodeFTBoxes = true;
		this.unplaceComponent = true;
		this.copyArticleAssignments = true;
		this.ensureUniqueComponentNames = false;
		this.newPositionNo = false;
		this.removeCoreTextFormatting = false;
		this.copyMasterPageComponents = true;
		this.copyNameLastUser = false;

		this.copyTranslationStatus = false;
		this.setTranslationStatusToInTranslation = false;

		this.mapDocumentByElementKey = false;

		this.copyTypeAny = true;
		
		this.copyTypeText = true;
		this.copyTypeLayout = true;
		this.copyTypePict = true;
		this.copyTypeFTBox = true;
		this.copyTypeLogo = true;
	}
}
