/*
 * Administers the userfields of one master-data table, described by an example dataset. From that
 * dataset the constructor reads the userfield index range, the configurable field indices and the
 * master type. setConfigurableOptions fills the descriptor's capabilities from a profile chosen by
 * the dataset's runtime type, then narrows the script and update-restrict flags against the global
 * central config. The public static determine*Capabilities helpers fill fixed profiles and also
 * work without an instance. checkRights combines the general master-data admin right with a
 * type-specific right keyed by the descriptor's typekey.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchConfigUtils;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldCapabilities;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.ArrayList;
import java.util.List;

public abstract class UserfieldAdminLfc extends UserfieldAdminGeneralLfc {

	/**
	 * Consulted only by checkRights.
	 */
	private final RightsChecker rightsChecker;

	/**
	 * Derived once from the example dataset and drives the type-specific branch in checkRights.
	 */
	protected final FieldMasterTypeEnum masterType;

	/**
	 * Lowest database field index that counts as a userfield; it maps to userfield number 1 in
	 * getUserfieldNo.
	 */
	private final int userfieldRange1;
	/**
	 * Highest database field index that counts as a userfield; getUserfieldNo returns -1 above it.
	 */
	private final int userfieldRange2;
	/**
	 * Database field indices whose options may be configured. isConfigurableField tests membership
	 * with contains, so duplicates do no harm.
	 */
	private final List<Integer> userfieldRanges;

	public UserfieldAdminLfc(CMCursorFactory cursorFactory,
			IMasterDataAccessor masterdataAccessor, RightsChecker rightsChecker,
			DataSet exampleDataSet) {
		super(cursorFactory, masterdataAccessor, exampleDataSet);
		this.rightsChecker = rightsChecker;

		// The helper's array is read by position: index 0 is the lower bound and index 1 the upper
		// bound.
		int[] range = UserFieldAdminUtil.getUserFieldRange(exampleDataSet);
		userfieldRange1 = range[0];
		userfieldRange2 = range[1];
		userfieldRanges = UserFieldAdminUtil.getConfigurableFields(exampleDataSet);
		masterType = UserFieldAdminUtil.dataSetToType(exampleDataSet);
	}

	/**
	 * The table name is lower-cased before the dataset lookup, so it must not be null; a null here
	 * fails before the other constructor runs.
	 */
	public UserfieldAdminLfc(CMCursorFactory cursorFactor, IMasterDataAccessor masterdataAccessor, RightsChecker rightsChecker, String table) {
		this(cursorFactor, masterdataAccessor, rightsChecker, UserFieldAdminUtil.getDataSetForTable(table.toLowerCase()));
	}

	@Override
	public final FieldMasterTypeEnum getMasterType() {
		return masterType;
	}

	/**
	 * exampleDataSet is the field set by the superclass constructor.
	 */
	protected final DataSet getExampleDataSet() {
		return exampleDataSet;
	}

	/**
	 * Gets the userfield number from the fieldnumber in the database.
	 *
	 * @param dbFieldIndex
	 * @return -1 when it is no userfield.
	 */
	protected final int getUserfieldNo(int dbFieldIndex) {
		// With range [20, 29]: index 20 gives 0 and returns 1, index 29 returns 10, index 30 fails
		// the upper check and returns -1, and index 19 gives -1 and also returns -1.
		final int userfieldIndex = dbFieldIndex <= userfieldRange2 ? (dbFieldIndex - userfieldRange1) : -1;
		if (-1 < userfieldIndex)
			return userfieldIndex + 1;
		return -1;
	}

	@Override
	protected final int[] getUserFieldRange() {
		// Builds a new array on each call, so callers can change it without touching the stored
		// bounds.
		return new int[] { userfieldRange1, userfieldRange2 };
	}

	@Override
	protected final boolean isConfigurableField(int dbFieldIndex) {
		return userfieldRanges.contains(dbFieldIndex);
	}

	@Override
	protected void setConfigurableOptions(UserfieldDescriptor userfieldto) throws ComoException {
		UserfieldCapabilities capabilities = userfieldto.getCapabilities();

		// Cleared first, so any branch that sets no filter leaves it null.
		capabilities.featureScopeOptionsFilter = null;

		// Only the first matching instanceof branch runs, so the order of these checks decides the
		// profile when a dataset matches more than one type.
		if (exampleDataSet instanceof KvtData || exampleDataSet instanceof KatData || exampleDataSet instanceof KavData) {
			determineProjectUserFieldCapabilities(capabilities, masterdataAccessor);

		} else if (exampleDataSet instanceof DokData || exampleDataSet instanceof DpgData) {
			determineDocumentUserFieldCapabilities(capabilities, masterdataAccessor);

		} else if (exampleDataSet instanceof AezData) {
			determineAezFieldCapabilities(capabilities);

		} else if (exampleDataSet instanceof ShoData) {
			determineShopUserFieldCapabilities(capabilities, masterdataAccessor);

		} else if (exampleDataSet instanceof RfpData) {
			determineRasterUserFieldCapabilities(capabilities, masterdataAccessor);

		} else if (exampleDataSet instanceof DruData) {
			determinePrintingPlantUserFieldCapabilities(capabilities, masterdataAccessor);

		} else if (exampleDataSet instanceof BldData) {
			// Asset rows set only the indexing flags and the hierarchy menu; every other
			// capability keeps the value the descriptor arrived with.
			capabilities.featureIndexable = IndexedSearchConfigUtils.isAssetIndexingEnabledCC(masterdataAccessor.getGlobalCentralConfigAccessor());
			// Archive indexing needs both the visible archive feature and the indexing flag
			// computed just above.
			capabilities.featureArchiveIndexable = LagoFeature.PROJECT_ARCHIVE.isVisible() && capabilities.featureIndexable;
			capabilities.featureHirMenu = true;

		} else if (exampleDataSet instanceof IorData) {

			capabilities.featureScopeOptionsFilter = null;
			// For this type only not-empty and the editability of the editable flag are set; every
			// other capability is left as it came in.
			capabilities.featureNotEmpty = true;
			userfieldto.editableEditable = true;

		} else { // ordinary admin list

			// Computed before the flags because featureScopeOptionsFilter takes this array.
			final int[] scopeFilter = determineScopeFilter();

			// True when the field index is at or above the lower userfield bound. With lower bound
			// 20, index 5 gives -15 and is treated as a hard-coded column. No upper bound is
			// checked here, unlike getUserfieldNo.
			final boolean isUserfieldToCheck = -1 < userfieldto.dbFieldIndex - userfieldRange1;
			// Scope is offered for every dataset and field except AflData userfields.
			capabilities.featureScope = !(exampleDataSet instanceof AflData) || !isUserfieldToCheck; // property_userfield
			capabilities.featureScopeOptionsFilter = scopeFilter;
			capabilities.featureScript = true;
			capabilities.featureUpdateRestrict = true;
			// Placeholders are allowed for userfields of any type except AflData, for every
			// ArtData and PrsData field, and for ProData only at field indices 11 and 18, whether
			// or not those lie in the userfield range.
			capabilities.featurePlaceholder = (isUserfieldToCheck && !(exampleDataSet instanceof AflData)) // property_userfield should never have a placeholder
					|| exampleDataSet instanceof ArtData
					|| exampleDataSet instanceof PrsData
					|| (exampleDataSet instanceof ProData
							&& (userfieldto.dbFieldIndex == 11	|| userfieldto.dbFieldIndex == 18));

			capabilities.featureTextChunk = true;
			capabilities.featurePrivileged = true;
			// AflData fields get not-empty even when they are below the userfield range.
			capabilities.featureNotEmpty = isUserfieldToCheck || exampleDataSet instanceof AflData; // property_userfield should be featureNotEmpty as default
			capabilities.featureTranslatable = true;
			capabilities.featureExportForMobile = true;
			capabilities.featureUnique = true;
			capabilities.featureAdvancedMenu = true;
			capabilities.featureHirMenu = true;
			capabilities.featureCreateHeadVariantIfDiffers = true;
			capabilities.featureHideDuringExport = true;
			// Only ArtData, PrsData, ProData and AflData set featureIndexable here; other datasets
			// keep the incoming value, which the archive flag below then uses.
			if (exampleDataSet instanceof ArtData) {
				capabilities.featureIndexable = IndexedSearchConfigUtils.isArticleIndexingEnabledCC(masterdataAccessor.getGlobalCentralConfigAccessor());
			} else if (exampleDataSet instanceof PrsData) {
				capabilities.featureIndexable = IndexedSearchConfigUtils.isPriceIndexingEnabledCC(masterdataAccessor.getGlobalCentralConfigAccessor());
			} else if (exampleDataSet instanceof ProData) {
				capabilities.featureIndexable = IndexedSearchConfigUtils.isElementIndexingEnabledCC(masterdataAccessor.getGlobalCentralConfigAccessor());
			} else if (exampleDataSet instanceof AflData) {
				capabilities.featureIndexable = IndexedSearchConfigUtils.isPropertyIndexingEnabledCC(masterdataAccessor.getGlobalCentralConfigAccessor());
			}
			capabilities.featureArchiveIndexable = LagoFeature.PROJECT_ARCHIVE.isVisible() && capabilities.featureIndexable;

			// Fields below the userfield range are fixed columns, so their name, datatype and
			// placeholder stay locked in the editor.
			if (!isUserfieldToCheck) {
				// Lock things, that are hardcoded and must not be changed
				userfieldto.editableName = false;
				userfieldto.editableDatatype = false;
				userfieldto.editablePlaceholder = false;
			}
		}

		// Runs after every branch. For branches that already called a static helper it runs a
		// second time, and the result is unchanged because both assignments only read values they
		// do not alter.
		setScriptAndUpdateRestrictionFromCc(capabilities, masterdataAccessor);
	}

	/**
	 * Script stays enabled only if it was already on and the config flag is set. Update
	 * restriction is rebuilt from featurePlaceholder alone, so any value set earlier is replaced:
	 * placeholder false always gives false. A missing config entry counts as false.
	 */
	private static void setScriptAndUpdateRestrictionFromCc(final UserfieldCapabilities capabilities,
			final IMasterDataAccessor masterdataAccessor) throws ComoException {
		capabilities.featureScript = capabilities.featureScript
				&& masterdataAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Script", "ScriptEnabled", false);
		capabilities.featureUpdateRestrict = capabilities.featurePlaceholder
				&& masterdataAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Placeholder", "RestrictablePlaceholderUpdate", false);
	}

	/**
	 * Builds the list of scope values offered in the editor for ordinary admin lists.
	 */
	private int[] determineScopeFilter() {
		final int[] scopeFilter;

		// Element datasets skip the cluster config lookup entirely.
		if (exampleDataSet instanceof ProData) {
			// For ProData, which is Element, we need only these two scopes:
			scopeFilter = new int[] { FieldScopeEnum.SCOPE_CATALOG.value, FieldScopeEnum.SCOPE_VARIANT.value };
		} else {
			// Cluster-specific scopes are only offered when clusters are in use.
			boolean useCluster = masterdataAccessor.getGlobalCentralConfigAccessor().getBooleanValue(
					CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);

			// Scopes are kept in enum declaration order. Cluster-specific ones are dropped unless
			// the cluster config flag is on.
			List<Integer> scopeList = new ArrayList<Integer>();
			for (FieldScopeEnum scope : FieldScopeEnum.values()) {
				if (!scope.isClusterSpecific || useCluster) {
					scopeList.add((int) scope.value);
				}
			}
			// Copies into a primitive array because the capabilities field is an int array.
			scopeFilter = new int[scopeList.size()];
			for (int i = 0, count = scopeList.size(); i < count; i++) {
				scopeFilter[i] = scopeList.get(i);
			}
		}
		return scopeFilter;
	}

	/**
	 * Raster profile. featureScope, featureUnique and featureUpdateRestrict are not touched here;
	 * update restriction then follows placeholder, set true here, combined with the config flag.
	 */
	public static void determineRasterUserFieldCapabilities(UserfieldCapabilities capabilities,
			IMasterDataAccessor masterdataAccessor) throws ComoException {
		capabilities.featureScopeOptionsFilter = null;
		capabilities.featureScript = true;
		capabilities.featureTextChunk = false;
		capabilities.featurePrivileged = true;
		capabilities.featureNotEmpty = true;
		capabilities.featureAdvancedMenu = true;
		capabilities.featureHirMenu = true;
		capabilities.featurePlaceholder = true;
		capabilities.featureTranslatable = true;
		capabilities.featureExportForMobile = true;

		setScriptAndUpdateRestrictionFromCc(capabilities, masterdataAccessor);
	}

	/**
	 * Shop profile. It never sets featurePlaceholder or featureScript, so the config step derives
	 * both from the values the capabilities already held.
	 */
	public static void determineShopUserFieldCapabilities(UserfieldCapabilities capabilities,
			IMasterDataAccessor masterdataAccessor) throws ComoException {
		capabilities.featureScope = true;
		capabilities.featureScopeOptionsFilter = new int[] { FieldScopeEnum.SCOPE_VARIANT.value, FieldScopeEnum.SCOPE_GLOBAL.value };
		capabilities.featureTextChunk = false;
		capabilities.featurePrivileged = true;
		capabilities.featureNotEmpty = true;
		capabilities.featureAdvancedMenu = true;
		capabilities.featureHirMenu = true;
		capabilities.featureTranslatable = true;
		capabilities.featureExportForMobile = true;

		setScriptAndUpdateRestrictionFromCc(capabilities, masterdataAccessor);
	}

	/**
	 * Document profile, shared by DokData and DpgData. Scope is limited to variant and catalog.
	 */
	public static void determineDocumentUserFieldCapabilities(UserfieldCapabilities capabilities,
			IMasterDataAccessor masterdataAccessor) throws ComoException {
		capabilities.featureScope = true;
		capabilities.featureScopeOptionsFilter = new int[] { FieldScopeEnum.SCOPE_VARIANT.value, FieldScopeEnum.SCOPE_CATALOG.value };
		capabilities.featureScript = true;
		capabilities.featureUpdateRestrict = true;
		capabilities.featurePlaceholder = true;
		capabilities.featureTextChunk = false;
		capabilities.featurePrivileged = true;
		capabilities.featureNotEmpty = true;
		capabilities.featureTranslatable = true;
		capabilities.featureExportForMobile = true;
		capabilities.featureUnique = true;
		capabilities.featureAdvancedMenu = true;
		capabilities.featureHirMenu = true;
		capabilities.featureHideDuringExport = true;

		setScriptAndUpdateRestrictionFromCc(capabilities, masterdataAccessor);
	}

	/**
	 * Turns off every capability and makes no config call. Through setConfigurableOptions the
	 * later config step still leaves script and update restriction false, because both are already
	 * off.
	 */
	public static void determineAezFieldCapabilities(UserfieldCapabilities capabilities) {
		capabilities.featureScope = false;
		capabilities.featureScript = false;
		capabilities.featureUpdateRestrict = false;
		capabilities.featurePlaceholder = false;
		capabilities.featureTextChunk = false;
		capabilities.featurePrivileged = false;
		capabilities.featureNotEmpty = false;
		capabilities.featureTranslatable = false;
		capabilities.featureExportForMobile = false;
		capabilities.featureUnique = false;
		capabilities.featureAdvancedMenu = false;
		capabilities.featureHirMenu = false;
		capabilities.featureHideDuringExport = false;
		capabilities.featureIndexable = false;
		capabilities.featureArchiveIndexable = false;
	}

	/**
	 * Project profile, shared by KvtData, KatData and KavData. featureScope keeps its incoming
	 * value.
	 */
	public static void determineProjectUserFieldCapabilities(UserfieldCapabilities capabilities,
			IMasterDataAccessor masterdataAccessor) throws ComoException {
		capabilities.featureScopeOptionsFilter = null;
		capabilities.featureScript = true;
		capabilities.featureUpdateRestrict = true;
		capabilities.featurePlaceholder = true;
		capabilities.featureTextChunk = false;
		capabilities.featurePrivileged = true;
		capabilities.featureNotEmpty = true;
		capabilities.featureTranslatable = true;
		capabilities.featureExportForMobile = true;
		capabilities.featureUnique = true;
		capabilities.featureAdvancedMenu = true;
		capabilities.featureHirMenu = true;
		capabilities.featureHideDuringExport = true;

		setScriptAndUpdateRestrictionFromCc(capabilities, masterdataAccessor);
	}

	/**
	 * Sets the same flags as the project profile; featureScope is left unchanged.
	 */
	public static void determineVariantUserFieldCapabilities(UserfieldCapabilities capabilities,
			IMasterDataAccessor masterdataAccessor) throws ComoException {
		capabilities.featureScopeOptionsFilter = null;
		capabilities.featureScript = true;
		capabilities.featureUpdateRestrict = true;
		capabilities.featurePlaceholder = true;
		capabilities.featureTextChunk = false;
		capabilities.featurePrivileged = true;
		capabilities.featureNotEmpty = true;
		capabilities.featureTranslatable = true;
		capabilities.featureExportForMobile = true;
		capabilities.featureUnique = true;
		capabilities.featureAdvancedMenu = true;
		capabilities.featureHirMenu = true;
		capabilities.featureHideDuringExport = true;

		setScriptAndUpdateRestrictionFromCc(capabilities, masterdataAccessor);
	}

	/**
	 * Sets the same flags as the project and variant profiles.
	 */
	public static void determineVariantTypeUserFieldCapabilities(UserfieldCapabilities capabilities,
			IMasterDataAccessor masterdataAccessor) throws ComoException {
		capabilities.featureScopeOptionsFilter = null;
		capabilities.featureScript = true;
		capabilities.featureUpdateRestrict = true;
		capabilities.featurePlaceholder = true;
		capabilities.featureTextChunk = false;
		capabilities.featurePrivileged = true;
		capabilities.featureNotEmpty = true;
		capabilities.featureTranslatable = true;
		capabilities.featureExportForMobile = true;
		capabilities.featureUnique = true;
		capabilities.featureAdvancedMenu = true;
		capabilities.featureHirMenu = true;
		capabilities.featureHideDuringExport = true;

		setScriptAndUpdateRestrictionFromCc(capabilities, masterdataAccessor);
	}

	/**
	 * Everything is switched off, so the config step leaves script and update restriction false as
	 * well.
	 */
	public static void determineAssetTypeUserFieldCapabilities(UserfieldCapabilities capabilities,
			IMasterDataAccessor masterdataAccessor) throws ComoException {
		capabilities.featureScope = false;
		capabilities.featureScopeOptionsFilter = null;
		capabilities.featureScript = false;
		capabilities.featureUpdateRestrict = false;
		capabilities.featurePlaceholder = false;
		capabilities.featureTextChunk = false;
		capabilities.featurePrivileged = false;
		capabilities.featureTranslatable = false;
		capabilities.featureExportForMobile = false;
		capabilities.featureUnique = false;
		capabilities.featureAdvancedMenu = false;
		capabilities.featureHirMenu = false;
		capabilities.featureNotEmpty = false;

		setScriptAndUpdateRestrictionFromCc(capabilities, masterdataAccessor);
	}

	/**
	 * Because placeholder is set true here, the final update restriction is decided by the central
	 * config flag and not by the false assigned in this method.
	 */
	public static void determineElementTypeUserFieldCapabilities(UserfieldCapabilities capabilities,
			IMasterDataAccessor masterdataAccessor) throws ComoException {
		capabilities.featureScope = true;
		capabilities.featureScopeOptionsFilter = new int[] { FieldScopeEnum.SCOPE_VARIANT.value, FieldScopeEnum.SCOPE_CATALOG.value };
		capabilities.featureScript = true;
		capabilities.featureUpdateRestrict = false;
		capabilities.featurePlaceholder = true;
		capabilities.featureTextChunk = true;
		capabilities.featurePrivileged = true;
		capabilities.featureTranslatable = true;
		capabilities.featureExportForMobile = true;
		capabilities.featureUnique = false;
		capabilities.featureAdvancedMenu = true;
		capabilities.featureHirMenu = true;
		capabilities.featureNotEmpty = true;
		capabilities.featureHideDuringExport = true;

		setScriptAndUpdateRestrictionFromCc(capabilities, masterdataAccessor);
	}

	/**
	 * Only not-empty is enabled. With placeholder false the config step keeps update restriction
	 * off.
	 */
	public static void determineAssetOrderUserFieldCapabilities(UserfieldCapabilities capabilities,
			IMasterDataAccessor masterdataAccessor) throws ComoException {
		capabilities.featureScope = false;
		capabilities.featureScopeOptionsFilter = null;
		capabilities.featureScript = false;
		capabilities.featureUpdateRestrict = false;
		capabilities.featurePlaceholder = false;
		capabilities.featureTextChunk = false;
		capabilities.featurePrivileged = false;
		capabilities.featureTranslatable = false;
		capabilities.featureExportForMobile = false;
		capabilities.featureUnique = false;
		capabilities.featureAdvancedMenu = false;
		capabilities.featureHirMenu = false;
		capabilities.featureNotEmpty = true;

		setScriptAndUpdateRestrictionFromCc(capabilities, masterdataAccessor);
	}

	/**
	 * featureScript is not assigned here, so the config step can only keep or clear the value it
	 * came in with.
	 */
	public static void determinePrintingPlantUserFieldCapabilities(UserfieldCapabilities capabilities,
			IMasterDataAccessor masterdataAccessor) throws ComoException {
		capabilities.featureScopeOptionsFilter = null;
		capabilities.featureUpdateRestrict = true;
		capabilities.featurePlaceholder = true;
		capabilities.featureTextChunk = true;
		capabilities.featurePrivileged = true;
		capabilities.featureNotEmpty = true;
		capabilities.featureTranslatable = true;
		capabilities.featureExportForMobile = true;
		capabilities.featureUnique = true;
		capabilities.featureAdvancedMenu = true;
		capabilities.featureHirMenu = true;

		setScriptAndUpdateRestrictionFromCc(capabilities, masterdataAccessor);
	}

	/**
	 * Writes the result onto the descriptor as well as returning it, so callers can use either.
	 */
	@Override
	protected final boolean checkRights(UserfieldDescriptor userfieldto) {
		// The base master-data admin right is the starting value; each branch below can only clear
		// it, never grant it.
		userfieldto.rightsToEdit = rightsChecker.mayAdministrateStammData();

		switch (masterType) {
		case MASTER_CATTYPE:
			// The typekey from the descriptor is wrapped in the key type matching the master type.
			// The check runs even when the base right is already false.
			userfieldto.rightsToEdit &= rightsChecker.mayAccessCatalogType(new KtyKeyObj(userfieldto.typekey));
			break;
		case MASTER_ARTTYPE:
			userfieldto.rightsToEdit &= rightsChecker.createArticleRightsChecker().mayEdit(new AtyKeyObj(userfieldto.typekey));
			break;
		case MASTER_ELETYPE:
			userfieldto.rightsToEdit &= rightsChecker.createElementRightsChecker().mayEdit(new EtyKeyObj(userfieldto.typekey));
			break;
		case MASTER_PROPTYPE:
			userfieldto.rightsToEdit &= rightsChecker.createPropertyRightsChecker().mayEdit(new FtyKeyObj(userfieldto.typekey));
			break;
		case MASTER_PICTTYPE:
			userfieldto.rightsToEdit &= rightsChecker.createImageRightsChecker().mayEdit(new BtyKeyObj(userfieldto.typekey));
			break;
		// Master types not listed rely on the base admin right alone.
		default: // no rights checking
			break;
		}
		return userfieldto.rightsToEdit;
	}

}
