/*
 * Holds image-module settings and per-user rights, mostly as public fields read and written
 * directly. The search fields are the exception: they are kept only as a compressed, encoded
 * string, so callers must use the setter and getter, which convert to and from a PairIntArrayTO
 * through UtilsCompress and can throw ComoException.
 */
package com.drasalor.webservices.common.transfers.objects.module;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;

public class ModuleImageConfigTO {

	public int catalogType = 0;
	public String previewFields = null;
	public int maxLightTableEntries = 1000;
	public boolean isMediaHierarchyEnabled = false;
	public boolean isClusterUser = false;
	public boolean maySeeAllImages = false;
	public boolean mayEditData = false;
	public boolean mayEditDataPriv = false;
	public boolean mayImportImages = false;
	public boolean mayAdminImages = false;
	public boolean mayExportImages = false;
	public boolean mayDeleteImages = false;
	public boolean mayBulkImportImage = false;
	public boolean mayCopyImages = false;
	public boolean mayUseProtectedImageType = false;
	public boolean mayUpdateImages = false;
	public boolean mayOrderImages = false;
	public boolean mayEditImageAssignments = false;
	public boolean mayEditHierarchy = false;
	public boolean mayEditHierarchyAssignments = false;
	public boolean mayEditKeywordAssignments = false;
	public boolean mayAddOrEditAllSearchfolders = false;
	/**
	 * Unlike most defaults here, countryCodes, searchMetaDataFieldsNames and previewFields start
	 * as null, so readers must check before use.
	 */
	public String[] countryCodes = null;
	public int assetTooltipPreviewMaxX = 0;
	public int assetTooltipPreviewMaxY = 0;
	public int assetTooltipPreviewScaleToX = 0;
	public int assetTooltipPreviewScaleToY = 0;
	// stored compressed and encoded
	private String searchFieldsShown = null;
	public String[] searchMetaDataFieldsNames = null;
	public boolean mediaTypesCriteriaIn1Row = false;
	public String assetImportUploadURL = "";
	public boolean mayDownloadHires = false;
	private String illegalCharactersFileNames = "";

	/**
	 * Encodes at once and keeps only the string, so changing the passed object afterwards has no
	 * effect here.
	 */
	public void setSearchFieldsShown(PairIntArrayTO pairIntArr) throws ComoException {
		this.searchFieldsShown = UtilsCompress.compressAndEncode(pairIntArr);
	}

	/**
	 * Decodes the stored string on every call instead of caching a result; before any set the
	 * field is still null, and what comes back then is decided by UtilsCompress.
	 */
	public PairIntArrayTO getSearchFieldsShown() throws ComoException {
		return UtilsCompress.decodeAndDecompressPairIntArray(this.searchFieldsShown);
	}

	public String getIllegalCharactersFileNames() {
		return illegalCharactersFileNames;
	}

	/**
	 * Accepts any value, null included, replacing the empty-string default.
	 */
	public void setIllegalCharactersFileNames(String illegalCharactersFileNames) {
		this.illegalCharactersFileNames = illegalCharactersFileNames;
	}
	
	
	
}
