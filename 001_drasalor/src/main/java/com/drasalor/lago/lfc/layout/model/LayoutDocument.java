/*
 * Holds one editable layout document: its document record, per-page data indexed by working-page
 * offset, department annotations keyed by department, and raster-field adjustments keyed by unique
 * ID plus variant key. A document built with a virtual master registers itself in that master's
 * equivalence set. The public raster-field setters, setCurrentUser and setRasterFieldModified then
 * repeat themselves down that tree, while the "Own" variants act on one document only. Edits set a
 * modified flag and fill bookkeeping sets (modified keys, delete keys, removed and new fields).
 * Callers read these to persist changes, then call attachPersistedRasterFieldAdjustments, update
 * or restoreAdjustments to settle the state again.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustments;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 *
 * Es wird immer ein akutelles Master-Dokument vorausgesetzt. Das heisst ein Layoutdokument soll ein DokData
 * Objekt enthalten, das die key Sicht  (dokkeyi, dokkavkeyi) auf ein zu diesem Zeitpunkt g√ºltiges Master-Dokument darstellt.
 *
 */
public final class LayoutDocument {

	private final DokKeyObj key;// virtual self

	private final LayoutDocument virtualMaster; // Document that this document is derived from
	private final Set<LayoutDocument> equivalences; // Documents derived from this document
	
	/**
	 * Built from the DokData passed to the constructor and never reassigned; getHeadVariant falls
	 * back to it.
	 */
	private final KavKeyObj variantKey;
	
	/**
	 * Either the variant taken from a matching DveData of that level, or variantKey when none
	 * matches; see getHeadVariant.
	 */
	private final KavKeyObj headVariantLevel0;
	private final KavKeyObj headVariantLevel1;
	
	private DokData dokData;
	
	/**
	 * Index i holds the page at absolute number Doksnei + i, so index 0 is the first working page;
	 * getPageData0 does the mapping.
	 */
	private LinkedDataSet[] pageDatas;

	private VgbKeyObj templateKey; // dynamic
	private DvfKeyObj docVarFileKey; // Variable Document File key
	private RasterFieldAdjustments rasterFieldAdjustments;


	public static final int WP_UNKNOWN = -1;

	/**
	 * Keyed by the annotation's Ddadepkeyi, so a second annotation for the same department
	 * replaces the first.
	 */
	private Map<Integer, DepartmentAnnotationHierachyElement> departmentAnnotations;
	
	private Spreads spreads;


	private final Map<RfaKeyObj, MRasterField> rfAdjustments; // key: uniqueId of Rasterfield; value: RasterFieldAdjustment
	/**
	 * Fields taken out by removeRasterFieldAdjustment(RfaKeyObj), kept so restoreAdjustments can
	 * put them back.
	 */
	private final Map<RfaKeyObj, MRasterField> removedAdjustments;
	private final Set<RfaKeyObj> modifiedRasterFields; // keys of modified raster fields

	/**
	 * Keys to delete on persist; update and markRasterFieldModified add or drop a key according to
	 * the field's removed flag, and attachPersistedRasterFieldAdjustment drops it.
	 */
	private final Set<RfaKeyObj> delRfaKeys;

	/**
	 * Fields added through addRasterFieldAdjustments that have not yet come back through
	 * attachPersistedRasterFieldAdjustments.
	 */
	private final List<MRasterField> newRasterFields;
	private final Map<RfaKeyObj, MRasterField> removedLogicallyRasterFields;
	
	/**
	 * Set by most edit methods and cleared only by update(DokData, ...).
	 */
	private boolean modified;
	
	private boolean isLocked;
	private String currentUser;
	private boolean saved;


	/**
	 * @param departmentAnnotations the annotations of the layout document
	 * @param rasterFieldAdjustments the adjusted rasterfields
	 */
	LayoutDocument(final DokData dokData, final DpgData[] pageDatas, final List<DepartmentAnnotationHierachyElement> departmentAnnotations, final List<MRasterField> rasterFieldAdjustments,
			final VgbKeyObj templateKey, LayoutDocument virtualMaster, DvfData docVarFile, DveData dveData0, DveData dveData1) {
		super();
		this.dokData = dokData;
		// The key is derived once here; later calls to update replace dokData but leave key, and
		// hence the variant part of every RfaKeyObj built from key, unchanged.
		this.key = dokData.createKeyObj();
		this.virtualMaster = virtualMaster;
		this.equivalences = new HashSet<>();
		if (this.virtualMaster != null) {
			// Registers this document with its master so that propagating setters on the master
			// reach it as well.
			this.virtualMaster.equivalences.add(this);
		}
		
		// Must be assigned before getHeadVariant runs below, because that method falls back to
		// variantKey.
		this.variantKey = new KavKeyObj(dokData.getDokkavkeyi());
		this.pageDatas = new LinkedDataSet[pageDatas.length];

		for (int i = 0; i < pageDatas.length; i++) {
			this.pageDatas[i] = new LinkedDataSet(pageDatas[i]);
		}

		this.templateKey = templateKey;
		// Spreads is built from clones of the page data, which is why pageDatas has to be filled
		// first.
		this.spreads = new Spreads(this.dokData, getOriginalDpgDatas());

		// The map must exist before addRasterFields fills it.
		this.rfAdjustments = new HashMap<>();
		if(rasterFieldAdjustments != null) {
			addRasterFields(rasterFieldAdjustments);
		}
		
		this.modifiedRasterFields = new HashSet<>();
		this.delRfaKeys = new HashSet<>();
		
		this.departmentAnnotations = new HashMap<>();
		// The annotation list must not be null; each entry is stored under its department key, and
		// later duplicates overwrite earlier ones.
		for (DepartmentAnnotationHierachyElement annotation : departmentAnnotations) {
			this.departmentAnnotations.put(annotation.getDdaData().getDdadepkeyi(), annotation);
		}
		if (docVarFile != null) { 
			// A non-empty Dvfbenc marks the document as locked and records that value as the
			// current user; an empty one leaves the document unlocked with no user.
			if (docVarFile.getDvfbenc().length() > 0) {
				this.currentUser = docVarFile.getDvfbenc();
				this.isLocked = true;
			}
			this.docVarFileKey = docVarFile.createKeyObj();
		}
		this.headVariantLevel0 = getHeadVariant(dveData0, DveLevelEnum.LEVEL_0);
		this.headVariantLevel1 = getHeadVariant(dveData1, DveLevelEnum.LEVEL_1);
		this.newRasterFields = new ArrayList<>();
		this.removedLogicallyRasterFields = new HashMap<>();
		this.removedAdjustments = new HashMap<>();
	}

	/**
	 * Sets the rasterfield adjustments.
	 *
	 * @param rasterFieldAdjustments
	 */
	public void setRasterFieldAdjustments(RfaData ... rasterFieldAdjustments) {
		// Null or empty input keeps any earlier RasterFieldAdjustments instead of clearing it.
		if(rasterFieldAdjustments == null || rasterFieldAdjustments.length == 0) {
			return;
		}

		this.rasterFieldAdjustments = new RasterFieldAdjustments(rasterFieldAdjustments);


	}
	
	public RfaData getRasterFieldAdjustmentDataSet(RfaKeyObj rfaKey) {
		if(this.rasterFieldAdjustments == null || rfaKey == null) {
			return null;
		}
		
		RfaData[] adjustments = this.rasterFieldAdjustments.getAdjustments(this.key);
		
		// Takes the adjustments that RasterFieldAdjustments returns for this document's key and
		// picks the first whose key equals rfaKey, or null when none does.
		return Stream.of(adjustments).filter(rfaData -> rfaData.createKeyObj().equals(rfaKey)).findFirst().orElse(null);
	}
	
	public RasterFieldAdjustments getRasterFieldAdjustmentsData() {
		return this.rasterFieldAdjustments;
	}
	public boolean isLocked() {
		return this.isLocked;
	}
	/**
	 * Picks the head variant for one level: the DveData's Dvekavkeyi is used only when its level
	 * equals the requested one, its document key equals this document's Dokkeyi, and its
	 * Dvekvekeyi equals this document's variant; otherwise this document's own variantKey is
	 * returned.
	 */
	private KavKeyObj getHeadVariant(DveData dveData, DveLevelEnum level) {
		KavKeyObj varKey = this.variantKey;
		
		if (dveData != null && dveData.getDvelvls() == level.value && dveData.getDvedokkeyi() == this.dokData.getDokkeyi() && dveData.getDvekvekeyi() == this.dokData.getDokkavkeyi()) {
			varKey = new KavKeyObj(dveData.getDvekavkeyi());
		}
		
		return (varKey);
	}
	/**
	 * Reloads the document from fresh data: page data and adjustments are replaced, pending delete
	 * keys and modification marks are cleared, and the modified flag goes back to false;
	 * customFields must not be null because addRasterFields checks it. Spreads, newRasterFields,
	 * removedAdjustments and removedLogicallyRasterFields are left as they were.
	 */
	void update(DokData updDokData, DpgData[] updPageDatas, List<MRasterField> customFields, VgbKeyObj updTemplateKey) {
		this.dokData = updDokData;

		setPageData(updPageDatas);

		this.rfAdjustments.clear();
		this.delRfaKeys.clear();
		addRasterFields(customFields);

		this.templateKey = updTemplateKey;

		this.modified = false;
		this.modifiedRasterFields.clear();
	}

	private void setPageData(DpgData[] dpgDatas) {
		this.pageDatas = new LinkedDataSet[dpgDatas.length];

		for (int i = 0; i < dpgDatas.length; i++) {
			this.pageDatas[i] = new LinkedDataSet(dpgDatas[i]);
		}
	}

	/**
	 * Stores each field under its unique ID combined with the variant of the fixed key,
	 * overwriting any entry with the same ID; it marks nothing as modified.
	 */
	private void addRasterFields(List<MRasterField> customFields) {
		SafeGuard.notNull(customFields);
		for (MRasterField mRasterField : customFields) {

			final RfaKeyObj rfaKey = new RfaKeyObj(mRasterField.getUniqueID(), this.key.getDokkavkeyi());
			this.rfAdjustments.put(rfaKey, mRasterField);
		}
	}

	/**
	 * Reseting the rf adjustments by clearing it and adding the given raster fields.
	 * @param customFields
	 */
	public void resetRasterFieldAdjustments(List<MRasterField> customFields) {
		// A null list leaves the current adjustments in place; an empty list clears them.
		if(customFields == null) {
			return;
		}
		this.rfAdjustments.clear();
		addRasterFields(customFields);
	}
	
	public final DokKeyObj getKey() {
		return key;
	}

	
	public final DepartmentAnnotationHierachyElement getDepartmentAnnotation(final int depKey) {
		return departmentAnnotations.get(depKey);
	}

	/**
	 * Replaces any annotation of the same department and marks the document modified.
	 */
	public void setDepartmentAnnotation(final DepartmentAnnotationHierachyElement annotation) {
		departmentAnnotations.put(annotation.getDdaData().getDdadepkeyi(), annotation);
		modified = true;
	}

	/**
	 * Sets the annotation to the department information.
	 * @param departmentId the departemnt id to set
	 * @param annotationText the annotation
	 */
	public void setDepartmentAnnotation(int departmentId, String annotationText) {
		// Builds a new annotation record for this document and variant, then stores it through the
		// overload above, so it also sets the modified flag.
		DdaData annotation = new DdaData();
		annotation.setDdadepkeyi(departmentId);
		annotation.setDdadokkeyi(getKey().getDokkeyi());
		annotation.setDdakavkeyi(getKey().getDokkavkeyi());
		annotation.setDdainfc(annotationText);
		
		setDepartmentAnnotation(new DepartmentAnnotationHierachyElement(annotation));
	}

	
	/**
	 * Unlike setDepartmentAnnotation, removal does not set the modified flag.
	 */
	public final DepartmentAnnotationHierachyElement removeDepartmentAnnotation(final int depKey) {
		return this.departmentAnnotations.remove(depKey);
	}

	public final KavKeyObj getVariantKey() {
		return variantKey;
	}
	
	public KavKeyObj getHeadVariantLevel0() {
		return this.headVariantLevel0;
	}
	
	public KavKeyObj getHeadVariantLevel1() {
		return this.headVariantLevel1;
	}
	
	public VgbKeyObj getTemplateDocumentKey() {
		return this.templateKey;
	}

	public int getWorkingPageFrom() {
		return dokData.getDoksnei() ;
	}
	public int getWorkingPageTo() {
		return dokData.getDoksnli();
	}

	/**
	 * Converts a page offset (relative to the first working page, first page = 0) to
	 * the absolute page number as noted in the document itself (outline pages included).
	 */
	public final int relToAbsPage(final int pageOffset) {
		// Example: with Doksnei 5, offset 2 gives page 7.
		return dokData.getDoksnei() + pageOffset;
	}

	/**
	 * Converts a page number (from anywhere in the document including outline pages)
	 * to the page offset (first worling page = 0).
	 */
	public final int absToRelPage(final int pageNumber) {
		// Example: with Doksnei 5, page 7 gives offset 2, and page 3 gives -2.
		return pageNumber - dokData.getDoksnei();
	}

	public DpgData getPageData(int pageNumber) {
		LinkedDataSet pageData = getPageData0(pageNumber);
		// Returns the value created from the linked data set, or null when the page number lies
		// outside the working range.
		return pageData != null ? (DpgData)pageData.createValue() : null;
	}

	private LinkedDataSet getPageData0(int pageNumber) {
		// Only pages from Doksnei to Doksnli inclusive are held; with Doksnei 5 and Doksnli 8,
		// page 7 maps to index 2, while pages 4 and 9 give null.
		if (pageNumber >= dokData.getDoksnei() && pageNumber <= dokData.getDoksnli()) {
			int dpgsnrs = absToRelPage(pageNumber);
			return this.pageDatas[dpgsnrs];
		}
		return null;
	}

	public void copyPageLayout(int pageNumber, DpgData masterPageData) {
		// A null master page or a page number of zero or below is ignored, and so is any page
		// outside the working range.
		if (masterPageData == null || pageNumber <= 0) {
			return;
		}
		DpgData dpgData = getPageData(pageNumber);
		if (dpgData != null) {
			dpgData.setDpgraskeyi(masterPageData.getDpgraskeyi());
			dpgData.setDpggrdkeyi(masterPageData.getDpggrdkeyi());
			dpgData.setDpghfgs(masterPageData.getDpghfgs());
			dpgData.setDpghori(masterPageData.getDpghori());

			dpgData.setDpgvfgs(masterPageData.getDpgvfgs());
			dpgData.setDpgveri(masterPageData.getDpgveri());

			dpgData.setDpgmati(masterPageData.getDpgmati());
			dpgData.setDpgmabi(masterPageData.getDpgmabi());
			dpgData.setDpgmaii(masterPageData.getDpgmaii());
			dpgData.setDpgmaoi(masterPageData.getDpgmaoi());

			dpgData.setDpghgai(masterPageData.getDpghgai());
			dpgData.setDpgvgai(masterPageData.getDpgvgai());

			dpgData.setDpgpgli(masterPageData.getDpgpgli());
			dpgData.setDpghglc(masterPageData.getDpghglc());
			dpgData.setDpgvglc(masterPageData.getDpgvglc());

			// The copied values are set on the value that getPageData produced, so they are handed
			// back to the page's LinkedDataSet through assign.
			LinkedDataSet dataSet = getPageData0(pageNumber);
			if (dataSet != null) {
				dataSet.assign(dpgData);
			}
		}
	}

	/**
	 * Searchs for the adjustment by pageOffset and rasterfield number.
	 * @param pageIndex the corresponding page index
	 * @param rasterFieldNumber the rasterfield number
	 * @return the Corrensonding MRasterField
	 */
	public MRasterField getRasterFieldAdjustment(int pageIndex, int rasterFieldNumber) {
		// A linear scan over all adjustments; if several fields share page offset and raster-field
		// number, the one returned depends on HashMap iteration order.
		Optional<MRasterField> result = this.rfAdjustments.values().stream().filter(field -> field.getPageOffset() == pageIndex && field.getRasterFieldNumber() == rasterFieldNumber).findFirst();
		return result.orElse(null);
	}

	public MRasterField getRasterFieldAdjustment(RfaKeyObj rfaKey) {
		return this.rfAdjustments.get(rfaKey);
	}

	public List<MRasterField> getRasterFieldAdjustments(int pageIndex) {
		// Leaves out fields flagged as removed; getPageRasterFieldAdjustments below keeps them.
		return getPageRasterFieldAdjustments(pageIndex).stream().filter(rfa -> !rfa.isRemovedField()).toList();
	}

	public List<MRasterField> getPageRasterFieldAdjustments(int pageIndex) {
		return this.rfAdjustments.values().stream().filter(rfa -> rfa.getPageOffset() == pageIndex).toList();
	}
	
	public Collection<MRasterField> getRasterFieldAdjustments() {
		// Returns the map's live values view, so later changes to the adjustments show up in it.
		return this.rfAdjustments.values();
	}

	public boolean isModified(MRasterField mRasterField) {
		// Builds the key the same way update does, so a field counts as modified only if it was
		// marked under this document's variant.
		final RfaKeyObj rfaKey = new RfaKeyObj(mRasterField.getUniqueID(), this.key.getDokkavkeyi());
		return this.modifiedRasterFields.contains(rfaKey);
	}

	public void setRasterFieldAdjustment(MRasterField adjustment) {
		// Applies the adjustment here and then, recursively, to every document derived from this
		// one.
		update(adjustment);
		for (LayoutDocument eq : equivalences) {
			eq.setRasterFieldAdjustment(adjustment);
		}
	}

	public void setOwnRasterFieldAdjustment(MRasterField adjustment) {
		update(adjustment);
		markRasterFieldModified(adjustment, true);
	}

	/**
	 * Stores the adjustment under its key and returns that key. When an entry already exists, a
	 * copy of the adjustment is stored with the existing entry's page offset, so a field
	 * propagated from a master keeps each document's own page offset. The field is marked modified
	 * only if it is new or differs from the old entry.
	 */
	private RfaKeyObj update(MRasterField adjustment) {
		MRasterField mRasterField = adjustment;
		final RfaKeyObj rfaKey = new RfaKeyObj(adjustment.getUniqueID(), this.key.getDokkavkeyi());
		if(this.rfAdjustments.get(rfaKey) != null) {
			mRasterField = MRasterField.createCopy(adjustment);
			mRasterField.setPageOffset(this.rfAdjustments.get(rfaKey).getPageOffset());
		}
		MRasterField mOld = this.rfAdjustments.put(rfaKey, mRasterField);
		if (mOld == null || !mOld.equals(mRasterField)) {
			this.modifiedRasterFields.add(rfaKey);
			this.modified = true;
		}
		
		// if the field is not "removed", we should not delete. Otherwise add it to delete later...
		if(!mRasterField.isRemovedField()) {
			delRfaKeys.remove(rfaKey);
		} else {
			delRfaKeys.add(rfaKey);
		}
		
		return rfaKey;
	}
	
	public void setRasterFieldAdjustments(Collection<MRasterField> adjustments) {
		// Snapshot of the current keys; any key not matched by an incoming field is removed
		// afterwards. Example: current keys {A, B}, incoming {B, C}: B is updated, C added, A
		// removed and queued for deletion.
		Set<RfaKeyObj> keys = new HashSet<>(this.rfAdjustments.keySet());
		for (MRasterField mRasterField : adjustments) {
			final RfaKeyObj rfaKey = update(mRasterField);
			keys.remove(rfaKey);
		}
		for (RfaKeyObj delKey : keys) {
			final MRasterField adjustment = this.rfAdjustments.get(delKey);
			removeRasterFieldAdjustment(adjustment);
		}
		// Each derived document runs the same replacement against its own entries.
		for (LayoutDocument eq : equivalences) {
			eq.setRasterFieldAdjustments(adjustments);
		}
	}

	public void resetRasterFieldAdjustments(Collection<MRasterField> adjustments) {
		// Clearing first leaves the key snapshot in setRasterFieldAdjustments empty, so no old
		// entry is removed through removeRasterFieldAdjustment and none is queued for deletion.
		rfAdjustments.clear();
		setRasterFieldAdjustments(adjustments);
	}
	
	public void removeRasterFieldAdjustment(final MRasterField adjustment) {
		if (adjustment != null) {
			final RfaKeyObj rfaKey = new RfaKeyObj(adjustment.getUniqueID(), this.key.getDokkavkeyi());
			final MRasterField removedAdjustment = this.rfAdjustments.remove(rfaKey);
			if (removedAdjustment != null) {
				this.modified = true;
				// A unique ID of 0 is never queued for deletion; this overload also does not
				// record the field for restoreAdjustments.
				if(removedAdjustment.getUniqueID() != 0) { // do not mark neutral fields to delete

					this.delRfaKeys.add(new RfaKeyObj(removedAdjustment.getUniqueID(), this.dokData.getDokkavkeyi()));
				}
			}
		}
	}

	/**
	 * Removes the raster field adjustment by key.
	 * @param rfaKey the key to remove
	 * @return the MRasterField of the key to remove
	 */
	public MRasterField removeRasterFieldAdjustment(RfaKeyObj rfaKey) {
		// Unlike the MRasterField overload, this one queues the key even when the unique ID is 0,
		// and it keeps the removed field in removedAdjustments so restoreAdjustments can return
		// it.
		if (rfaKey == null) {
			return null;
		} else {
			MRasterField removedField = this.rfAdjustments.remove(rfaKey);
			if(removedField != null) {
				this.modified = true;
				this.delRfaKeys.add(new RfaKeyObj(removedField.getUniqueID(), this.dokData.getDokkavkeyi()));
				this.removedAdjustments.put(rfaKey, removedField);
			}
			return removedField;
		}
	}
	
	/**
	 * Moves the field from the adjustments into removedLogicallyRasterFields without touching the
	 * modified flag or the delete keys.
	 */
	public void removeRasterFieldAdjustmentLogically(MRasterField adjustment) {
		if (adjustment != null) {
			final RfaKeyObj rfaKey = new RfaKeyObj(adjustment.getUniqueID(), this.key.getDokkavkeyi());
			final MRasterField removedRasterField = this.rfAdjustments.remove(rfaKey);
			this.removedLogicallyRasterFields.put(rfaKey, removedRasterField);
		}
	}
	
	public Spreads getSpreads() {
		return spreads;
	}

	/**
	 * Returns the page size of the given template document, or null if there is none.
	 */
	public static PageSize getPageSize(LayoutTemplateDocument templateDocument) {
		return templateDocument != null ? templateDocument.getPageSize() : null;
	}

	public PageMargins getPageMargins(int pageNumber, LayoutTemplateDocument templateDocument) {
		DpgData page = getPageData(pageNumber);
		if (page == null) {
			// Pages outside the working range get a default PageMargins.
			return new PageMargins();
		}
		PageMargins margins = null;
		// All four margin values at 0 means the page has no margins of its own; the template's
		// margins are used then, or null if no template is given.
		if (page.getDpgmati() == 0 && page.getDpgmabi() == 0 && page.getDpgmaii() == 0 && page.getDpgmaoi() == 0) {
			/*
			 * page-margins are not set, use template-margins instead
			 */
			if (templateDocument != null) {
				margins = templateDocument.getPageMargins();
			}
		} else {
			double top = Fixed.fixValue2Float(page.getDpgmati());
			double bottom = Fixed.fixValue2Float(page.getDpgmabi());

			double left = 0.0D;
			double right = 0.0D;
			// On odd pages Dpgmaii becomes the left margin and Dpgmaoi the right one; on even
			// pages they swap. Example: on page 3 left comes from Dpgmaii, on page 4 it comes from
			// Dpgmaoi.
			if (pageNumber % 2 != 0) {
				left = Fixed.fixValue2Float(page.getDpgmaii());
				right = Fixed.fixValue2Float(page.getDpgmaoi());
			} else {
				right = Fixed.fixValue2Float(page.getDpgmaii());
				left = Fixed.fixValue2Float(page.getDpgmaoi());
			}
			margins = new PageMargins(left, top, right, bottom);
		}
		return margins;
	}

	public PageGrid getPageGrid(int pageNumber) {
		DpgData page = getPageData(pageNumber);
		return page != null ? new PageGrid(page) : null;
	}

	public double getPagePaste(int pageNumber) {
		DpgData page = getPageData(pageNumber);
		if (page == null) {
			// Pages outside the working range have a paste value of 0.
			return 0.0D;
		}
		return Fixed.fixValue2Float(page.getDpgpgli());
	}

	boolean isModified() {
		return this.modified;
	}

	boolean isNew() {
		return false;
	}

	public int getDokkatkeyi() {
		return this.dokData.getDokkatkeyi();
	}
	
	public int getDokstrkeyi() {
		return this.dokData.getDokstrkeyi();
	}
	
	public int getDokdvakey() {
		return dokData.getDokdvakeyi();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("Working pages ");
		buf.append(getWorkingPageFrom());
		buf.append("-");
		buf.append(getWorkingPageTo());
		buf.append(' ');
		buf.append(getKey().getDokkeyi());
		buf.append("[");
		buf.append(getKey().getDokkavkeyi());
		buf.append("]");
		return buf.toString();
	}

    public String dumpPlacementInfo() {
		return toString();
	}
	
	public DokData getOriginalDokData() {
		return new DokData(this.dokData);
	}

	public DpgData[] getOriginalDpgDatas() {
		DpgData[] clone = new DpgData[pageDatas.length];

		for (int i = 0; i < clone.length; i++) {
			// Each element is cloned from the data set's parent, so callers get objects separate
			// from the ones held here.
			clone[i] = (DpgData)pageDatas[i].getParent().clone();
		}

		return clone;
	}

	/**
	 * @return the department annotations available, including the inheritting ones.
	 */
	public Collection<DepartmentAnnotationHierachyElement> getDepartmentAnnotations() {
		return getDepartmentAnnotations(true);
	}

	/**
	 * @param isUseInheritting shall the inheritting annotations be delivered
	 * @return the department annotations available.
	 */
	public Collection<DepartmentAnnotationHierachyElement> getDepartmentAnnotations(boolean isUseInheritting) {
		ArrayList<DepartmentAnnotationHierachyElement> depAnnotations = new ArrayList<>();
		for (DepartmentAnnotationHierachyElement annotation : this.departmentAnnotations.values()) {
			// With isUseInheritting false, annotations flagged as inherited are skipped.
			if(!isUseInheritting && annotation.isInheritted()) {
				continue;
			}
			depAnnotations.add(annotation);
		}

		return depAnnotations;
	}

	public DdaData[] getOriginalDepartmentAnnotations() {
		if(this.departmentAnnotations.isEmpty()) {
			return new DdaData[0];
		}
		
		// The array follows the HashMap's iteration order, and each entry holds a clone of the
		// stored DdaData.
		final DdaData[] clone = new DdaData[this.departmentAnnotations.size()];
		int i = 0;
		
		for (Map.Entry<Integer, DepartmentAnnotationHierachyElement> entry : departmentAnnotations.entrySet()) {
			clone[i] = this.departmentAnnotations.get(entry.getKey()).getDdaData().clone();
			i++;
		}
		
		return clone;
	}

	public boolean isVirtual() {
		return virtualMaster != null;
	}

	/**
	 * Returns null for a document that has no virtual master.
	 */
	public DokKeyObj getVirtualMasterKey() {
		DokKeyObj virtualMasterKey = null;
		if (virtualMaster != null) {
			virtualMasterKey = virtualMaster.key;
		}
		
		return virtualMasterKey;
	}

	
	public String getCurrentUser() {
		return this.currentUser;
	}


	/**
	 * Propagates the user to all derived documents; the lock flag is not changed.
	 */
	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
		for (LayoutDocument eq : equivalences) {
			eq.setCurrentUser(currentUser);
		}
	}

	public float[] getTrim() {
		double dPaste = 0.00;

		// Takes the largest absolute paste value over all working pages and uses it for all four
		// sides. Example: pastes 2.0 and -3.5 give {3.5, 3.5, 3.5, 3.5}.
		for (int pageNumber = getWorkingPageFrom(); pageNumber <= getWorkingPageTo(); pageNumber++) {
			double dCurPaste = getPagePaste(pageNumber);
			dCurPaste = Math.abs(dCurPaste);
			if (dCurPaste > dPaste) {
				dPaste = dCurPaste;
			}
		}
		float fPaste = (float) dPaste;
		return new float[] { fPaste, fPaste, fPaste, fPaste };
	}

	public Spread getSpreadIndexes(int pageIndex) {
		// Spreads are checked in order and the first whose last page is at or after the absolute
		// page is returned, converted to working-page offsets. Example: working pages start at 3,
		// pageIndex 2 gives page 5, and a spread 4–5 yields Spread(1, 2). Returns null if no
		// spread reaches that page.
		int page = getWorkingPageFrom() + pageIndex;
		int n = spreads.getSpreadCount();
		for (int i = 0; i < n; i++) {
			Spread spread = spreads.getSpread(i);
			if (spread.getLastPage() >= page) {
				return new Spread(spread.getFirstPage() - getWorkingPageFrom(), spread.getLastPage() - getWorkingPageFrom());
			}
		}
		return null;
	}

	public DvfKeyObj getDocVarFileKey() {
		return this.docVarFileKey;
	}

	public List<DdaData> createEditedDepartmentAnnotations() {
		ArrayList<DdaData> depAnnotations = new ArrayList<>();
		// Only annotations that are not inherited are included, each as the DdaData held by its
		// element.
		for (DepartmentAnnotationHierachyElement depHirElement : getDepartmentAnnotations(false)) {
			depAnnotations.add(depHirElement.getDdaData());
		}
		return depAnnotations;
	}

	/**
	 * @return The list of deleted raster-field-adjustments
	 */
	public List<RfaKeyObj> getDeletedRasterFieldAdjustments() {
		return this.delRfaKeys.stream().toList();
	}

	public List<DpgData> createEditedPageDatas() {
		List<DpgData> dpgDataList = new ArrayList<>();

		for (LinkedDataSet pageData : this.pageDatas) {
			// One entry per working page, in page order.
			dpgDataList.add((DpgData)pageData.createValue());
		}

		return dpgDataList;
	}

	/**
	 * Marks the field modified here and then in every derived document, without adding an
	 * adjustment where none exists.
	 */
	public void setRasterFieldModified(MRasterField mRasterField) {
		markRasterFieldModified(mRasterField, false);
		for (LayoutDocument eq : equivalences) {
			eq.setRasterFieldModified(mRasterField);
		}
	}

	public void setOwnRasterFieldModified(MRasterField mRasterField) {
		markRasterFieldModified(mRasterField, true);
	}

	/**
	 * With addMissingAdjustment true, the given field is first stored when its key is absent. The
	 * key is marked modified and its delete state follows the removed flag only if an adjustment
	 * exists under it. The document's modified flag is set in every case.
	 */
	private void markRasterFieldModified(final MRasterField mRasterField, final boolean addMissingAdjustment) {
		final RfaKeyObj rfaKey = new RfaKeyObj(mRasterField.getUniqueID(), this.key.getDokkavkeyi());
		if (addMissingAdjustment) {
			this.rfAdjustments.computeIfAbsent(rfaKey, k -> mRasterField);
		}
		if(this.rfAdjustments.containsKey(rfaKey)) {
			this.modifiedRasterFields.add(rfaKey);
			if(!mRasterField.isRemovedField()) {
				delRfaKeys.remove(rfaKey);
			} else {
				delRfaKeys.add(rfaKey);
			}
		}
		this.modified = true;
	}
	
	public Collection<LayoutDocument> getEquivalences() {
		return Collections.unmodifiableCollection(equivalences);
	}

	public List<KavKeyObj> getEquivalentVariantKeys() {
		// Variant keys of the root master plus its direct equivalences, each wrapped in a new
		// KavKeyObj and sorted by Kavkeyi; documents derived deeper than one level below the root
		// are not included.
		LayoutDocument equivalenceMaster = getEquivalenceMaster();
		List<KavKeyObj> result = new ArrayList<>();
		result.add(new KavKeyObj(equivalenceMaster.variantKey));
		List<KavKeyObj> equiVarKeys = equivalenceMaster.equivalences.stream().map(LayoutDocument::getVariantKey).map(KavKeyObj::new).toList();
		result.addAll(equiVarKeys);
		return result.stream().sorted(Comparator.comparing(KavKeyObj::getKavkeyi)).toList();
	}

	private LayoutDocument getEquivalenceMaster() {
		LayoutDocument equivalenceMaster = this;
		// Follows virtual-master links up to the document that has no master.
		while (equivalenceMaster.virtualMaster != null) {
			equivalenceMaster = equivalenceMaster.virtualMaster;
		}
		return equivalenceMaster;
	}

	public void updatePage(int pageNumber, DpgData dpgData) {
		LinkedDataSet pageData = getPageData0(pageNumber);
		if (pageData != null) {
			// Replaces the page's parent record and marks the document modified; pages outside the
			// working range are ignored.
			pageData.setParent(dpgData);
			this.modified = true;
		}
	}

	public void setPageLayout(int pageNumber, RasKeyObj pageLayoutKey) {
		LinkedDataSet pageData = getPageData0(pageNumber);
		if (pageData != null) {
			int value = 0;
			// A null layout key is written as 0.
			if (pageLayoutKey != null) {
				value = pageLayoutKey.getRaskeyi();
			}
			// field index of the page layout key
			pageData.setLongField(4, value);
			this.modified = true;
		}
	}

	public void setGrid(int pageNumber, GrdKeyObj gridKey) {
		// A null grid key leaves the page unchanged and does not set the modified flag.
		if (gridKey != null) {
			LinkedDataSet pageData = getPageData0(pageNumber);
			if (pageData != null) {
				// field index of the grid key
				pageData.setLongField(3, gridKey.getGrdkeyi());
				this.modified = true;
			}
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Equality and hashing depend only on the key, so the equivalences HashSet holds at most
		// one document per key.
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof LayoutDocument))
			return false;
		LayoutDocument other = (LayoutDocument) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}
	
	public boolean isSaved() {
		return saved;
	}
	
	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public void addRasterFieldAdjustments(final List<MRasterField> newRasterFields) {
		if (newRasterFields != null) {
			// The fields are tracked as new until attachPersistedRasterFieldAdjustments sees them,
			// and each one is stored and marked modified. The modified flag is set even for an
			// empty list.
			this.newRasterFields.addAll(newRasterFields);
			for (final MRasterField rasterField : newRasterFields) {
				final RfaKeyObj rfaKey = new RfaKeyObj(rasterField.getUniqueID(), this.dokData.getDokkavkeyi());
				this.rfAdjustments.put(rfaKey, rasterField);
				this.modifiedRasterFields.add(rfaKey);
			}
			this.modified = true;
		}
	}

	/**
	 * Replaces raster-field-adjustments with persisted ones by key.
	 * @param persistedRasterFields the persisted raster-fields
	 */
	public void attachPersistedRasterFieldAdjustments(final List<MRasterField> persistedRasterFields) {
		if(persistedRasterFields == null) {
			return;
		}
		for (MRasterField rasterField : persistedRasterFields) {
			attachPersistedRasterFieldAdjustment(rasterField);
		}
	}
	
	private void attachPersistedRasterFieldAdjustment(final MRasterField rasterField) {
		if(rasterField == null) {
			return;
		}
		
		// The persisted field replaces the stored one, and its key is dropped from every pending
		// set, so it no longer counts as new, modified, deleted or removed.
		final RfaKeyObj rfaKey = new RfaKeyObj(rasterField.getUniqueID(), this.dokData.getDokkavkeyi());
		this.rfAdjustments.put(rfaKey, rasterField);
		this.newRasterFields.removeIf(field -> isRasterFieldKey(field, rfaKey));
		this.modifiedRasterFields.remove(rfaKey);
		this.delRfaKeys.remove(rfaKey);
		this.removedAdjustments.remove(rfaKey);
		this.removedLogicallyRasterFields.remove(rfaKey);
	}
	
	private boolean isRasterFieldKey(MRasterField rasterField, RfaKeyObj rfaKey) {
		
		// Matches on unique ID and on the current dokData variant, not on the variant of the fixed
		// key.
		return rasterField != null && rfaKey != null && rasterField.getUniqueID() == rfaKey.getRfakeyi() && this.dokData.getDokkavkeyi() == rfaKey.getRfakavkeyi();
		
	}
	
	public List<MRasterField> getNewRasterFields() {
		// Returns the internal list itself, the one addRasterFieldAdjustments fills and
		// attachPersistedRasterFieldAdjustment prunes.
		return this.newRasterFields;
	}

	public void restoreAdjustments() {
		// Puts back every field taken out through removeRasterFieldAdjustment(RfaKeyObj). It then
		// clears all delete keys, including ones queued by update or by the other removal
		// overload.
		for (Map.Entry<RfaKeyObj, MRasterField> entry : this.removedAdjustments.entrySet()) {
			this.rfAdjustments.put(entry.getKey(), entry.getValue());
		}
		
		this.delRfaKeys.clear();
		this.removedAdjustments.clear();
	}

}
