/*
 * Manages the property types of one catalog type for an admin editor. editType loads a stored
 * property-type row, or builds a blank one, into a UserfieldDescriptor and then adds the editor
 * capability switches. saveType checks rights, reloads the stored row, merges the edited
 * descriptor into a copy and either updates or creates the type. It then stamps USERRIGHTS and
 * TYPES. createField decodes the row's flag bitmask into booleans and updateFtyData encodes them
 * back, so the two must stay in step when a flag is added.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchConfigUtils;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryUpdater;
import com.drasalor.lago.lfc.propertytype.PropertyTypeCreator;
import com.drasalor.lago.lfc.propertytype.PropertyTypeUpdater;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FazMandatoryAttributeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.ArrayList;
import java.util.List;

public final class ArticlePropertyTypeAdminLfc
{

	private final SQLAccess sqlAcc;
	private final IMasterDataAccessor masterdataAccessor;
	private final RightsChecker rightsChecker;
	/**
	 * Catalog type used for the rights checks in checkRights and createField; saveType also writes
	 * it into the row as ftyktykeyi.
	 */
	private final KtyKeyObj ktykey;




	public ArticlePropertyTypeAdminLfc(SQLAccess sqlAcc, IMasterDataAccessor masterdataAccessor, RightsChecker rightsChecker, KtyKeyObj ktykey)
	{
		this.sqlAcc = sqlAcc;
		this.masterdataAccessor = masterdataAccessor;
		this.rightsChecker = rightsChecker;
		this.ktykey = ktykey;
	}

	/**
	 * A null key or a key of zero or below skips the lookup and yields the blank default
	 * descriptor; a positive key whose row is not returned does the same.
	 */
	public UserfieldDescriptor editType(FtyKeyObj ftyKey, FazData fazData ) throws ComoException
	{
		FtyData ftyData = null;
		if (ftyKey!=null && ftyKey.getFtykeyi()>0)
		{
			ftyData = (FtyData) DataSetTools.getRow(sqlAcc, ftyKey);
		}

		UserfieldDescriptor to;
		if (ftyData == null)
		{
			to = createDefaultField();
		}
		else
		{
			to = createField(rightsChecker,ktykey,ftyData,fazData);
		}

		// Runs on both branches, so the blank and the loaded descriptor get the same capability
		// set.
		setConfigurableOptions(to);

		return to;
	}


	/**
	 * A descriptor typekey of 0 means create; any other value updates that row. Rights are checked
	 * before anything is read or written, so a caller without them gets NO_PERMISSION and nothing
	 * changes.
	 */
	public FtyKeyObj saveType(HirKeyObj categoryKey, UserfieldDescriptor userfieldto) throws ComoException
	{
		if (!checkRights())
		{
			throw new ComoException(ErrorType.NO_PERMISSION);
		}


		FtyData oldFtyData = new FtyData();
		oldFtyData.setFtykeyi(userfieldto.typekey);
		// The catalog type is set before the select, so a new row, which is never selected, still
		// carries it.
		oldFtyData.setFtyktykeyi(ktykey.getKtykeyi());

		if (oldFtyData.getFtykeyi() != 0)
		{
			// For a new type the select is skipped and oldFtyData holds only the two keys set
			// above.
			DataHandler.selRow(oldFtyData, sqlAcc);
		}

		// updateFtyData works on a clone, so oldFtyData stays as loaded and the updater can
		// compare the old and new rows.
		FtyData ftyData = updateFtyData(oldFtyData,userfieldto);

		FtyKeyObj ftyKey;
		if (ftyData.getFtykeyi() != 0)
		{
			PropertyTypeUpdater updater = new PropertyTypeUpdater(sqlAcc);
			updater.updatePropertyType(ftyData, oldFtyData);
			ftyKey = ftyData.createKeyObj();
		}
		else
		{
			PropertyTypeCreator creator = new PropertyTypeCreator(sqlAcc);
			ftyKey = creator.createPropertyType(ftyData);

			// Category assignment happens only for newly created types; updating an existing type
			// leaves its category links alone.
			if (categoryKey!=null)
			{
				PropertyCategoryUpdater updater = new PropertyCategoryUpdater(sqlAcc);
				updater.assignToCategory(Lists.newArrayList(ftyKey),categoryKey);
			}
		}

		StampTools st = new StampTools(sqlAcc);
		// Stamped after either write path, so both the rights data and the type data are marked as
		// changed.
		st.stampAll(true, new StampId[]{ StampId.USERRIGHTS, StampId.TYPES });



		return ftyKey;
	}


	/**
	 * Static so it can run without an instance; it copies the row columns and decodes the flag
	 * bits. Any menuKey above 0 replaces the stored datatype with 20. Note that placeholder is
	 * inverted: with only EDITABLE set in ftyflgi, editable and placeholder are true and every
	 * other flag field is false.
	 */
	@NonNull
	public static UserfieldDescriptor createField(RightsChecker rightsChecker, KtyKeyObj kty, FtyData fty, @Nullable FazData fazData)
	{
		UserfieldDescriptor to = new UserfieldDescriptor();

		to.typekey = fty.getFtykeyi();
		to.parenttypekey = fty.getFtyftykeyi();
		to.table = fty.getTabName();
		to.dbFieldIndex = 0;
		to.name = fty.getFtybezc();
		to.localizedName = "";
		to.datatype = fty.getFtytyps();
		to.length = fty.getFtylens();
		to.menuKey = fty.getFtymnukeys();
		to.scope = fty.getFtyscos();
		to.script = fty.getFtyppdc();
		to.history = (fty.getFtyhiss() != 0);

		if (0 < to.menuKey)
		{
			to.datatype = 20; // fields with a menu are shown with the menu data type
		}

		int flags = fty.getFtyflgi();

		to.editable = LagoFieldFlags.EDITABLE.isSet(flags);
		to.privileged = LagoFieldFlags.CATEGORY_1.isSet(flags); //the semantics of this flag is changed, because the category flags are not rendered here.
		to.notEmpty = LagoFieldFlags.NOTEMPTY.isSet(flags);
		to.placeholder = (!LagoFieldFlags.NOTPLACEHOLDER.isSet(flags));
		to.text_chunk = LagoFieldFlags.TEXT_CHUNK.isSet(flags);
		to.restricted_update = LagoFieldFlags.RESTRICTED_UPDATE.isSet(flags);
		to.restricted_update2 = LagoFieldFlags.RESTRICTED_UPDATE2.isSet(flags);
		to.export_for_lagomobile = LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(flags);
		to.translatable = LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(flags);
		to.menuMultipleValues = LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(flags);
		to.menuManualValues = LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(flags);
		to.indexable = LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(flags);
		to.indexableArchive = LagoFieldFlags.FULL_TEXT_ARCHIVEABLE.isSet(flags);
		to.createHeadVariantIfDiffers = LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(flags);
		to.hideDuringExport = LagoFieldFlags.HIDE_DURING_EXPORT.isSet(flags);

		to.additionalFieldPreset1 = fty.getFtyfg1s();
		to.additionalFieldPreset2 = fty.getFtyfg2s();
		to.additionalFieldPreset3 = fty.getFtyfg3s();
		to.additionalFieldPreset4 = fty.getFtyfg4s();
		to.additionalFieldPreset5 = fty.getFtyfg5s();

		// The faz values are optional; when fazData is null, fazMandatoryValues, the faz menu
		// fields and fixedField1 to 5 keep their defaults.
		if (fazData!=null)
		{
			//Fill fazdata
			switch(FazMandatoryAttributeEnum.getEnum(fazData.getFazmans()))
			{
				// Mandatory values other than these two cases leave fazMandatoryValues unchanged.
				case MANDATORY_NO:
					to.fazMandatoryValues = false;
					break;
				case MANDATORY_YES:
					to.fazMandatoryValues = true;
					break;
			}

			to.setFazMenuPreset(fazData.getFazmnikeyi());

			int fazflgi = fazData.getFazflgi();
			// A fazflgi of zero or below is not decoded at all, so the four faz flag fields keep
			// their defaults.
			if(fazflgi >0)
			{
				to.fazMenuManuallyAllowed  = FlagTools.isFlag(fazflgi, LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.value);
				to.fazMenuMultipleAllowed = FlagTools.isFlag(fazflgi, LagoFieldFlags.MULTIPLE_MENU_VALUES.value);
				to.fazMenuEditable = FlagTools.isFlag(fazflgi, LagoFieldFlags.EDITABLE.value);
				to.setFazNotEmpty(FlagTools.isFlag(fazflgi, LagoFieldFlags.NOTEMPTY.value));
			}

			to.fixedField1 = fazData.getFazfg1s();
			to.fixedField2 = fazData.getFazfg2s();
			to.fixedField3 = fazData.getFazfg3s();
			to.fixedField4 = fazData.getFazfg4s();
			to.fixedField5 = fazData.getFazfg5s();
		}
		to.getCapabilities().featureHistory = true;



		// The same condition checkRights uses, so the editor shows the fields as editable exactly
		// when saveType would accept them.
		to.rightsToEdit = rightsChecker.mayAdministrateStammData() && rightsChecker.mayAccessCatalogType(kty);

		return to;
	}

	/**
	 * Builds the list of offered scopes from FieldScopeEnum in enum order. Cluster-specific scopes
	 * appear only when the central config cluster flag is true; with it false, only scopes whose
	 * isClusterSpecific is false are listed.
	 */
	private void setConfigurableOptions(UserfieldDescriptor userfieldto) throws ComoException {
		boolean isCluster = masterdataAccessor.getGlobalCentralConfigAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
		List<Integer> scopeList = new ArrayList<>();
		for(FieldScopeEnum scope : FieldScopeEnum.values())
		{
			if(!scope.isClusterSpecific || isCluster)
			{
				scopeList.add((int) scope.value);
			}
		}
		// Copied into an int[] because featureScopeOptionsFilter is a primitive array.
		int[] scopeFilter = new int[scopeList.size()];
		for(int i = 0, count = scopeList.size(); i<count; i++)
		{
			scopeFilter[i] = scopeList.get(i);
		}
		userfieldto.getCapabilities().featureScope = true;
		userfieldto.getCapabilities().featureScopeOptionsFilter = scopeFilter;
		userfieldto.getCapabilities().featureScript = true;
		userfieldto.getCapabilities().featureUpdateRestrict = true;
		userfieldto.getCapabilities().featurePlaceholder = true;
		userfieldto.getCapabilities().featureTextChunk = true;
		userfieldto.getCapabilities().featurePrivileged = true;
		userfieldto.getCapabilities().featureNotEmpty = true;
		userfieldto.getCapabilities().featureTranslatable = true;
		userfieldto.getCapabilities().featureExportForMobile = true;
		userfieldto.getCapabilities().featureUnique = true;
		userfieldto.getCapabilities().featureHirMenu = true;
		// Full-text indexing is offered only when the central config enables property indexing.
		userfieldto.getCapabilities().featureIndexable = IndexedSearchConfigUtils.isPropertyIndexingEnabledCC(masterdataAccessor.getGlobalCentralConfigAccessor());
		// Archive indexing also needs the project-archive feature to be visible, so it is never
		// offered without plain indexing.
		userfieldto.getCapabilities().featureArchiveIndexable = LagoFeature.PROJECT_ARCHIVE.isVisible() && userfieldto.getCapabilities().featureIndexable;

		userfieldto.getCapabilities().featureAdvancedMenu = true;
		userfieldto.getCapabilities().featureCreateHeadVariantIfDiffers = true;
		userfieldto.getCapabilities().featureHideDuringExport = true;
	}

	/**
	 * Its typekey of 0 makes a later saveType of this descriptor create a new type rather than
	 * update one.
	 */
	private UserfieldDescriptor createDefaultField()
	{
		UserfieldDescriptor to = new UserfieldDescriptor();

		to.typekey = 0;
		to.table = "fty";
		to.dbFieldIndex = 0;
		to.name = "";
		to.localizedName = "";
		to.editable = true;
		to.script = "";
		to.getCapabilities().featureAdvancedMenu = true;
		return to;
	}

	private boolean checkRights()
	{
		// Both rights are required: stammdata administration and access to this catalog type.
		return rightsChecker.mayAdministrateStammData() && rightsChecker.mayAccessCatalogType(ktykey);
	}


	/**
	 * Starts from flags 0 rather than the stored ftyflgi, so a stored bit without a matching
	 * descriptor boolean is not carried over. A descriptor with placeholder false sets
	 * NOTPLACEHOLDER, which mirrors how createField reads that bit.
	 */
	private static FtyData updateFtyData(FtyData oldFtyData, UserfieldDescriptor userfieldto)
	{
		int flags = 0;
		FtyData ftyData = oldFtyData.clone();

		if (userfieldto.editable) flags = LagoFieldFlags.EDITABLE.setFlag(flags);
		if (userfieldto.notEmpty) flags = LagoFieldFlags.NOTEMPTY.setFlag(flags);
		if (!userfieldto.placeholder) flags = LagoFieldFlags.NOTPLACEHOLDER.setFlag(flags);
		if (userfieldto.privileged) flags = LagoFieldFlags.CATEGORY_1.setFlag(flags);
		if (userfieldto.restricted_update) flags = LagoFieldFlags.RESTRICTED_UPDATE.setFlag(flags);
		if (userfieldto.restricted_update2) flags = LagoFieldFlags.RESTRICTED_UPDATE2.setFlag(flags);
		if (userfieldto.export_for_lagomobile) flags = LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.setFlag(flags);
		if (userfieldto.translatable) flags = LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.setFlag(flags);
		if (userfieldto.text_chunk) flags = LagoFieldFlags.TEXT_CHUNK.setFlag(flags);
		if (userfieldto.menuMultipleValues) flags = LagoFieldFlags.MULTIPLE_MENU_VALUES.setFlag(flags);
		if (userfieldto.menuManualValues) flags = LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.setFlag(flags);
		if (userfieldto.indexable) flags = LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.setFlag(flags);
		if (userfieldto.indexableArchive) flags = LagoFieldFlags.FULL_TEXT_ARCHIVEABLE.setFlag(flags);
		if (userfieldto.createHeadVariantIfDiffers) flags = LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.setFlag(flags);
		if (userfieldto.hideDuringExport) flags = LagoFieldFlags.HIDE_DURING_EXPORT.setFlag(flags);


		// Narrowed to short before the lookup. A datatype with no enum entry falls back to char,
		// so a descriptor whose datatype was set to 20 by createField is still saved.
		FieldTypesEnum fieldType = FieldTypesEnum.getEnum((short)userfieldto.datatype);
		if(fieldType == null)
		{
			// unknown data types (such as the menu data type) are stored as char
			fieldType = FieldTypesEnum.FIELDTYPE_CHAR;
		}
		// These narrowing casts keep only the low 16 bits, so an out-of-range value wraps; for
		// example, 70000 is stored as 4464.
		ftyData.setFtyfg1s((short) userfieldto.additionalFieldPreset1);
		ftyData.setFtyfg2s((short) userfieldto.additionalFieldPreset2);
		ftyData.setFtyfg3s((short) userfieldto.additionalFieldPreset3);
		ftyData.setFtyfg4s((short) userfieldto.additionalFieldPreset4);
		ftyData.setFtyfg5s((short) userfieldto.additionalFieldPreset5);
		ftyData.setFtybezc(userfieldto.name);
		ftyData.setFtytyps(fieldType.value);
		ftyData.setFtymnukeys((short) userfieldto.menuKey);
		ftyData.setFtyflgi(flags);
		ftyData.setFtylens((short) userfieldto.length);
		// ftypatc is cleared on every save, for both new and updated types.
		ftyData.setFtypatc("");
		ftyData.setFtyppdc(userfieldto.script);
		ftyData.setFtyscos((short) userfieldto.scope);
		ftyData.setFtyftykeyi(userfieldto.parenttypekey);
		// Stored as 1 or 0; createField treats any non-zero value as true.
		ftyData.setFtyhiss((short) (userfieldto.history ? 1 : 0));
		return ftyData;
	}
}
