/*
 * Remaps one article property type onto another: for a record it reads a source and a target type
 * name, checks that both definitions match, moves or deletes the source's article values, type
 * assignments and linked rows, and deletes the source type. It then rewrites references to the
 * source key in layout blobs, table matrixes and formats, placeholder formats, scripts, raster
 * categories, transfer settings, search folders and shop rules. init must run first to locate the
 * two columns and load the accessors. Counters and doStamp are shared across records until report
 * and exit. In check mode handleRecord rolls back a transaction opened on sqlAcc.
 */
package com.drasalor.lago.lfc.proptypemap;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.IDataSetFetcher;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.ITableMark;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.tabledata.ProTableData;
import com.drasalor.lago.lfc.tablegen.TableMatrix;
import com.drasalor.lago.lfc.tablegen.TableObjFormat;
import com.drasalor.lago.lfc.tablegen.TableTxtFormat;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FczData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LpzData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.TbfData;
import com.drasalor.lago.model.datasets.TbmData;
import com.drasalor.lago.model.datasets.UnkData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.model.enums.RuleTypeEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.TableFormatTypeEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.selectors.BftDataSelector;
import com.drasalor.lago.model.selectors.BloDataSelector;
import com.drasalor.lago.model.selectors.FdfDataSelector;
import com.drasalor.lago.model.selectors.FtyDataSelector;
import com.drasalor.lago.model.selectors.HirDataSelector;
import com.drasalor.lago.model.selectors.PruDataSelector;
import com.drasalor.lago.model.selectors.PtyDataSelector;
import com.drasalor.lago.model.selectors.RkpDataSelector;
import com.drasalor.lago.model.selectors.ShoDataSelector;
import com.drasalor.lago.model.selectors.TbfDataSelector;
import com.drasalor.lago.model.selectors.TbmDataSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Row handler for the property type category. Most statements run on the sqlAcc cursor inherited
 * from ImpRowHandler, while the rewrite passes open extra cursors from the same database for
 * writes or nested reads.
 */
public class FtyRowHandler extends ImpRowHandler {
	/**
	 * Package-private; it only hands the cursor to ImpRowHandler, and all other state is set up in
	 * init.
	 */
	FtyRowHandler(SQLAccess sqlAcc) {
		super(sqlAcc);
	}

	@Override
	public UnkCategoryEnum getCategory() { return UnkCategoryEnum.UNKKTG_PROPERTY_TYPE; }
	/**
	 * Every log line this handler writes passes this name as its source.
	 */
	@Override
	public String getName() { return "FtyRowHandler"; }

	@Override
	public void init(PropTypeMapperCommon importCommon) throws Exception {
		importCommon.logInfo("Initialize", getName());
		// Only the three main counters are reset here; the per-object counters rely on their field
		// default of zero and on report.
		insertCount = updateCount = deleteCount = 0;
		doStamp = false;
		// initCategory must come first, because it provides categoryDef, which the two findField
		// calls below read.
		initCategory(importCommon);

		// find the source and target field definitions
		sourceFieldDef = categoryDef.findField("SOURCEPROPTYPE");
		// A configuration without a SOURCEPROPTYPE or TARGETPROPTYPE column fails initialisation
		// with error 120, so later methods can dereference both field definitions.
		if (sourceFieldDef == null)
			throw new StdImportException(120, "There is missing source article property type in import configuration.");
		targetFieldDef = categoryDef.findField("TARGETPROPTYPE");
		if (targetFieldDef == null)
			throw new StdImportException(120, "There is missing target article property type in import configuration.");

		// load property type and article type accessors
		IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursor());
		propertyAccessor = masterDataAccessor.getPropertyTypes(importCommon.getImportConfig().getKtyKey());
		articleTypeAccessor = masterDataAccessor.getArticleTypes(importCommon.getImportConfig().getKtyKey());

		// Check mode is bit 0x0001 of the configuration's integer value 30; when set, handleRecord
		// opens a transaction that it rolls back, and it leaves doStamp false.
		checkMode = FlagTools.isFlag(importCommon.getImportConfig().getUntIntValue(30), 0x0001);
	}

	@Override
	public void report(PropTypeMapperCommon importCommon) {
		// Builds a comma separated summary naming only nonzero counters: updateCount 3,
		// deleteCount 2 and lvaUpdateCount 1 give 'Property types: 3 updated, 2 deleted, 1 updated
		// logos'. With every counter zero the text is just the prefix.
		String message = "";
		// Insert, update and delete totals go to the shared importCommon before the local values
		// are cleared below.
		importCommon.addInsert(insertCount);
		importCommon.addUpdate(updateCount);
		importCommon.addDelete(deleteCount);
		if (insertCount > 0) {
			// The emptiness test puts a separator between parts but never before the first one.
			if (!message.isEmpty()) message += ", ";
			message += insertCount;
			message += " inserted";
		}
		if (updateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += updateCount;
			message += " updated";
		}
		if (deleteCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += deleteCount;
			message += " deleted";
		}
		if (lvaUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += lvaUpdateCount;
			message += " updated logos";
		}
		if (komUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += komUpdateCount;
			message += " updated components";
		}
		if (kypUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += kypUpdateCount;
			message += " updated component templates";
		}
		if (tbmUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += tbmUpdateCount;
			message += " updated table matrixes";
		}
		if (shoUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += shoUpdateCount;
			message += " shop matrixes";
		}
		if (hirUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += hirUpdateCount;
			message += " updated search folders";
		}
		if (txtTbfUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += txtTbfUpdateCount;
			message += " updated text  table formats";
		}
		if (objTbfUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += objTbfUpdateCount;
			message += " updated object table formats";
		}
		if (fdfScrUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += fdfScrUpdateCount;
			message += " updated fdf scripts";
		}
		if (ftyScrUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += ftyScrUpdateCount;
			message += " updated fty scripts";
		}
		if (ptyScrUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += ptyScrUpdateCount;
			message += " updated pty scripts";
		}
		if (bftScrUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += bftScrUpdateCount;
			message += " updated bft scripts";
		}
		if (pruScrUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += pruScrUpdateCount;
			message += " updated pru scripts";
		}
		if (rkpUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += rkpUpdateCount;
			message += " updated rkp identifiers";
		}
		if (unkUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += unkUpdateCount;
			message += " updated unk identifiers";
		}
		if (plfUpdateCount > 0) {
			if (!message.isEmpty()) message += ", ";
			message += plfUpdateCount;
			message += " updated placeholder formats";
		}
		message = "Property types: " + message;
		importCommon.logMessage(message, getName());
		// Clears the counters listed here, so the next report for these counters covers only work
		// done after this one.
		insertCount = updateCount = deleteCount = 0;
		lvaUpdateCount = kypUpdateCount = komUpdateCount = 0;
		tbmUpdateCount = shoUpdateCount = hirUpdateCount = 0;
		txtTbfUpdateCount = objTbfUpdateCount = 0;
		fdfScrUpdateCount = ftyScrUpdateCount = ptyScrUpdateCount = bftScrUpdateCount = pruScrUpdateCount = 0;
	}

	@Override
	public void exit(PropTypeMapperCommon importCommon) throws Exception {
		// Stamps STAMP_TYPES once per flagged run; clearing doStamp keeps a second exit call from
		// stamping again.
		if (doStamp) {
			StampTools stampTool = new StampTools(getCursor());
			stampTool.setStamp(StampTools.STAMP_TYPES);
			doStamp = false;
		}
	}

	/**
	 * Does no per-key work; all processing happens in handleRecord.
	 */
	@Override
	public void handleKey(PropTypeMapperCommon importCommon) throws Exception {}

	/**
	 * Check whether any article holds values of both property types.
	 * @param srcFtykey the source property type key
	 * @param trgFtyKey the target property type key
	 * @return if at least one article has values of both property types
	 * @throws ComoException
	 */
	private boolean mapSourceAndTargetValues(int srcFtykey, int trgFtyKey) throws ComoException {
		// Binds the source key to the first placeholder and the target key to the second of
		// sqlMapSourceAndTargetValues. The result is whether the first fetch yields a row, that
		// is, whether some article (key plus kav key) holds afl values of both types.
		try {
			SQLAccess sqlAcc = getCursor();
			sqlAcc.compile(sqlMapSourceAndTargetValues);
			sqlAcc.bind(0, srcFtykey);
			sqlAcc.bind(1, trgFtyKey);
			sqlAcc.execute();
			return sqlAcc.fetch();
		} finally {
			// endSelect runs in finally, so the select is closed even when compile, bind or
			// execute throw.
			sqlAcc.endSelect();
		}
	}

	/**
	 * Validates a record before any write and throws StdImportException: 222 for an unknown name,
	 * 170 for equal names, 262 when menu key, field type, CHAR length, scope, patc, ppdc or flag
	 * bits differ, and 263 when a field definition name exists on one side only. Example: two CHAR
	 * types with lengths 40 and 60 fail at the length check with 262.
	 */
	private void checkRules(PropTypeMapperCommon importCommon) throws StdImportException, ComoException {
		String sourceField = importCommon.getField(sourceFieldDef.getFieldIndex());
		String targetField = importCommon.getField(targetFieldDef.getFieldIndex());
		// The index is compared against the record's field count, so an index equal to the count
		// already counts as out of range.
		if (sourceFieldDef.getFieldIndex() >= importCommon.getFieldCount())
			throw new StdImportException(120, "Invalid source article property type index in import configuration.");
		if (targetFieldDef.getFieldIndex() >= importCommon.getFieldCount())
			throw new StdImportException(120, "Invalid target article property type index in import configuration.");
		PropertyType sourceProperty = propertyAccessor.getPropertyType(sourceField);
		if (sourceProperty == null)
			throw new StdImportException(222, "ftybezc='" + sourceField + "'");
		PropertyType targetProperty = propertyAccessor.getPropertyType(targetField);
		if (targetProperty == null)
			throw new StdImportException(222, "ftybezc='" + targetField + "'");
		// Names are compared with String.equals, so the test is case sensitive.
		if (sourceField.equals(targetField) )
			throw new StdImportException(170,
					"source ftybezc='" + sourceField +
					"' is equal target ftybezc='" + targetField + "'");
		if (sourceProperty.getPropertyTypeData().getFtymnukeys() != targetProperty.getPropertyTypeData().getFtymnukeys())
			throw new StdImportException(262,
					"source ftybezc='" + sourceField + "' menu " + sourceProperty.getPropertyTypeData().getFtymnukeys() +
					" is not equal target ftybezc='" + targetField + "' menu " + targetProperty.getPropertyTypeData().getFtymnukeys());
		if (sourceProperty.getPropertyTypeData().getFtytyps() != targetProperty.getPropertyTypeData().getFtytyps())
			throw new StdImportException(262,
					"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
					"source ftybezc='" + sourceField + "' type " + FieldTypesEnum.getEnum(sourceProperty.getPropertyTypeData().getFtytyps()) +
					" is not equal target ftybezc='" + targetField + "' type " + FieldTypesEnum.getEnum(targetProperty.getPropertyTypeData().getFtytyps()) + ")");
		// Length is compared only for CHAR types; other field types pass with differing lengths.
		if ((sourceProperty.getPropertyTypeData().getFtytyps() == FieldTypesEnum.FIELDTYPE_CHAR.value) &&
			(sourceProperty.getPropertyTypeData().getFtylens() != targetProperty.getPropertyTypeData().getFtylens()))
			throw new StdImportException(262,
					"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
					"source ftybezc='" + sourceField + "' string length " + sourceProperty.getPropertyTypeData().getFtylens() +
					" is not equal target ftybezc='" + targetField + "' string length " + targetProperty.getPropertyTypeData().getFtylens() + ")");
		if (sourceProperty.getPropertyTypeData().getFtyscos() != targetProperty.getPropertyTypeData().getFtyscos())
			throw new StdImportException(262,
					"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
					"source ftyscos='" + sourceField + "' type " + FieldScopeEnum.getEnum(sourceProperty.getPropertyTypeData().getFtyscos()) +
					" is not equal target ftyscos='" + targetField + "' type " + FieldScopeEnum.getEnum(targetProperty.getPropertyTypeData().getFtyscos()) + ")");
		if (!sourceProperty.getPropertyTypeData().getFtypatc().equals(targetProperty.getPropertyTypeData().getFtypatc()))
			throw new StdImportException(262,
					"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
					"source ftypatc='" + sourceField + "' type " + sourceProperty.getPropertyTypeData().getFtypatc() +
					" is not equal target ftypatc='" + targetField + "' type " + targetProperty.getPropertyTypeData().getFtypatc() + ")");
		if (!sourceProperty.getPropertyTypeData().getFtyppdc().equals(targetProperty.getPropertyTypeData().getFtyppdc()))
			throw new StdImportException(262,
					"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
					"source ftyppdc='" + sourceField + "' type " + sourceProperty.getPropertyTypeData().getFtyppdc() +
					" is not equal target ftyppdc='" + targetField + "' type " + targetProperty.getPropertyTypeData().getFtyppdc() + ")");
		// Flag bits must match exactly; the message prints both values in binary so the differing
		// bit is visible.
		if (sourceProperty.getPropertyTypeData().getFtyflgi() != targetProperty.getPropertyTypeData().getFtyflgi())
			throw new StdImportException(262,
					"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
					"source ftyflgi='" + sourceField + "' type " + Integer.toBinaryString(sourceProperty.getPropertyTypeData().getFtyflgi()) +
					" is not equal target ftyflgi='" + targetField + "' type " + Integer.toBinaryString(targetProperty.getPropertyTypeData().getFtyflgi()) + ")");

		// Field definitions of each type are keyed by fdfbezc; Collectors.toMap throws
		// IllegalStateException if one type has two definitions with the same name.
		Map<String, FdfData> srcFdfList = DataSetTools.getRows(
				sqlAcc, FdfData.class,
				new FdfDataSelector(
						List.of(sourceProperty.getPropertyTypeData().createKeyObj()),
						FieldMasterTypeEnum.MASTER_PROPTYPE
				)
		).stream().collect(Collectors.toMap(FdfData::getFdfbezc, Function.identity()));
		Map<String, FdfData> trgFdfList = DataSetTools.getRows(
				sqlAcc, FdfData.class,
				new FdfDataSelector(
						List.of(targetProperty.getPropertyTypeData().createKeyObj()),
						FieldMasterTypeEnum.MASTER_PROPTYPE
				)
		).stream().collect(Collectors.toMap(FdfData::getFdfbezc, Function.identity()));
		// Source-to-target pass: each source definition needs a target definition of the same name
		// with equal type, menu key, scope, patc and ppdc, and an equal length when the type is
		// CHAR.
		for (Entry<String, FdfData> entry : srcFdfList.entrySet()) {
			FdfData trgFdfData = trgFdfList.get(entry.getKey());
			if (trgFdfData == null) {
				throw new StdImportException(263,
						"fdfbezc='" + entry.getKey() + "', ftybezc='" + targetProperty.getPropertyTypeData().getFtybezc() + "'");
			}
			if ( trgFdfData.getFdftyps() != entry.getValue().getFdftyps() )
				throw new StdImportException(262,
						"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
						"source ftybezc='" + sourceField + "' type fdftyps " +
						FieldTypesEnum.getEnum(entry.getValue().getFdftyps()) +
						" is not equal target ftybezc='" + targetField + "' type fdftyps " +
						FieldTypesEnum.getEnum(trgFdfData.getFdftyps()) + ")");
			if ((entry.getValue().getFdftyps() == FieldTypesEnum.FIELDTYPE_CHAR.value) && (trgFdfData.getFdflens() != entry.getValue().getFdflens()))
				throw new StdImportException(262,
						"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
						"source ftybezc='" + sourceField + "' type fdflens " +
						entry.getValue().getFdflens() +
						" is not equal target ftybezc='" + targetField + "' type fdflens " +
						trgFdfData.getFdflens() + ")");
			if ( trgFdfData.getFdfmnukeys() != entry.getValue().getFdfmnukeys() )
				throw new StdImportException(262,
						"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
						"source ftybezc='" + sourceField + "' type fdfmnukeys " +
						entry.getValue().getFdfmnukeys() +
						" is not equal target ftybezc='" + targetField + "' type fdfmnukeys " +
						trgFdfData.getFdfmnukeys() + ")");
			if ( trgFdfData.getFdfscos() != entry.getValue().getFdfscos() )
				throw new StdImportException(262,
						"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
						"source ftybezc='" + sourceField + "' type fdfscos " +
						entry.getValue().getFdfscos() +
						" is not equal target ftybezc='" + targetField + "' type fdfscos " +
						trgFdfData.getFdfscos() + ")");
			if ( !trgFdfData.getFdfpatc().equals(entry.getValue().getFdfpatc()) )
				throw new StdImportException(262,
						"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
						"source ftybezc='" + sourceField + "' type fdfpatc " +
						entry.getValue().getFdfpatc() +
						" is not equal target ftybezc='" + targetField + "' type fdfpatc " +
						trgFdfData.getFdfpatc() + ")");
			if ( !trgFdfData.getFdfppdc().equals(entry.getValue().getFdfppdc()) )
				throw new StdImportException(262,
						"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
						"source ftybezc='" + sourceField + "' type fdfppdc " +
						entry.getValue().getFdfppdc() +
						" is not equal target ftybezc='" + targetField + "' type fdfppdc " +
						trgFdfData.getFdfppdc() + ")");
		}
		// The target-to-source pass checks only presence, so a target with an extra definition is
		// also rejected with 263; together the two passes require identical name sets.
		for (Entry<String, FdfData> entry : trgFdfList.entrySet()) {
			FdfData trgFdfData = srcFdfList.get(entry.getKey());
			if (trgFdfData == null) {
				throw new StdImportException(263,
						"fdfbezc='" + entry.getKey() + "', ftybezc='" + sourceProperty.getPropertyTypeData().getFtybezc() + "'");
			}
		}
		// Informational only: overlapping article values are logged and the record continues, and
		// deleteExistingProperties later removes the overlapping source values.
		if (mapSourceAndTargetValues(sourceProperty.getPropertyTypeData().getFtykeyi(), targetProperty.getPropertyTypeData().getFtykeyi())) {
			String message = "The selected source article property type is currently assigned to at least one article type. " +
					"The assignments, including the corresponding article properties will be deleted" +
					"(source ftybezc='" + sourceField + "' is equal target ftybezc='" + targetField + "').";
			importCommon.logMessage(message, getName());
		}
	}

	/**
	 * Collect all properties with identical values.
	 * @param sqlAcc source cursor
	 * @param importCommon handler of import
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @return article type keys that can't be mapped
	 * @throws ComoException by SQL exception
	 */
	private Set<Integer> collectEquals(
			SQLAccess sqlAcc, PropTypeMapperCommon importCommon,
			FtyData srcFtyData, FtyData dstFtyData
	) throws ComoException {
		// Finds articles whose source and target values have the same aflfldc via sqlSelectEquals.
		// Each hit is logged as an error with the final flag false, and its article type key from
		// column 3 goes into the returned set, where repeated types collapse. An empty set means
		// no article holds identical values.
		Set<Integer> notMappedAtyKeys = new HashSet<>();
		// determine the value that can be mapped
		sqlAcc.compile(sqlSelectEquals);
		sqlAcc.bind(0, srcFtyData.getFtykeyi());
		sqlAcc.bind(1, dstFtyData.getFtykeyi());
		sqlAcc.execute();
		while (sqlAcc.fetch()) {

			String message = "The source property type " + "(ftybezc='" + srcFtyData.getFtybezc() + "') can not be mapped to target (ftybezc='" + dstFtyData.getFtybezc() + "')" +
					" because source and target are identical. No change to type and article data(" + sqlAcc.getLongValue(0) + "," + sqlAcc.getLongValue(1) + ") '" + sqlAcc.getStringValue(2) + "'";

			// write message
			importCommon.logError(message, getName(), false);
			notMappedAtyKeys.add(sqlAcc.getLongValue(3));
		}
		// Ends the select so the shared cursor can compile the next statement.
		sqlAcc.endSelect();
		return notMappedAtyKeys;
	}

	/**
	 * Remove source property types with same values in target property type.
	 * @param sqlAcc source cursor
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @throws ComoException by SQL exception
	 */
	private void deleteExistingProperties(SQLAccess sqlAcc, FtyData srcFtyData, FtyData dstFtyData) throws ComoException {
		// Deletes every source afl row whose article already has any target afl row, whether the
		// value is equal or not, and adds the row count to deleteCount. With
		// sqlUpdateAflNotExisting this splits the source rows: overlapped ones are removed here
		// and the rest are re-keyed later.
		sqlAcc.compile(sqlDeleteAflExisting);
		sqlAcc.bind(0, srcFtyData.getFtykeyi());
		sqlAcc.bind(1, dstFtyData.getFtykeyi());
		sqlAcc.execute();
		deleteCount += sqlAcc.getCount();
	}

	/**
	 * Update source property type to target property type if target with same value not exists.
	 * @param sqlAcc source cursor
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @param currentDate the current date
	 * @throws ComoException by SQL exception
	 */
	private void updatePropertyies(SQLAccess sqlAcc, FtyData srcFtyData, FtyData dstFtyData, Date currentDate) throws ComoException {
		// Re-keys the remaining source afl rows to the target type and sets afldlad to
		// currentDate. The NOT IN clause skips articles that already hold a target value, so no
		// article ends up with two target rows.
		sqlAcc.compile(sqlUpdateAflNotExisting);
		sqlAcc.bind(0, srcFtyData.getFtykeyi());
		sqlAcc.bind(1, dstFtyData.getFtykeyi());
		sqlAcc.bind(2, currentDate);
		sqlAcc.execute();
		updateCount += sqlAcc.getCount();
	}

	/**
	 * Move or remove dependencies of source property type.
	 * @param sqlAcc source cursor
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @param currentDate the current date
	 * @throws ComoException by SQL exception
	 */
	private void updateDependencies(
			SQLAccess sqlAcc, FtyData srcFtyData, FtyData dstFtyData, Date currentDate
	) throws ComoException {

		// lca
		updateCount += DataSetUtils
				.update(new LcaData.Builder().setLcaftykeyi(dstFtyData.getFtykeyi()).build())
				.bind(
						new LcaData[] {
								new LcaData.Builder().setLcaftykeyi(srcFtyData.getFtykeyi()).build()
						}
				).execute(sqlAcc);

		// lpz
		updateCount += DataSetUtils
				.update(new LpzData.Builder().setLpzftykeyi(dstFtyData.getFtykeyi()).build())
				.bind(
						new LpzData[] {
								new LpzData.Builder().setLpzftykeyi(srcFtyData.getFtykeyi()).build()
						}
				).execute(sqlAcc);

		// fcz
		deleteCount += DataSetUtils
				.delete(FczData.class)
				.bind(
						new FczData[] {
								new FczData.Builder().setFczftykeyi(srcFtyData.getFtykeyi()).setFczdlad(currentDate).build()
						}
				).execute(sqlAcc);

		// FieldMasterTypeEnum.MASTER_PROPTYPE
		deleteCount += DataSetUtils
				.delete(FdfData.class)
				.bind(
						new FdfData[] {
								new FdfData.Builder()
										.setFdfobjkeyi(srcFtyData.getFtykeyi())
										.setFdfmtys(FieldMasterTypeEnum.MASTER_PROPTYPE.value)
										.build()
						}
				).execute(sqlAcc);
	}

	/**
	 * Update property type definition.
	 * @param sqlAcc source cursor
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @param currentDate the current date
	 * @throws ComoException by SQL exception
	 */
	private void updateDefinitions(
			SQLAccess sqlAcc, FtyData srcFtyData, FtyData dstFtyData, Date currentDate
	) throws ComoException {
		// remove inherited property types form source one, skip direct assignment, assign target property type to article type
		List<FazData> srcFazList = DataSetUtils
				.select(FazData.class)
				.bind(
						new FazData[] {
								new FazData.Builder().setFazftykeyi(srcFtyData.getFtykeyi()).build()
						}
				).execute(sqlAcc);
		// Resolves each source assignment against the hierarchy. If the parent already holds the
		// target key, the row is deleted because the target is inherited. Otherwise, if the type
		// itself lacks the target key, the row is re-keyed to the target. If the type holds the
		// target directly, the row is left for the bulk delete that follows.
		for (FazData srcFazData : srcFazList) {
			ArticleType articleType = articleTypeAccessor.getArticleType(new AtyKeyObj(srcFazData.getFazatykeyi()));
			ArticleType parentType = articleType.getParent();
			// A null parent marks a root type; it takes the else branch and is checked only for a
			// direct target assignment.
			if (parentType != null) {
				// article type has a parent
				if (Arrays.stream(parentType.getPropertyTypeKeys()).map(FtyKeyObj::getFtykeyi)
						.anyMatch(key -> key.intValue() == dstFtyData.getFtykeyi())) {
					// our target field is also inherited, just remove it
					deleteCount += DataSetTools.delRow(sqlAcc, srcFazData.createKeyObj());
				} else if (Arrays.stream(articleType.getPropertyTypeKeys()).map(FtyKeyObj::getFtykeyi)
						.noneMatch(key -> key.intValue() == dstFtyData.getFtykeyi())) {
					// our target field is not directly assigned, reassign
					updateCount += DataSetTools.updRows(
							sqlAcc, 
							new FazData.Builder().setFazftykeyi(dstFtyData.getFtykeyi()).setFazdlad(currentDate).build(),
							srcFazData.createKeyObj()
					);
				}
			} else if (Arrays.stream(articleType.getPropertyTypeKeys()).map(FtyKeyObj::getFtykeyi)
					.noneMatch(key -> key.intValue() == dstFtyData.getFtykeyi())) {
				// our target field is not directly assigned, reassign
				updateCount += DataSetTools.updRows(
						sqlAcc, 
						new FazData.Builder().setFazftykeyi(dstFtyData.getFtykeyi()).setFazdlad(currentDate).build(),
						srcFazData.createKeyObj()
				);
			}
		}

		// remove hard inherited property types from target property type
		List<FazData> dstFazList = DataSetUtils
				.select(FazData.class)
				.bind(
						new FazData[] {
								new FazData.Builder().setFazftykeyi(dstFtyData.getFtykeyi()).build()
						}
				).execute(sqlAcc);
		// Lifts target assignments to the parent. When a child holds the target and its parent
		// holds the source, the child's target row is deleted and the parent's source row is
		// re-keyed to the target. Example: parent P with source and child C with target become P
		// with target, inherited by C.
		for (FazData dstFazData : dstFazList) {
			ArticleType articleType = articleTypeAccessor.getArticleType(new AtyKeyObj(dstFazData.getFazatykeyi()));
			ArticleType parentType = articleType.getParent();
			if (parentType != null && Arrays.stream(parentType.getPropertyTypeKeys()).map(FtyKeyObj::getFtykeyi)
					.anyMatch(key -> key.intValue() == srcFtyData.getFtykeyi())) {
				deleteCount += DataSetTools.delRow(sqlAcc, dstFazData.createKeyObj());
				updateCount += DataSetTools.updRows(
						sqlAcc, 
						new FazData.Builder().setFazftykeyi(dstFtyData.getFtykeyi()).setFazdlad(currentDate).build(),
						new FazData.Builder()
								.setFazftykeyi(srcFtyData.getFtykeyi())
								.setFazatykeyi(parentType.getArticleTypeDataKey().getAtykeyi())
								.build()
				);
			}
		}

		// remove remaining assignments of the source property type
		deleteCount += DataSetUtils.delete(FazData.class)
				.bind(
						new FazData[] {
								new FazData.Builder().setFazftykeyi(srcFtyData.getFtykeyi()).build()
						}
				).execute(sqlAcc);

		// afl
		updatePropertyies(sqlAcc, srcFtyData, dstFtyData, currentDate);

		// lso and ftz categories
		deleteCount += DataSetUtils.delete(LsoData.class)
				.bind(
						new LsoData[] {
								new LsoData.Builder().setLsotyps(LsoObjectTypesEnum.FTZType.value).build()
						}
				).bind( 
						new FtzData[] {
								new FtzData.Builder().setFtzftykeyi(srcFtyData.getFtykeyi()).build()
						}
				).execute(sqlAcc);

		// lso
		deleteCount += DataSetUtils.delete(LsoData.class)
				.bind(
						new LsoData[] {
								new LsoData.Builder().setLsotyps(LsoObjectTypesEnum.PropertyType.value).setLsoobjkeyi(srcFtyData.getFtykeyi()).build()
						}
				).execute(sqlAcc);

		// ftz
		deleteCount += DataSetUtils.delete(FtzData.class)
				.bind(
						new FtzData[] {
								new FtzData.Builder().setFtzftykeyi(srcFtyData.getFtykeyi()).build()
						}
				).execute(sqlAcc);

		// ohz
		deleteCount += DataSetUtils.delete(OhzData.class)
				.bind(
						new OhzData[] {
								new OhzData.Builder()
										.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG.value)
										.setOhzobjkeyi(srcFtyData.getFtykeyi())
										.build()
						}
				).execute(sqlAcc);

		// fty
		deleteCount += DataSetTools.delRow(sqlAcc, srcFtyData.createKeyObj());
	}

	/**
	 * Collect article types with assigned property type.
	 * @param articleType root article type
	 * @param ftyKey the property key
	 * @return article type property assignment keys
	 */
	private Set<FazAtyFtyKeyObj> getAllPropertyAssignments(ArticleType articleType, FtyKeyObj ftyKey) {
		// Walks the subtree rooted at articleType depth first. It records an (aty key, fty key)
		// pair for every type, the root included, whose property type keys contain ftyKey, with
		// matching done by FtyKeyObj equality. A subtree without the key yields an empty set.
		Set<FazAtyFtyKeyObj> result = new HashSet<>();
		Set<FtyKeyObj> ftyKeys = Arrays.stream(articleType.getPropertyTypeKeys()).distinct().collect(Collectors.toSet()); 
		if (ftyKeys.contains(ftyKey)) { 
			result.add(new FazAtyFtyKeyObj(articleType.getArticleTypeDataKey().getAtykeyi(), ftyKey.getFtykeyi()));
		}
		// Recursion depth equals the depth of the hierarchy below articleType.
		for (ArticleType childeType : articleType.getChildren()) {
			result.addAll(getAllPropertyAssignments(childeType, ftyKey));
		}
		return result;
	}

	/**
	 * Collect hierahical source to target mapping.
	 * @param srcFtyData source property type data
	 * @param dstFtyData target property type data
	 * @return hierahical mapping
	 */
	private Map<FazAtyFtyKeyObj, FazAtyFtyKeyObj> getHierahicalSourceTargets(FtyData srcFtyData, FtyData dstFtyData) {
		// Pairs source assignments with target assignments in the same subtree. A type holding the
		// source maps (type, source) to each target assignment at or below it; a type holding only
		// the target maps each source assignment at or below it to (type, target). Example: A
		// holds source and child B holds target gives (A,src) -> (B,dst). A type holding both
		// takes the first branch only.
		Map<FazAtyFtyKeyObj, FazAtyFtyKeyObj> result = new HashMap<>();
		for (ArticleType articleType : articleTypeAccessor.getArticleTypes()) {
			Set<FtyKeyObj> ftyKeys = Arrays.stream(articleType.getPropertyTypeKeys()).distinct().collect(Collectors.toSet()); 
			if (ftyKeys.contains(srcFtyData.createKeyObj())) {
				for (FazAtyFtyKeyObj dstFazKey : getAllPropertyAssignments(articleType, dstFtyData.createKeyObj())) {
					// All targets found under one type share this key, so put keeps only the last
					// one iterated.
					result.put(new FazAtyFtyKeyObj(articleType.getArticleTypeDataKey().getAtykeyi(), srcFtyData.getFtykeyi()), dstFazKey);
				}
			} else if (ftyKeys.contains(dstFtyData.createKeyObj())) {
				for (FazAtyFtyKeyObj srcFazKey : getAllPropertyAssignments(articleType, srcFtyData.createKeyObj())) {
					result.put(srcFazKey, new FazAtyFtyKeyObj(articleType.getArticleTypeDataKey().getAtykeyi(), dstFtyData.getFtykeyi()));
				}
			}
		}
		return result;
	}

	private void checkFazProperties(
			FtyData srcFtyData, FtyData dstFtyData,
			Map<FazAtyFtyKeyObj, FazAtyFtyKeyObj> hierahicalSourceTargets
	) throws Exception {
		// For every pair from getHierahicalSourceTargets, compares the mandatory flag of the
		// source assignment with that of the target assignment and throws 262 on the first
		// mismatch. An empty map passes without checks.
		for (Entry<FazAtyFtyKeyObj, FazAtyFtyKeyObj> entry : hierahicalSourceTargets.entrySet()) {
			ArticleType srcArticleType = articleTypeAccessor.getArticleType(new AtyKeyObj(entry.getKey().getFazatykeyi()));
			ArticleType trgArticleType = articleTypeAccessor.getArticleType(new AtyKeyObj(entry.getValue().getFazatykeyi()));
			boolean srcMandatory = srcArticleType.isMandatoryProperty(new FtyKeyObj(entry.getKey().getFazftykeyi()));
			boolean trgMandatory = trgArticleType.isMandatoryProperty(new FtyKeyObj(entry.getValue().getFazftykeyi()));
			if (srcMandatory != trgMandatory) {
				throw new StdImportException(262,
						"Remapping not possible! The target article property type does not have the same settings as the selected source article property type.(" +
						"source ftybezc='" + srcFtyData.getFtybezc() + "' type fazmans " + srcMandatory +
						" is not equal target ftybezc='" + dstFtyData.getFtybezc() + "' type fazmans " + trgMandatory + ")");
			}
		}
	}

	/**
	 * Generate update message of given BLO data.
	 * @param sqlAcc source cursor
	 * @param bloType BLO data type
	 * @param bloData given BLO data
	 * @return formated message
	 * @throws ComoException by database exception
	 */
	private String getUpdateMessage(SQLAccess sqlAcc, BlobTypeEnum bloType, BloData bloData) throws ComoException {
		// Builds the log line for a changed blob and, as a side effect, increments the counter for
		// its type, so it belongs once per written blob. The owning logo, component or template is
		// read by bloobjkeyi and blokavkeyi through the given cursor; other blob types throw
		// UnsupportedOperationException.
		switch (bloType) {
		case BLOB_LVALAO: {
			// logo
			++lvaUpdateCount;
			LvaData lvaData = DataSetTools.getRow(
					sqlAcc, new LvaKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi())
			);
			return "Logo '" + lvaData.getLvabezc() + "' " + lvaData.createKeyObj().toString() + " was updated.";
		}
		case BLOB_KOMKOM: {
			// component
			++komUpdateCount;
			KomData komData = DataSetTools.getRow(
					sqlAcc, new KomKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi())
			);
			return "Component '" + komData.getKombezc() + "' " + komData.createKeyObj().toString() + " was updated.";
		}
		case BLOB_KYPKYP: {
			// component template
			++kypUpdateCount;
			KypData kypData = DataSetTools.getRow(
					sqlAcc, new KypKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi())
			);
			return "Component template '" + kypData.getKypbezc() + "' " + kypData.createKeyObj().toString() + " was updated.";
		}
		default:
			throw new UnsupportedOperationException("Unsupported blob type:" + bloType);
		}
	}

	/**
	 * Generate error message of given BLO data.
	 * @param sqlAcc source cursor
	 * @param bloType BLO data type
	 * @param bloData given BLO data
	 * @return formated message
	 * @throws ComoException by database exception
	 */
	private String getErrorMessage(SQLAccess sqlAcc, BlobTypeEnum bloType, BloData bloData) throws ComoException {
		// Uses the same lookup as the update message but leaves every counter alone, so failures
		// are not counted as updates.
		switch (bloType) {
		case BLOB_LVALAO: {
			// logo
			LvaData lvaData = DataSetTools.getRow(
					sqlAcc, new LvaKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi())
			);
			return "Error by logo '" + lvaData.getLvabezc() + "' " + lvaData.createKeyObj().toString() + " update.";
		}
		case BLOB_KOMKOM: {
			// component
			KomData komData = DataSetTools.getRow(
					sqlAcc, new KomKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi())
			);
			return "Error by component '" + komData.getKombezc() + "' " + komData.createKeyObj().toString() + " update.";
		}
		case BLOB_KYPKYP: {
			// component template
			KypData kypData = DataSetTools.getRow(
					sqlAcc, new KypKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi())
			);
			return "Error by component template '" + kypData.getKypbezc() + "' " + kypData.createKeyObj().toString() + " update update.";
		}
		default:
			throw new UnsupportedOperationException("Unsupported blob type:" + bloType);
		}
	}

	/**
	 * Generate report of given raster objects as Raster element category.
	 * @param sqlAcc source cursor
	 * @param rkpData given RKP data
	 * @return formated message
	 * @throws ComoException  by database exception
	 */
	private String getUpdateMessage(SQLAccess sqlAcc, RkpData rkpData) throws ComoException {
		// Counts one raster update and names both the raster element (rkprafkeyi) and its category
		// (rkprakkeyi), each read by its own key.
		++rkpUpdateCount;
		RafData rafData = DataSetTools.getRow(sqlAcc, new RafKeyObj(rkpData.getRkprafkeyi()));
		RakData rakData = DataSetTools.getRow(sqlAcc, new RakKeyObj(rkpData.getRkprakkeyi()));
		return "Raster element '" + rafData.getRafbezc() + "' "
				+ "category '" + rakData.getRakbezc() + "' "
				+ rkpData.createKeyObj().toString() + " was updated.";
	}

	/**
	 * Generate message of given UNK data.
	 * @param sqlAcc source cursor
	 * @param unkData given UNK data
	 * @return formated message
	 * @throws ComoException by database exception
	 */
	private String getUpdateMessage(SQLAccess sqlAcc, UnkData unkData) throws ComoException {
		// Counts one transfer setting update; the setting name comes from the UNT row keyed by
		// unkuntkeyi.
		++unkUpdateCount;
		UntData untData = DataSetTools.getRow(sqlAcc, new UntKeyObj(unkData.getUnkuntkeyi()));
		return "Transfer server setting '" + untData.getUntbezc() + "'"
				+ unkData.createKeyObj().toString() + " was updated.";
	}

	/**
	 * Generate update message.
	 * @param tbmData given table matrix
	 * @return formated messge
	 */
	private String getUpdateMessage(TbmData tbmData) {
		// Each single-argument update message increments exactly one counter that report prints,
		// so callers use it only after a change has been detected.
		++tbmUpdateCount;
		return "Table matrix '" + tbmData.getTbmbezc() + "' " + tbmData.createKeyObj().toString() + " was updated.";
	}
	/**
	 * Generate update message.
	 * @param shoData given shop
	 * @return formated messge
	 */
	private String getUpdateMessage(ShoData shoData) {
		++shoUpdateCount;
		return "Shop '" + shoData.getShobezc() + "' " + shoData.createKeyObj().toString() + " was updated.";
	}

	/**
	 * Generate error message.
	 * @param shoData given shop
	 * @return formated messge
	 */
	private String getErrorMessage(ShoData shoData) {
		// Error texts leave the counters untouched.
		return "Error by shop '" + shoData.getShobezc() + "' " + shoData.createKeyObj().toString() + " update.";
	}
	/**
	 * Generate update message.
	 * @param hirData given search folder
	 * @return formated messge
	 */
	private String getUpdateMessage(HirData hirData) {
		++hirUpdateCount;
		return "Search folder '" + hirData.getHirbezc() + "' " + hirData.createKeyObj().toString() + " was updated.";
	}

	/**
	 * Generate update message.
	 * @param fdfData given Fdf data
	 * @return formated messge
	 */
	private String getUpdateMessage(FdfData fdfData) {
		++fdfScrUpdateCount;
		return "Field description '" + fdfData.getFdfbezc() + "' "
				+ fdfData.createKeyObj().toString() + " was updated.";
	}

	/**
	 * Generate update message.
	 * @param ftyData given Fty data
	 * @return formated messge
	 */
	private String getUpdateMessage(FtyData ftyData) {
		++ftyScrUpdateCount;
		return "Article field type '" + ftyData.getFtybezc() + "' " +
				ftyData.createKeyObj().toString() + " was updated.";
	}

	/**
	 * Generate update message.
	 * @param ptyData given Pty data
	 * @return formated messge
	 */
	private String getUpdateMessage(PtyData ptyData) {
		++ptyScrUpdateCount;
		return "Generic field type '" + ptyData.getPtybezc() + "' " +
				ptyData.createKeyObj().toString() + " was updated.";
	}

	/**
	 * Generate update message.
	 * @param bftData given Bft data
	 * @return formated messge
	 */
	private String getUpdateMessage(BftData bftData) {
		++bftScrUpdateCount;
		return "Asset field type '" + bftData.getBftbezc() + "' " +
				bftData.createKeyObj().toString() + " was updated.";
	}

	/**
	 * Generate update message.
	 * @param pruData given Pru data
	 * @return formated messge
	 */
	private String getUpdateMessage(PruData pruData) {
		++pruScrUpdateCount;
		return "Placement rule '" + pruData.getPrubezc() + "' " +
				pruData.createKeyObj().toString() + " was updated.";
	}

	/**
	 * Generate error message.
	 * @param tbmData given table matrix
	 * @return formated messge
	 */
	private String getErrorMessage(TbmData tbmData) {
		return "Error by table matrix '" + tbmData.getTbmbezc() + "' " + tbmData.createKeyObj().toString() + " update.";
	}

	/**
	 * Generate update message.
	 * @param tbfData given table format
	 * @return formated messge
	 */
	private String getUpdateMessage(TbfData tbfData) {
		// Chooses the counter by table format type: text formats go to txtTbfUpdateCount and
		// object formats to objTbfUpdateCount; any other type throws
		// UnsupportedOperationException.
		switch (TableFormatTypeEnum.getEnum(tbfData.getTbftyps())) {
		case TYPE_TEXT:
			++txtTbfUpdateCount;
			return "Text table format '" + tbfData.getTbfbezc() + "' " +
					tbfData.createKeyObj().toString() + " was updated.";
		case TYPE_OBJECT:
			++objTbfUpdateCount;
			return "Object table format '" + tbfData.getTbfbezc() + "' " +
					tbfData.createKeyObj().toString() + " was updated.";
		default:
			throw new UnsupportedOperationException("Not supported table format: " + tbfData.toString());
		}
	}

	/**
	 * Generate error message.
	 * @param tbfData given table format
	 * @return formated messge
	 */
	private String getErrorMessage(TbfData tbfData) throws UnsupportedOperationException {
		// Uses the same type split for the error text, with no counter change.
		switch (TableFormatTypeEnum.getEnum(tbfData.getTbftyps())) {
		case TYPE_TEXT:
			return "Error by text table format '" + tbfData.getTbfbezc() + "' " +
					tbfData.createKeyObj().toString() + " update.";
		case TYPE_OBJECT:
			return "Error by object table format '" + tbfData.getTbfbezc() + "' " +
					tbfData.createKeyObj().toString() + " update.";
		default:
			throw new UnsupportedOperationException("Not supported table format: " + tbfData.toString());
		}
	}

	/**
	 * Logos, components and component templates anaysis and patching.
	 * @param importCommon impcore command object
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @param currentDate current date
	 * @throws ComoException by database exception
	 */
	private void updateLayoutObjects(
			PropTypeMapperCommon importCommon, FtyData srcFtyData, FtyData dstFtyData, Date currentDate
	) throws ComoException {
		// Scans only logos, components and component templates. For each type, blob rows of the
		// source's kty key are fetched on sqlAcc, while lookups and writes go through writeSqlAcc
		// so the open fetch is not reused for other statements.
		BlobTypeEnum[] blobTypes = new BlobTypeEnum[] {
				BlobTypeEnum.BLOB_LVALAO,
				BlobTypeEnum.BLOB_KOMKOM,
				BlobTypeEnum.BLOB_KYPKYP
		};
		try (SQLAccess writeSqlAcc = sqlAcc.getDb().getCursor()) {
			for (BlobTypeEnum bloType : blobTypes) {
				List<KtyKeyObj> ktyKeys = List.of(new KtyKeyObj(srcFtyData.getFtyktykeyi()));
				IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, BloData.class, new BloDataSelector(ktyKeys, bloType));
				// fetchRow refills this one BloData instance for every row, so its values always
				// belong to the current row.
				BloData bloData = new BloData();
				while (fetcher.fetchRow(bloData)) {
					try {
						boolean updatedBlob = false;
						// Each blob is parsed into a fresh layout object. A failure on one row is
						// caught below and logged, and the loop moves on to the next row.
						IxLayObj layObj = BlobFactory.getInstance().createLayoutObject();
						layObj.setContent(bloData.getBloblob());
						// The placeholder visitor re-keys marks whose field type key equals the
						// source key; a count above zero means at least one mark changed.
						if (layObj.accept((placeholder, x, y) -> {
							if (placeholder.getFieldTypeKey() == srcFtyData.getFtykeyi()) {
								placeholder.setFieldTypeKey(dstFtyData.getFtykeyi());
								return true;
							}
							return false;
						}, IPlaceholderMark.class, -1, -1) > 0) {
							updatedBlob = true;
						}
						if (layObj.accept((table, x, y) -> {
							TableMatrix tabMatrix = table.getMatrix();
							// Table marks without a matrix are skipped. Matrix fields store
							// article property columns as POFFSARTFLD plus the fty key, so a field
							// moves only when it lies above that offset and the difference equals
							// the source key.
							return tabMatrix != null && tabMatrix.accept(field -> {
								if ((field.field > ProTableData.PTBFieldIds.POFFSARTFLD.value) &&
										(field.field - ProTableData.PTBFieldIds.POFFSARTFLD.value == srcFtyData.getFtykeyi())) {
									// Example: with source key 12 and target key 34, a field
									// holding POFFSARTFLD + 12 becomes POFFSARTFLD + 34; fields at
									// or below the offset are left alone.
									field.field = dstFtyData.getFtykeyi() + ProTableData.PTBFieldIds.POFFSARTFLD.value;
									return true;
								}
								return false;
							});
						}, ITableMark.class, -1, -1) > 0) {
							updatedBlob = true;
						}
						// Writes only changed blobs: it logs the message, which counts the update,
						// replaces bloblob with the re-serialised content and raises the owning
						// object's version number by one.
						if (updatedBlob) {
							importCommon.logMessage(getUpdateMessage(writeSqlAcc, bloType, bloData), getName());
							bloData.setBloblob(layObj.getContent());
							DataHandler.updRow(bloData, writeSqlAcc);
							switch (bloType) {
							case BLOB_LVALAO:
								DataSetUtils.update(new LvaData.Builder().setLvavnrs((short) 1, ConditionEnum.Increase).build())
									.bind(new LvaKeyObj[] { new LvaKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi()) })
									.execute(writeSqlAcc);
								break;
							// Components also get dlad set to currentDate and chki reset to 0;
							// templates get dlad, and logos get only the version increase.
							case BLOB_KOMKOM:
								DataSetUtils.update(
									new KomData.Builder()
										.setKomvnrs((short) 1, ConditionEnum.Increase)
										.setKomdlad(currentDate).setKomchki(0)
										.build()
								).bind(new KomKeyObj[] { new KomKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi()) })
								.execute(writeSqlAcc);
								break;
							case BLOB_KYPKYP:
								DataSetUtils.update(
									new KypData.Builder()
										.setKypvnrs((short) 1, ConditionEnum.Increase)
										.setKypdlad(currentDate)
										.build()
								).bind(new KypKeyObj[] { new KypKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi()) })
								.execute(writeSqlAcc);
								break;
							default:
								throw new UnsupportedOperationException("Unsupported blob type:" + bloType);
							}
						}
					} catch (Exception e) {
						// The full exception goes to the application log, while the import log
						// gets the object-specific error text.
						Logger.APPLICATION.error(e);
						importCommon.logError(getErrorMessage(writeSqlAcc, bloType, bloData), getName(), true);
					}
				}
			}
		}
	}

	/**
	 * Pathing table matrix of storyline.
	 * @param importCommon impcore command object
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @throws ComoException by database exception
	 */
	private void updateTableMatrixes(
			PropTypeMapperCommon importCommon, FtyData srcFtyData, FtyData dstFtyData
	) throws ComoException {
		// Applies the table-mark scheme from layout blobs to stand-alone table matrixes of the
		// source's kty key, reading on sqlAcc and writing on writeSqlAcc.
		try (SQLAccess writeSqlAcc = sqlAcc.getDb().getCursor()) {
			List<KtyKeyObj> ktyKeys = List.of(new KtyKeyObj(srcFtyData.getFtyktykeyi()));
			IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, TbmData.class, new TbmDataSelector(ktyKeys));
			TbmData tbmData = new TbmData();
			while (fetcher.fetchRow(tbmData)) {
				try {
					TableMatrix tabMatrix = new TableMatrix();
					tabMatrix.setContent(tbmData.getTbmtbmb());
					// accept reports whether any field changed; unchanged matrixes are neither
					// logged nor written.
					if (tabMatrix.accept(field -> {
						if ((field.field > ProTableData.PTBFieldIds.POFFSARTFLD.value) &&
								(field.field - ProTableData.PTBFieldIds.POFFSARTFLD.value == srcFtyData.getFtykeyi())) {
							field.field = dstFtyData.getFtykeyi() + ProTableData.PTBFieldIds.POFFSARTFLD.value;
							return true;
						}
						return false;
					})) {
						importCommon.logMessage(
								getUpdateMessage(tbmData),
								getName()
						);
						tbmData.setTbmtbmb(tabMatrix.getContent());
						DataHandler.updRow(tbmData, writeSqlAcc);
					}
				} catch (Exception e) {
					Logger.APPLICATION.error(e);
					// A failing row is logged and skipped, so one broken matrix does not stop the
					// rest.
					importCommon.logError(getErrorMessage(tbmData), getName(), true);
				}
			}
		}
	}

	/**
	 * Pathing table format of storyline.
	 * @param importCommon impcore command object
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @throws ComoException by database exception
	 */
	private void updateTableFormat(
			PropTypeMapperCommon importCommon, FtyData srcFtyData, FtyData dstFtyData,
			SQLAccess writeSqlAcc, TbfData tbfData
	) throws ComoException {
		// Text and object formats are parsed by different classes but re-key fields with the same
		// POFFSARTFLD offset rule. Other format types are left untouched here without an error.
		switch (TableFormatTypeEnum.getEnum(tbfData.getTbftyps())) {
		case TYPE_TEXT:
			TableTxtFormat tabFormat = new TableTxtFormat();
			tabFormat.setContent(tbfData.getTbftbfb());
			if (tabFormat.accept(field -> {
				if ((field.getFldType() > ProTableData.PTBFieldIds.POFFSARTFLD.value) &&
						(field.getFldType() - ProTableData.PTBFieldIds.POFFSARTFLD.value == srcFtyData.getFtykeyi())) {
					field.setFldType(dstFtyData.getFtykeyi() + ProTableData.PTBFieldIds.POFFSARTFLD.value);
					return true;
				}
				return false;
			})) {
				importCommon.logMessage(
						getUpdateMessage(tbfData),
						getName()
				);
				// Content is written back after the message, which has already incremented the
				// counter for the format type.
				tbfData.setTbftbfb(tabFormat.getContent());
				DataHandler.updRow(tbfData, writeSqlAcc);
			}
			break;
		case TYPE_OBJECT:
			TableObjFormat tabObjFormat = new TableObjFormat();
			tabObjFormat.setContent(tbfData.getTbftbfb());
			if (tabObjFormat.accept(field -> {
				if ((field.getFldType() > ProTableData.PTBFieldIds.POFFSARTFLD.value) &&
						(field.getFldType() - ProTableData.PTBFieldIds.POFFSARTFLD.value == srcFtyData.getFtykeyi())) {
					field.setFldType(dstFtyData.getFtykeyi() + ProTableData.PTBFieldIds.POFFSARTFLD.value);
					return true;
				}
				return false;
			})) {
				importCommon.logMessage(
						getUpdateMessage(tbfData),
						getName()
				);
				tbfData.setTbftbfb(tabObjFormat.getContent());
				DataHandler.updRow(tbfData, writeSqlAcc);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pathing table format of storyline.
	 * @param importCommon impcore command object
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @throws ComoException by database exception
	 */
	private void updateTableFormats(
			PropTypeMapperCommon importCommon, FtyData srcFtyData, FtyData dstFtyData
	) throws ComoException {
		// Each format is handled inside its own try, so an exception from one row, including an
		// unsupported type thrown by the message helpers, is logged and the loop continues.
		try (SQLAccess writeSqlAcc = sqlAcc.getDb().getCursor()) {
			List<KtyKeyObj> ktyKeys = List.of(new KtyKeyObj(srcFtyData.getFtyktykeyi()));
			IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, TbfData.class, new TbfDataSelector(ktyKeys));
			TbfData tbfData = new TbfData();
			while (fetcher.fetchRow(tbfData)) {
				try {
					updateTableFormat(importCommon, srcFtyData, dstFtyData, writeSqlAcc, tbfData);
				} catch (Exception e) {
					Logger.APPLICATION.error(e);
					importCommon.logError(getErrorMessage(tbfData), getName(), true);
				}
			}
		}
	}

	/**
	 * Patching plf table.
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @throws ComoException by database exception
	 */
	private void updatePlaceholderFormats(FtyData srcFtyData, FtyData dstFtyData) throws ComoException {
		// Source placeholder formats whose (plfmtys, plfmaskeyi, plftyps) already exist for the
		// target are deleted first and counted in deleteCount. The rest are then re-keyed and
		// counted in plfUpdateCount. Deleting first removes the rows the NOT IN update would skip,
		// so none stay on the source key.
		try (SQLAccess writeSqlAcc = sqlAcc.getDb().getCursor()) {
			// delete existing
			sqlAcc.compile(sqlDeletePlfExisting);
			sqlAcc.bind(0, srcFtyData.getFtykeyi());
			sqlAcc.bind(1, dstFtyData.getFtykeyi());
			sqlAcc.execute();
			deleteCount += sqlAcc.getCount();
			// update target property
			sqlAcc.compile(sqlUpdatePlfNotExisting);
			sqlAcc.bind(0, srcFtyData.getFtykeyi());
			sqlAcc.bind(1, dstFtyData.getFtykeyi());
			sqlAcc.execute();
			plfUpdateCount += sqlAcc.getCount();
		}
	}

	/**
	 * Patching shop matrixes of given property.
	 * @param importCommon impcore command object
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @param currentDate current date
	 * @throws ComoException by database exception
	 */
	private void updateShopAssignments(
			PropTypeMapperCommon importCommon, FtyData srcFtyData, FtyData dstFtyData, Date currentDate
	) throws ComoException {
		// Reads shops on readSqlAcc and writes on writeSqlAcc, scanning every shop type for the
		// source's kty key.
		try (SQLAccess readSqlAcc = sqlAcc.getDb().getCursor()) {
			try (SQLAccess writeSqlAcc = sqlAcc.getDb().getCursor()) {
				List<KtyKeyObj> ktyKeys = List.of(new KtyKeyObj(srcFtyData.getFtyktykeyi()));
				for (ShomtysEnum shopType: ShomtysEnum.values()) {
					IDataSetFetcher shoFetcher = DataSetTools.fetchRows(
							readSqlAcc, ShoData.class, new ShoDataSelector(ktyKeys, shopType)
					);
					ShoData shoData = new ShoData();
					while (shoFetcher.fetchRow(shoData)) {
						try {
							// An empty shop definition holds no rules and is skipped.
							if (!shoData.getShodefc().isEmpty()) {
								// Shop rules are rewritten as product folder queries; only a
								// changed script is stored, with a new dlad, and counted.
								String script = updateAssignmentsRule(
										srcFtyData, dstFtyData, shoData.getShodefc(),
										HirDestinationTypeEnum.DEST_PRODUCTFOLDER
								);
								if (!script.equals(shoData.getShodefc())) {
									shoData.setShodefc(script);
									shoData.setShodlad(currentDate);
									DataHandler.updRow(shoData, writeSqlAcc);
									importCommon.logMessage(getUpdateMessage(shoData), getName());
								}
							}
						} catch (Exception e) {
							Logger.APPLICATION.error(e);
							importCommon.logError(getErrorMessage(shoData), getName(), true);
						}
					}
				}
			}
		}
	}

	/**
	 * Patching UGS script objects.
	 * @param importCommon impcore command object
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @param currentDate current date
	 * @throws ComoException by database exception
	 */
	private void updateScripts(
			PropTypeMapperCommon importCommon, FtyData srcFtyData, FtyData dstFtyData, Date currentDate
	) throws ComoException {
		// Patches script text by plain substring replacement of two reference forms. Example:
		// source COLOR and target SHADE turn '$(AFLAFL_COLOR)' into '$(AFLAFL_SHADE)' and
		// 'getvar("AFLAFL_COLOR")' into 'getvar("AFLAFL_SHADE")'. Because the closing characters
		// are part of the pattern, '$(AFLAFL_COLORX)' stays unchanged.
		try (SQLAccess writeSqlAcc = sqlAcc.getDb().getCursor()) {

			List<KtyKeyObj> ktyKeys = List.of(new KtyKeyObj(srcFtyData.getFtyktykeyi()));
			String srcScriptPart1 = "$(AFLAFL_" + srcFtyData.getFtybezc() + ")";
			String srcScriptPart2 = "getvar(\"AFLAFL_" + srcFtyData.getFtybezc() + "\")";
			String trgScriptPart1 = "$(AFLAFL_" + dstFtyData.getFtybezc() + ")";
			String trgScriptPart2 = "getvar(\"AFLAFL_" + dstFtyData.getFtybezc() + "\")";

			// fdf
			for (FieldMasterTypeEnum masteType : FieldMasterTypeEnum.values()) {
				// MASTER_GLOBAL and MASTER_PICTTYPE definitions are selected with no kty list;
				// every other master type is selected only for the source's kty key.
				IDataSetFetcher fdfFetcher = DataSetTools.fetchRows(
						sqlAcc, FdfData.class,
						(masteType == FieldMasterTypeEnum.MASTER_GLOBAL || masteType == FieldMasterTypeEnum.MASTER_PICTTYPE)
							? new FdfDataSelector(null, masteType)
							: new FdfDataSelector(ktyKeys, masteType)  
				);
				FdfData fdfData = new FdfData();
				while (fdfFetcher.fetchRow(fdfData)) {
					String script = fdfData.getFdfppdc();
					script = script.replace( srcScriptPart1, trgScriptPart1);
					script = script.replace( srcScriptPart2, trgScriptPart2);
					if(!script.equals(fdfData.getFdfppdc())) {
						fdfData.setFdfppdc(script);
						DataHandler.updRow(fdfData, writeSqlAcc);
						// Any script change sets the stamp flag, but handleRecord later overwrites
						// it with !checkMode.
						doStamp = true;
						importCommon.logMessage(getUpdateMessage(fdfData), getName());
					}
				}
			}

			// fty
			IDataSetFetcher ftyFetcher = DataSetTools.fetchRows(sqlAcc, FtyData.class, new FtyDataSelector(ktyKeys)
			);
			FtyData ftyData = new FtyData();
			while (ftyFetcher.fetchRow(ftyData)) {
				String script = ftyData.getFtyppdc();
				script = script.replace( srcScriptPart1, trgScriptPart1);
				script = script.replace( srcScriptPart2, trgScriptPart2);
				if(!script.equals(ftyData.getFtyppdc())) {
					ftyData.setFtyppdc(script);
					ftyData.setFtydlad(currentDate);
					DataHandler.updRow(ftyData, writeSqlAcc);
					doStamp = true;
					importCommon.logMessage(getUpdateMessage(ftyData), getName());
				}
			}

			// pty
			IDataSetFetcher ptyFetcher = DataSetTools.fetchRows(sqlAcc, PtyData.class, new PtyDataSelector(ktyKeys)
			);
			PtyData ptyData = new PtyData();
			while (ptyFetcher.fetchRow(ptyData)) {
				String script = ptyData.getPtyppdc();
				script = script.replace( srcScriptPart1, trgScriptPart1);
				script = script.replace( srcScriptPart2, trgScriptPart2);
				if(!script.equals(ptyData.getPtyppdc())) {
					ptyData.setPtyppdc(script);
					ptyData.setPtydlad(currentDate);
					DataHandler.updRow(ptyData, writeSqlAcc);
					doStamp = true;
					importCommon.logMessage(getUpdateMessage(ptyData), getName());
				}
			}

			// bft
			IDataSetFetcher bftFetcher = DataSetTools.fetchRows(sqlAcc, BftData.class, new BftDataSelector(null)
			);
			// Asset field types are selected with a null kty list and, unlike fty and pty rows,
			// keep their dlad when patched.
			BftData bftData = new BftData();
			while (bftFetcher.fetchRow(bftData)) {
				String script = bftData.getBftppdc();
				script = script.replace( srcScriptPart1, trgScriptPart1);
				script = script.replace( srcScriptPart2, trgScriptPart2);
				if(!script.equals(bftData.getBftppdc())) {
					bftData.setBftppdc(script);
					DataHandler.updRow(bftData, writeSqlAcc);
					doStamp = true;
					importCommon.logMessage(getUpdateMessage(bftData), getName());
				}
			}

			// pru
			IDataSetFetcher pruFetcher = DataSetTools.fetchRows(sqlAcc, PruData.class, new PruDataSelector(ktyKeys)
			);
			PruData pruData = new PruData();
			while (pruFetcher.fetchRow(pruData)) {
				// Catchword assignment rules are rewritten as article folder queries, and layout
				// and placement rules get the text replacement. Any other rule type throws; this
				// loop has no catch, so the exception leaves updateScripts and handleRecord.
				RuleTypeEnum pruType = RuleTypeEnum.getEnum(pruData.getPrutyps());
				String script = pruData.getPrurulc();
				switch (pruType) {
				case TYPE_CATCHWORD_ARTICLE_ASSIGNMENT:
					script = updateAssignmentsRule(
							srcFtyData, dstFtyData, script, HirDestinationTypeEnum.DEST_ARTICLEFOLDER
					);
					break;
				case TYPE_ELEMENT_LAYOUT:
				case TYPE_PLACEMENT_DEFAULT:
				case TYPE_PLACEMENT_IMAGE:
					script = script.replace( srcScriptPart1, trgScriptPart1);
					script = script.replace( srcScriptPart2, trgScriptPart2);
					break;
				default:
					throw new UnsupportedOperationException("Unsupported rule type: " + pruType);
				}
				if (!script.equals(pruData.getPrurulc())) {
					pruData.setPrurulc(script);
					DataHandler.updRow(pruData, writeSqlAcc);
					doStamp = true;
					importCommon.logMessage(getUpdateMessage(pruData), getName());
				}
			}
		}
	}

	/**
	 * Update attachment rules to new settings.
	 * @param srcFtyData source property type
	 * @param dstFtyData target property type
	 * @param rule rule definition
	 * @param destinationType the folder type
	 * @return updated rules 
	 * @throws ComoException by database exception
	 */
	private String updateAssignmentsRule(
			FtyData srcFtyData, FtyData dstFtyData, String rule,
			HirDestinationTypeEnum destinationType
	) throws ComoException {
		// Splits the rule on ';' into word rules and each of these on ',' into sub rules. Each sub
		// rule is dequoted, wrapped in a MASTER_GLOBAL HirData of the given destination type and
		// passed through updateSerachFolder; only changed ones are re-quoted. Example: 'a,b;c'
		// with only b changed becomes 'a,' + enquote(b') + ';c'. String.split drops trailing empty
		// pieces, so a trailing ';' is not rebuilt.
		List<String> result = new ArrayList<>();
		String[] wordRules = rule.split(";");
		for (String wordRule : wordRules) {
			List<String> resultSubRules = new ArrayList<>();
			String[] wordSubRules = wordRule.split(",");
			for (String wordSubRule : wordSubRules) {
				HirData hirData = new HirData();
				hirData.setHirmtys(HirMasterTypeEnum.MASTER_GLOBAL.value);
				hirData.setHirdtys(destinationType.value);
				hirData.setHirdefc(StringTools.dequote(wordSubRule));
				HirData updated = updateSerachFolder(hirData, srcFtyData, dstFtyData);
				if (!hirData.getHirdefc().equals(updated.getHirdefc())) {
					wordSubRule = StringTools.enquote(updated.getHirdefc());
				}
				resultSubRules.add(wordSubRule);
			}
			result.add(String.join(",", resultSubRules));
		}
		return String.join(";", result);
	}

	/**
	 * Patching catalog query of given property.
	 * @param importCommon impcore command object
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @param currentDate current date
	 * @throws ComoException by database exception
	 */
	private void updateSerachFolders(
			PropTypeMapperCommon importCommon, FtyData srcFtyData, FtyData dstFtyData, Date currentDate
	) throws ComoException {
		// Scans catalog search folders of the source's kty key for four destination types. A
		// folder is written with a new dlad and counted only when its serialized query changed.
		try (SQLAccess writeSqlAcc = sqlAcc.getDb().getCursor()) {
			List<KtyKeyObj> ktyKeys = List.of(new KtyKeyObj(srcFtyData.getFtyktykeyi()));
			HirDestinationTypeEnum[] hirDestinationTypes = new HirDestinationTypeEnum[] {
					HirDestinationTypeEnum.DEST_ARTICLEFOLDER,
					HirDestinationTypeEnum.DEST_PRODUCTFOLDER,
					HirDestinationTypeEnum.DEST_DOCUMENTFOLDER,
					HirDestinationTypeEnum.DEST_HISTORY_SEARCH_FOLDER,		
			};
			for (HirDestinationTypeEnum hirDestinationType : hirDestinationTypes) {
				List<HirData> hirList = DataSetTools.getRows(
						sqlAcc, HirData.class,
						new HirDataSelector(ktyKeys, HirMasterTypeEnum.MASTER_CATALOG, hirDestinationType)
				);
				for (HirData hirData: hirList) {
					HirData updated = updateSerachFolder(hirData, srcFtyData, dstFtyData);
					if (!hirData.getHirdefc().equals(updated.getHirdefc())) {
						updated.setHirdlad(currentDate);
						DataHandler.updRow(updated, sqlAcc);
						importCommon.logMessage(getUpdateMessage(updated), getName());
					}
				}
			}
		}
	}

	/**
	 * Update query of given search folder.
	 * @param hirData given search folder
	 * @param srcFtyData source property type
	 * @param dstFtyData target property type
	 * @return initial search folder with update query
	 * @throws ComoException by database exception
	 */
	private HirData updateSerachFolder(
			HirData hirData, FtyData srcFtyData, FtyData dstFtyData
	) throws ComoException {

		// Works on a copy so the caller can compare the old and new hirdefc. AFL_AFLFTYKEY
		// criteria match the source key as a string, and AFL_AFLFLD criteria compare it with aux.
		// If nothing matched, serialize is not called and the copy keeps the original hirdefc.
		HirData result = new HirData(hirData);

		// Gives the criteria provider its own cursor, separate from sqlAcc, for loading the
		// folder's search configuration.
		try (SQLAccess readSqlAcc = sqlAcc.getDb().getCursor()) {

			String sourceFtyKey = Integer.toString(srcFtyData.getFtykeyi());
			CriteriaContainerLoaderDataProviderLFC provider = new CriteriaContainerLoaderDataProviderLFC(readSqlAcc);
			boolean searchItemUpdated = false;
			ContainerLoaderFolder loader = new ContainerLoaderFolder(provider, hirData, null);
			for (SearchCriteria criterion : loader.getSearchConfig().criterias) {
				switch (criterion.field) {
				case AFL_AFLFTYKEY:
					if (sourceFtyKey.equals(criterion.stringValue())) {
						criterion.setValue(Integer.toString(dstFtyData.getFtykeyi()));
						searchItemUpdated = true;
					}
					break;
				case AFL_AFLFLD:
					if (srcFtyData.getFtykeyi() == criterion.aux) {
						criterion.aux = dstFtyData.getFtykeyi();
						searchItemUpdated = true;
					}
					break;
				default:
					break;
				}
			}
			if (searchItemUpdated) {
				result.setHirdefc(loader.serialize());
			}
		}
		return result;
	}

	/**
	 * Update RKP identifiers.
	 * @param importCommon impcore command object
	 * @param srcFtyData source propetry type
	 * @param dstFtyData target propetry type
	 * @throws ComoException by database exception
	 */
	private void updateRasterCategories(
			PropTypeMapperCommon importCommon, FtyData srcFtyData, FtyData dstFtyData
	) throws ComoException {
		// Reads only raster rows with a non-empty rkpcidc and rebuilds the comma list token by
		// token, replacing only tokens equal to 'fty.' plus the source key. Example: with source
		// 12 and target 34, 'fty.12,fty.120' becomes 'fty.34,fty.120', because 'fty.120' is not an
		// exact match.
		try (SQLAccess writeSqlAcc = sqlAcc.getDb().getCursor()) {
			List<KtyKeyObj> ktyKeys = List.of(new KtyKeyObj(srcFtyData.getFtyktykeyi()));
			String srcField = "fty." + srcFtyData.getFtykeyi();
			String trgField = "fty." + dstFtyData.getFtykeyi();
			RkpDataSelector rkpSelector = new RkpDataSelector(ktyKeys);
			rkpSelector.add(
					new RkpData[] {
							new RkpData.Builder().setRkpcidc("", ConditionEnum.NotEqual).build()
					}
			);
			IDataSetFetcher rkpFetcher = DataSetTools.fetchRows(sqlAcc, RkpData.class, rkpSelector);
			RkpData rkpData = new RkpData();
			while (rkpFetcher.fetchRow(rkpData)) {
				String rkpcidc = Arrays.stream(rkpData.getRkpcidc().split(","))
						.map(field -> field.equals(srcField) ? trgField : field)
						.collect(Collectors.joining(","));
				if (!rkpcidc.equals(rkpData.getRkpcidc())) {
					// The message is built before the row changes; it reads names through
					// writeSqlAcc and counts the update.
					importCommon.logMessage(getUpdateMessage(writeSqlAcc, rkpData), getName());
					rkpData.setRkpcidc(rkpcidc);
					DataHandler.updRow(rkpData, writeSqlAcc);
				}
			}
		}
	}

	/**
	 * Patch logic name of tansfer configs.
	 * @param importCommon impcore command object
	 * @param srcFtyData source property type
	 * @param dstFtyData target property type
	 * @throws ComoException by database exception
	 */
	private void updateTransferConfigs(
			PropTypeMapperCommon importCommon, FtyData srcFtyData, FtyData dstFtyData
	) throws ComoException {
		// Loads article-category transfer mappings for the source's kty key, joined with their UNT
		// rows. In each mapping array, entries equal to 'PTY.' plus the source key are replaced:
		// for source 12 and target 34, 'PTY.12' becomes 'PTY.34', while 'PTY.120' stays because
		// the suffix must equal the key exactly.
		try (SQLAccess writeSqlAcc = sqlAcc.getDb().getCursor()) {
			List<KtyKeyObj> ktyKeys = List.of(new KtyKeyObj(srcFtyData.getFtyktykeyi()));
			List<UnkData> unkList = DataSetUtils
					.select(UnkData.class).bind(ktyKeys).bind(UntData.class)
					.bind(
							new UnkData[] {
									new UnkData.Builder().setUnkktgs(UnkCategoryEnum.UNKKTG_ARTICLE.value).build()
							}
					).execute(sqlAcc);
			String sourceFtyKey = Integer.toString(srcFtyData.getFtykeyi());
			for (UnkData unkData : unkList) {
				String[] mapArr = StringTools.stringToArray(unkData.getUnkmapc());
				String unkmapc = StringTools.stringArrayToString(
						Arrays.stream(mapArr).map(
								fieldName -> fieldName.startsWith("PTY.") && fieldName.substring(4).equals(sourceFtyKey)
								? "PTY." + dstFtyData.getFtykeyi() : fieldName
						).toArray(String[]::new)
				);
				if (!unkmapc.equals(unkData.getUnkmapc())) {
					importCommon.logMessage(getUpdateMessage(writeSqlAcc, unkData), getName());
					unkData.setUnkmapc(unkmapc);
					DataHandler.updRow(unkData, writeSqlAcc);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.proptypemap.ImpRowHandler#handleRecord(com.drasalor.lago.lfc.proptypemap.PropTypeMapperCommon)
	 */
	@Override
	public void handleRecord(PropTypeMapperCommon importCommon) throws Exception {

		// Only check mode opens a transaction here, and finally always rolls it back; outside
		// check mode this method opens none.
		CMTransaction transaction = checkMode ? sqlAcc.newTransaction() : null;
		try {
			if (transaction != null) transaction.beginWork();

			// object rule checks
			checkRules(importCommon);

			// read source and target property types
			String sourceField = importCommon.getField(sourceFieldDef.getFieldIndex());
			// checkRules has already thrown for unknown names, so both lookups here find a
			// property type.
			PropertyType sourceProperty = propertyAccessor.getPropertyType(sourceField);
			String targetField = importCommon.getField(targetFieldDef.getFieldIndex());
			PropertyType targetProperty = propertyAccessor.getPropertyType(targetField);
			final FtyData srcFtyData = sourceProperty.getPropertyTypeData();
			final FtyData dstFtyData = targetProperty.getPropertyTypeData();

			// collect equals
			collectEquals(sqlAcc, importCommon, srcFtyData, dstFtyData);
			// The mandatory check runs on the hierarchy before any delete, so a mismatch aborts
			// the record before this method's first write.
			Map<FazAtyFtyKeyObj, FazAtyFtyKeyObj> hierahicalSourceTargets = getHierahicalSourceTargets(srcFtyData, dstFtyData);
			checkFazProperties(srcFtyData, dstFtyData, hierahicalSourceTargets);

			// delete source values of articles that already have target values
			deleteExistingProperties(sqlAcc, srcFtyData, dstFtyData);
			// One database timestamp serves every dlad written for this record.
			final Date currentDate = sqlAcc.getCurrentDate();
			// move or delete joining table entries (lca, lpz, fcz, fdf)
			updateDependencies(sqlAcc, srcFtyData, dstFtyData, currentDate);
			// move assignments and values, delete source entries (faz, afl, lso, ftz, ohz, fty)
			updateDefinitions(sqlAcc, srcFtyData, dstFtyData, currentDate);
			// fix logos, components and component templates. 
			updateLayoutObjects(importCommon, srcFtyData, dstFtyData, currentDate);
			// fix TBM objects
			updateTableMatrixes(importCommon, srcFtyData, dstFtyData);
			// fix TBF objects
			updateTableFormats(importCommon, srcFtyData, dstFtyData);
			// fix PLF objects
			updatePlaceholderFormats(srcFtyData, dstFtyData);
			// fix scripts
			updateScripts(importCommon, srcFtyData, dstFtyData, currentDate);
			// fix rkp
			updateRasterCategories(importCommon, srcFtyData, dstFtyData);
			// fix unk
			updateTransferConfigs(importCommon, srcFtyData, dstFtyData);
			// fix hir 
			updateSerachFolders(importCommon, srcFtyData, dstFtyData, currentDate);
			// fix sho 
			updateShopAssignments(importCommon, srcFtyData, dstFtyData, currentDate);

			// A real run requests the stamp; check mode clears any flag set by updateScripts.
			doStamp = !checkMode;

		} finally {
			// The rollback also runs when a step throws, so check mode discards whatever the
			// transaction holds.
			if (transaction != null) transaction.rollBack();
		}
	}

	/**
	 * Returns one row per article that holds a source (:1) and a target (:2) value with equal
	 * aflfldc: article key, kav key, name and article type key, which collectEquals reads as
	 * columns 0 to 3.
	 */
	@JUnitSQL( params = { ":1i=12", ":2i=34" })
	private static final String sqlSelectEquals =
			"SELECT artkeyi, artkavkeyi, artbezc, artatykeyi " +
			"FROM art, afl a1, afl a2 " +
			"WHERE a1.aflartkeyi = artkeyi " +
			"AND a1.aflkavkeyi = artkavkeyi " +
			"AND a1.aflftykeyi = :1 " +
			"AND a2.aflartkeyi = artkeyi " +
			"AND a2.aflkavkeyi =  artkavkeyi " +
			"AND a2.aflftykeyi = :2 " +
			"AND a1.aflfldc = a2.aflfldc";
	
	/**
	 * Deletes source rows (:1) of every article, matched on key and kav key, that also has a
	 * target row (:2), whatever the values are.
	 */
	@JUnitSQL( params = { ":1i=12", ":2i=34" })
	private static final String sqlDeleteAflExisting =
			"DELETE FROM afl a1 " +
			"WHERE a1.aflftykeyi = :1 " +
			"AND EXISTS ( SELECT 1 FROM afl a2 WHERE a2.aflartkeyi = a1.aflartkeyi AND a2.aflkavkeyi = a1.aflkavkeyi AND a2.aflftykeyi = :2 )";

	/**
	 * Moves source rows (:1) to the target key (:2) with afldlad :3, except on articles whose key
	 * pair already appears with the target key.
	 */
	@JUnitSQL( params = { ":1i=12", ":2i=34", ":3d=DEFAULT" })
	private static final String sqlUpdateAflNotExisting =
			"UPDATE afl " +
			"SET aflftykeyi = :2, afldlad = :3 " +
			"WHERE aflftykeyi = :1 " +
			"AND ( aflartkeyi, aflkavkeyi ) NOT IN ( SELECT aflartkeyi, aflkavkeyi FROM afl WHERE aflftykeyi = :2 )";

	/**
	 * Re-keys source placeholder formats to the target unless the target already has a row with
	 * the same master type, master key and type.
	 */
	@JUnitSQL( params = { ":1i=12", ":2i=34" })
	private static final String sqlUpdatePlfNotExisting =
			"UPDATE plf " +
			"SET plfftykeyi = :2 " +
			"WHERE plfftykeyi = :1 " +
			"AND ( plfmtys, plfmaskeyi, plftyps ) NOT IN ( SELECT plfmtys, plfmaskeyi, plftyps FROM plf WHERE plfftykeyi = :2 )";

	/**
	 * Deletes source placeholder formats whose master type, master key and type triple already
	 * exists for the target.
	 */
	@JUnitSQL( params = { ":1i=12", ":2i=34" })
	private static final String sqlDeletePlfExisting =
			"DELETE FROM plf p1 WHERE p1.plfftykeyi = :1 AND EXISTS (" +
			" SELECT 1 FROM plf p2 WHERE p2.plfftykeyi = :2 AND p1.plfmtys = p2.plfmtys " +
			"AND p1.plfmaskeyi = p2.plfmaskeyi AND p1.plftyps = p2.plftyps )";


	/**
	 * DISTINCT 1 yields at most one row, so a single fetch answers whether any article holds both
	 * keys.
	 */
	@JUnitSQL( params = { ":1i=12", ":2i=11" })
	private static final String sqlMapSourceAndTargetValues = 
			"SELECT DISTINCT 1 " +
			"FROM afl a1, afl a2 " +
			"WHERE a1.aflartkeyi = a2.aflartkeyi " +
			"AND a1.aflkavkeyi = a2.aflkavkeyi " +
			"AND a1.aflftykeyi = :1 " +
			"AND a2.aflftykeyi = :2";

	/**
	 * Row counts accumulated by handleRecord; report logs and then clears them.
	 */
	private int insertCount, updateCount, deleteCount;
	/**
	 * Per-object counters incremented by the getUpdateMessage helpers, one for each logged change.
	 */
	private int lvaUpdateCount, kypUpdateCount, komUpdateCount;
	private int tbmUpdateCount, shoUpdateCount, hirUpdateCount;
	private int txtTbfUpdateCount, objTbfUpdateCount;
	private int fdfScrUpdateCount, ftyScrUpdateCount, ptyScrUpdateCount, bftScrUpdateCount, pruScrUpdateCount;
	private int rkpUpdateCount, unkUpdateCount;
	private int plfUpdateCount;
	/**
	 * Set by a real run; exit uses it to stamp the types once and then clears it.
	 */
	private boolean doStamp;
	/**
	 * Column definitions for the source and target type names, located in init.
	 */
	private ImportFieldDef sourceFieldDef;
	private ImportFieldDef targetFieldDef;
	/**
	 * Loaded in init for the import's kty key and reused by every record.
	 */
	private PropertyTypeAccessor propertyAccessor;
	private ArticleTypeHierarchyAccessor articleTypeAccessor;
	/**
	 * Read once in init from the configuration flag; it decides whether handleRecord wraps its
	 * work in a rolled-back transaction.
	 */
	private boolean checkMode;
}
