/*
 * Holds one user's web proof view settings as a JAXB root element: the document view mode, the
 * corrections filter, a sticker set, two zoom scales and several on/off switches for overlays on
 * the correction document. The no-argument constructor sets the defaults. Each setting is then
 * read and written through a plain getter/setter pair that does no validation, so callers must
 * check ranges themselves. getConfigName always reports WEB_PROOF, which ties the object to that
 * configuration name.
 */
package com.drasalor.lago.lfc.userconfig;

import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgeMode;
import com.drasalor.lago.model.enums.CorrFilterEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.views.proof.EDocumentsViewMode;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.HashSet;
import java.util.Set;

@XmlRootElement
public class WebProofUserConfig implements UserConfigObject, IUserConfig {

	/**
	 * Returned by getConfigName; it is the same value for every instance.
	 */
	public static final UserConfigNameEnum CONFIG_NAME = UserConfigNameEnum.WEB_PROOF;

	/**
	 * Starts as an empty HashSet. getStickers hands out this live set, so changes a caller makes
	 * show up here, and setStickers may replace it with any set, including null.
	 */
	private Set<String> stickers;
	private EDocumentsViewMode documentViewMode;
	/**
	 * Holds the name of a CorrDocBridgeMode constant as text, ELEMENTS by default; the setter
	 * accepts any string without checking that it names a constant.
	 */
	private String squinchBridgeView;
	private boolean squinchForCorrectionDocument;
	private boolean stickeringForCorrectionDocument;
	private boolean corrMarksForCorrectionDocument;
	private boolean elementCheckedOverlays;
	private boolean elementRatingsForCorrectionDocument;
	/**
	 * Backs getCorrectionDocumentScale and setCorrectionDocumentScale. The constructor does not
	 * set it, so it starts at 0.0, the same value the constructor gives documentsViewScale
	 * explicitly.
	 */
	private double scale;
	/**
	 * The constructor does not set this, so it starts false.
	 */
	private boolean showVariantSearch;
	private CorrFilterEnum correctionsFilter;
	private double documentsViewScale;
	/**
	 * Exposed through getDisplayCorrDocumentSwitchOut and setDisplayCorrDocumentSwitchOut rather
	 * than under its own name.
	 */
	private boolean stateDisplaySwitchOut;
	
	/**
	 * Defaults are the preview view mode, the ELEMENTS bridge view, the all-corrections filter,
	 * every overlay switch off and an empty sticker set.
	 */
	public WebProofUserConfig() {
		this.stickers = new HashSet<String>();
		this.documentViewMode = EDocumentsViewMode.PREVIEW;
		this.squinchBridgeView = CorrDocBridgeMode.ELEMENTS.name();
		this.squinchForCorrectionDocument = false;
		this.stickeringForCorrectionDocument = false;
		this.corrMarksForCorrectionDocument = false;
		this.elementCheckedOverlays = false;
		this.elementRatingsForCorrectionDocument = false;
		this.correctionsFilter = CorrFilterEnum.ALL_CORR;
		this.documentsViewScale = 0;
		this.stateDisplaySwitchOut = false;
	}

	@Override
	public boolean isShowVariantSearch() {
  	return showVariantSearch;
  }

	@Override
	public void setShowVariantSearch(boolean showVariantSearch) {
  	this.showVariantSearch = showVariantSearch;
  }

	@Override
	public EDocumentsViewMode getDocumentViewMode() {
  	return documentViewMode;
  }

	@Override
	public void setDocumentViewMode(EDocumentsViewMode documentViewMode) {
  	this.documentViewMode = documentViewMode;
  }

  public String getSquinchBridgeView()
  {
  	return squinchBridgeView;
  }

	public void setSquinchBridgeView(String squinchBridgeView)
	{
		this.squinchBridgeView = squinchBridgeView;
	}
	
	public double getCorrectionDocumentScale() {
		return scale;
	}
	
	public void setCorrectionDocumentScale(double val) {
		this.scale = val;
	}
	
	public boolean getSquinchForCorrectionDocument() {
	    return this.squinchForCorrectionDocument;
	}
	
	public void setSquinchForCorrectionDocument(boolean val) {
	    this.squinchForCorrectionDocument = val;
	}
	
	public boolean getStickeringForCorrectionDocument() {
	    return this.stickeringForCorrectionDocument;
	}
	
	public void setStickeringForCorrectionDocument(boolean val) {
	    this.stickeringForCorrectionDocument = val;
	}
	
	public boolean getCorrMarksForCorrectionDocument() {
	    return this.corrMarksForCorrectionDocument;
	}
	
	public void setCorrMarksForCorrectionDocument(boolean val) {
	    this.corrMarksForCorrectionDocument = val;
	}
	
	public boolean getElementCheckedOverlays() {
	    return this.elementCheckedOverlays;
	}
	
	public void setElementCheckedOverlays(boolean val) {
		this.elementCheckedOverlays = val;
	}
	
	public CorrFilterEnum getCorrectionsFilter() {
		return this.correctionsFilter;
	}
	
	public void setCorrectionsFilter(CorrFilterEnum val) {
		this.correctionsFilter = val;
	}

	public Set<String> getStickers() {
  	return stickers;
  }

	public void setStickers(Set<String> stickers) {
  	this.stickers = stickers;
  }

	public boolean getElementRatingsForCorrectionDocument() {
	    return this.elementRatingsForCorrectionDocument;
	}
	
	public void setElementRatingsForCorrectionDocument(boolean val) {
		this.elementRatingsForCorrectionDocument = val;
	}
	
	public boolean getDisplayCorrDocumentSwitchOut() {
      return stateDisplaySwitchOut;
  }

	public void setDisplayCorrDocumentSwitchOut(boolean displaySwitchOut) {
      this.stateDisplaySwitchOut = displaySwitchOut;
  }

	@Override
	public UserConfigNameEnum getConfigName() {
		return CONFIG_NAME;
	}

	@Override
	public void setDocumentsViewScale(double value) {
		this.documentsViewScale = value;
	}

	@Override
	public double getDocumentsViewScale() {
		return documentsViewScale;
	}
}
