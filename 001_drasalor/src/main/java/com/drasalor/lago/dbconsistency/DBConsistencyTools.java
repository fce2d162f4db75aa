/*
 * Builds and runs SQL checks that find rows whose reference columns point at rows missing from the
 * referenced table, and can null out or delete those rows. Data-set classes are found by scanning
 * the classpath and are indexed by table name. getAvailableChecks walks each declared table
 * reference, filters it with mayCheck, and turns each remaining one into a DBConsistencyInfo
 * holding a COUNT query, a cleanup statement and a legend of type codes. Both statements share one
 * WHERE shape: an optional type filter from a per-class binder or a file-type join, a non-empty
 * test on the referencing column, and a NOT EXISTS subquery against the referenced table.
 * findProblems fills in the counts through an SQLAccess, and cleanup runs the stored cleanup
 * statements.
 */
package com.drasalor.lago.dbconsistency;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CquData;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.DbrData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.FczData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FouData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KrkData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LfiData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.OatData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OcmData;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.SnpData;
import com.drasalor.lago.model.datasets.SozData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UniData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WioData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.CquObjectTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.FouMtyEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.lago.model.enums.ObjectCommentMasterType;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.StoreAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.reflections.Reflections;
import org.reflections.scanners.Scanners;

/**
 * Static helper with no state of its own beyond the constant lookup tables below. Every SQL string
 * is assembled in memory from data-set metadata and enum values, then handed to an SQLAccess only
 * by findProblems and cleanup.
 */
public class DBConsistencyTools {

	/**
	 * Blocks instantiation; every member is static.
	 */
	private DBConsistencyTools() {
	}

	/**
	 * Uses the package of ArtData as the scan root, so only data-set classes in that package (and
	 * its subpackages, as Reflections scans by prefix) are found. The returned map is keyed by
	 * each instance's table name and is the lookup that the SQL builders and mayCheck use to
	 * resolve a TableInfo back to its DataSet.
	 */
	public static Map<String, DataSet> findAllDataSetClasses() {
		return findAllClassesUsingClassLoader(ArtData.class.getPackageName());
	}

	/**
	 * Creates one throwaway instance of each concrete data-set class so that instance methods such
	 * as getTabName, getKeyList and getTableRefInfo can be called later.
	 */
	private static Map<String, DataSet> findAllClassesUsingClassLoader(String packageName) {
		// The result filter accepts every scanned name, so the sub-type index is not narrowed
		// before getSubTypesOf walks it.
		Reflections reflections = new Reflections(packageName, Scanners.SubTypes.filterResultsBy(s -> true));
		// Keeps only classes whose fully qualified name ends in "Data". Two classes that report
		// the same table name make Collectors.toMap throw IllegalStateException, so table names
		// must be unique across the scanned data sets.
		return reflections.getSubTypesOf(DataSet.class).stream()
				.filter(cls -> cls.getName().endsWith("Data"))
				.map(cls -> {
					// Any class that cannot be built this way, for example an abstract class or
					// one without an accessible no-argument constructor, is turned into null here
					// and then dropped by the nonNull filter. Such a table therefore never appears
					// in the map, and no error is reported for it.
					try {
						return cls.getDeclaredConstructor().newInstance();
					} catch (Exception e) {
						return null;
					}
				})
				.filter(Objects::nonNull)
				.collect(Collectors.toMap(AbstractDataSet::getTabName, Function.identity()));
	}

	/**
	 * True only for the file data set combined with one of fifteen referenced tables. This list
	 * must match the keys of FILE_TYPE_BINDINGS exactly: a table added here but not there makes
	 * bindFileType throw, and a table added there but not here is never reached, because callers
	 * test this method first.
	 */
	private static boolean isFileType(final DataSet dataSet, final TableInfo refTable) {
		return dataSet instanceof LfiData && (refTable.getTable().equals(DvfData.TABLEINFO.getTable())
				|| refTable.getTable().equals(BidData.TABLEINFO.getTable()) || refTable.getTable().equals(KdcData.TABLEINFO.getTable())
				|| refTable.getTable().equals(VgbData.TABLEINFO.getTable()) || refTable.getTable().equals(MjbData.TABLEINFO.getTable())
				|| refTable.getTable().equals(DvsData.TABLEINFO.getTable()) || refTable.getTable().equals(WioData.TABLEINFO.getTable())
				|| refTable.getTable().equals(RptData.TABLEINFO.getTable()) || refTable.getTable().equals(TsjData.TABLEINFO.getTable())
				|| refTable.getTable().equals(SnpData.TABLEINFO.getTable()) || refTable.getTable().equals(AgrData.TABLEINFO.getTable())
				|| refTable.getTable().equals(BnuData.TABLEINFO.getTable()) || refTable.getTable().equals(OatData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KavData.TABLEINFO.getTable()) || refTable.getTable().equals(UntData.TABLEINFO.getTable()));
	}

	/**
	 * Appends the lft join condition for a file-type check and reports whether it did so. Callers
	 * call it only after isFileType returned true, so the null-binder branch is reached only when
	 * the two table lists have drifted apart.
	 */
	private static boolean bindFileType(final DataSet dataSet, final TableInfo refTable,
			final StringBuilder builder) {
		if (!(dataSet instanceof LfiData)) {
			return false;
		}
		// The lookup is by the referenced table's name, not by its class, which is why the map
		// keys are TABLEINFO table strings.
		final Consumer<StringBuilder> binder = FILE_TYPE_BINDINGS.get(refTable.getTable());
		if (binder == null) {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		// Each binder appends a complete condition, including the closing quote or parenthesis, so
		// the caller can append " AND " directly after it.
		binder.accept(builder);
		return true;
	}

	/**
	 * Map.ofEntries builds an immutable map and throws at class initialisation if two entries
	 * share a key, so two data sets with the same table name here would stop the class from
	 * loading at all.
	 */
	private static final Map<String, Consumer<StringBuilder>> FILE_TYPE_BINDINGS = Map.ofEntries(
			Map.entry(DvfData.TABLEINFO.getTable(), DBConsistencyTools::bindDvfDataFileType),
			Map.entry(BidData.TABLEINFO.getTable(), DBConsistencyTools::bindBidDataFileType),
			Map.entry(KdcData.TABLEINFO.getTable(), DBConsistencyTools::bindKdcDataFileType),
			Map.entry(VgbData.TABLEINFO.getTable(), DBConsistencyTools::bindVgbDataFileType),
			Map.entry(MjbData.TABLEINFO.getTable(), DBConsistencyTools::bindMjbDataFileType),
			Map.entry(DvsData.TABLEINFO.getTable(), DBConsistencyTools::bindDvsDataFileType),
			Map.entry(WioData.TABLEINFO.getTable(), DBConsistencyTools::bindWioDataFileType),
			Map.entry(RptData.TABLEINFO.getTable(), DBConsistencyTools::bindRptDataFileType),
			Map.entry(TsjData.TABLEINFO.getTable(), DBConsistencyTools::bindTsjDataFileType),
			Map.entry(SnpData.TABLEINFO.getTable(), DBConsistencyTools::bindSnpDataFileType),
			Map.entry(AgrData.TABLEINFO.getTable(), DBConsistencyTools::bindAgrDataFileType),
			Map.entry(BnuData.TABLEINFO.getTable(), DBConsistencyTools::bindBnuDataFileType),
			Map.entry(OatData.TABLEINFO.getTable(), DBConsistencyTools::bindOatDataFileType),
			Map.entry(KavData.TABLEINFO.getTable(), DBConsistencyTools::bindKavDataFileType),
			Map.entry(UntData.TABLEINFO.getTable(), DBConsistencyTools::bindUntDataFileType));

	/**
	 * Appends a single-name condition. The constant ends with an opening quote, and the trailing
	 * "'" closes it, giving for a name N: lfilftkeyi = lftkeyi AND lftnamc = 'N'. The join columns
	 * are left unqualified, so they must stay unique across the t2 table and lft.
	 */
	private static void bindUntDataFileType(final StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC).append(FileTypes.TYPE_STANDARD_EXPORT_XLT.name).append("'");
	}

	/**
	 * Same single-name pattern as above, with the project-variant PDF file-type name.
	 */
	private static void bindKavDataFileType(final StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC).append(FileTypes.TYPE_PROJECT_VARIANT_PDF.name).append("'");
	}

	/**
	 * Same single-name pattern, matching only the object-attachment file-type name.
	 */
	private static void bindOatDataFileType(final StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC).append(FileTypes.TYPE_OBJECT_ATTACHMENT.name).append("'");
	}

	/**
	 * Same single-name pattern, with the user-avatar file-type name.
	 */
	private static void bindBnuDataFileType(final StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC).append(FileTypes.TYPE_USERAVATAR.name).append("'");
	}

	/**
	 * Same single-name pattern, with the file-type name held in TYPE_CUSLOG.
	 */
	private static void bindAgrDataFileType(StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC).append(FileTypes.TYPE_CUSLOG.name).append("'");
	}

	/**
	 * Multi-name variant: the IN constant opens both the list and the first quote, each "', '"
	 * closes one name and opens the next, and "')" ends the list. With names A and B the result is
	 * lfilftkeyi = lftkeyi AND lftnamc IN ( 'A', 'B').
	 */
	private static void bindSnpDataFileType(StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC_IN).append(FileTypes.TYPE_SNPSHT.name).append("', '")
				.append(FileTypes.TYPE_SNPJPG.name).append("')");
	}

	/**
	 * Two-name IN list, same quoting scheme as the snapshot binder above.
	 */
	private static void bindTsjDataFileType(StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC_IN).append(FileTypes.TYPE_TDOIEX.name).append("', '")
				.append(FileTypes.TYPE_ASSIMP.name).append("')");
	}

	/**
	 * Single-name condition for the report file type.
	 */
	private static void bindRptDataFileType(StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC).append(FileTypes.TYPE_REPORT.name).append("'");
	}

	/**
	 * Single-name condition for the file type held in TYPE_WORDER.
	 */
	private static void bindWioDataFileType(StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC).append(FileTypes.TYPE_WORDER.name).append("'");
	}

	/**
	 * Single-name condition for the file type held in TYPE_DOCPRV.
	 */
	private static void bindDvsDataFileType(StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC).append(FileTypes.TYPE_DOCPRV.name).append("'");
	}

	/**
	 * Single-name condition for the file type held in TYPE_MEDJOB.
	 */
	private static void bindMjbDataFileType(StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC).append(FileTypes.TYPE_MEDJOB.name).append("'");
	}

	/**
	 * Two-name IN list covering both template file-type names.
	 */
	private static void bindVgbDataFileType(StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC_IN).append(FileTypes.TYPE_TEMPL.name).append("', '")
				.append(FileTypes.TYPE_TMPSTB.name).append("')");
	}

	/**
	 * Three-name IN list. Every added name needs its own "', '" separator before it, or two names
	 * merge into one quoted literal.
	 */
	private static void bindKdcDataFileType(StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC_IN).append(FileTypes.TYPE_COR.name).append("', '")
				.append(FileTypes.TYPE_CORDOC.name).append("', '").append(FileTypes.TYPE_SWITCHOUT.name).append("')");
	}

	/**
	 * Four-name IN list, built the same way, ending in "')".
	 */
	private static void bindBidDataFileType(StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC_IN).append(FileTypes.TYPE_HIRES.name).append("', '")
				.append(FileTypes.TYPE_PREV.name).append("', '").append(FileTypes.TYPE_FPO.name).append("', '")
				.append(FileTypes.TYPE_UPREV.name).append("')");
	}

	/**
	 * Five-name IN list; the last append closes both the final quote and the parenthesis.
	 */
	private static void bindDvfDataFileType(StringBuilder builder) {
		builder.append(LFILFTKEYI_LFTKEYI_AND_LFTNAMC_IN).append(FileTypes.TYPE_DOC.name).append("', '")
				.append(FileTypes.TYPE_DPRHIG.name).append("', '").append(FileTypes.TYPE_DPRLOW.name).append("', '")
				.append(FileTypes.TYPE_DOCEXP.name).append("', '").append(FileTypes.TYPE_IDOIEX.name).append("')");
	}

	/**
	 * Contract for per-class type filters. An implementation returns true only after appending one
	 * boolean condition to builder, and the caller then adds " AND ". It returns false when it
	 * appended nothing. Text for the legend goes into description, which the caller keeps separate
	 * from the SQL.
	 */
	@FunctionalInterface
	private interface ObjectTypeBinder {
		/**
		 * refTable is the table being referenced; the binder chooses which discriminator value
		 * limits the referencing rows to those that point at that table.
		 */
		boolean bind(final TableInfo refTable, final StringBuilder builder, StringBuilder description);
	}

	/**
	 * Keyed by exact runtime class, since lookup uses getClass, so a subclass of a registered data
	 * set gets no binder. The map is filled once in the static block below and only read
	 * afterwards.
	 */
	private static final Map<Class<? extends DataSet>, ObjectTypeBinder> OBJECT_TYPE_BINDERS = new HashMap<>();

	static {
		// Each entry ties one data set that stores references to several tables through a type
		// column to the method that picks the right type value for a given referenced table.
		OBJECT_TYPE_BINDERS.put(FouData.class, DBConsistencyTools::bindFouData);
		OBJECT_TYPE_BINDERS.put(OczData.class, DBConsistencyTools::bindOczData);
		OBJECT_TYPE_BINDERS.put(OhzData.class, DBConsistencyTools::bindOhzData);
		OBJECT_TYPE_BINDERS.put(ShoData.class, DBConsistencyTools::bindShoData);
		OBJECT_TYPE_BINDERS.put(HirData.class, DBConsistencyTools::bindHirData);
		OBJECT_TYPE_BINDERS.put(BvwData.class, DBConsistencyTools::bindBvwData);
		OBJECT_TYPE_BINDERS.put(KorData.class, DBConsistencyTools::bindKorData);
		OBJECT_TYPE_BINDERS.put(KdcData.class, DBConsistencyTools::bindKdcData);
		OBJECT_TYPE_BINDERS.put(SdsData.class, DBConsistencyTools::bindSdsData);
		OBJECT_TYPE_BINDERS.put(FdfData.class, DBConsistencyTools::bindFdfData);
		OBJECT_TYPE_BINDERS.put(PozData.class, DBConsistencyTools::bindPozData);
		OBJECT_TYPE_BINDERS.put(BloData.class, DBConsistencyTools::bindBloData);
		OBJECT_TYPE_BINDERS.put(ProData.class, DBConsistencyTools::bindProData);
		OBJECT_TYPE_BINDERS.put(WobData.class, DBConsistencyTools::bindWobData);
		OBJECT_TYPE_BINDERS.put(GozData.class, DBConsistencyTools::bindGozData);
		OBJECT_TYPE_BINDERS.put(LnkData.class, DBConsistencyTools::bindLnkData);
		OBJECT_TYPE_BINDERS.put(OcmData.class, DBConsistencyTools::bindOcmData);
		OBJECT_TYPE_BINDERS.put(LsoData.class, DBConsistencyTools::bindLsoData);
		OBJECT_TYPE_BINDERS.put(PflData.class, DBConsistencyTools::bindPflData);
		OBJECT_TYPE_BINDERS.put(ThnData.class, DBConsistencyTools::bindThnData);
		OBJECT_TYPE_BINDERS.put(ObzData.class, DBConsistencyTools::bindObzData);
		OBJECT_TYPE_BINDERS.put(CquData.class, DBConsistencyTools::bindCquData);
		OBJECT_TYPE_BINDERS.put(TczData.class, DBConsistencyTools::bindTczData);
		OBJECT_TYPE_BINDERS.put(CozData.class, DBConsistencyTools::bindCozData);
		OBJECT_TYPE_BINDERS.put(SozData.class, DBConsistencyTools::bindSozData);
		OBJECT_TYPE_BINDERS.put(BozData.class, DBConsistencyTools::bindBozData);
		OBJECT_TYPE_BINDERS.put(ChzData.class, DBConsistencyTools::bindChzData);
	}

	/**
	 * Returns false both when the class has no binder and when the binder decided no filter
	 * applies. Either way the caller writes the WHERE clause without a leading type condition and
	 * without an extra AND.
	 */
	private static boolean bindObjectType(final DataSet dataSet, final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		final ObjectTypeBinder binder = OBJECT_TYPE_BINDERS.get(dataSet.getClass());
		return binder != null && binder.bind(refTable, builder, description);
	}

	/**
	 * Filters on the column at FIELDINFO[1] using ObjectUserAssignmentEnum values. Each listed
	 * referenced table selects one value, or an IN list for media objects and UI configurations. A
	 * few tables are accepted without a filter, and any other table throws, which aborts the whole
	 * getAvailableChecks run.
	 */
	private static boolean bindObzData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		// Example: for a Kty reference this appends "<column> = <CatalogType value>" and records
		// "<value> = project type" in the legend.
		if (refTable.getTable().equals(KtyData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.CatalogType.value);
			description.append(ObjectUserAssignmentEnum.CatalogType.value + PROJECT_TYPE);
		} else if (refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.VariantType.value);
			description.append(ObjectUserAssignmentEnum.VariantType.value + VARIANT_TYPE);
		} else if (refTable.getTable().equals(KatData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.Catalog.value);
			description.append(ObjectUserAssignmentEnum.Catalog.value + PROJECT);
		} else if (refTable.getTable().equals(VgbData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.DocumentTemplate.value);
			description.append(ObjectUserAssignmentEnum.DocumentTemplate.value + DOCUMENT_TEMPLATE);
		} else if (refTable.getTable().equals(BldData.TABLEINFO.getTable())) {
			// Uses the spaced IN constants, giving "<column> IN ( v1, v2, v3 )". All three values
			// go into a single legend entry.
			builder.append(ObzData.FIELDINFO[1].getField()).append(OPEN_IN_CLAUSE)
					.append(ObjectUserAssignmentEnum.MediaObjectVisibility.value).append(KOMMA_CLAUSE)
					.append(ObjectUserAssignmentEnum.MediaObjectEditability.value).append(KOMMA_CLAUSE)
					.append(ObjectUserAssignmentEnum.Asset.value).append(CLOSE_IN_CLAUSE);
			description.append(ObjectUserAssignmentEnum.MediaObjectVisibility.value
					+ " = asset visibility, " + ObjectUserAssignmentEnum.MediaObjectEditability.value
					+ " = asset editibility, " + ObjectUserAssignmentEnum.Asset.value + ASSET);
		} else if (refTable.getTable().equals(AtyData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.ArticleType.value);
			description.append(ObjectUserAssignmentEnum.ArticleType.value + ARTICLE_TYPE);
		} else if (refTable.getTable().equals(EtyData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.ElementType.value);
			description.append(ObjectUserAssignmentEnum.ElementType.value + ELEMENT_TYPE);
		} else if (refTable.getTable().equals(BtyData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.MediaType.value);
			description.append(ObjectUserAssignmentEnum.MediaType.value + ASSET_TYPE);
		} else if (refTable.getTable().equals(HirData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.PropertyCategory.value);
			description.append(ObjectUserAssignmentEnum.PropertyCategory.value + " = property category");
		} else if (refTable.getTable().equals(UicData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(OPEN_IN_CLAUSE)
					.append(ObjectUserAssignmentEnum.UserInterfaceConfiguration_APP.value).append(KOMMA_CLAUSE)
					.append(ObjectUserAssignmentEnum.UserInterfaceConfiguration_LAY.value).append(KOMMA_CLAUSE)
					.append(ObjectUserAssignmentEnum.UserInterfaceConfiguration_WEB.value).append(CLOSE_IN_CLAUSE);
			// The three legend parts are concatenated without separators between entries.
			description.append(ObjectUserAssignmentEnum.UserInterfaceConfiguration_APP.value
					+ " = application UI configuration"
					+ ObjectUserAssignmentEnum.UserInterfaceConfiguration_LAY.value + " = LagoLayout UI configuration"
					+ ObjectUserAssignmentEnum.UserInterfaceConfiguration_WEB.value + " = Web UI configuration");
		} else if (refTable.getTable().equals(DepData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.Department.value);
			description.append(ObjectUserAssignmentEnum.Department.value + " = department");
		} else if (refTable.getTable().equals(DokData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.Document.value);
			description.append(ObjectUserAssignmentEnum.Document.value + " = document");
		} else if (refTable.getTable().equals(ProData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.Element.value);
			description.append(ObjectUserAssignmentEnum.Element.value + ELEMENT);
		} else if (refTable.getTable().equals(DbrData.TABLEINFO.getTable())) {
			builder.append(ObzData.FIELDINFO[1].getField()).append(" = ")
					.append(ObjectUserAssignmentEnum.Dashboard_WEB.value);
			description.append(ObjectUserAssignmentEnum.Dashboard_WEB.value + " = dashboard");
		} else if (refTable.getTable().equals(BnuData.TABLEINFO.getTable())
				|| refTable.getTable().equals(AgrData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KavData.TABLEINFO.getTable())
				|| refTable.getTable().equals(RolData.TABLEINFO.getTable())) {
			// These referenced tables are accepted, but the check compares keys with no type
			// restriction.
			result = false;
		} else {
			// An unknown referenced table is treated as a programming error rather than silently
			// producing an unfiltered check.
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Thumbnail references keep their target-type code at FIELDINFO[1], compared with ThumbtypEnum
	 * values. Kav and Kvt get no filter, and any other table not listed throws.
	 */
	private static boolean bindThnData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KypData.TABLEINFO.getTable())) {
			// Example: a Kyp reference yields "<column> = <THN_KYP value>", so only thumbnails of
			// that kind are tested against the Kyp table.
			builder.append(ThnData.FIELDINFO[1].getField()).append(" = ").append(ThumbtypEnum.THN_KYP.value);
			description.append(ThumbtypEnum.THN_KYP.value + COMPONENT_TEMPLATE);
		} else if (refTable.getTable().equals(KomData.TABLEINFO.getTable())) {
			builder.append(ThnData.FIELDINFO[1].getField()).append(" = ").append(ThumbtypEnum.THN_KOM.value);
			description.append(ThumbtypEnum.THN_KOM.value + " = component");
		} else if (refTable.getTable().equals(BidData.TABLEINFO.getTable())) {
			builder.append(ThnData.FIELDINFO[1].getField()).append(" = ").append(ThumbtypEnum.THN_BLD.value);
			description.append(ThumbtypEnum.THN_BLD.value + ASSET);
		} else if (refTable.getTable().equals(RkpData.TABLEINFO.getTable())) {
			builder.append(ThnData.FIELDINFO[1].getField()).append(" = ").append(ThumbtypEnum.THN_RKP.value);
			description.append(ThumbtypEnum.THN_RKP.value + " = raster comonent");
		} else if (refTable.getTable().equals(DvfData.TABLEINFO.getTable())) {
			builder.append(ThnData.FIELDINFO[1].getField()).append(" = ").append(ThumbtypEnum.THN_DVF.value);
			description.append(ThumbtypEnum.THN_DVF.value + DOCUMENT_VARIANT);
		} else if (refTable.getTable().equals(RasData.TABLEINFO.getTable())) {
			builder.append(ThnData.FIELDINFO[1].getField()).append(" = ").append(ThumbtypEnum.THN_RAS.value);
			description.append(ThumbtypEnum.THN_RAS.value + " = page layout");
		} else if (refTable.getTable().equals(RafData.TABLEINFO.getTable())) {
			builder.append(ThnData.FIELDINFO[1].getField()).append(" = ").append(ThumbtypEnum.THN_RAF.value);
			description.append(ThumbtypEnum.THN_RAF.value + " = element layout");
		} else if (refTable.getTable().equals(ProData.TABLEINFO.getTable())) {
			builder.append(ThnData.FIELDINFO[1].getField()).append(" = ").append(ThumbtypEnum.THN_PRO.value);
			description.append(ThumbtypEnum.THN_PRO.value + ELEMENT);
		} else if (refTable.getTable().equals(LvaData.TABLEINFO.getTable())) {
			builder.append(ThnData.FIELDINFO[1].getField()).append(" = ").append(ThumbtypEnum.THN_PRINTLOGO.value);
			description.append(ThumbtypEnum.THN_PRINTLOGO.value + " = logo");
		} else if (refTable.getTable().equals(KavData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			// Accepted without a type restriction; the caller then starts the WHERE clause
			// directly with the non-empty test.
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Filters FIELDINFO[1] with GenericPropertyOwnerEnum values. Several referenced tables can map
	 * to the same owner value: Prs and Art both select Price.
	 */
	private static boolean bindPflData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(DepData.TABLEINFO.getTable())) {
			builder.append(PflData.FIELDINFO[1].getField()).append(" = ")
					.append(GenericPropertyOwnerEnum.Department.value);
			description.append(GenericPropertyOwnerEnum.Department.value + " = department");
		} else if (refTable.getTable().equals(BldData.TABLEINFO.getTable())) {
			builder.append(PflData.FIELDINFO[1].getField()).append(" = ").append(GenericPropertyOwnerEnum.Asset.value);
			description.append(GenericPropertyOwnerEnum.Asset.value + ASSET);
		} else if (refTable.getTable().equals(KatData.TABLEINFO.getTable())) {
			builder.append(PflData.FIELDINFO[1].getField()).append(" = ")
					.append(GenericPropertyOwnerEnum.Catalog.value);
			description.append(GenericPropertyOwnerEnum.Catalog.value + PROJECT);
		} else if (refTable.getTable().equals(KtyData.TABLEINFO.getTable())) {
			builder.append(PflData.FIELDINFO[1].getField()).append(" = ")
					.append(GenericPropertyOwnerEnum.CatalogType.value);
			description.append(GenericPropertyOwnerEnum.CatalogType.value + PROJECT_TYPE);
		} else if (refTable.getTable().equals(KavData.TABLEINFO.getTable())) {
			builder.append(PflData.FIELDINFO[1].getField()).append(" = ")
					.append(GenericPropertyOwnerEnum.CatalogVariant.value);
			description.append(GenericPropertyOwnerEnum.CatalogVariant.value + " = project variant");
		} else if (refTable.getTable().equals(KkzData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			builder.append(PflData.FIELDINFO[1].getField()).append(" = ")
					.append(GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value);
			description.append(GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value
					+ " = project variant assignment");
		} else if (refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			builder.append(PflData.FIELDINFO[1].getField()).append(" = ")
					.append(GenericPropertyOwnerEnum.CatalogVariantType.value);
			description.append(GenericPropertyOwnerEnum.CatalogVariantType.value + VARIANT_TYPE);
		} else if (refTable.getTable().equals(AtyData.TABLEINFO.getTable())) {
			builder.append(PflData.FIELDINFO[1].getField()).append(" = ")
					.append(GenericPropertyOwnerEnum.ArticleType.value);
			description.append(GenericPropertyOwnerEnum.ArticleType.value + ARTICLE_TYPE);
		} else if (refTable.getTable().equals(PrsData.TABLEINFO.getTable())
				|| refTable.getTable().equals(ArtData.TABLEINFO.getTable())) {
			builder.append(PflData.FIELDINFO[1].getField()).append(" = ").append(GenericPropertyOwnerEnum.Price.value);
			description.append(GenericPropertyOwnerEnum.Price.value + " = price");
		} else if (refTable.getTable().equals(ProData.TABLEINFO.getTable())) {
			builder.append(PflData.FIELDINFO[1].getField()).append(" = ").append(GenericPropertyOwnerEnum.Element.value);
			description.append(GenericPropertyOwnerEnum.Element.value + ELEMENT);
		} else if (refTable.getTable().equals(ChaData.TABLEINFO.getTable())) {
			builder.append(PflData.FIELDINFO[1].getField()).append(" = ").append(GenericPropertyOwnerEnum.Channel.value);
			description.append(GenericPropertyOwnerEnum.Channel.value + " = channel");
		} else if (refTable.getTable().equals(KavData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KvtData.TABLEINFO.getTable())
				|| refTable.getTable().equals(PtyData.TABLEINFO.getTable())) {
			result = false;
		} else {
			// Any referenced table not handled above stops check generation with an
			// UnsupportedOperationException.
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Unlike most binders, the type column here is FIELDINFO[2], compared with LsoObjectTypesEnum
	 * values. Only a Lan reference is accepted unfiltered.
	 */
	private static boolean bindLsoData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KtyData.TABLEINFO.getTable())) {
			builder.append(LsoData.FIELDINFO[2].getField()).append(" = ")
					.append(LsoObjectTypesEnum.CatalogType.value);
			description.append(LsoObjectTypesEnum.CatalogType.value + PROJECT_TYPE);
		} else if (refTable.getTable().equals(AtyData.TABLEINFO.getTable())) {
			builder.append(LsoData.FIELDINFO[2].getField()).append(" = ")
					.append(LsoObjectTypesEnum.ArticleType.value);
			description.append(LsoObjectTypesEnum.ArticleType.value + ARTICLE_TYPE);
		} else if (refTable.getTable().equals(EtyData.TABLEINFO.getTable())) {
			builder.append(LsoData.FIELDINFO[2].getField()).append(" = ")
					.append(LsoObjectTypesEnum.ElementType.value);
			description.append(LsoObjectTypesEnum.ElementType.value + ELEMENT_TYPE);
		} else if (refTable.getTable().equals(BtyData.TABLEINFO.getTable())) {
			builder.append(LsoData.FIELDINFO[2].getField()).append(" = ").append(LsoObjectTypesEnum.MediaType.value);
			description.append(LsoObjectTypesEnum.MediaType.value + ASSET_TYPE);
		} else if (refTable.getTable().equals(FtyData.TABLEINFO.getTable())) {
			builder.append(LsoData.FIELDINFO[2].getField()).append(" = ").append(LsoObjectTypesEnum.PropertyType.value);
			description.append(LsoObjectTypesEnum.PropertyType.value + PROPERTY_TYPE);
		} else if (refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			builder.append(LsoData.FIELDINFO[2].getField()).append(" = ")
					.append(LsoObjectTypesEnum.CatalogVariantType.value);
			description.append(LsoObjectTypesEnum.CatalogVariantType.value + VARIANT_TYPE);
		} else if (refTable.getTable().equals(FtzData.TABLEINFO.getTable())) {
			builder.append(LsoData.FIELDINFO[2].getField()).append(" = ").append(LsoObjectTypesEnum.FTZType.value);
			description.append(LsoObjectTypesEnum.FTZType.value + " = property type assignment type");
		} else if (refTable.getTable().equals(PtyData.TABLEINFO.getTable())) {
			builder.append(LsoData.FIELDINFO[2].getField()).append(" = ")
					.append(LsoObjectTypesEnum.GENERIC_PROPERTY.value);
			description.append(LsoObjectTypesEnum.GENERIC_PROPERTY.value + " = generic property type");
		} else if (refTable.getTable().equals(HirData.TABLEINFO.getTable())) {
			// Hir references use the element-type property-category value rather than a plain
			// property-category value.
			builder.append(LsoData.FIELDINFO[2].getField()).append(" = ").append(LsoObjectTypesEnum.ELEMENTTYPE_PROPERTY_CATEGORY.value);
			description.append(LsoObjectTypesEnum.ELEMENTTYPE_PROPERTY_CATEGORY.value
					+ " = element type property category");
		} else if (refTable.getTable().equals(LanData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Comment master type lives at FIELDINFO[3]. Only project and project-type references get a
	 * filter; Kav and Kvt pass unfiltered.
	 */
	private static boolean bindOcmData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KtyData.TABLEINFO.getTable())) {
			builder.append(OcmData.FIELDINFO[3].getField()).append(" = ")
					.append(ObjectCommentMasterType.PROJECT_TYPE.value);
			description.append(ObjectCommentMasterType.PROJECT_TYPE.value + PROJECT_TYPE);
		} else if (refTable.getTable().equals(KatData.TABLEINFO.getTable())) {
			builder.append(OcmData.FIELDINFO[3].getField()).append(" = ")
					.append(ObjectCommentMasterType.PROJECT.value);
			description.append(ObjectCommentMasterType.PROJECT.value + PROJECT);
		} else if (refTable.getTable().equals(KavData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Link type at FIELDINFO[3], with separate values for element and article targets. Lca and Kav
	 * pass without a filter.
	 */
	private static boolean bindLnkData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(ProData.TABLEINFO.getTable())) {
			builder.append(LnkData.FIELDINFO[3].getField()).append(" = ").append(LinkTypeEnum.PRODUCTS.value);
			description.append(LinkTypeEnum.PRODUCTS.value + " = elements");
		} else if (refTable.getTable().equals(ArtData.TABLEINFO.getTable())) {
			builder.append(LnkData.FIELDINFO[3].getField()).append(" = ").append(LinkTypeEnum.ARTICLES.value);
			description.append(LinkTypeEnum.ARTICLES.value + " = articles");
		} else if (refTable.getTable().equals(LcaData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KavData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Tag assignment type at FIELDINFO[2]. Art and Kav both produce the article-tag filter, and
	 * Bld and Kvt both produce the asset-tag filter; Gta is accepted with no filter.
	 */
	private static boolean bindGozData(final TableInfo refTable, final StringBuilder builder, StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(ArtData.TABLEINFO.getTable())) {
			builder.append(GozData.FIELDINFO[2].getField()).append(" = ").append(GenericTagAssignmentTypeEnum.TYPE_ART.value);
			description.append(GenericTagAssignmentTypeEnum.TYPE_ART.value + ARTICLE);
		} else if (refTable.getTable().equals(BldData.TABLEINFO.getTable())) {
			builder.append(GozData.FIELDINFO[2].getField()).append(" = ").append(GenericTagAssignmentTypeEnum.TYPE_BLD.value);
			description.append(GenericTagAssignmentTypeEnum.TYPE_BLD.value + ASSET);
		} else if (refTable.getTable().equals(KavData.TABLEINFO.getTable())) {
			// The assignment repeats the initial value and leaves the result unchanged.
			result = true;
			builder.append(GozData.FIELDINFO[2].getField()).append(" = ").append(GenericTagAssignmentTypeEnum.TYPE_ART.value);
			description.append(GenericTagAssignmentTypeEnum.TYPE_ART.value + ARTICLE);
		} else if (refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			result = true;
			builder.append(GozData.FIELDINFO[2].getField()).append(" = ").append(GenericTagAssignmentTypeEnum.TYPE_BLD.value);
			description.append(GenericTagAssignmentTypeEnum.TYPE_BLD.value + ASSET);
		} else if (refTable.getTable().equals(GtaData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Workflow object type is FIELDINFO[5], compared with the enum's dbRepresentation instead of a
	 * value field. Six referenced tables pass unfiltered.
	 */
	private static boolean bindWobData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(DokData.TABLEINFO.getTable())) {
			builder.append(WobData.FIELDINFO[5].getField()).append(" = ")
					.append(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
			description.append(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " = document");
		} else if (refTable.getTable().equals(ProData.TABLEINFO.getTable())) {
			builder.append(WobData.FIELDINFO[5].getField()).append(" = ")
					.append(WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
			description.append(WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + ELEMENT);
		} else if (refTable.getTable().equals(BldData.TABLEINFO.getTable())) {
			builder.append(WobData.FIELDINFO[5].getField()).append(" = ")
					.append(WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation);
			description.append(WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + ASSET);
		} else if (refTable.getTable().equals(KavData.TABLEINFO.getTable())
				|| refTable.getTable().equals(AbpData.TABLEINFO.getTable())
				|| refTable.getTable().equals(StaData.TABLEINFO.getTable())
				|| refTable.getTable().equals(ZplData.TABLEINFO.getTable())
				|| refTable.getTable().equals(WfsData.TABLEINFO.getTable())
				|| refTable.getTable().equals(AufData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Element kind at FIELDINFO[40]. Only a Dok reference is restricted, to page elements. Every
	 * other table returns false instead of throwing, so new references from this data set never
	 * abort check generation.
	 */
	private static boolean bindProData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(DokData.TABLEINFO.getTable())) {
			builder.append(ProData.FIELDINFO[40].getField()).append(" = ").append(ElementKindEnum.KIND_PAGE.value);
			description.append(ElementKindEnum.KIND_PAGE.value + " = page element");
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Blob type at FIELDINFO[1]. Some targets expand to IN lists built with the IN constant, which
	 * has no space after the parenthesis, and are closed by ") ". Unknown tables return false
	 * rather than throwing.
	 */
	private static boolean bindBloData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KomData.TABLEINFO.getTable())) {
			builder.append(BloData.FIELDINFO[1].getField()).append(" = ").append(BlobTypeEnum.BLOB_KOMKOM.value);
			description.append(BlobTypeEnum.BLOB_KOMKOM.value + COMPONENT);
		} else if (refTable.getTable().equals(VgbData.TABLEINFO.getTable())) {
			builder.append(BloData.FIELDINFO[1].getField()).append(" = ").append(BlobTypeEnum.BLOB_VGBVGB.value);
			description.append(BlobTypeEnum.BLOB_VGBVGB.value + DOCUMENT_TEMPLATE);
		} else if (refTable.getTable().equals(LvaData.TABLEINFO.getTable())) {
			builder.append(BloData.FIELDINFO[1].getField()).append(" = ").append(BlobTypeEnum.BLOB_LVALAO.value);
			description.append(BlobTypeEnum.BLOB_LVALAO.value + LOGO_VARIANT);
		} else if (refTable.getTable().equals(KorData.TABLEINFO.getTable())) {
			// Example: a Kor reference yields "<column> IN (<KORBIN>, <CORR_FREE_DRAW>) ",
			// covering both correction blob kinds in one check.
			builder.append(BloData.FIELDINFO[1].getField()).append(IN).append(BlobTypeEnum.BLOB_KORBIN.value)
					.append(KOMMA_CLAUSE).append(BlobTypeEnum.BLOB_CORR_FREE_DRAW.value).append(") ");
			description.append(BlobTypeEnum.BLOB_KORBIN.value + " = correction, "
					+ BlobTypeEnum.BLOB_CORR_FREE_DRAW.value + " = free  draw correction");
		} else if (refTable.getTable().equals(ProData.TABLEINFO.getTable())) {
			builder.append(BloData.FIELDINFO[1].getField()).append(IN).append(BlobTypeEnum.BLOB_PROMEM.value)
					.append(KOMMA_CLAUSE).append(BlobTypeEnum.BLOB_PROHTML.value).append(") ");
			description.append(BlobTypeEnum.BLOB_PROMEM.value + " = element, "
					+ BlobTypeEnum.BLOB_PROHTML.value + " = element html");
		} else if (refTable.getTable().equals(KypData.TABLEINFO.getTable())) {
			builder.append(BloData.FIELDINFO[1].getField()).append(IN).append(BlobTypeEnum.BLOB_KYPLIMDEF.value)
					.append(KOMMA_CLAUSE).append(BlobTypeEnum.BLOB_KYPLIMTEMPL.value).append(KOMMA_CLAUSE)
					.append(BlobTypeEnum.BLOB_KYPKYP.value).append(") ");
			// The appends are chained on description, so the three legend entries end up in the
			// order written.
			description.append(BlobTypeEnum.BLOB_KYPLIMDEF.value + " = component template limits, ")
					.append(BlobTypeEnum.BLOB_KYPLIMTEMPL.value + " = component template limit templates, ")
					.append(BlobTypeEnum.BLOB_KYPKYP.value + COMPONENT_TEMPLATE);
		} else if (refTable.getTable().equals(RkpData.TABLEINFO.getTable())) {
			builder.append(BloData.FIELDINFO[1].getField()).append(" = ").append(BlobTypeEnum.BLOB_RKPRKP.value);
			description.append(BlobTypeEnum.BLOB_RKPRKP.value + " = raster component");
		} else if (refTable.getTable().equals(ShoData.TABLEINFO.getTable())) {
			builder.append(BloData.FIELDINFO[1].getField()).append(" = ").append(BlobTypeEnum.BLOB_SHO_DESCRIPTION.value);
			description.append(BlobTypeEnum.BLOB_SHO_DESCRIPTION.value + " = shop description");
		} else if (refTable.getTable().equals(KavData.TABLEINFO.getTable())) {
			// A Kav reference covers six blob kinds at once, so its check tests all of them
			// against the Kav table in a single query.
			builder.append(BloData.FIELDINFO[1].getField()).append(IN).append(BlobTypeEnum.BLOB_KORBIN.value)
					.append(KOMMA_CLAUSE).append(BlobTypeEnum.BLOB_CORR_FREE_DRAW.value).append(KOMMA_CLAUSE)
					.append(BlobTypeEnum.BLOB_KOMKOM.value).append(KOMMA_CLAUSE).append(BlobTypeEnum.BLOB_PROMEM.value)
					.append(KOMMA_CLAUSE).append(BlobTypeEnum.BLOB_PROHTML.value).append(KOMMA_CLAUSE).append(BlobTypeEnum.BLOB_SHO_DESCRIPTION.value).append(") ");
			description.append(BlobTypeEnum.BLOB_KORBIN.value + " = correction, "
					+ BlobTypeEnum.BLOB_CORR_FREE_DRAW.value + " = free  draw correction, "
					+ BlobTypeEnum.BLOB_KOMKOM.value + COMPONENT + ", " + BlobTypeEnum.BLOB_PROMEM.value
					+ " = element, " + BlobTypeEnum.BLOB_PROHTML.value + " = element html,"
					+ BlobTypeEnum.BLOB_SHO_DESCRIPTION.value + " = shop description");
		} else if (refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			// A Kvt reference covers the three component-template kinds plus the logo-variant
			// kind.
			builder.append(BloData.FIELDINFO[1].getField()).append(IN).append(BlobTypeEnum.BLOB_KYPLIMDEF.value)
					.append(KOMMA_CLAUSE).append(BlobTypeEnum.BLOB_KYPLIMTEMPL.value).append(KOMMA_CLAUSE)
					.append(BlobTypeEnum.BLOB_KYPKYP.value).append(KOMMA_CLAUSE).append(BlobTypeEnum.BLOB_LVALAO.value)
					.append(") ");
			description.append(BlobTypeEnum.BLOB_KYPLIMDEF.value + " = component template limits, ")
					.append(BlobTypeEnum.BLOB_KYPLIMTEMPL.value + " = component template limit templates, ")
					.append(BlobTypeEnum.BLOB_KYPKYP.value + COMPONENT_TEMPLATE + ", ")
					.append(BlobTypeEnum.BLOB_LVALAO.value + LOGO_VARIANT);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Master type at FIELDINFO[1] using GenericPropertyMasterEnum. Only a Pty reference passes
	 * unfiltered; anything unlisted throws.
	 */
	private static boolean bindPozData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(AtyData.TABLEINFO.getTable())) {
			builder.append(PozData.FIELDINFO[1].getField()).append(" = ")
					.append(GenericPropertyMasterEnum.ArticleType.value);
			description.append(GenericPropertyMasterEnum.ArticleType.value + ARTICLE_TYPE);
		} else if (refTable.getTable().equals(EtyData.TABLEINFO.getTable())) {
			builder.append(PozData.FIELDINFO[1].getField()).append(" = ")
					.append(GenericPropertyMasterEnum.ElementType.value);
			description.append(GenericPropertyMasterEnum.ElementType.value + ELEMENT_TYPE);
		} else if (refTable.getTable().equals(BtyData.TABLEINFO.getTable())) {
			builder.append(PozData.FIELDINFO[1].getField()).append(" = ")
					.append(GenericPropertyMasterEnum.AssetType.value);
			description.append(GenericPropertyMasterEnum.AssetType.value + ASSET_TYPE);
		} else if (refTable.getTable().equals(PtyData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Master type at FIELDINFO[1] using FieldMasterTypeEnum, with one value for each of five type
	 * tables. Mnu passes unfiltered.
	 */
	private static boolean bindFdfData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KtyData.TABLEINFO.getTable())) {
			builder.append(FdfData.FIELDINFO[1].getField()).append(" = ")
					.append(FieldMasterTypeEnum.MASTER_CATTYPE.value);
			description.append(FieldMasterTypeEnum.MASTER_CATTYPE.value + PROJECT_TYPE);
		} else if (refTable.getTable().equals(AtyData.TABLEINFO.getTable())) {
			builder.append(FdfData.FIELDINFO[1].getField()).append(" = ")
					.append(FieldMasterTypeEnum.MASTER_ARTTYPE.value);
			description.append(FieldMasterTypeEnum.MASTER_ARTTYPE.value + ARTICLE_TYPE);
		} else if (refTable.getTable().equals(EtyData.TABLEINFO.getTable())) {
			builder.append(FdfData.FIELDINFO[1].getField()).append(" = ")
					.append(FieldMasterTypeEnum.MASTER_ELETYPE.value);
			description.append(FieldMasterTypeEnum.MASTER_ELETYPE.value + ELEMENT_TYPE);
		} else if (refTable.getTable().equals(BtyData.TABLEINFO.getTable())) {
			builder.append(FdfData.FIELDINFO[1].getField()).append(" = ")
					.append(FieldMasterTypeEnum.MASTER_PICTTYPE.value);
			description.append(FieldMasterTypeEnum.MASTER_PICTTYPE.value + ASSET_TYPE);
		} else if (refTable.getTable().equals(FtyData.TABLEINFO.getTable())) {
			builder.append(FdfData.FIELDINFO[1].getField()).append(" = ")
					.append(FieldMasterTypeEnum.MASTER_PROPTYPE.value);
			description.append(FieldMasterTypeEnum.MASTER_PROPTYPE.value + PROPERTY_TYPE);
		} else if (refTable.getTable().equals(MnuData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Object type at FIELDINFO[3]. Only a Kdc reference is restricted, to the DBOBJTYPE_DVA value.
	 * Four other tables pass unfiltered.
	 */
	private static boolean bindSdsData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KdcData.TABLEINFO.getTable())) {
			builder.append(SdsData.FIELDINFO[3].getField()).append(" = ")
					.append(LagoDbObjType.DBOBJTYPE_DVA.value);
			description.append(LagoDbObjType.DBOBJTYPE_DVA.value + DOCUMENT_VARIANT);
		} else if (refTable.getTable().equals(StaData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KavData.TABLEINFO.getTable())
				|| refTable.getTable().equals(DvaData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KorData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Same column index and value as the Sds binder, applied when Kdc references its own table.
	 * Six other referenced tables pass unfiltered.
	 */
	private static boolean bindKdcData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KdcData.TABLEINFO.getTable())) {
			builder.append(KdcData.FIELDINFO[3].getField()).append(" = ")
					.append(LagoDbObjType.DBOBJTYPE_DVA.value);
			description.append(LagoDbObjType.DBOBJTYPE_DVA.value + DOCUMENT_VARIANT);
		} else if (refTable.getTable().equals(StaData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KavData.TABLEINFO.getTable())
				|| refTable.getTable().equals(SnpData.TABLEINFO.getTable())
				|| refTable.getTable().equals(SdsData.TABLEINFO.getTable())
				|| refTable.getTable().equals(DvaData.TABLEINFO.getTable())
				|| refTable.getTable().equals(LfiData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Correction type at FIELDINFO[3], with distinct KorTypeEnum values for document-variant,
	 * element and component targets.
	 */
	private static boolean bindKorData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(DvaData.TABLEINFO.getTable())) {
			builder.append(KorData.FIELDINFO[3].getField()).append(" = ").append(KorTypeEnum.DOCUMENT.value);
			description.append(KorTypeEnum.DOCUMENT.value + " = document");
		} else if (refTable.getTable().equals(ProData.TABLEINFO.getTable())) {
			builder.append(KorData.FIELDINFO[3].getField()).append(" = ").append(KorTypeEnum.ELEMENT.value);
			description.append(KorTypeEnum.ELEMENT.value + " = element");
		} else if (refTable.getTable().equals(KomData.TABLEINFO.getTable())) {
			builder.append(KorData.FIELDINFO[3].getField()).append(" = ").append(KorTypeEnum.COMPONENT.value);
			description.append(KorTypeEnum.COMPONENT.value + " = component");
		} else if (refTable.getTable().equals(StaData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KavData.TABLEINFO.getTable())
				|| refTable.getTable().equals(SnpData.TABLEINFO.getTable())
				|| refTable.getTable().equals(SdsData.TABLEINFO.getTable())
				|| refTable.getTable().equals(DvaData.TABLEINFO.getTable())
				|| refTable.getTable().equals(ProData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KomData.TABLEINFO.getTable())
				|| refTable.getTable().equals(BloData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KrkData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Media usage type at FIELDINFO[1]. Kav and Kvt references expand to two-value IN lists
	 * (written with two spaces before the parenthesis), and their legend entries are separated by
	 * a newline.
	 */
	private static boolean bindBvwData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KomData.TABLEINFO.getTable())) {
			builder.append(BvwData.FIELDINFO[1].getField()).append(" = ").append(MediaUsageTypeEnum.BVW_KOM.value);
			description.append(MediaUsageTypeEnum.BVW_KOM.value + " = components");
		} else if (refTable.getTable().equals(KypData.TABLEINFO.getTable())) {
			builder.append(BvwData.FIELDINFO[1].getField()).append(" = ").append(MediaUsageTypeEnum.BVW_KYP.value);
			description.append(MediaUsageTypeEnum.BVW_KYP.value + " = component templates");
		} else if (refTable.getTable().equals(LvaData.TABLEINFO.getTable())) {
			builder.append(BvwData.FIELDINFO[1].getField()).append(" = ").append(MediaUsageTypeEnum.BVW_LVA.value);
			description.append(MediaUsageTypeEnum.BVW_LVA.value + " = logo variants");
		} else if (refTable.getTable().equals(VgbData.TABLEINFO.getTable())) {
			builder.append(BvwData.FIELDINFO[1].getField()).append(" = ").append(MediaUsageTypeEnum.BVW_VGB.value);
			description.append(MediaUsageTypeEnum.BVW_VGB.value + " = document templates");
		} else if (refTable.getTable().equals(DvfData.TABLEINFO.getTable())) {
			builder.append(BvwData.FIELDINFO[1].getField()).append(" = ").append(MediaUsageTypeEnum.BVW_DVF.value);
			description.append(MediaUsageTypeEnum.BVW_DVF.value + " = document variant");
		} else if (refTable.getTable().equals(KavData.TABLEINFO.getTable())) {
			// Example: a Kav reference yields "<column> IN  (<BVW_KOM>, <BVW_DVF>) ", so component
			// and document-variant usages are both tested against Kav.
			builder.append(BvwData.FIELDINFO[1].getField()).append(" IN  (")
					.append(MediaUsageTypeEnum.BVW_KOM.value).append(KOMMA_CLAUSE)
					.append(MediaUsageTypeEnum.BVW_DVF.value).append(") ");
			description.append(MediaUsageTypeEnum.BVW_KOM.value + " = components");
			description.append("\n");
			description.append(MediaUsageTypeEnum.BVW_DVF.value + " = document variant");
		} else if (refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			builder.append(BvwData.FIELDINFO[1].getField()).append(" IN  (")
					.append(MediaUsageTypeEnum.BVW_KYP.value).append(KOMMA_CLAUSE)
					.append(MediaUsageTypeEnum.BVW_LVA.value).append(") ");
			description.append(MediaUsageTypeEnum.BVW_KYP.value + " = component templates");
			description.append("\n");
			description.append(MediaUsageTypeEnum.BVW_LVA.value + " = logo variants");
		} else if (refTable.getTable().equals(KomData.TABLEINFO.getTable())
				|| refTable.getTable().equals(DvfData.TABLEINFO.getTable())
				|| refTable.getTable().equals(VgbData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KypData.TABLEINFO.getTable())
				|| refTable.getTable().equals(LvaData.TABLEINFO.getTable())
				|| refTable.getTable().equals(BldData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Hierarchy master type at FIELDINFO[5]. Four referenced tables get a filter, six pass
	 * unfiltered, and any other table throws.
	 */
	private static boolean bindHirData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KatData.TABLEINFO.getTable())) {
			builder.append(HirData.FIELDINFO[5].getField()).append(" = ")
					.append(HirMasterTypeEnum.MASTER_CATALOG.value);
			description.append(HirMasterTypeEnum.MASTER_CATALOG.value + " = projects");
		} else if (refTable.getTable().equals(VgbData.TABLEINFO.getTable())) {
			builder.append(HirData.FIELDINFO[5].getField()).append(" = ")
					.append(HirMasterTypeEnum.MASTER_VGB.value);
			description.append(HirMasterTypeEnum.MASTER_VGB.value + DOCUMENT_TEMPLATES);
		} else if (refTable.getTable().equals(KtyData.TABLEINFO.getTable())) {
			builder.append(HirData.FIELDINFO[5].getField()).append(" = ")
					.append(HirMasterTypeEnum.MASTER_CATTYPE.value);
			description.append(HirMasterTypeEnum.MASTER_CATTYPE.value + PROJECT_TYPES);
		} else if (refTable.getTable().equals(CltData.TABLEINFO.getTable())) {
			builder.append(HirData.FIELDINFO[5].getField()).append(" = ")
					.append(HirMasterTypeEnum.MASTER_CLUSTER.value);
			description.append(HirMasterTypeEnum.MASTER_CLUSTER.value + " = clusters");
		} else if (refTable.getTable().equals(HirData.TABLEINFO.getTable())
				|| refTable.getTable().equals(DvfData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KvtData.TABLEINFO.getTable())
				|| refTable.getTable().equals(ObzData.TABLEINFO.getTable())
				|| refTable.getTable().equals(OhzData.TABLEINFO.getTable())
				|| refTable.getTable().equals(BnuData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Master type at FIELDINFO[5] using ShomtysEnum. Tables other than Kat and Kty return false
	 * instead of throwing.
	 */
	private static boolean bindShoData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KatData.TABLEINFO.getTable())) {
			builder.append(ShoData.FIELDINFO[5].getField()).append(" = ")
					.append(ShomtysEnum.MASTER_CATALOG.value);
			description.append(ShomtysEnum.MASTER_CATALOG.value + " = projects");
		} else if (refTable.getTable().equals(KtyData.TABLEINFO.getTable())) {
			builder.append(ShoData.FIELDINFO[5].getField()).append(" = ")
					.append(ShomtysEnum.MASTER_CATTYPE.value);
			description.append(ShomtysEnum.MASTER_CATTYPE.value + PROJECT_TYPES);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Hierarchy assignment type at FIELDINFO[3]. Nine referenced tables each select one
	 * HirAssignmentTypeEnum value.
	 */
	private static boolean bindOhzData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(RafData.TABLEINFO.getTable())) {
			builder.append(OhzData.FIELDINFO[3].getField()).append(" = ")
					.append(HirAssignmentTypeEnum.ASSIGNMENT_ELEMENTLAYOUT.value);
			description.append(HirAssignmentTypeEnum.ASSIGNMENT_ELEMENTLAYOUT.value + " = element layouts");
		} else if (refTable.getTable().equals(RasData.TABLEINFO.getTable())) {
			builder.append(OhzData.FIELDINFO[3].getField()).append(" = ")
					.append(HirAssignmentTypeEnum.ASSIGNMENT_PAGELAYOUT.value);
			description.append(HirAssignmentTypeEnum.ASSIGNMENT_PAGELAYOUT.value + " = page layouts");
		} else if (refTable.getTable().equals(AdcData.TABLEINFO.getTable())) {
			builder.append(OhzData.FIELDINFO[3].getField()).append(" = ")
					.append(HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE.value);
			description.append(HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE.value + " = advirtising circles");
		} else if (refTable.getTable().equals(FtyData.TABLEINFO.getTable())) {
			builder.append(OhzData.FIELDINFO[3].getField()).append(" = ")
					.append(HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG.value);
			description.append(HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG.value
					+ " = property category");
		} else if (refTable.getTable().equals(TscData.TABLEINFO.getTable())) {
			builder.append(OhzData.FIELDINFO[3].getField()).append(" = ")
					.append(HirAssignmentTypeEnum.ASSIGNMENT_TRANSFER_SERVER_CONFIGURATION.value);
			description.append(HirAssignmentTypeEnum.ASSIGNMENT_TRANSFER_SERVER_CONFIGURATION.value
					+ " = transfer server configurations");
		} else if (refTable.getTable().equals(BldData.TABLEINFO.getTable())) {
			builder.append(OhzData.FIELDINFO[3].getField()).append(" = ")
					.append(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
			description.append(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value
					+ MEDIA_HIERARCHY);
		} else if (refTable.getTable().equals(VgbData.TABLEINFO.getTable())) {
			builder.append(OhzData.FIELDINFO[3].getField()).append(" = ")
					.append(HirAssignmentTypeEnum.ASSIGNMENT_DOCUMENT_TEMPLATE.value);
			description.append(HirAssignmentTypeEnum.ASSIGNMENT_DOCUMENT_TEMPLATE.value
					+ DOCUMENT_TEMPLATE);
		} else if (refTable.getTable().equals(RolData.TABLEINFO.getTable())) {
			builder.append(OhzData.FIELDINFO[3].getField()).append(" = ")
					.append(HirAssignmentTypeEnum.ASSIGNMENT_ROLES_FOLDER.value);
			description.append(HirAssignmentTypeEnum.ASSIGNMENT_ROLES_FOLDER.value + ROLES);
		} else if (refTable.getTable().equals(PtyData.TABLEINFO.getTable())) {
			builder.append(OhzData.FIELDINFO[3].getField()).append(" = ")
					.append(HirAssignmentTypeEnum.ASSIGNMENT_ELEMENTTYPE_PROPTYPECATEG.value);
			description.append(HirAssignmentTypeEnum.ASSIGNMENT_ELEMENTTYPE_PROPTYPECATEG.value
					+ " = element type property category");
		} else if (refTable.getTable().equals(PruData.TABLEINFO.getTable())) {
			builder.append(OhzData.FIELDINFO[3].getField()).append(" = ")
					.append(HirAssignmentTypeEnum.ASSIGNMENT_COMP_PLACEMENT_RULE_FOLDER.value);
			description.append(HirAssignmentTypeEnum.ASSIGNMENT_COMP_PLACEMENT_RULE_FOLDER.value
					+ PLACEMENT_RULES);
		} else if (refTable.getTable().equals(RafData.TABLEINFO.getTable())
				|| refTable.getTable().equals(RasData.TABLEINFO.getTable())
				|| refTable.getTable().equals(AdcData.TABLEINFO.getTable())
				|| refTable.getTable().equals(FtyData.TABLEINFO.getTable())
				|| refTable.getTable().equals(HirData.TABLEINFO.getTable())
				|| refTable.getTable().equals(TscData.TABLEINFO.getTable())
				|| refTable.getTable().equals(BldData.TABLEINFO.getTable())
				|| refTable.getTable().equals(VgbData.TABLEINFO.getTable())
				|| refTable.getTable().equals(RolData.TABLEINFO.getTable())
				|| refTable.getTable().equals(PtyData.TABLEINFO.getTable())
				|| refTable.getTable().equals(PruData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KavData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Cluster assignment type at FIELDINFO[2]. UI configuration references expand to a three-value
	 * IN list, and Clt passes unfiltered.
	 */
	private static boolean bindOczData(final TableInfo refTable, final StringBuilder builder, StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(AbpData.TABLEINFO.getTable())) {
			builder.append(OczData.FIELDINFO[2].getField()).append(" = ")
					.append(ObjectClusterAssignments.Workplan.value);
			description.append(ObjectClusterAssignments.Workplan.value + " = working plan");
		} else if (refTable.getTable().equals(BldData.TABLEINFO.getTable())) {
			builder.append(OczData.FIELDINFO[2].getField()).append(" = ")
					.append(ObjectClusterAssignments.Image.value);
			description.append(ObjectClusterAssignments.Image.value + " = image");
		} else if (refTable.getTable().equals(UicData.TABLEINFO.getTable())) {
			// Built with the IN constant and closed by ") ", giving "<column> IN (<App>, <Lay>,
			// <Web>) ".
			builder.append(OczData.FIELDINFO[2].getField()).append(IN)
					.append(ObjectClusterAssignments.UiConfig_App.value).append(KOMMA_CLAUSE)
					.append(ObjectClusterAssignments.UiConfig_Lay.value).append(KOMMA_CLAUSE)
					.append(ObjectClusterAssignments.UiConfig_Web.value).append(") ");
			description.append(ObjectClusterAssignments.UiConfig_App.value + " = application UI config, "
					+ ObjectClusterAssignments.UiConfig_Lay.value + " = LagoLayout UI config, "
					+ ObjectClusterAssignments.UiConfig_Web.value + " = WEB UI config");
		} else if (refTable.getTable().equals(JseData.TABLEINFO.getTable())) {
			builder.append(OczData.FIELDINFO[2].getField()).append(" = ")
					.append(ObjectClusterAssignments.AutoJobSettings.value);
			description.append(ObjectClusterAssignments.AutoJobSettings.value + " = automat job settings");
		} else if (refTable.getTable().equals(FtyData.TABLEINFO.getTable())) {
			builder.append(OczData.FIELDINFO[2].getField()).append(" = ")
					.append(ObjectClusterAssignments.Address.value);
			description.append(ObjectClusterAssignments.Address.value + " = address");
		} else if (refTable.getTable().equals(PruData.TABLEINFO.getTable())) {
			builder.append(OczData.FIELDINFO[2].getField()).append(" = ")
					.append(ObjectClusterAssignments.PlacementRules.value);
			description.append(ObjectClusterAssignments.PlacementRules.value + PLACEMENT_RULES);
		} else if (refTable.getTable().equals(SaiData.TABLEINFO.getTable())) {
			builder.append(OczData.FIELDINFO[2].getField()).append(" = ")
					.append(ObjectClusterAssignments.Campaign.value);
			description.append(ObjectClusterAssignments.Campaign.value + " = campaign");
		} else if (refTable.getTable().equals(CltData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Master type at FIELDINFO[2] using FouMtyEnum. Only variant-type and cluster references are
	 * filtered; Fty and Uni pass unfiltered.
	 */
	private static boolean bindFouData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			builder.append(FouData.FIELDINFO[2].getField()).append(" = ").append(FouMtyEnum.VARIANT_TYPE.value);
			description.append(FouMtyEnum.VARIANT_TYPE.value + VARIANT_TYPE);
		} else if (refTable.getTable().equals(CltData.TABLEINFO.getTable())) {
			builder.append(FouData.FIELDINFO[2].getField()).append(" = ").append(FouMtyEnum.CLUSTER.value);
			description.append(FouMtyEnum.CLUSTER.value + CLISTER);
		} else if (refTable.getTable().equals(FtyData.TABLEINFO.getTable())
				|| refTable.getTable().equals(UniData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Object type at FIELDINFO[2] using CquObjectTypeEnum, with one value each for element,
	 * article and price targets. Kav passes unfiltered.
	 */
	private static boolean bindCquData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(ProData.TABLEINFO.getTable())) {
			builder.append(CquData.FIELDINFO[2].getField()).append(" = ").append(CquObjectTypeEnum.ELEMENT.value);
			description.append(CquObjectTypeEnum.ELEMENT.value + ELEMENT);
		} else if (refTable.getTable().equals(ArtData.TABLEINFO.getTable())) {
			builder.append(CquData.FIELDINFO[2].getField()).append(" = ").append(CquObjectTypeEnum.ARTICLE.value);
			description.append(CquObjectTypeEnum.ARTICLE.value + ARTICLE);
		} else if (refTable.getTable().equals(PrsData.TABLEINFO.getTable())) {
			builder.append(CquData.FIELDINFO[2].getField()).append(" = ").append(CquObjectTypeEnum.PRICE.value);
			description.append(CquObjectTypeEnum.PRICE.value + " = price");
		} else if (refTable.getTable().equals(KavData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Object type at FIELDINFO[1] using LagoDbObjType. Kom and Kav share the component value, Kyp
	 * and Kvt share the component-template value, and all other tables return false without
	 * throwing.
	 */
	private static boolean bindTczData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KomData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KavData.TABLEINFO.getTable())) {
			builder.append(TczData.FIELDINFO[1].getField()).append(" = ").append(LagoDbObjType.DBOBJTYPE_KOM.value);
			description.append(LagoDbObjType.DBOBJTYPE_KOM.value + COMPONENT);
		} else if (refTable.getTable().equals(KypData.TABLEINFO.getTable())
				|| refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			builder.append(TczData.FIELDINFO[1].getField()).append(" = ").append(LagoDbObjType.DBOBJTYPE_KYP.value);
			description.append(LagoDbObjType.DBOBJTYPE_KYP.value + COMPONENT_TEMPLATES);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Object type at FIELDINFO[2] using LagoDbObjType values for elements and articles. Kav and
	 * Cwo pass unfiltered.
	 */
	private static boolean bindCozData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(ProData.TABLEINFO.getTable())) {
			builder.append(CozData.FIELDINFO[2].getField()).append(" = ").append(LagoDbObjType.DBOBJTYPE_PRO.value);
			description.append(LagoDbObjType.DBOBJTYPE_PRO.value + ELEMENT);
		} else if (refTable.getTable().equals(ArtData.TABLEINFO.getTable())) {
			builder.append(CozData.FIELDINFO[2].getField()).append(" = ").append(LagoDbObjType.DBOBJTYPE_ART.value);
			description.append(LagoDbObjType.DBOBJTYPE_ART.value + ARTICLE);
		} else if (refTable.getTable().equals(KavData.TABLEINFO.getTable())
				|| refTable.getTable().equals(CwoData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Store assignment type at FIELDINFO[3], with separate values for variant type, variant group
	 * and variant targets. Sto passes unfiltered.
	 */
	private static boolean bindSozData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KvtData.TABLEINFO.getTable())) {
			builder.append(SozData.FIELDINFO[3].getField()).append(" = ")
					.append(StoreAssignmentTypeEnum.VARIANT_TYPE.value);
			description.append(StoreAssignmentTypeEnum.VARIANT_TYPE.value + VARIANT_TYPE);
		} else if (refTable.getTable().equals(AdcData.TABLEINFO.getTable())) {
			builder.append(SozData.FIELDINFO[3].getField()).append(" = ")
					.append(StoreAssignmentTypeEnum.VARIANT_GROUP.value);
			description.append(StoreAssignmentTypeEnum.VARIANT_GROUP.value + VARIANT_GROUP);
		} else if (refTable.getTable().equals(KavData.TABLEINFO.getTable())) {
			builder.append(SozData.FIELDINFO[3].getField()).append(" = ")
					.append(StoreAssignmentTypeEnum.VARIANT.value);
			description.append(StoreAssignmentTypeEnum.VARIANT.value + VARIANT);
		} else if (refTable.getTable().equals(StoData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Type at FIELDINFO[2] using BoztypEnum for article and element targets. Bld passes
	 * unfiltered.
	 */
	private static boolean bindBozData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(ArtData.TABLEINFO.getTable())) {
			builder.append(BozData.FIELDINFO[2].getField()).append(" = ").append(BoztypEnum.BOZ_ARTICLE.value);
			description.append(BoztypEnum.BOZ_ARTICLE.value + ARTICLE);
		} else if (refTable.getTable().equals(ProData.TABLEINFO.getTable())) {
			builder.append(BozData.FIELDINFO[2].getField()).append(" = ").append(BoztypEnum.BOZ_ELEMENT.value);
			description.append(BoztypEnum.BOZ_ELEMENT.value + ELEMENT);
		} else if (refTable.getTable().equals(BldData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Channel assignment type at FIELDINFO[1]. Transfer configurations expand to a three-value IN
	 * list closed by " ) ", and Cha passes unfiltered.
	 */
	private static boolean bindChzData(final TableInfo refTable, final StringBuilder builder,
			StringBuilder description) {
		boolean result = true;
		if (refTable.getTable().equals(KatData.TABLEINFO.getTable())) {
			builder.append(ChzData.FIELDINFO[1].getField()).append(" = ")
					.append(ChannelAssignmentTypeEnum.PROJECT.value);
			description.append(ChannelAssignmentTypeEnum.PROJECT.value + PROJECT);
		} else if (refTable.getTable().equals(FczData.TABLEINFO.getTable())) {
			builder.append(ChzData.FIELDINFO[1].getField()).append(" = ")
					.append(ChannelAssignmentTypeEnum.PROPERTY_TYPE_ASSIGNMENT.value);
			description.append(ChannelAssignmentTypeEnum.PROPERTY_TYPE_ASSIGNMENT.value
					+ " = article property assignment");
		} else if (refTable.getTable().equals(DokData.TABLEINFO.getTable())) {
			builder.append(ChzData.FIELDINFO[1].getField()).append(" = ")
					.append(ChannelAssignmentTypeEnum.DOCUMENT.value);
			description.append(ChannelAssignmentTypeEnum.DOCUMENT.value + DOCUMENT);
		} else if (refTable.getTable().equals(CwoData.TABLEINFO.getTable())) {
			builder.append(ChzData.FIELDINFO[1].getField()).append(" = ")
					.append(ChannelAssignmentTypeEnum.CATCHWORD.value);
			description.append(ChannelAssignmentTypeEnum.CATCHWORD.value + CATCHWORD);
		} else if (refTable.getTable().equals(FtyData.TABLEINFO.getTable())) {
			builder.append(ChzData.FIELDINFO[1].getField()).append(" = ")
					.append(ChannelAssignmentTypeEnum.PROPERTY_TYPE.value);
			description.append(ChannelAssignmentTypeEnum.PROPERTY_TYPE.value + PROPERTY_TYPE);
		} else if (refTable.getTable().equals(UntData.TABLEINFO.getTable())) {
			builder.append(ChzData.FIELDINFO[1].getField()).append(OPEN_IN_CLAUSE)
					.append(ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION.value).append(KOMMA_CLAUSE)
					.append(ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION_FTY.value).append(KOMMA_CLAUSE)
					.append(ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION_CWO.value).append(" ) ");
			description.append(ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION.value
					+ " = transfer jobs, ")
					.append(ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION_FTY.value
							+ " = transfer jobs(property types), ")
					.append(ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION_CWO.value
							+ " = transfer jobs(chatchwords) ");
		} else if (refTable.getTable().equals(ChaData.TABLEINFO.getTable())) {
			result = false;
		} else {
			throw new UnsupportedOperationException("Unsupported table " + refTable.getTable());
		}
		return result;
	}

	/**
	 * Builds the COUNT query for one reference. dataTable describes the referencing columns, and
	 * refTable describes the referenced table and its matching columns. Only the object-type
	 * binder writes to description; the file-type branch leaves it untouched. Example with a
	 * numeric first field: SELECT COUNT(*) FROM abc t2 WHERE t2.abcfldi IS NOT NULL AND t2.abcfldi
	 * != 0 AND NOT EXISTS ( SELECT 1 FROM def t1 WHERE t1.defkeyi = t2.abcfldi ).
	 */
	private static String getSQLSelectCommand(final Map<String, DataSet> dataSets, final TableInfo refTable,
			final TableInfo dataTable, StringBuilder description) {
		final StringBuilder builder = new StringBuilder();
		// The data set must be in the map under the referencing table's name; the FROM clause then
		// uses that data set's own getTabName.
		final DataSet dataSet = dataSets.get(dataTable.getTable());
		builder.append("SELECT COUNT(*) FROM ");
		builder.append(dataSet.getTabName());
		// File-type checks join lft so that only file rows of the kinds belonging to refTable are
		// counted. The lft columns stay unqualified, while the checked table is aliased t2.
		if (isFileType(dataSet, refTable)) {
			builder.append(" t2, lft WHERE ");
			bindFileType(dataSet, refTable, builder);
			builder.append(" AND ");
		} else {
			builder.append(" t2 WHERE ");
			// AND is appended only when the binder actually wrote a condition, so a false return
			// leaves the WHERE clause starting directly with the t2 test.
			if (bindObjectType(dataSet, refTable, builder, description)) {
				builder.append(AND);
			}
		}
		// Only the first referencing column is tested for presence. Rows with a null in it are
		// never reported, even if later key columns are set.
		builder.append("t2.");
		builder.append(dataTable.getFieldInfo()[0].getField());
		builder.append(" IS NOT NULL");
		// numeric field types compare against 0, character field types against an empty value
		if (dataTable.getFieldInfo()[0].getType() == 1
				|| dataTable.getFieldInfo()[0].getType() == 2
				|| dataTable.getFieldInfo()[0].getType() == 16
				|| dataTable.getFieldInfo()[0].getType() == 3
				|| dataTable.getFieldInfo()[0].getType() == 4) {
			builder.append(" AND t2.");
			builder.append(dataTable.getFieldInfo()[0].getField());
			builder.append(" != 0 ");
		} else if (dataTable.getFieldInfo()[0].getType() == 5
				|| dataTable.getFieldInfo()[0].getType() == 14) {
			builder.append(" AND LENGTH(t2.");
			builder.append(dataTable.getFieldInfo()[0].getField());
			builder.append(") != 0 ");
		}
		// The subquery aliases the referenced table t1, so its columns never clash with the outer
		// t2.
		builder.append("AND NOT EXISTS ( SELECT 1 FROM ");
		builder.append(refTable.getTable());
		builder.append(" t1 WHERE ");
		// Pairs columns by position and stops at the shorter of the two field arrays. Two fields
		// each give "t1.a = t2.x AND t1.b = t2.y"; extra fields on either side are ignored.
		for (int index = 0; index < dataTable.getFieldInfo().length
				&& index < refTable.getFieldInfo().length; index++) {
			if (index > 0) {
				builder.append(AND);
			}
			builder.append("t1.");
			builder.append(refTable.getFieldInfo()[index].getField());
			builder.append(" = t2.");
			builder.append(dataTable.getFieldInfo()[index].getField());
		}
		builder.append(" )");
		return builder.toString();
	}

	/**
	 * Builds the statement that removes dangling references, reusing the row selection of the
	 * COUNT query. A nullable first column is set to NULL through "UPDATE ... WHERE col IN (
	 * SELECT t2.col FROM ... )", and any other column causes its rows to be deleted. The local
	 * description only satisfies the binder signature and is discarded, so the legend is not
	 * written twice.
	 */
	private static String getSQLCleanCommand(final Map<String, DataSet> dataSets, final TableInfo refTable,
			final TableInfo dataTable) {
		final StringBuilder builder = new StringBuilder();
		StringBuilder description = new StringBuilder();
		final DataSet dataSet = dataSets.get(dataTable.getTable());
		// Nulling keeps the referencing row and clears only its link; deletion is used only when
		// the column cannot hold NULL.
		if (dataTable.getFieldInfo()[0].isNullable()) {
			builder.append("UPDATE ");
			builder.append(dataSet.getTabName());
			builder.append(" SET ");
			// Both case groups append the same column name. Codes other than 1, 2, 16, 5 and 14,
			// including 3 and 4, throw here for nullable columns, and that exception aborts
			// getAvailableChecks.
			switch (dataTable.getFieldInfo()[0].getType()) {
			case 1:
			case 2:
			case 16:
				builder.append(dataTable.getFieldInfo()[0].getField());
				break;
			case 5:
			case 14:
				builder.append(dataTable.getFieldInfo()[0].getField());
				break;
			default:
				throw new UnsupportedOperationException(
						"Unsupported file type: " + dataTable.getFieldInfo()[0].getType());
			}
			// Opens the IN subquery over the same table aliased t2; the matching parenthesis is
			// added by the final check in this method.
			builder.append(" = NULL WHERE ");
			builder.append(dataTable.getFieldInfo()[0].getField());
			builder.append(" IN ( SELECT t2.");
			builder.append(dataTable.getFieldInfo()[0].getField());
			builder.append(" FROM ");
			builder.append(dataSet.getTabName());
		} else {
			// DELETE needs no subquery in the non-file case, since " t2 WHERE " below aliases the
			// target table directly.
			builder.append("DELETE FROM ");
			builder.append(dataSet.getTabName());
		}
		// For file-type checks the lft join cannot be written in the DELETE target, so the rows
		// are picked through an IN subquery that selects the column from the joined tables.
		if (isFileType(dataSet, refTable)) {
			builder.append(" WHERE ");
			builder.append(dataTable.getFieldInfo()[0].getField());
			builder.append(" IN ( SELECT t2.");
			builder.append(dataTable.getFieldInfo()[0].getField());
			builder.append(" FROM ");
			builder.append(dataSet.getTabName());
			builder.append(" t2, lft WHERE ");
			bindFileType(dataSet, refTable, builder);
			builder.append(" AND ");
		} else {
			builder.append(" t2 WHERE ");
			if (bindObjectType(dataSet, refTable, builder, description)) {
				builder.append(AND);
			}
		}
		// From here on the text is the same as in getSQLSelectCommand, so both statements select
		// the same rows.
		builder.append("t2.");
		builder.append(dataTable.getFieldInfo()[0].getField());
		builder.append(" IS NOT NULL");
		if (dataTable.getFieldInfo()[0].getType() == 1
				|| dataTable.getFieldInfo()[0].getType() == 2
				|| dataTable.getFieldInfo()[0].getType() == 16
				|| dataTable.getFieldInfo()[0].getType() == 3
				|| dataTable.getFieldInfo()[0].getType() == 4) {
			builder.append(" AND t2.");
			builder.append(dataTable.getFieldInfo()[0].getField());
			builder.append(" != 0 ");
		} else if (dataTable.getFieldInfo()[0].getType() == 5
				|| dataTable.getFieldInfo()[0].getType() == 14) {
			builder.append(" AND LENGTH(t2.");
			builder.append(dataTable.getFieldInfo()[0].getField());
			builder.append(") != 0 ");
		}
		builder.append("AND NOT EXISTS ( SELECT 1 FROM ");
		builder.append(refTable.getTable());
		builder.append(" t1 WHERE ");
		for (int index = 0; index < dataTable.getFieldInfo().length
				&& index < refTable.getFieldInfo().length; index++) {
			if (index > 0) {
				builder.append(AND);
			}
			builder.append("t1.");
			builder.append(refTable.getFieldInfo()[index].getField());
			builder.append(" = t2.");
			builder.append(dataTable.getFieldInfo()[index].getField());
		}
		builder.append(" )");
		// Closes the IN subquery opened by the UPDATE branch or the file-type branch. Without it,
		// those statements would end with an open parenthesis.
		if (dataTable.getFieldInfo()[0].isNullable() || isFileType(dataSet, refTable)) {
			builder.append(" )");
		}
		return builder.toString();
	}

	/**
	 * Assembles one check. The select command is built with the shared description so that the
	 * legend is produced once; the clean command is built independently.
	 */
	private static DBConsistencyInfo getDBConsistencyInfo(final Map<String, DataSet> dataSets,
			final TableInfo refTable, final TableInfo dataTable) {
		final DataSet dataSet = dataSets.get(dataTable.getTable());
		var description = new StringBuilder();
		final String selectCommand = getSQLSelectCommand(dataSets, refTable, dataTable, description);
		final String cleanCommand = getSQLCleanCommand(dataSets, refTable, dataTable);
		// The count starts at 0 and is filled in only by findProblems. The reported column is the
		// first referencing field.
		return new DBConsistencyInfo(0, dataSet.getTabName(), dataTable.getFieldInfo()[0].getField(),
				description.toString(), selectCommand, cleanCommand);
	}

	/**
	 * Only tables whose names are exactly three characters long qualify.
	 */
	private static boolean mayCheckTable(TableInfo table) {
		return table.getTable().length() == 3;
	}

	/**
	 * Accepts only field names of exactly seven characters. The parameter is a FieldInfo despite
	 * its name.
	 */
	private static boolean mayCheckField(FieldInfo table) {
		return table.getField().length() == 7;
	}

	/**
	 * Decides whether a table reference gets a check. The referenced table must be in dataSets, or
	 * refDataSet is null and getKeyList throws. Example: a referenced field list with one
	 * seven-character name at index 0, a key list of {0}, and two three-character table names
	 * passes; a seven-character field at index 2 that is not a key makes the reference fail.
	 */
	private static boolean mayCheck(final Map<String, DataSet> dataSets, final TableInfo refTable,
			final TableInfo dataTable) {
		DataSet refDataSet = dataSets.get(refTable.getTable());
		// Key positions are boxed into a set so that containsAll can compare them with the field
		// indexes.
		Set<Integer> keyFields = Arrays.stream(refDataSet.getKeyList()).mapToObj(i -> i).collect(Collectors.toSet());
		// Collects the FieldInfo index values, not array positions, of the referenced fields whose
		// names pass the length test.
		Set<Integer> bindFields = Arrays.stream(refTable.getFieldInfo())
				.filter(f -> mayCheckField(f))
				.map(f -> f.getIndex())
				.collect(Collectors.toSet());
		// An empty bind set rejects the reference, because containsAll on an empty set would
		// otherwise accept it trivially.
		return !bindFields.isEmpty() && mayCheckTable(refTable) && mayCheckTable(dataTable)
				&& keyFields.containsAll(bindFields);
	}

	/**
	 * Creates a new list on every call and rescans the classpath each time. The order of checks
	 * follows the iteration order of the map from findAllDataSetClasses, which is unspecified.
	 */
	static public List<DBConsistencyInfo> getAvailableChecks() {
		List<DBConsistencyInfo> result = new ArrayList<>();
		Map<String, DataSet> dataSets = DBConsistencyTools.findAllDataSetClasses();
		for (Map.Entry<String, DataSet> entry : dataSets.entrySet()) {
			DataSet dataSet = entry.getValue();
			TableRefInfo[] refInfoArr = dataSet.getTableRefInfo();
			// Data sets that declare no references contribute no checks.
			if (refInfoArr == null) {
				continue;
			}
			for (TableRefInfo refInfo : refInfoArr) {
				// tableInfo1 is treated as the referenced table and tableInfo2 as the table
				// holding the reference; swapping them would invert every NOT EXISTS test.
				TableInfo refTable = refInfo.getTableInfo1();
				TableInfo dataTable = refInfo.getTableInfo2();
				if (mayCheck(dataSets, refTable, dataTable)) {
					// Any UnsupportedOperationException from a binder or from the clean-command
					// switch propagates from here and ends the whole scan; no partial list is
					// returned.
					result.add(getDBConsistencyInfo(dataSets, refTable, dataTable));
				}
			}
		}
		return result;
	}

	/**
	 * Runs each COUNT query in list order and stores the result on the same DBConsistencyInfo
	 * objects. The passed list itself is returned, not a copy. A ComoException stops the loop, so
	 * later entries keep their previous counts.
	 */
	public static List<DBConsistencyInfo> findProblems(final SQLAccess sqlAcc, final List<DBConsistencyInfo> list)
			throws ComoException {
		for (final DBConsistencyInfo info : list) {
			try {
				final String sqlCmd = info.getSelectCommand();
				sqlAcc.compile(sqlCmd);
				sqlAcc.execute();
				// A query that returns no row counts as 0; otherwise the first column of the first
				// row is read as a long.
				info.setCount(sqlAcc.fetch() ? sqlAcc.getLongValue(0) : 0);
			} finally {
				// endSelect runs even when compile, execute or fetch throws, so the next check
				// starts with the select closed.
				sqlAcc.endSelect();
			}
		}
		return list;
	}

	/**
	 * Executes each clean command in list order. Passing the result of findProblems filtered to
	 * non-zero counts limits the changes to checks that found something. An exception stops the
	 * loop, so entries after the failing one are not run.
	 */
	public static void cleanup(final SQLAccess sqlAcc, final List<DBConsistencyInfo> list) throws ComoException {
		for (final DBConsistencyInfo info : list) {
			final String sqlCmd = info.getCleanCommand();
			sqlAcc.compile(sqlCmd);
			sqlAcc.execute();
		}
	}

	/**
	 * Ends with an opening quote that each single-name file-type binder must close after appending
	 * the name.
	 */
	private static final String LFILFTKEYI_LFTKEYI_AND_LFTNAMC = "lfilftkeyi = lftkeyi AND lftnamc = '";
	/**
	 * Opens both the IN list and the first quoted name; the multi-name binders close each quote
	 * and the list themselves.
	 */
	private static final String LFILFTKEYI_LFTKEYI_AND_LFTNAMC_IN = "lfilftkeyi = lftkeyi AND lftnamc IN ( '";
	/**
	 * Padded on both sides so it can be placed directly between two conditions.
	 */
	private static final String AND = " AND ";
	/**
	 * No trailing space, unlike OPEN_IN_CLAUSE; binders using this one close with ") ".
	 */
	private static final String IN = " IN (";
	/**
	 * The description suffixes that follow are appended after a type value to form legend entries
	 * such as "<value> = catchword".
	 */
	private static final String CATCHWORD = " = catchword";
	private static final String ARTICLE_TYPE = " = article type";
	private static final String ASSET_TYPE = " = asset type";
	private static final String ELEMENT_TYPE = " = element type";
	private static final String PROPERTY_TYPE = " = property type";
	private static final String ASSET = " = asset";
	private static final String ELEMENT = " = element";
	private static final String DOCUMENT_VARIANT = " = document variant";
	private static final String DOCUMENT_TEMPLATE = " = document template";
	private static final String DOCUMENT_TEMPLATES = " = document templates";
	private static final String LOGO_VARIANT = " = logo variant";
	private static final String LOGO_VARIANTS = " = logo variants";
	private static final String DOCUMENT = " = document";
	private static final String COMPONENT = " = component";
	private static final String COMPONENT_TEMPLATE = " = component template";
	private static final String COMPONENT_TEMPLATES = " = component templates";
	private static final String ROLES = " = roles";
	private static final String VARIANT_GROUP = " = variant group";
	private static final String VARIANT = " = variant";
	private static final String VARIANT_TYPE = " = variant type";
	private static final String PROJECT = " = project";
	private static final String CLISTER = " = clister";
	private static final String PROJECT_TYPE = " = project type";
	private static final String MEDIA_HIERARCHY = " = media hierarchy";
	private static final String PROJECTS = " = projects";
	private static final String PROJECT_TYPES = " = project types";
	private static final String PLACEMENT_RULES = " = placement rules";
	/**
	 * Used with CLOSE_IN_CLAUSE to write "<column> IN ( a, b )".
	 */
	private static final String OPEN_IN_CLAUSE = " IN ( ";
	/**
	 * Separator between values inside IN lists; the spelling stays as written.
	 */
	private static final String KOMMA_CLAUSE = ", ";
	private static final String CLOSE_IN_CLAUSE = " )";
	private static final String ARTICLE = " = article";
}
