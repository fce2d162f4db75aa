/*
 * Copies chosen parts of one document template into another, and can first report which of those
 * parts clash by name with what the target already holds. Both public calls open one cursor and
 * handle the same categories in the same order: component templates, table formats, text styles,
 * element layouts, page layouts, and the colours, table styles and cell styles stored in the
 * template blob. For each category, source rows are loaded by key and target rows are looked up by
 * name under the target template key. A name match is either reported as a conflict or becomes the
 * row the copy overwrites. During a copy, a DataFieldMapper created per call collects
 * source-to-target key pairs, which each step registers for the rows it writes so that later steps
 * can pass dependent rows through the mapper.
 */
package com.drasalor.lago.lfc.document.template;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.IDataSetFetcher;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.blob.IxDocTemplate;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.model.DataFieldMapper;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RozData;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.TbfData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThiData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.RozMasterTypeEnum;
import com.drasalor.lago.model.enums.TextStyleEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Every copy call replaces the mapper field, and every private copy step reads it, so two copy
 * calls running at once on one instance would share it. checkConflicts never uses the mapper.
 */
public class DocTemplateFromCopier {

	/**
	 * These tokens mark where one IN clause from SqlTools.getInClauses, holding keys or quoted
	 * names, is put into the SQL by plain text replacement before the statement is compiled.
	 */
	private static final String RASNAMES = "<RASNAMES>";
	private static final String RASKEYS = "<RASKEYS>";
	private static final String RAFNAMES = "<RAFNAMES>";
	private static final String RAFKEYS = "<RAFKEYS>";
	private static final String HIRNAMES = "<HIRNAMES>";
	private static final String HIRKEYS = "<HIRKEYS>";
	private static final String STLNAMES = "<STLNAMES>";
	private static final String STLKEYS = "<STLKEYS>";
	private static final String TBFNAMES = "<TBFNAMES>";
	private static final String TBFKEYS = "<TBFKEYS>";
	private static final String THINAMES = "<THINAMES>";
	private static final String THIKEYS = "<THIKEYS>";
	private static final String KYPNAMES = "<KYPNAMES>";
	private static final String KYPKEYS = "<KYPKEYS>";
	/**
	 * Stands for element layout or page layout keys in SELECT_RASTER_HIERARCHIES.
	 */
	private static final String OBJKEYS = "<OBJKEYS>";
	
	/**
	 * Cursor-Factory
	 */
	private CMCursorFactory cursorFactory;
	/**
	 * Row classes passed to each DataFieldMapper built in copy. Key pairs are registered here for
	 * VgbData, KypData, ThiData, TbfData, StlData, HirData, RafData, RasData and RkpData; the
	 * other classes are only passed through accept.
	 */
	private static Class<?>[] copiedClasses = new Class<?>[] { VgbData.class, KypData.class, ThiData.class, BloData.class,
			ThnData.class, BvwData.class, TbfData.class, StlData.class, HirData.class, OhzData.class, RafData.class,
			RasData.class, RkpData.class, RfpData.class, RozData.class, TczData.class};
	
	/**
	 * Created anew at the start of each copy and used by every private copy step. It stays null
	 * until the first copy, so those steps can only run from inside copy.
	 */
	private DataFieldMapper mapper;
	
	/**
	 * In these statements %A and %T stand for the column list and the table, as the JUnitSQL
	 * params show. The :n markers are bound with zero-based indices, so bind(0, ...) fills :1.
	 */
	@JUnitSQL(params = { "%A=*", "%T=kyp", "<KYPKEYS>=(1,2,3)" })
	private static final String SELECT_SOURCE_COMP_TEMPLATES = "SELECT %A FROM %T WHERE kypkeyi IN <KYPKEYS>";
	
	/**
	 * Finds target component templates by name within the target template (:1) and the component
	 * type (:2), so templates of different types never match each other.
	 */
	@JUnitSQL(params = { "%A=*", "%T=kyp", ":1i=12", ":2i=1", "<KYPNAMES>=('One', 'Two', 'Three')"})
	private static final String SELECT_TARGET_COMP_TEMPLATES = "SELECT %A FROM %T WHERE kypvgbkeyi = :1 AND kyptyps = :2 AND kypbezc IN <KYPNAMES>";
	
	@JUnitSQL(params = { "%A=*", "%T=thi", "<THIKEYS>=(1,2,3)" })
	private static final String SELECT_SOURCE_COMP_TEMPLATE_HIERARCHIES = "SELECT %A FROM %T WHERE thikeyi IN <THIKEYS>";

	/**
	 * Finds target folders by name directly under a given parent folder (:2). It is used when that
	 * parent key is not 0.
	 */
	@JUnitSQL(params = { "%A=*", "%T=thi", ":1i=12", ":2i=0", "<THINAMES>=('One', 'Two', 'Three')"})
	private static final String SELECT_TARGET_COMP_TEMPLATE_HIERARCHIES = "SELECT %A FROM %T WHERE thivgbkeyi = :1 AND thithikeyi = :2 AND thibezc IN <THINAMES>";

	/**
	 * Root-level variant. A folder whose parent is 0 or NULL counts as a top folder, so only the
	 * template key is bound.
	 */
	@JUnitSQL(params = { "%A=*", "%T=thi", ":1i=12", "<THINAMES>=('One', 'Two', 'Three')"})
	private static final String SELECT_TARGET_COMP_TEMPLATE_NULL_HIERARCHIES = "SELECT %A FROM %T WHERE thivgbkeyi = :1 AND ( thithikeyi = 0 OR thithikeyi IS NULL ) AND thibezc IN <THINAMES>";

	@JUnitSQL(params = { "%A=*", "%T=tbf", "<TBFKEYS>=(1,2,3,4)" })
	private static final String SELECT_SOURCE_TABLE_FORMATS = "SELECT %A FROM %T WHERE tbfkeyi IN <TBFKEYS>";
	
	@JUnitSQL(params = { "%A=*", "%T=tbf", ":1i=12", "<TBFNAMES>=('One', 'Two', 'Three')"})
	private static final String SELECT_TARGET_TABLE_FORMATS = "SELECT %A FROM %T WHERE tbfvgbkeyi = :1 AND tbfbezc IN <TBFNAMES>";
	
	/**
	 * Reads only styles of the bound category (:1). This lets the same key list run once for
	 * character styles and once for paragraph styles.
	 */
	@JUnitSQL(params = { "%A=*", "%T=stl", ":1i=1", "<STLKEYS>=(1,2,3,4)" })
	private static final String SELECT_SOURCE_STYLES = "SELECT %A FROM %T WHERE stlcsts = :1 AND stlkeyi IN <STLKEYS>";
	
	@JUnitSQL(params = { "%A=*", "%T=stl", ":1i=12", ":2i=1", "<STLNAMES>=('One', 'Two', 'Three')"})
	private static final String SELECT_TARGET_STYLES = "SELECT %A FROM %T WHERE stlvgbkeyi = :1 AND stlcsts = :2 AND stlbezc IN <STLNAMES>";
	
	/**
	 * Reads source layout folders of one destination type (:1) by key.
	 */
	@JUnitSQL(params = { "%A=*", "%T=hir", ":1i=1", "<HIRKEYS>=(1,2,3,4)" })
	private static final String SELECT_SOURCE_LAYOUT_HIERARCHIES = "SELECT %A FROM %T WHERE hirdtys = :1 AND hirkeyi IN <HIRKEYS>";
	
	/**
	 * Finds target layout folders by name for the target template (:1), destination type (:2),
	 * master type (:3) and parent folder (:4).
	 */
	@JUnitSQL(params = { "%A=*", "%T=hir", ":1i=12", ":2i=1", ":3i=11", ":4i=100", "<HIRNAMES>=('One', 'Two', 'Three')"})
	private static final String SELECT_TARGET_LAYOUT_HIERARCHIES = "SELECT %A FROM %T WHERE hirmaskeyi = :1 AND hirdtys = :2 AND hirmtys = :3 AND hirhirkeyi = :4 AND hirbezc IN <HIRNAMES>";

	/**
	 * Root-level variant of the folder lookup. Parent 0 or NULL counts as the top level, and no
	 * parent is bound.
	 */
	@JUnitSQL(params = { "%A=*", "%T=hir", ":1i=12", ":2i=1", ":3i=11", "<HIRNAMES>=('One', 'Two', 'Three')"})
	private static final String SELECT_TARGET_LAYOUT_NULL_HIERARCHIES = "SELECT %A FROM %T WHERE hirmaskeyi = :1 AND hirdtys = :2 AND hirmtys = :3 AND ( hirhirkeyi = 0 OR hirhirkeyi IS NULL ) AND hirbezc IN <HIRNAMES>";

	@JUnitSQL(params = { "%A=*", "%T=raf", ":1i=1", "<RAFKEYS>=(1,2,3,4)" })
	private static final String SELECT_SOURCE_ELEMENT_LAYOUTS = "SELECT %A FROM %T WHERE rafkeyi IN <RAFKEYS>";
	
	/**
	 * Finds target element layouts by name within the target template.
	 */
	@JUnitSQL(params = { "%A=*", "%T=raf", ":1i=12", "<RAFNAMES>=('One', 'Two', 'Three')"})
	private static final String SELECT_TARGET_ELEMENT_LAYOUTS = "SELECT %A FROM %T WHERE rafvgbkeyi = :1 AND rafbezc IN <RAFNAMES>";
	
	/**
	 * Copies one thumbnail row in SQL alone. It reads the image of the source object (:1) with
	 * type :3 and inserts it under the target object (:2) with the same type and 0 in the third
	 * column. With source 12 and target 22, the type-:3 image of 12 becomes a new row for 22.
	 */
	@JUnitSQL(params = { ":1i=12", ":2i=22", ":3i=440"})
	private static final String COPY_THUMBNAIL = "INSERT INTO thn SELECT :2, :3, 0, thnthnb FROM thn WHERE thnobjkeyi = :1 AND thntyps = :3";
	
	@JUnitSQL(params = { "%A=*", "%T=ras", ":1i=1", "<RASKEYS>=(1,2,3,4)" })
	private static final String SELECT_SOURCE_PAGE_LAYOUTS = "SELECT %A FROM %T WHERE raskeyi IN <RASKEYS>";
	
	/**
	 * Finds target page layouts by name within the target template.
	 */
	@JUnitSQL(params = { "%A=*", "%T=ras", ":1i=12", "<RASNAMES>=('One', 'Two', 'Three')"})
	private static final String SELECT_TARGET_PAGE_LAYOUTS = "SELECT %A FROM %T WHERE rasvgbkeyi = :1 AND rasbezc IN <RASNAMES>";
	
	/**
	 * Component templates placed in the given element layouts through rkp. DISTINCT keeps a
	 * template used by several layouts to one row per query.
	 */
	@JUnitSQL(params = { "<RAFKEYS>=(1,2,3)" })
	private static final String SELECT_RAF_COMPONENT_TEMPLATES = "SELECT DISTINCT rkpkypkeyi FROM rkp WHERE rkprafkeyi IN <RAFKEYS>";
	
	/**
	 * Component templates reached from page layouts: rfp links a page layout to its element
	 * layouts, and their rkp rows give the templates.
	 */
	@JUnitSQL(params = { "<RASKEYS>=(1,2,3)" })
	private static final String SELECT_RAS_COMPONENT_TEMPLATES = "SELECT DISTINCT rkpkypkeyi FROM rkp, rfp WHERE rfpraskeyi IN <RASKEYS> AND rfprafkeyi = rkprafkeyi";
	
	/**
	 * Component templates referenced from the given templates through tcz. Only one level is read;
	 * references made by the templates found here are not followed.
	 */
	@JUnitSQL(params = { "<KYPKEYS>=(1,2,3)" })
	private static final String SELECT_TCZ_COMPONENT_TEMPLATES = "SELECT DISTINCT tcztobkeyi FROM tcz WHERE tczcobkeyi IN <KYPKEYS>";
	
	/**
	 * Element layouts placed on the given page layouts.
	 */
	@JUnitSQL(params = { "<RASKEYS>=(1,2,3)" })
	private static final String SELECT_RAS_ELEMENT_LAYOUTS = "SELECT DISTINCT rfprafkeyi FROM rfp WHERE rfpraskeyi IN <RASKEYS>";
	
	/**
	 * Direct folder of each given template. Templates with no folder (0 or NULL) give no row.
	 */
	@JUnitSQL(params = { "<KYPKEYS>=(1,2,3)" })
	private static final String SELECT_KYP_HIERARCHIES = "SELECT kypthikeyi FROM kyp WHERE kypkeyi IN <KYPKEYS> AND kypthikeyi != 0 AND kypthikeyi IS NOT NULL";
	
	/**
	 * Walks upward. The anchor reads the given folders, and the recursive part adds the parent of
	 * each row found until no parent row matches. The result is the given folders plus all their
	 * ancestors, without duplicates. Example: folder 5 has parent 3, and 3 has parent 0; with no
	 * thi row keyed 0, the result is 5 and 3.
	 */
	@JUnitSQL(params = { "<THIKEYS>=(1,2,3)" })
	private static final String SELECT_THI_HIERARCHIES = "WITH RECURSIVE thi_tree (thikeyi, thithikeyi) AS (\n"
			+ "    SELECT thikeyi, thithikeyi FROM thi WHERE thikeyi IN <THIKEYS>\n"
			+ "\n"
			+ "    UNION ALL\n"
			+ "\n"
			+ "    SELECT t.thikeyi, t.thithikeyi FROM thi t\n"
			+ "    JOIN thi_tree tt ON t.thikeyi = tt.thithikeyi\n"
			+ ")\n"
			+ "SELECT DISTINCT thikeyi FROM thi_tree";
	
	/**
	 * Folders assigned to the given objects through ohz. :1 selects the assignment kind, element
	 * layout or page layout.
	 */
	@JUnitSQL(params = { "<OBJKEYS>=(1,2,3)", ":1i=1", })
	private static final String SELECT_RASTER_HIERARCHIES = "SELECT ohzhirkeyi FROM ohz WHERE ohzobjkeyi IN <OBJKEYS> AND ohztyps = :1";
	
	/**
	 * Same upward walk for layout folders. Both parts filter on the destination type, so the walk
	 * stops at an ancestor of another type. The single :1 marker is bound once with index 0.
	 */
	@JUnitSQL(params = { "<HIRKEYS>=(1,2,3)", ":1i=1", })
	private static final String SELECT_HIR_HIERARCHIES = "WITH RECURSIVE hir_tree (hirkeyi, hirhirkeyi) AS (\n"
			+ "    SELECT hirkeyi, hirhirkeyi FROM hir WHERE hirkeyi IN <HIRKEYS> AND hirdtys = :1\n"
			+ "\n"
			+ "    UNION ALL\n"
			+ "\n"
			+ "    SELECT t.hirkeyi, t.hirhirkeyi FROM hir t\n"
			+ "    JOIN hir_tree tt ON t.hirkeyi = tt.hirhirkeyi\n"
			+ "    WHERE hirdtys = :1\n"
			+ ")\n"
			+ "SELECT DISTINCT hirkeyi FROM hir_tree";
	
	/**
	 * Creates a new doc template from copier
	 * 
	 * @param cursorFactory Cursor-Factory
	 */
	public DocTemplateFromCopier(CMCursorFactory cursorFactory) {
		// Only the factory is kept. Each public call opens its own cursor and closes it with
		// try-with-resources.
		this.cursorFactory = cursorFactory;
	}
	
	/**
	 * Reports, per category, the source entries whose name already exists in the target template,
	 * keyed by source key with their name; nothing is written. The component template and element
	 * layout key lists are built the same way copy builds them, so the check covers the rows copy
	 * would overwrite. Each category check returns its own result, merged here with addAll.
	 */
	public CheckConflictsResult checkConflicts(CopyFromParam copyFromParam) throws ComoException {
		CheckConflictsResult result = new CheckConflictsResult();
		
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Besides the directly chosen templates, this includes those used by the chosen
			// element layouts and page layouts and those referenced through tcz.
			List<Integer> compTemplKeys = getCompTemplKeys(sqlAcc, copyFromParam);
			
			if (!compTemplKeys.isEmpty()) {
				Map<Short, ListMap<String, KypData>> sourceCompTemplates = getCompTemplates(sqlAcc, compTemplKeys);
				
				result.addAll(checkCompTemplates(sqlAcc, sourceCompTemplates, copyFromParam.getTargetTemplateKey()));
			}
			
			// The category is skipped when no table formats were chosen; the same empty-check
			// guards each block below, so no IN query runs on an empty list.
			if (!copyFromParam.getTableFormats().isEmpty()) {
				Map<String, TbfData> sourceTableFormats = getTableFormats(sqlAcc,
						copyFromParam.getTableFormats());
				
				result.addAll(checkTableFormats(sqlAcc, sourceTableFormats, copyFromParam.getTargetTemplateKey()));
			}
			
			// Both style categories are checked with the same key list. getStyles filters by
			// category, so each style key is handled in exactly one of the two passes.
			if (!copyFromParam.getStyles().isEmpty()) {
				Map<String, StlData> sourceCharStyles = getStyles(sqlAcc, TextStyleEnum.VALUE_CHAR_STYLE,
						copyFromParam.getStyles());
				
				result.addAll(checkStyles(sqlAcc, sourceCharStyles, TextStyleEnum.VALUE_CHAR_STYLE, copyFromParam.getTargetTemplateKey()));
				
				Map<String, StlData> sourceParaStyles = getStyles(sqlAcc, TextStyleEnum.VALUE_PARAGRAPGH_STYLE,
						copyFromParam.getStyles());
				
				result.addAll(checkStyles(sqlAcc, sourceParaStyles, TextStyleEnum.VALUE_PARAGRAPGH_STYLE,
						copyFromParam.getTargetTemplateKey()));
			}
			
			// Includes the element layouts placed on the chosen page layouts, not only those
			// chosen directly.
			List<Integer> eleLayoutKeys = getEleLayouts(sqlAcc, copyFromParam);
			
			if (!eleLayoutKeys.isEmpty()) {
			
				Map<String, RafData> sourceEleLayouts = getElementLayouts(sqlAcc, eleLayoutKeys);
				result.addAll(checkElementLayouts(sqlAcc, sourceEleLayouts, copyFromParam.getTargetTemplateKey()));
			
			}
			
			if (!copyFromParam.getPageLayouts().isEmpty()) {
				Map<String, RasData> sourcePageLayouts = getPageLayouts(sqlAcc,
						copyFromParam.getPageLayouts());
				
				result.addAll(checkPageLayouts(sqlAcc, sourcePageLayouts, copyFromParam.getTargetTemplateKey()));
				
			}
			
			// Colours, table styles and cell styles are not rows but entries inside the template
			// blob, so they are checked there.
			result.addAll(checkDocTemplateBlob(sqlAcc, copyFromParam));
		}
		
		return result;
	}

	/**
	 * Returns an empty result when no colours, table styles or cell styles were chosen, or when
	 * either template has no blob of type VGBVGB with sub key 0. Otherwise it loads the target
	 * blob into an IxDocTemplate and asks it which of the chosen names it already holds.
	 */
	private CheckConflictsResult checkDocTemplateBlob(SQLAccess sqlAcc, CopyFromParam copyFromParam)
			throws ComoException {
		CheckConflictsResult result = new CheckConflictsResult();
		
		if (copyFromParam.getColors().isEmpty() && copyFromParam.getCellStyles().isEmpty()
				&& copyFromParam.getTableStyles().isEmpty()) {
			return result;
		}

		BloData sourceBlob = (BloData) DataSetTools
				.getRow(
						sqlAcc, new BloKeyObj(copyFromParam.getSourceTemplateKey(),
								BlobTypeEnum.BLOB_VGBVGB.value, 0));
		
		if (sourceBlob == null) {
			return result;
		}
		
		BloData targetBlob = (BloData) DataSetTools.getRow(sqlAcc, new BloKeyObj(copyFromParam.getTargetTemplateKey(),
				BlobTypeEnum.BLOB_VGBVGB.value, 0));
		
		if (targetBlob == null) {
			return result;
		}
		
		IxDocTemplate sourceVorgabe = BlobFactory.getInstance().createDocTemplate();
		sourceVorgabe.setContent(sourceBlob.getBloblob());
		
		IxDocTemplate targetVorgabe = BlobFactory.getInstance().createDocTemplate();
		targetVorgabe.setContent(targetBlob.getBloblob());
		
		// Each check runs only for a non-empty selection, and its hits are added to the matching
		// list of the result.
		if (!copyFromParam.getColors().isEmpty()) {
			result.getColors().addAll(targetVorgabe.checkColors(copyFromParam.getColors()));
		}
		
		if (!copyFromParam.getTableStyles().isEmpty()) {
			result.getTableStyles().addAll(targetVorgabe.checkTableStyles(copyFromParam.getTableStyles()));
		}
		
		if (!copyFromParam.getCellStyles().isEmpty()) {
			result.getCellStyles().addAll(targetVorgabe.checkCellStyles(copyFromParam.getCellStyles()));
		}
		
		return result;
	}
	
	/**
	 * Loads the given component templates and groups them by type (kyptyps) and then by name.
	 * ListMap keeps every row of a name, so source templates sharing type and name all stay.
	 * Example: keys 1 and 2, both named 'Head' with type 3, give {3: {'Head': [1, 2]}}.
	 */
	private Map<Short, ListMap<String, KypData>> getCompTemplates(SQLAccess sqlAcc,
			List<Integer> compTemplKeys) throws ComoException {
		Map<Short, ListMap<String, KypData>> result = new HashMap<>();
		
		List<KypData> compTemplates = new ArrayList<>();
		
		// getInClauses may split a long key list into several clauses. Rows from all of them are
		// collected before grouping.
		String[] clauses = SqlTools.getInClauses(compTemplKeys.stream().mapToInt(i -> i).toArray());
		for (String clause : clauses) {
			Query<KypData> query = new Query<>(
					SELECT_SOURCE_COMP_TEMPLATES.replace(KYPKEYS, clause),
					KypData.class,
					sqlAcc);
			
			compTemplates.addAll(query.list());
		}
		
		for (KypData compTemplate : compTemplates) {
			result.computeIfAbsent(compTemplate.getKyptyps(), s -> new ListMap<>()).put(compTemplate.getKypbezc(),
					compTemplate);
		}
		
		return result;
	}
	
	/**
	 * Target templates with the given names for one type within template vgbKey. If the target
	 * holds two rows with one name, the one read last is kept.
	 */
	private Map<String, KypData> getCompTemplates(SQLAccess sqlAcc, int vgbKey,
			short templateType, List<String> compTemplateNames) throws ComoException {
		Map<String, KypData> result = new HashMap<>();
		
		List<KypData> compTemplates = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(compTemplateNames.toArray(String[]::new));
		for (String clause : clauses) {
			Query<KypData> query = new Query<>(
					SELECT_TARGET_COMP_TEMPLATES.replace(KYPNAMES, clause),
					KypData.class,
					sqlAcc);
			query.bind(0, vgbKey);
			query.bind(1, templateType);
			
			compTemplates.addAll(query.list());
		}
		
		for (KypData compTemplate : compTemplates) {
			result.put(compTemplate.getKypbezc(), compTemplate);
		}
		
		return result;
	}
	
	/**
	 * Loads the given folders and groups them by parent key (thithikeyi) and then name. This is
	 * the shape copyCompTemplateHiererchies walks from parent 0 down, so folders with parent 0
	 * form the root entry.
	 */
	private Map<Integer, Map<String, ThiData>> getCompTemplateHiererchies(SQLAccess sqlAcc,
			List<Integer> compTemplHierarchyKeys) throws ComoException {
		Map<Integer, Map<String, ThiData>> result = new HashMap<>();
		
		List<ThiData> compTemplates = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(compTemplHierarchyKeys.stream().mapToInt(i -> i).toArray());
		for (String clause : clauses) {
			Query<ThiData> query = new Query<>(
					SELECT_SOURCE_COMP_TEMPLATE_HIERARCHIES.replace(THIKEYS, clause),
					ThiData.class,
					sqlAcc);
			
			compTemplates.addAll(query.list());
		}
		
		for (ThiData compTemplate : compTemplates) {
			result.computeIfAbsent(compTemplate.getThithikeyi(), t -> new HashMap<>()).put(compTemplate.getThibezc(),
					compTemplate);
		}
		
		return result;
	}
	
	/**
	 * Target folders with the given names directly under thiKey. For thiKey 0 the root variant is
	 * used and only :1 is bound, because that query has no :2.
	 */
	private Map<String, ThiData> getCompTemplateHiererchies(SQLAccess sqlAcc,
			int vgbKey, int thiKey, List<String> compTemplHierarchyNames) throws ComoException {
		Map<String, ThiData> result = new HashMap<>();
		
		List<ThiData> compTemplates = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(compTemplHierarchyNames.toArray(String[]::new));
		for (String clause : clauses) {
			Query<ThiData> query = new Query<>(thiKey != 0 ? 
					SELECT_TARGET_COMP_TEMPLATE_HIERARCHIES.replace(THINAMES, clause) :
					SELECT_TARGET_COMP_TEMPLATE_NULL_HIERARCHIES.replace(THINAMES, clause),
					ThiData.class,
					sqlAcc);
			query.bind(0, vgbKey);
			if(thiKey != 0) {
				query.bind(1, thiKey);
			}
			
			compTemplates.addAll(query.list());
		}
		
		for (ThiData compTemplate : compTemplates) {
			result.put(compTemplate.getThibezc(), compTemplate);
		}
		
		return result;
	}
	
	/**
	 * For each type, reads the target templates with the same names. For every name found there,
	 * it records each source row of that name under its source key. Example: source keys 1 and 2
	 * named 'Head' and a target 'Head' of the same type give two entries, 1 and 2.
	 */
	private CheckConflictsResult checkCompTemplates(SQLAccess sqlAcc,
			Map<Short, ListMap<String, KypData>> sourceHiererchies, int targetTemplateKey) throws ComoException {
		CheckConflictsResult result = new CheckConflictsResult();
		
		for (Entry<Short, ListMap<String, KypData>> typeEntry : sourceHiererchies.entrySet()) {
			short templateType = typeEntry.getKey();
			List<String> compTemplateNames = typeEntry.getValue().keySet().stream().toList();
			Map<String, KypData> targetHiererchies = getCompTemplates(sqlAcc, targetTemplateKey,
					templateType,
					compTemplateNames);
			
			// Entries of a ListMap hold every source row with that name; getView returns them as
			// KypData.
			for (Entry<String, ListMap<String, KypData>.ListMapEntry> entry : typeEntry.getValue().entrySet()) {
				String sourceKypName = entry.getKey();
				
				KypData targetKypData = targetHiererchies.get(sourceKypName);
				
				if (targetKypData != null) {
					
					for (KypData sourceKypData : entry.getValue().<KypData>getView()) {
						
						result.getCompTemplates().put(sourceKypData.getKypkeyi(), sourceKypData.getKypbezc());
					}
				}
				
			}
			
		}
		
		return result;
	}
	
	/**
	 * Recursively copies the folders under sourceParentThiKey into targetParentThiKey, starting
	 * from 0 and 0 for the root. A folder whose name already exists under the target parent is
	 * reused unchanged; a missing one is cloned, mapped and inserted. Either way the key pair is
	 * registered before descending. Returns true if a folder was inserted at any depth. Example:
	 * source A(1) > B(2), target holds only A(10): A is reused with pair 1→10, then B, missing
	 * under 10, is inserted.
	 */
	private boolean copyCompTemplateHiererchies(SQLAccess sqlAcc,
			int sourceParentThiKey,
			int targetParentThiKey,
			Map<Integer, Map<String, ThiData>> sourceHiererchies,
			int targetTemplateKey) throws ComoException {
		boolean result = false;
		
		// No entry means no chosen folder has this parent, which ends the recursion on this
		// branch.
		Map<String, ThiData> sourceParentHierarchies = sourceHiererchies.get(sourceParentThiKey);
		
		if (sourceParentHierarchies != null) {
			// One name lookup per parent level covers all its children.
			List<String> compTemplHierarchyNames = sourceParentHierarchies.entrySet().stream().map(Entry::getValue)
					.map(ThiData::getThibezc).toList();
			
			Map<String, ThiData> targetHiererchies = getCompTemplateHiererchies(sqlAcc, targetTemplateKey,
					targetParentThiKey, compTemplHierarchyNames);
			
			for (Entry<String, ThiData> entry : sourceParentHierarchies.entrySet()) {
				
				ThiData sourceThiData = entry.getValue();
				ThiData targetThiData = targetHiererchies.get(sourceThiData.getThibezc());
				
				if (targetThiData == null) {
					// The key is zeroed so insRow, called with true here, creates a new folder.
					// The key read two lines below is the one the row holds after that insert.
					targetThiData = sourceThiData.clone();
					targetThiData.setThikeyi(0);
					this.mapper.accept(targetThiData);
					DataHandler.insRow(targetThiData, sqlAcc, true);
					result = true;
				}

				// Registered for reused folders too, so children and template rows refer to the
				// existing target folder.
				this.mapper.setFieldMap(ThiData.class, 0, sourceThiData.getThikeyi(), targetThiData.getThikeyi());
				if (this.copyCompTemplateHiererchies(sqlAcc, sourceThiData.getThikeyi(), targetThiData.getThikeyi(), sourceHiererchies, targetTemplateKey)) {
					result = true;
				}
			}
			
		}
		
		return result;
	}
	
	/**
	 * Copies every blob of one type owned by the given source templates. Keys are grouped by
	 * DataSetTools.split with size 1000, rows are fetched on sqlAcc, passed through the mapper and
	 * saved through a second cursor, so the fetch still open on sqlAcc is not used for writing.
	 * Runs after all KypData pairs are registered. Returns true if a row was saved.
	 */
	private boolean copyCompTemplateBlobs(SQLAccess sqlAcc,
			List<KypKeyObj> sourceTemplates,
			BlobTypeEnum blobType) throws ComoException {
		boolean result = false;
		
		try(SQLAccess updSqlAcc = this.cursorFactory.getCursor()) {
			
			for (List<KypKeyObj> selKeys : DataSetTools.split(sourceTemplates, 1000)) {
				DataSetSelector selector = new DataSetSelector(selKeys);
				// The selector holds the template keys plus a blob-type filter, so only rows of
				// blobType are fetched.
				selector.add(new BloData[] { new BloData.Builder().setBlotyps(blobType.value).build() });
				
				IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, BloData.class, selector);
				
				// One BloData instance is reused; fetchRow fills it for each row before it is
				// mapped and saved.
				BloData bloData = new BloData();
				
				while (fetcher.fetchRow(bloData)) {
					
					this.mapper.accept(bloData);
					
					DataHandler.saveRow(bloData, updSqlAcc);
					
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Same fetch, map and save pattern as copyCompTemplateBlobs, for thumbnail rows of thumbType.
	 */
	private boolean copyCompTemplateThumbnails(SQLAccess sqlAcc,
			List<KypKeyObj> sourceTemplates,
			ThumbtypEnum thumbType) throws ComoException {
		boolean result = false;
		
		try(SQLAccess updSqlAcc = this.cursorFactory.getCursor()) {
			
			for (List<KypKeyObj> selKeys : DataSetTools.split(sourceTemplates, 1000)) {
				DataSetSelector selector = new DataSetSelector(selKeys);
				selector.add(new ThnData[] { new ThnData.Builder().setThntyps(thumbType.value).build() });
				
				IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, ThnData.class, selector);
				
				ThnData thnData = new ThnData();
				
				while (fetcher.fetchRow(thnData)) {
					
					this.mapper.accept(thnData);
					
					DataHandler.saveRow(thnData, updSqlAcc);
					
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Same pattern, for media-usage rows of the component template kind (BVW_KYP).
	 */
	private boolean copyCompTemplateImageUsages(SQLAccess sqlAcc, List<KypKeyObj> sourceTemplates)
			throws ComoException {
		boolean result = false;
		
		try (SQLAccess updSqlAcc = this.cursorFactory.getCursor()) {
			
			for (List<KypKeyObj> selKeys : DataSetTools.split(sourceTemplates, 1000)) {
				DataSetSelector selector = new DataSetSelector(selKeys);
				selector.add(new BvwData[] { new BvwData.Builder().setBvwtyps(MediaUsageTypeEnum.BVW_KYP.value).build() });
				
				IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, BvwData.class, selector);
				
				BvwData bvwData = new BvwData();
				
				while (fetcher.fetchRow(bvwData)) {
					
					this.mapper.accept(bvwData);
					
					DataHandler.saveRow(bvwData, updSqlAcc);
					
					result = true;
					
				}
				
			}
			
		}
		
		return result;
	}

	/**
	 * Same pattern, for tcz rows whose type marks a component template owner (DBOBJTYPE_KYP).
	 */
	private boolean copyCompTemplateCopyTexts(SQLAccess sqlAcc, List<KypKeyObj> sourceTemplates)
			throws ComoException {
		boolean result = false;
		
		try (SQLAccess updSqlAcc = this.cursorFactory.getCursor()) {
			
			for (List<KypKeyObj> selKeys : DataSetTools.split(sourceTemplates, 1000)) {
				DataSetSelector selector = new DataSetSelector(selKeys);
				selector.add(new TczData[] { new TczData.Builder().setTcztyps(LagoDbObjType.DBOBJTYPE_KYP.value).build() });
				
				IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, TczData.class, selector);
				
				TczData tczData = new TczData();
				
				while (fetcher.fetchRow(tczData)) {
					
					this.mapper.accept(tczData);
					
					DataHandler.saveRow(tczData, updSqlAcc);
					
					result = true;
					
				}
				
			}
			
		}
		
		return result;
	}
	
	/**
	 * Writes each source template through copyCompTemplate, type by type, collecting the source
	 * keys. Only after all template rows are saved are blobs, thumbnails, media usages and tcz
	 * rows copied, so every KypData pair exists when those rows go through the mapper. Returns
	 * true as soon as one template was written.
	 */
	private boolean copyCompTemplates(SQLAccess sqlAcc, CopyFromParam copyFromParam,
			Map<Short, ListMap<String, KypData>> sourceHiererchies, int targetTemplateKey) throws ComoException {
		boolean result = false;
		
		List<KypKeyObj> sourceKypKeys = new ArrayList<>();
		
		for (Entry<Short, ListMap<String, KypData>> typeEntry : sourceHiererchies.entrySet()) {
			short templateType = typeEntry.getKey();
			List<String> compTemplateNames = typeEntry.getValue().keySet().stream().toList();
			// One target lookup per type. copyCompTemplate adds the templates it creates to this
			// map.
			Map<String, KypData> targetHiererchies = getCompTemplates(sqlAcc, targetTemplateKey,
					templateType,
					compTemplateNames);
			
			for (Entry<String, ListMap<String, KypData>.ListMapEntry> entry : typeEntry.getValue().entrySet()) {
				
				for (KypData sourceKypDatas : entry.getValue().<KypData>getView()) {
					
					this.copyCompTemplate(sqlAcc, copyFromParam, sourceKypKeys, targetHiererchies, sourceKypDatas);
					
					result = true;
				}
				
			}
			
		}
		
		// Four blob types are copied for the same template keys, followed by thumbnails, media
		// usages and tcz rows.
		if (!sourceKypKeys.isEmpty()) {
			
			result |= this.copyCompTemplateBlobs(sqlAcc, sourceKypKeys, BlobTypeEnum.BLOB_KYPKYP);
			result |= this.copyCompTemplateBlobs(sqlAcc, sourceKypKeys, BlobTypeEnum.BLOB_KYPLIMDEF);
			result |= this.copyCompTemplateBlobs(sqlAcc, sourceKypKeys, BlobTypeEnum.BLOB_KYPLIMTEMPL);
			result |= this.copyCompTemplateBlobs(sqlAcc, sourceKypKeys, BlobTypeEnum.BLOB_KYPTAB);
			
			result |= this.copyCompTemplateThumbnails(sqlAcc, sourceKypKeys, ThumbtypEnum.THN_KYP);
			
			result |= copyCompTemplateImageUsages(sqlAcc, sourceKypKeys);
			
			result |= copyCompTemplateCopyTexts(sqlAcc, sourceKypKeys);
		}
		
		return result;
	}

	/**
	 * Copies one source template onto the target row with the same name, or as a new row if none
	 * exists. For a match, the pair is registered before mapping and the clone keeps the source
	 * key. For a new row, the key is zeroed. Afterwards the pair is registered again with the key
	 * the saved row holds, which for a new row is known only after saveRow.
	 */
	private void copyCompTemplate(SQLAccess sqlAcc,
			CopyFromParam copyFromParam,
			List<KypKeyObj> sourceKypKeys,
			Map<String, KypData> targetHiererchies,
			KypData sourceKypData) throws ComoException {

		KypData targetKypData = targetHiererchies.get(sourceKypData.getKypbezc());
		
		boolean noTarget = targetKypData == null;
		
		if (targetKypData != null) {
			this.mapper.setFieldMap(KypData.class, 0, sourceKypData.getKypkeyi(), targetKypData.getKypkeyi());
			targetKypData = sourceKypData.clone();
		} else {
			targetKypData = sourceKypData.clone();
			targetKypData.setKypkeyi(0);
		}

		this.mapper.accept(targetKypData);
		
		// With hierarchy copying off, no ThiData pairs exist, so the folder reference is cleared
		// and the copy is saved without a folder.
		if (copyFromParam.getCompTemplHierarchy() == 0) {
			targetKypData.setKypthikeyi(0);
		}

		DataHandler.saveRow(targetKypData, sqlAcc);
		
		// New rows join the target map, so a later source row with the same type and name
		// overwrites this row rather than creating another. Example: two source 'Head' rows and no
		// target 'Head' give one new target row, written twice.
		if (noTarget) {
			targetHiererchies.put(sourceKypData.getKypbezc(), targetKypData);
		}
		
		// These source keys select the blobs, thumbnails, media usages and tcz rows copied after
		// all templates.
		sourceKypKeys.add(sourceKypData.createKeyObj());

		this.mapper.setFieldMap(KypData.class, 0, sourceKypData.getKypkeyi(), targetKypData.getKypkeyi());
	}

	/**
	 * Loads table formats by key and keys them by name. When two source rows share a name, only
	 * the last one read is kept.
	 */
	private Map<String, TbfData> getTableFormats(SQLAccess sqlAcc, List<Integer> tableFormatKeys)
			throws ComoException {
		Map<String, TbfData> result = new HashMap<>();
		
		List<TbfData> tableFormats = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(tableFormatKeys.stream().mapToInt(i -> i).toArray());
		for (String clause : clauses) {
			Query<TbfData> query = new Query<>(
					SELECT_SOURCE_TABLE_FORMATS.replace(TBFKEYS, clause),
					TbfData.class,
					sqlAcc);
			
			tableFormats.addAll(query.list());
		}
		
		for (TbfData tableFormat : tableFormats) {
			result.put(tableFormat.getTbfbezc(), tableFormat);
		}
		
		return result;
	}
	
	/**
	 * Table formats of the target template with the given names.
	 */
	private Map<String, TbfData> getTableFormats(SQLAccess sqlAcc, int vgbKey,
			List<String> tableFormatNames) throws ComoException {
		Map<String, TbfData> result = new HashMap<>();
		
		List<TbfData> tableFormats = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(tableFormatNames.toArray(String[]::new));
		for (String clause : clauses) {
			Query<TbfData> query = new Query<>(
					SELECT_TARGET_TABLE_FORMATS.replace(TBFNAMES, clause),
					TbfData.class,
					sqlAcc);
			query.bind(0, vgbKey);
			
			tableFormats.addAll(query.list());
		}
		
		for (TbfData tableFormat : tableFormats) {
			result.put(tableFormat.getTbfbezc(), tableFormat);
		}
		
		return result;
	}
	
	/**
	 * Each source format overwrites the target format of the same name or is saved as a new row.
	 * The pair is registered before mapping for matches and again after saving with the final key.
	 * Returns true whenever the source map is non-empty.
	 */
	private boolean copyTableFormats(SQLAccess sqlAcc,
			Map<String, TbfData> sourceTableFormats,
			int targetTemplateKey) throws ComoException {
		boolean result = false;
		
		List<String> tableFormatNames = sourceTableFormats.entrySet().stream().map(Entry::getValue)
				.map(TbfData::getTbfbezc)
				.toList();
		
		Map<String, TbfData> targetTableFormats = getTableFormats(sqlAcc, targetTemplateKey, tableFormatNames);
		
		for (Entry<String, TbfData> entry : sourceTableFormats.entrySet()) {
			
			TbfData sourceTbfData = entry.getValue();
			
			TbfData targetTbfData = targetTableFormats.get(sourceTbfData.getTbfbezc());
			
			if (targetTbfData != null) {
				this.mapper.setFieldMap(TbfData.class, 0, sourceTbfData.getTbfkeyi(), targetTbfData.getTbfkeyi());
				
				targetTbfData = sourceTbfData.clone();
			} else {
				targetTbfData = sourceTbfData.clone();
				targetTbfData.setTbfkeyi(0);
			}
			
			this.mapper.accept(targetTbfData);
			
			DataHandler.saveRow(targetTbfData, sqlAcc);
			
			result = true;
			
			this.mapper.setFieldMap(TbfData.class, 0, sourceTbfData.getTbfkeyi(), targetTbfData.getTbfkeyi());
		}
		
		return result;
	}
	
	/**
	 * Records each source format whose name already exists in the target, keyed by source key.
	 */
	private CheckConflictsResult checkTableFormats(SQLAccess sqlAcc,
			Map<String, TbfData> sourceTableFormats,
			int targetTemplateKey)
			throws ComoException {
		CheckConflictsResult result = new CheckConflictsResult();
		
		List<String> tableFormatNames = sourceTableFormats.entrySet().stream().map(Entry::getValue)
				.map(TbfData::getTbfbezc)
				.toList();
		
		Map<String, TbfData> targetTableFormats = getTableFormats(sqlAcc, targetTemplateKey, tableFormatNames);
		
		for (Entry<String, TbfData> entry : sourceTableFormats.entrySet()) {
			
			TbfData sourceTbfData = entry.getValue();
			
			TbfData targetTbfData = targetTableFormats.get(sourceTbfData.getTbfbezc());
			
			if (targetTbfData != null) {
				result.getTableFormats().put(sourceTbfData.getTbfkeyi(), sourceTbfData.getTbfbezc());
			}
			
		}
		
		return result;
	}
	
	/**
	 * Reads styles of one category by key. Keys in the list that belong to the other category give
	 * no row here.
	 */
	private Map<String, StlData> getStyles(SQLAccess sqlAcc, TextStyleEnum styleType,
			List<Integer> styleKeys) throws ComoException {
		Map<String, StlData> result = new HashMap<>();
		
		List<StlData> styles = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(styleKeys.stream().mapToInt(i -> i).toArray());
		for (String clause : clauses) {
			Query<StlData> query = new Query<>(
					SELECT_SOURCE_STYLES.replace(STLKEYS, clause),
					StlData.class,
					sqlAcc);
			query.bind(0, styleType.value);
			
			styles.addAll(query.list());
		}
		
		for (StlData style : styles) {
			result.put(style.getStlbezc(), style);
		}
		
		return result;
	}
	
	/**
	 * Styles of one category in the target template with the given names.
	 */
	private Map<String, StlData> getStyles(SQLAccess sqlAcc, int vgbKey,
			TextStyleEnum styleType,
			List<String> styleNames) throws ComoException {
		Map<String, StlData> result = new HashMap<>();
		
		List<StlData> styles = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(styleNames.toArray(String[]::new));
		for (String clause : clauses) {
			Query<StlData> query = new Query<>(
					SELECT_TARGET_STYLES.replace(STLNAMES, clause),
					StlData.class,
					sqlAcc);
			query.bind(0, vgbKey);
			query.bind(1, styleType.value);
			
			styles.addAll(query.list());
		}
		
		for (StlData style : styles) {
			result.put(style.getStlbezc(), style);
		}
		
		return result;
	}
	
	/**
	 * Same overwrite-or-create flow as copyTableFormats, limited to one style category, so a
	 * character style never overwrites a paragraph style of the same name.
	 */
	private boolean copyStyles(SQLAccess sqlAcc, Map<String, StlData> sourceStyles,
			TextStyleEnum styleType, int targetTemplateKey) throws ComoException {
		boolean result = false;
		List<String> styleNames = sourceStyles.entrySet().stream().map(Entry::getValue).map(StlData::getStlbezc)
				.toList();
		
		Map<String, StlData> targetStyle = getStyles(sqlAcc, targetTemplateKey, styleType, styleNames);
		
		for (Entry<String, StlData> entry : sourceStyles.entrySet()) {
			
			StlData sourceStlData = entry.getValue();
			StlData targetStlData = targetStyle.get(sourceStlData.getStlbezc());
			
			if (targetStlData != null) {
				this.mapper.setFieldMap(StlData.class, 0, sourceStlData.getStlkeyi(), targetStlData.getStlkeyi());
				targetStlData = sourceStlData.clone();
			} else {
				targetStlData = sourceStlData.clone();
				targetStlData.setStlkeyi(0);
			}
			
			this.mapper.accept(targetStlData);
			
			DataHandler.saveRow(targetStlData, sqlAcc);
			
			result = true;
			
			this.mapper.setFieldMap(StlData.class, 0, sourceStlData.getStlkeyi(), targetStlData.getStlkeyi());
		}
		
		return result;
	}
	
	/**
	 * Records each source style of this category whose name already exists in the target category.
	 */
	private CheckConflictsResult checkStyles(SQLAccess sqlAcc,
			Map<String, StlData> sourceStyles,
			TextStyleEnum styleType,
			int targetTemplateKey)
			throws ComoException {
		CheckConflictsResult result = new CheckConflictsResult();
		
		List<String> styleNames = sourceStyles.entrySet().stream().map(Entry::getValue).map(StlData::getStlbezc)
				.toList();
		
		Map<String, StlData> targetStyle = getStyles(sqlAcc, targetTemplateKey, styleType, styleNames);
		
		for (Entry<String, StlData> entry : sourceStyles.entrySet()) {
			
			StlData sourceStlData = entry.getValue();
			StlData targetStlData = targetStyle.get(sourceStlData.getStlbezc());
			
			if (targetStlData != null) {
				result.getStyles().put(sourceStlData.getStlkeyi(), sourceStlData.getStlbezc());
			}
			
		}
		
		return result;
	}
	
	/**
	 * Loads layout folders of one destination type by key and groups them by parent key and name,
	 * the shape copyLayoutHierarchies walks from parent 0.
	 */
	private Map<Integer, Map<String, HirData>> getLayoutHierarchies(SQLAccess sqlAcc,
			HirDestinationTypeEnum destenationType, List<Integer> styleKeys) throws ComoException {
		Map<Integer, Map<String, HirData>> result = new HashMap<>();
		
		List<HirData> layoutHierarchies = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(styleKeys.stream().mapToInt(i -> i).toArray());
		for (String clause : clauses) {
			Query<HirData> query = new Query<>(
					SELECT_SOURCE_LAYOUT_HIERARCHIES.replace(HIRKEYS, clause),
					HirData.class,
					sqlAcc);
			query.bind(0, destenationType.value);
			
			layoutHierarchies.addAll(query.list());
		}
		
		for (HirData layoutHierarchy : layoutHierarchies) {
			Map<String, HirData> map = result.computeIfAbsent(layoutHierarchy.getHirhirkeyi(), integer -> new HashMap<>());
			map.put(layoutHierarchy.getHirbezc(), layoutHierarchy);
		}
		
		return result;
	}
	
	/**
	 * Folders of the target template (:1) with master type VGB (:3) directly under parentHirKey.
	 * The root variant serves parent 0 and leaves :4 unbound.
	 */
	private Map<String, HirData> getLayoutHierarchies(SQLAccess sqlAcc,
			int vgbKey,
			int parentHirKey,
			HirDestinationTypeEnum destinationType, List<String> hierarchyNames)
			throws ComoException {
		Map<String, HirData> result = new HashMap<>();
		
		List<HirData> layoutHierachies = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(hierarchyNames.toArray(String[]::new));
		for (String clause : clauses) {
			Query<HirData> query = new Query<>(parentHirKey != 0 ? 
					SELECT_TARGET_LAYOUT_HIERARCHIES.replace(HIRNAMES, clause) :
					SELECT_TARGET_LAYOUT_NULL_HIERARCHIES.replace(HIRNAMES, clause),
					HirData.class,
					sqlAcc);
			query.bind(0, vgbKey);
			query.bind(1, destinationType.value);
			query.bind(2, HirMasterTypeEnum.MASTER_VGB.value);
			if(parentHirKey != 0) {
				query.bind(3, parentHirKey);
			}
			
			layoutHierachies.addAll(query.list());
		}
		
		for (HirData layoutHierachy : layoutHierachies) {
			result.put(layoutHierachy.getHirbezc(), layoutHierachy);
		}
		
		return result;
	}
	
	/**
	 * Same level-by-level walk as copyCompTemplateHiererchies, for layout folders of one
	 * destination type. Missing folders are inserted, existing ones are reused unchanged, and
	 * every pair is registered before descending. Returns true if any folder was inserted.
	 */
	private boolean copyLayoutHierarchies(SQLAccess sqlAcc,
			int sourceParentHirKey,
			int targetParentHirKey,
			Map<Integer, Map<String, HirData>> sourceHierarchies,
			HirDestinationTypeEnum destinationType,
			int targetTemplateKey) throws ComoException {

		boolean result = false;
		
		Map<String, HirData> sourceLayoutHierarchies = sourceHierarchies.get(sourceParentHirKey);
		
		if (sourceLayoutHierarchies != null) {
			List<String> layoutHierarchyNames = sourceLayoutHierarchies.entrySet().stream().map(Entry::getValue)
					.map(HirData::getHirbezc)
					.toList();
			
			Map<String, HirData> targetLayoutHierarchies = getLayoutHierarchies(sqlAcc, targetTemplateKey,
					targetParentHirKey,
					destinationType, layoutHierarchyNames);
			
			for (Entry<String, HirData> entry : sourceLayoutHierarchies.entrySet()) {
					
					HirData sourceHirData = entry.getValue();
					HirData targetHirData = targetLayoutHierarchies.get(sourceHirData.getHirbezc());
					
					if (targetHirData == null) {
						targetHirData = sourceHirData.clone();
						targetHirData.setHirkeyi(0);
						this.mapper.accept(targetHirData);
						DataHandler.insRow(targetHirData, sqlAcc, true);
						result = true;
					}

					this.mapper.setFieldMap(HirData.class, 0, sourceHirData.getHirkeyi(), targetHirData.getHirkeyi());
					if (this.copyLayoutHierarchies(sqlAcc, sourceHirData.getHirkeyi(), targetHirData.getHirkeyi(), sourceHierarchies, destinationType, targetTemplateKey)) {
						result = true;
					}
			}
		}
		
		return result;
	}
	
	/**
	 * Loads element layouts by key and keys them by name. A name held by two source rows keeps the
	 * last one read.
	 */
	private Map<String, RafData> getElementLayouts(SQLAccess sqlAcc,
			List<Integer> elementLayoutKeys) throws ComoException {
		Map<String, RafData> result = new HashMap<>();
		
		List<RafData> elementLayouts = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(elementLayoutKeys.stream().mapToInt(i -> i).toArray());
		for (String clause : clauses) {
			Query<RafData> query = new Query<>(
					SELECT_SOURCE_ELEMENT_LAYOUTS.replace(RAFKEYS, clause),
					RafData.class,
					sqlAcc);
			
			elementLayouts.addAll(query.list());
		}
		
		for (RafData elementLayout : elementLayouts) {
			result.put(elementLayout.getRafbezc(), elementLayout);
		}
		
		return result;
	}
	
	/**
	 * Element layouts of the target template with the given names.
	 */
	private Map<String, RafData> getElementLayouts(SQLAccess sqlAcc, int vgbKey,
			List<String> layoutNames) throws ComoException {
		Map<String, RafData> result = new HashMap<>();
		
		List<RafData> elementLayouts = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(layoutNames.toArray(String[]::new));
		for (String clause : clauses) {
			Query<RafData> query = new Query<>(
					SELECT_TARGET_ELEMENT_LAYOUTS.replace(RAFNAMES, clause),
					RafData.class,
					sqlAcc);
			query.bind(0, vgbKey);
			
			elementLayouts.addAll(query.list());
		}
		
		for (RafData layoutHierachy : elementLayouts) {
			result.put(layoutHierachy.getRafbezc(), layoutHierachy);
		}
		
		return result;
	}
	
	/**
	 * For each source element layout, overwrites the same-named target layout or creates one. It
	 * then replaces that layout's components and thumbnail and, when asked, its folder assignments
	 * with copies of the source's. Returns true whenever at least one layout was handled.
	 */
	private boolean copyElementLayouts(SQLAccess sqlAcc, Map<String, RafData> sourceElementLayouts, CopyFromParam copyFromParam)
			throws ComoException {

		boolean result = false;
		
		List<String> elementLayoutNames = sourceElementLayouts.entrySet().stream().map(Entry::getValue)
				.map(RafData::getRafbezc)
				.toList();
		
		Map<String, RafData> targetElementLayouts = getElementLayouts(sqlAcc, copyFromParam.getTargetTemplateKey(),
				elementLayoutNames);
		
		for (Entry<String, RafData> entry : sourceElementLayouts.entrySet()) {
			
			RafData sourceRafData = entry.getValue();
			RafData targetRafData = targetElementLayouts.get(sourceRafData.getRafbezc());
			
			if (targetRafData != null) {
				this.mapper.setFieldMap(RafData.class, 0, sourceRafData.getRafkeyi(), targetRafData.getRafkeyi());
				
				targetRafData = sourceRafData.clone();
			} else {
				targetRafData = sourceRafData.clone();
				targetRafData.setRafkeyi(0);
			}
			
			this.mapper.accept(targetRafData);
			
			RafKeyObj sourceRafKey = sourceRafData.createKeyObj();
			
			// Clones made for a name already in the target keep a nonzero key, while new ones were
			// zeroed above. For the former, the components and layout thumbnails stored under the
			// key the row now carries are deleted first, so the copy replaces them rather than
			// adding to them.
			if (targetRafData.getRafkeyi() != 0) {
				RafKeyObj targetRafKey = targetRafData.createKeyObj();
				
				deleteElementLayoutComponents(sqlAcc, targetRafKey);
				
				DataSetUtils.delete(ThnData.class)
						.bind(targetRafKey)
						.bind(new ThnData[] { new ThnData.Builder().setThntyps(ThumbtypEnum.THN_RAF.value).build() })
						.execute(sqlAcc);
			}
			
			DataHandler.saveRow(targetRafData, sqlAcc);
			
			// Registered after saving so new layouts get a pair too. Component rows, which carry a
			// layout key (rkprafkeyi), are mapped only after this point.
			this.mapper.setFieldMap(RafData.class, 0, sourceRafData.getRafkeyi(), targetRafData.getRafkeyi());
			
			// Components are read under the source key and written as mapped clones.
			copyElementLayoutComponents(sqlAcc, sourceRafKey);
			
			// Checked again after saveRow, on the key the saved row now holds, before the
			// thumbnail is copied to it.
			if (targetRafData.getRafkeyi() != 0) {
				RafKeyObj targetRafKey = targetRafData.createKeyObj();
				
				copyElementLayoutThumbnal(sqlAcc, sourceRafKey, targetRafKey);
			}
			
			copyEleLayoutHierarchyAssignments(sqlAcc, copyFromParam, sourceRafData, targetRafData);
			
			result = true;
		}
		
		return result;
	}

	/**
	 * Only when element layout folders are copied: reads the source layout's folder assignments,
	 * deletes all of the target layout's assignments of that kind, and inserts mapped clones of
	 * the source's. The target ends with the source's set. HirData pairs from
	 * copyLayoutHierarchies are registered earlier in copyEleLayouts.
	 */
	private void copyEleLayoutHierarchyAssignments(SQLAccess sqlAcc, CopyFromParam copyFromParam, RafData sourceRafData,
			RafData targetRafData) throws ComoException {
		
		if (copyFromParam.getEleLayoutHierarchy() != 0) {
			List<OhzData> ohzDatas = DataSetUtils.select(OhzData.class)
					.bind(new OhzData[] {
							new OhzData.Builder().setOhzobjkeyi(sourceRafData.getRafkeyi()).setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_ELEMENTLAYOUT.value).build() })
					.execute(sqlAcc);
			
			DataSetUtils.delete(OhzData.class)
					.bind(new OhzData[] {
							new OhzData.Builder().setOhzobjkeyi(targetRafData.getRafkeyi()).setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_ELEMENTLAYOUT.value).build() })
					.execute(sqlAcc);
			
			for (OhzData ohzData : ohzDatas) {
				OhzData targetOhzData = ohzData.clone();
				this.mapper.accept(targetOhzData);
				DataHandler.insRow(targetOhzData, sqlAcc, false);
			}
		}
	}

	/**
	 * Page layout counterpart of copyEleLayoutHierarchyAssignments, guarded by the page layout
	 * hierarchy flag and using the page layout assignment kind.
	 */
	private void copyPageLayoutHierarchyAssignments(SQLAccess sqlAcc, CopyFromParam copyFromParam, RasData sourceRasData, RasData targetRasData)
			throws ComoException {
		
		if (copyFromParam.getPageLayoutHierarchy() != 0) {
			List<OhzData> ohzDatas = DataSetUtils.select(OhzData.class)
					.bind(new OhzData[] {
							new OhzData.Builder().setOhzobjkeyi(sourceRasData.getRaskeyi()).setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_PAGELAYOUT.value).build() })
					.execute(sqlAcc);
			
			DataSetUtils.delete(OhzData.class)
					.bind(new OhzData[] {
							new OhzData.Builder().setOhzobjkeyi(targetRasData.getRaskeyi()).setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_PAGELAYOUT.value).build() })
					.execute(sqlAcc);
			
			for (OhzData ohzData : ohzDatas) {
				OhzData targetOhzData = ohzData.clone();
				this.mapper.accept(targetOhzData);
				DataHandler.insRow(targetOhzData, sqlAcc, false);
			}
		}
	}
	
	/**
	 * Runs COPY_THUMBNAIL directly on the cursor: source layout key to :1, target key to :2, RAF
	 * thumbnail type to :3.
	 */
	private void copyElementLayoutThumbnal(SQLAccess sqlAcc, RafKeyObj sourceRafKey, RafKeyObj targetRafKey)
			throws ComoException {
		sqlAcc.compile(COPY_THUMBNAIL);
		sqlAcc.bind(0, sourceRafKey.getRafkeyi());
		sqlAcc.bind(1, targetRafKey.getRafkeyi());
		sqlAcc.bind(2, ThumbtypEnum.THN_RAF.value);
		
		sqlAcc.execute();
	}
	
	/**
	 * Deletes the component rows (rkp) bound through rafKey, plus the roz rows of the four master
	 * types listed, the RKPRKP blobs and the THN_RKP thumbnails, each bound through rafKey and
	 * RkpData.
	 */
	private void deleteElementLayoutComponents(SQLAccess sqlAcc, RafKeyObj rafKey) throws ComoException {

		DataSetUtils.delete(RkpData.class)
				.bind(rafKey)
				.bind(RkpData.class)
				.execute(sqlAcc);
		
		DataSetUtils.delete(RozData.class)
				.bind(rafKey)
				.bind(RkpData.class)
				.bind(new RozData[] { new RozData.Builder().setRozmtys(RozMasterTypeEnum.COMPONENT.value).build() })
				.bind(new RozData[] { new RozData.Builder().setRozmtys(RozMasterTypeEnum.COPYTEXT.value).build() })
				.bind(new RozData[] { new RozData.Builder().setRozmtys(RozMasterTypeEnum.ASSET.value).build() })
				.bind(new RozData[] { new RozData.Builder().setRozmtys(RozMasterTypeEnum.LOGO.value).build() })
				.execute(sqlAcc);
		
		DataSetUtils.delete(BloData.class)
				.bind(rafKey)
				.bind(RkpData.class)
				.bind(new BloData[] { new BloData.Builder().setBlotyps(BlobTypeEnum.BLOB_RKPRKP.value).build() })
				.execute(sqlAcc);
		
		DataSetUtils.delete(ThnData.class)
				.bind(rafKey)
				.bind(RkpData.class)
				.bind(new ThnData[] { new ThnData.Builder().setThntyps(ThumbtypEnum.THN_RKP.value).build() })
				.execute(sqlAcc);
		
	}
	
	/**
	 * Copies the source layout's rkp rows first, each as a new row with its pair registered. Only
	 * then does it copy the roz, blob and thumbnail rows bound through them, so those clones,
	 * which keep source keys, go through the mapper after every RkpData pair exists. The roz
	 * master types and the blob and thumbnail types match those in deleteElementLayoutComponents.
	 */
	private void copyElementLayoutComponents(SQLAccess sqlAcc, RafKeyObj rafKey)
			throws ComoException {
		for (RkpData sourceRkpData : DataSetUtils.select(RkpData.class)
				.bind(rafKey)
				.bind(RkpData.class)
				.execute(sqlAcc)) {
			
			RkpData targetRkpData = sourceRkpData.clone();
			
			// Key zeroed so insRow, called with true, creates a new component. Its key is read
			// back for the pair two lines below.
			targetRkpData.setRkpkeyi(0);
			
			this.mapper.accept(targetRkpData);
			
			DataHandler.insRow(targetRkpData, sqlAcc, true);
			
			this.mapper.setFieldMap(RkpData.class, 0, sourceRkpData.getRkpkeyi(), targetRkpData.getRkpkeyi());
			
		}
		
		for (RozData sourceRozData : DataSetUtils.select(RozData.class)
				.bind(rafKey)
				.bind(RkpData.class)
				.bind(new RozData[] { new RozData.Builder().setRozmtys(RozMasterTypeEnum.COMPONENT.value).build() })
				.bind(new RozData[] { new RozData.Builder().setRozmtys(RozMasterTypeEnum.COPYTEXT.value).build() })
				.bind(new RozData[] { new RozData.Builder().setRozmtys(RozMasterTypeEnum.ASSET.value).build() })
				.bind(new RozData[] { new RozData.Builder().setRozmtys(RozMasterTypeEnum.LOGO.value).build() })
				.execute(sqlAcc)) {
			
			RozData targetRozData = sourceRozData.clone();
			this.mapper.accept(targetRozData);
			// insRow is called with false where the clone keeps its keys, and with true where the
			// key was zeroed.
			DataHandler.insRow(targetRozData, sqlAcc, false);
		}
		
		for (BloData sourceBloData : DataSetUtils.select(BloData.class)
				.bind(rafKey)
				.bind(RkpData.class)
				.bind(new BloData[] { new BloData.Builder().setBlotyps(BlobTypeEnum.BLOB_RKPRKP.value).build() })
				.execute(sqlAcc)) {
			
			BloData targetBloData = sourceBloData.clone();
			this.mapper.accept(targetBloData);
			DataHandler.insRow(targetBloData, sqlAcc, false);
		}
		
		for (ThnData sourceThnData : DataSetUtils.select(ThnData.class)
				.bind(rafKey)
				.bind(RkpData.class)
				.bind(new ThnData[] { new ThnData.Builder().setThntyps(ThumbtypEnum.THN_RKP.value).build() })
				.execute(sqlAcc)) {
			
			ThnData targetThnData = sourceThnData.clone();
			this.mapper.accept(targetThnData);
			DataHandler.insRow(targetThnData, sqlAcc, false);
		}
		
	}
	
	/**
	 * Records each source element layout whose name already exists in the target, keyed by source
	 * key.
	 */
	private CheckConflictsResult checkElementLayouts(SQLAccess sqlAcc,
			Map<String, RafData> sourceElementLayouts,
			int targetTemplateKey)
			throws ComoException {
		CheckConflictsResult result = new CheckConflictsResult();
		
		List<String> elementLayoutNames = sourceElementLayouts.entrySet().stream().map(Entry::getValue)
				.map(RafData::getRafbezc)
				.toList();
		
		Map<String, RafData> targetElementLayouts = getElementLayouts(sqlAcc, targetTemplateKey, elementLayoutNames);
		
		for (Entry<String, RafData> entry : sourceElementLayouts.entrySet()) {
			
			RafData sourceRafData = entry.getValue();
			RafData targetRafData = targetElementLayouts.get(sourceRafData.getRafbezc());
			
			if (targetRafData != null) {
				result.getEleLayouts().put(sourceRafData.getRafkeyi(), sourceRafData.getRafbezc());
			}
			
		}
		
		return result;
	}
	
	/**
	 * Loads page layouts by key and keys them by name. A name held by two source rows keeps the
	 * last one read.
	 */
	private Map<String, RasData> getPageLayouts(SQLAccess sqlAcc, List<Integer> pageLayoutKeys) throws ComoException {
		Map<String, RasData> result = new HashMap<>();
		
		List<RasData> pageLayouts = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(pageLayoutKeys.stream().mapToInt(i -> i).toArray());
		for (String clause : clauses) {
			Query<RasData> query = new Query<>(
					SELECT_SOURCE_PAGE_LAYOUTS.replace(RASKEYS, clause),
					RasData.class,
					sqlAcc);
			
			pageLayouts.addAll(query.list());
		}
		
		for (RasData pageLayout : pageLayouts) {
			result.put(pageLayout.getRasbezc(), pageLayout);
		}
		
		return result;
	}
	
	/**
	 * Page layouts of the target template with the given names.
	 */
	private Map<String, RasData> getPageLayouts(SQLAccess sqlAcc, int vgbKey,
			List<String> layoutNames) throws ComoException {
		Map<String, RasData> result = new HashMap<>();
		
		List<RasData> pageLayouts = new ArrayList<>();
		
		String[] clauses = SqlTools.getInClauses(layoutNames.toArray(String[]::new));
		for (String clause : clauses) {
			Query<RasData> query = new Query<>(
					SELECT_TARGET_PAGE_LAYOUTS.replace(RASNAMES, clause),
					RasData.class,
					sqlAcc);
			query.bind(0, vgbKey);
			
			pageLayouts.addAll(query.list());
		}
		
		for (RasData pageLayout : pageLayouts) {
			result.put(pageLayout.getRasbezc(), pageLayout);
		}
		
		return result;
	}
	
	/**
	 * Same flow as copyElementLayouts, for page layouts: overwrite or create by name, replace the
	 * raster fields (rfp) and their ELEMENTLAYOUT roz rows, copy the RAS thumbnail and, when
	 * asked, the folder assignments. Runs after copyEleLayouts, so element layout pairs exist when
	 * raster fields, which carry a layout key (rfprafkeyi), are mapped.
	 */
	private boolean copyPageLayouts(SQLAccess sqlAcc, Map<String, RasData> sourcePageLayouts, CopyFromParam copyFromParam)
			throws ComoException {

		boolean result = false;
		
		List<String> pageLayoutNames = sourcePageLayouts.entrySet().stream().map(Entry::getValue)
				.map(RasData::getRasbezc)
				.toList();
		
		Map<String, RasData> targetPageLayouts = getPageLayouts(sqlAcc, copyFromParam.getTargetTemplateKey(), pageLayoutNames);
		
		for (Entry<String, RasData> entry : sourcePageLayouts.entrySet()) {
			
			RasData sourceRasData = entry.getValue();
			
			RasData targetRasData = targetPageLayouts.get(sourceRasData.getRasbezc());
			
			if (targetRasData != null) {
				this.mapper.setFieldMap(RasData.class, 0, sourceRasData.getRaskeyi(), targetRasData.getRaskeyi());
				targetRasData = sourceRasData.clone();
			} else {
				targetRasData = sourceRasData.clone();
				targetRasData.setRaskeyi(0);
			}
			
			this.mapper.accept(targetRasData);
			
			RasKeyObj sourceRasKey = sourceRasData.createKeyObj();
			
			// Only clones made for an existing name keep a nonzero key here; their raster fields
			// and page thumbnails are deleted first so the copy replaces them.
			if (targetRasData.getRaskeyi() != 0) {
				RasKeyObj targetRasKey = targetRasData.createKeyObj();
				
				deletePageLayoutRasterFields(sqlAcc, targetRasKey);
				
				DataSetUtils.delete(ThnData.class)
						.bind(targetRasKey)
						.bind(new ThnData[] { new ThnData.Builder().setThntyps(ThumbtypEnum.THN_RAS.value).build() })
						.execute(sqlAcc);
				
			}
			
			DataHandler.saveRow(targetRasData, sqlAcc);
			
			// Registered after saving so new page layouts get a pair before their raster fields
			// and assignments are mapped.
			this.mapper.setFieldMap(RasData.class, 0, sourceRasData.getRaskeyi(), targetRasData.getRaskeyi());
			
			copyPageLayoutRasterFields(sqlAcc, sourceRasKey);
			
			if (targetRasData.getRaskeyi() != 0) {
				RasKeyObj targetRasKey = targetRasData.createKeyObj();
				
				copyPageLayoutThumbnal(sqlAcc, sourceRasKey, targetRasKey);
				
			}
			
			copyPageLayoutHierarchyAssignments(sqlAcc, copyFromParam, sourceRasData, targetRasData);
			
			result = true;
		}
		
		return result;
	}

	/**
	 * Runs COPY_THUMBNAIL with the source page layout key, the target key and the RAS thumbnail
	 * type.
	 */
	private void copyPageLayoutThumbnal(SQLAccess sqlAcc, RasKeyObj sourceRasKey, RasKeyObj targetRasKey)
			throws ComoException {
		sqlAcc.compile(COPY_THUMBNAIL);
		sqlAcc.bind(0, sourceRasKey.getRaskeyi());
		sqlAcc.bind(1, targetRasKey.getRaskeyi());
		sqlAcc.bind(2, ThumbtypEnum.THN_RAS.value);
		
		sqlAcc.execute();
	}
	
	/**
	 * Deletes the raster fields bound through rasKey and the ELEMENTLAYOUT roz rows bound through
	 * rasKey and RfpData.
	 */
	private void deletePageLayoutRasterFields(SQLAccess sqlAcc, RasKeyObj rasKey) throws ComoException {
		
		DataSetUtils.delete(RfpData.class)
				.bind(rasKey)
				.bind(RfpData.class)
				.execute(sqlAcc);
		
		DataSetUtils.delete(RozData.class)
				.bind(rasKey)
				.bind(RfpData.class)
				.bind(new RozData[] { new RozData.Builder().setRozmtys(RozMasterTypeEnum.ELEMENTLAYOUT.value).build() })
				.execute(sqlAcc);
	}
	
	/**
	 * Raster fields are inserted as new rows (key zeroed, insRow with true). The ELEMENTLAYOUT roz
	 * rows are then inserted as mapped clones that keep their keys.
	 */
	private void copyPageLayoutRasterFields(SQLAccess sqlAcc, RasKeyObj rasKey)
			throws ComoException {
		for (RfpData sourceRfpData : DataSetUtils.select(RfpData.class)
				.bind(rasKey)
				.bind(RfpData.class)
				.execute(sqlAcc)) {
			
			RfpData targetRfpData = sourceRfpData.clone();
			targetRfpData.setRfpkeyi(0);
			this.mapper.accept(targetRfpData);
			DataHandler.insRow(targetRfpData, sqlAcc, true);
		}
		
		for (RozData sourceRozData : DataSetUtils.select(RozData.class)
				.bind(rasKey)
				.bind(RfpData.class)
				.bind(new RozData[] { new RozData.Builder().setRozmtys(RozMasterTypeEnum.ELEMENTLAYOUT.value).build() })
				.execute(sqlAcc)) {
			
			RozData targetRozData = sourceRozData.clone();
			this.mapper.accept(targetRozData);
			DataHandler.insRow(targetRozData, sqlAcc, false);
		}
		
	}
	
	/**
	 * Records each source page layout whose name already exists in the target, keyed by source
	 * key.
	 */
	private CheckConflictsResult checkPageLayouts(SQLAccess sqlAcc,
			Map<String, RasData> sourcePageLayouts,
			int targetTemplateKey)
			throws ComoException {
		CheckConflictsResult result = new CheckConflictsResult();
		
		List<String> pageLayoutNames = sourcePageLayouts.entrySet().stream().map(Entry::getValue)
				.map(RasData::getRasbezc)
				.toList();
		
		Map<String, RasData> targetPageLayouts = getPageLayouts(sqlAcc, targetTemplateKey, pageLayoutNames);
		
		for (Entry<String, RasData> entry : sourcePageLayouts.entrySet()) {
			
			RasData sourceRasData = entry.getValue();
			
			RasData targetRasData = targetPageLayouts.get(sourceRasData.getRasbezc());
			
			if (targetRasData != null) {
				result.getPageLayouts().put(sourceRasData.getRaskeyi(), sourceRasData.getRasbezc());
			}
			
		}
		
		return result;
	}
	
	/**
	 * Collects every component template a copy touches: those chosen directly, those used by the
	 * element layouts (including those on chosen page layouts), those reached from the chosen page
	 * layouts, and those referenced through tcz from the chosen ones. The list can hold a key more
	 * than once, for example a template reached both from an element layout and from its page
	 * layout.
	 */
	private List<Integer> getCompTemplKeys(SQLAccess sqlAcc, CopyFromParam copyFromParam) throws ComoException {
		List<Integer> result = new ArrayList<>();

		result.addAll(copyFromParam.getCompTemplKeys());
		result.addAll(getRafCompTemplKeys(sqlAcc, copyFromParam));
		result.addAll(getRasCompTemplKeys(sqlAcc, copyFromParam));
		result.addAll(getTczCompTemplKeys(sqlAcc, copyFromParam));
		
		return result;
	}
	
	private List<Integer> getTczCompTemplKeys(SQLAccess sqlAcc, CopyFromParam copyFromParam) throws ComoException {
		List<Integer> result = new ArrayList<>();
		
		// Only the directly chosen templates are followed through tcz, not those found through
		// layouts.
		if (!copyFromParam.getCompTemplKeys().isEmpty()) {
			String[] clauses = SqlTools.getInClauses(copyFromParam.getCompTemplKeys().stream().mapToInt(i -> i).toArray());
			for (String clause : clauses) {
				sqlAcc.compile(SELECT_TCZ_COMPONENT_TEMPLATES.replace(KYPKEYS, clause));
				sqlAcc.execute();
				
				while (sqlAcc.fetch()) {
					result.add(sqlAcc.getLongValue(0));
				}
				
				// endSelect closes the read before the next clause's statement is compiled on the
				// same cursor.
				sqlAcc.endSelect();
			}
		}
		
		return result;
	}

	private List<Integer> getRasCompTemplKeys(SQLAccess sqlAcc, CopyFromParam copyFromParam) throws ComoException {
		List<Integer> result = new ArrayList<>();
		
		if (!copyFromParam.getPageLayouts().isEmpty()) {
			String[] clauses = SqlTools
					.getInClauses(copyFromParam.getPageLayouts().stream().mapToInt(i -> i).toArray());
			for (String clause : clauses) {
				sqlAcc.compile(SELECT_RAS_COMPONENT_TEMPLATES.replace(RASKEYS, clause));
				sqlAcc.execute();
				
				while (sqlAcc.fetch()) {
					result.add(sqlAcc.getLongValue(0));
				}
				
				sqlAcc.endSelect();
			}
		}
		
		return result;
	}

	/**
	 * Uses getEleLayouts, so element layouts placed on chosen page layouts count as well as those
	 * chosen directly.
	 */
	private List<Integer> getRafCompTemplKeys(SQLAccess sqlAcc, CopyFromParam copyFromParam) throws ComoException {
		List<Integer> result = new ArrayList<>();
		
		List<Integer> rafKeys = getEleLayouts(sqlAcc, copyFromParam);

		if (!rafKeys.isEmpty()) {
			
			String[] clauses = SqlTools.getInClauses(rafKeys.stream().mapToInt(i -> i).toArray());
			for (String clause : clauses) {
				sqlAcc.compile(SELECT_RAF_COMPONENT_TEMPLATES.replace(RAFKEYS, clause));
				sqlAcc.execute();
				
				while (sqlAcc.fetch()) {
					result.add(sqlAcc.getLongValue(0));
				}
				
				sqlAcc.endSelect();
			}
		}
		
		return result;
	}

	/**
	 * Element layouts chosen directly plus all those placed on the chosen page layouts; a layout
	 * can appear twice if both apply. Several callers use this, and each call runs the queries
	 * again.
	 */
	private List<Integer> getEleLayouts(SQLAccess sqlAcc, CopyFromParam copyFromParam) throws ComoException {
		List<Integer> result = new ArrayList<>();

		result.addAll(copyFromParam.getEleLayouts());

		if (!copyFromParam.getPageLayouts().isEmpty()) {

			String[] clauses = SqlTools
					.getInClauses(copyFromParam.getPageLayouts().stream().mapToInt(i -> i).toArray());
			for (String clause : clauses) {
				sqlAcc.compile(SELECT_RAS_ELEMENT_LAYOUTS.replace(RASKEYS, clause));
				sqlAcc.execute();
				
				while (sqlAcc.fetch()) {
					result.add(sqlAcc.getLongValue(0));
				}
				
				sqlAcc.endSelect();
			}
		}
		return result;
	}

	/**
	 * Runs the whole copy on one cursor. A fresh mapper first gets the source-to-target template
	 * pair, then the steps run in a fixed order. Component templates precede element layouts,
	 * whose components carry template keys (rkpkypkeyi), and element layouts precede page layouts,
	 * whose raster fields carry layout keys (rfprafkeyi), so the pairs exist when those rows are
	 * mapped. The result's flags tell which areas changed.
	 */
	public CopyFromResult copy(CopyFromParam copyFromParam) throws ComoException {
		CopyFromResult result = new CopyFromResult();
		
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			
			this.mapper = new DataFieldMapper(sqlAcc, copiedClasses);
			this.mapper.setFieldMap(VgbData.class, 0, copyFromParam.getSourceTemplateKey(), copyFromParam.getTargetTemplateKey());
			
			copyCompTemplates(copyFromParam, result, sqlAcc);
			
			copyTableFormats(copyFromParam, result, sqlAcc);
			
			copyStyles(copyFromParam, result, sqlAcc);
			
			copyEleLayouts(copyFromParam, result, sqlAcc);
			
			copyPageLayouts(copyFromParam, result, sqlAcc);
			
			copyDocTemplateBlob(copyFromParam, result, sqlAcc);
			
		}
		
		return result;
	}

	/**
	 * Merges the chosen colours, table styles and cell styles of the source blob into an
	 * IxDocTemplate for the target. Nothing happens when none were chosen or when the source has
	 * no VGBVGB blob. A missing target blob leaves targetVorgabe without content before the merge.
	 * Each non-empty selection sets the blob-changed flag.
	 */
	private void copyDocTemplateBlob(CopyFromParam copyFromParam, CopyFromResult result, SQLAccess sqlAcc) throws ComoException {

		if (copyFromParam.getColors().isEmpty() && copyFromParam.getCellStyles().isEmpty()
				&& copyFromParam.getTableStyles().isEmpty()) {
			return;
		}

		BloData sourceBlob = (BloData) DataSetTools.getRow(sqlAcc,
				new BloKeyObj(copyFromParam.getSourceTemplateKey(), BlobTypeEnum.BLOB_VGBVGB.value, 0));
		
		if (sourceBlob == null) {
			return;
		}
		
		BloData targetBlob = (BloData) DataSetTools.getRow(sqlAcc,
				new BloKeyObj(copyFromParam.getTargetTemplateKey(), BlobTypeEnum.BLOB_VGBVGB.value, 0));

		IxDocTemplate sourceVorgabe = BlobFactory.getInstance().createDocTemplate();
		sourceVorgabe.setContent(sourceBlob.getBloblob());
		
		IxDocTemplate targetVorgabe = BlobFactory.getInstance().createDocTemplate();
		if (targetBlob != null) {
			targetVorgabe.setContent(targetBlob.getBloblob());
		}

		if (!copyFromParam.getColors().isEmpty()) {
			targetVorgabe.copyColors(sourceVorgabe, copyFromParam.getColors());
			result.setVgbBlobChanged((short)1);
		}
		
		if (!copyFromParam.getTableStyles().isEmpty()) {
			targetVorgabe.copyTableStyles(sourceVorgabe, copyFromParam.getTableStyles());
			result.setVgbBlobChanged((short)1);
		}
		
		if (!copyFromParam.getCellStyles().isEmpty()) {
			targetVorgabe.copyCellStyles(sourceVorgabe, copyFromParam.getCellStyles());
			result.setVgbBlobChanged((short)1);
		}

	}

	/**
	 * Copies the element layout folder tree first, so its HirData pairs exist when
	 * copyElementLayouts copies folder assignments, and then copies the layouts.
	 * getLayoutHierarchyKeys returns nothing unless element layout folders were requested, which
	 * skips the first part.
	 */
	private void copyEleLayouts(CopyFromParam copyFromParam, CopyFromResult result,
			SQLAccess sqlAcc) throws ComoException {
		
		List<Integer> eleLayoutHierarchyKeys = this.getLayoutHierarchyKeys(sqlAcc, HirDestinationTypeEnum.DEST_PROLAYOUTFOLDER, copyFromParam);
		
		if (!eleLayoutHierarchyKeys.isEmpty()) {
			Map<Integer, Map<String, HirData>> sourceEleLayoutHierarchies =
					getLayoutHierarchies(sqlAcc,
							HirDestinationTypeEnum.DEST_PROLAYOUTFOLDER,
							eleLayoutHierarchyKeys);
			
			if (copyLayoutHierarchies(sqlAcc, 0, 0, sourceEleLayoutHierarchies,
					HirDestinationTypeEnum.DEST_PROLAYOUTFOLDER,
					copyFromParam.getTargetTemplateKey())) {
				result.setSomethingCopied((short) 1);
			}
		}
	
		List<Integer> eleLayoutKeys = getEleLayouts(sqlAcc, copyFromParam);

		if (!eleLayoutKeys.isEmpty()) {
		
			Map<String, RafData> sourceEleLayouts = getElementLayouts(sqlAcc, eleLayoutKeys);
		
			if (copyElementLayouts(sqlAcc, sourceEleLayouts, copyFromParam)) {
				result.setSomethingCopied((short) 1);
			}
		}
	}

	/**
	 * Page layout counterpart of copyEleLayouts: folders of the page layout destination type
	 * first, then the chosen page layouts.
	 */
	private void copyPageLayouts(CopyFromParam copyFromParam, CopyFromResult result,
			SQLAccess sqlAcc) throws ComoException {
		
		List<Integer> pageLayoutHierarchyKeys = this.getLayoutHierarchyKeys(sqlAcc, HirDestinationTypeEnum.DEST_PAGELAYOUT, copyFromParam);
		
		if (!pageLayoutHierarchyKeys.isEmpty()) {
			Map<Integer, Map<String, HirData>> sourcePageLayoutHierarchies =
					getLayoutHierarchies(sqlAcc,
							HirDestinationTypeEnum.DEST_PAGELAYOUT,
							pageLayoutHierarchyKeys);
			
			if (copyLayoutHierarchies(sqlAcc, 0, 0, sourcePageLayoutHierarchies,
					HirDestinationTypeEnum.DEST_PAGELAYOUT,
					copyFromParam.getTargetTemplateKey())) {
				result.setSomethingCopied((short) 1);
			}
		}
	
		if (!copyFromParam.getPageLayouts().isEmpty()) {
			
			Map<String, RasData> sourcePageLayouts = getPageLayouts(sqlAcc,
					copyFromParam.getPageLayouts());
			
			if (copyPageLayouts(sqlAcc, sourcePageLayouts, copyFromParam)) {
				result.setSomethingCopied((short) 1);
			}
		}
	}

	/**
	 * Copies character styles and then paragraph styles from the same key list. Either pass
	 * writing a row sets the styles-changed flag, not the general one.
	 */
	private void copyStyles(CopyFromParam copyFromParam, CopyFromResult result,
			SQLAccess sqlAcc) throws ComoException {
		
		if (!copyFromParam.getStyles().isEmpty()) {
			Map<String, StlData> sourceCharStyles = getStyles(sqlAcc, TextStyleEnum.VALUE_CHAR_STYLE,
					copyFromParam.getStyles());
			
			if (copyStyles(sqlAcc, sourceCharStyles, TextStyleEnum.VALUE_CHAR_STYLE, copyFromParam.getTargetTemplateKey())) {
				result.setStylesChanged((short) 1);
			}
		
			Map<String, StlData> sourceParaStyles = getStyles(sqlAcc, TextStyleEnum.VALUE_PARAGRAPGH_STYLE,
					copyFromParam.getStyles());
			
			if (copyStyles(sqlAcc, sourceParaStyles, TextStyleEnum.VALUE_PARAGRAPGH_STYLE,
					copyFromParam.getTargetTemplateKey())) {
				result.setStylesChanged((short) 1);
			}
		}
	}

	/**
	 * Table formats set the general copied flag when at least one was written.
	 */
	private void copyTableFormats(CopyFromParam copyFromParam, CopyFromResult result,
			SQLAccess sqlAcc) throws ComoException {
		
		if (!copyFromParam.getTableFormats().isEmpty()) {
			Map<String, TbfData> sourceTableFormats = getTableFormats(sqlAcc,
					copyFromParam.getTableFormats());
			if (copyTableFormats(sqlAcc, sourceTableFormats, copyFromParam.getTargetTemplateKey())) {
				result.setSomethingCopied((short) 1);
			}
		}
	}
	
	/**
	 * Keys of all component template folders a copy needs: the direct folder of each template from
	 * getCompTemplKeys plus all their ancestors, so the root-down walk in
	 * copyCompTemplateHiererchies reaches each one. The list comes from a HashSet, so its order is
	 * not fixed.
	 */
	private List<Integer> getCompTemplHierarchies(SQLAccess sqlAcc, CopyFromParam copyFromParam) throws ComoException {
		Set<Integer> result = new HashSet<>();
		
		List<Integer> compTemplateKeys = this.getCompTemplKeys(sqlAcc, copyFromParam);

		Set<Integer> hierarchyKeys = new HashSet<>();
		
		if (!compTemplateKeys.isEmpty()) {
			hierarchyKeys.addAll(getCompTemplHierarchies(sqlAcc, compTemplateKeys));
		}
		
		if (!hierarchyKeys.isEmpty()) {
			result.addAll(getAllCompTemplHierarchies(sqlAcc, hierarchyKeys));
		}
		
		return result.stream().toList();
	}

	/**
	 * Direct folder keys of the given templates, without duplicates.
	 */
	private List<Integer> getCompTemplHierarchies(SQLAccess sqlAcc, List<Integer> compTemplateKeys) throws ComoException {
		Set<Integer> result = new HashSet<>();
		
		if (!compTemplateKeys.isEmpty()) {
			String[] clauses = SqlTools.getInClauses(compTemplateKeys.stream().mapToInt(i -> i).toArray());
			for (String clause : clauses) {
				sqlAcc.compile(SELECT_KYP_HIERARCHIES.replace(KYPKEYS, clause));
				sqlAcc.execute();
				
				while (sqlAcc.fetch()) {
					result.add(sqlAcc.getLongValue(0));
				}
				
				sqlAcc.endSelect();
			}
		}
		
		return result.stream().toList();
	}

	/**
	 * Adds every ancestor of the given folders through the recursive query, one run per IN clause.
	 * A set merges ancestors shared across clauses.
	 */
	private List<Integer> getAllCompTemplHierarchies(SQLAccess sqlAcc, Set<Integer> hierarchyKeys) throws ComoException {
		Set<Integer> result = new HashSet<>();

		if (!hierarchyKeys.isEmpty()) {
			String[] clauses = SqlTools.getInClauses(hierarchyKeys.stream().mapToInt(i -> i).toArray());
			for (String clause : clauses) {
				sqlAcc.compile(SELECT_THI_HIERARCHIES.replace(THIKEYS, clause));
				sqlAcc.execute();
				
				while (sqlAcc.fetch()) {
					result.add(sqlAcc.getLongValue(0));
				}
				
				sqlAcc.endSelect();
			}
		}
		
		return result.stream().toList();
	}
	
	/**
	 * When hierarchies are copied, the folder tree is written before the templates so their folder
	 * keys can be mapped; otherwise copyCompTemplate clears the folder reference.
	 * getCompTemplHierarchies calls getCompTemplKeys again, which repeats its queries.
	 */
	private void copyCompTemplates(CopyFromParam copyFromParam, CopyFromResult result, SQLAccess sqlAcc)
			throws ComoException {
		List<Integer> compTemplKeys = getCompTemplKeys(sqlAcc, copyFromParam);

		if (!compTemplKeys.isEmpty()) {
			
			Map<Short, ListMap<String, KypData>> sourceCompTemplates = getCompTemplates(sqlAcc, compTemplKeys);

			if (copyFromParam.getCompTemplHierarchy() != 0) {
				List<Integer> compTemplateHierarchyKeys = getCompTemplHierarchies(sqlAcc, copyFromParam);
				
				Map<Integer, Map<String, ThiData>> compTemplateHierarchies = getCompTemplateHiererchies(sqlAcc, compTemplateHierarchyKeys);
				
				if (this.copyCompTemplateHiererchies(sqlAcc, 0, 0, compTemplateHierarchies, copyFromParam.getTargetTemplateKey())) {
					result.setSomethingCopied((short) 1);
				}
			}
			
			if (this.copyCompTemplates(sqlAcc, copyFromParam, sourceCompTemplates, copyFromParam.getTargetTemplateKey())) {
				result.setSomethingCopied((short) 1);
			}
		}
	}
	
	/**
	 * Collects the layout folders to copy for one destination type: the folders assigned to the
	 * relevant objects plus all their ancestors. Element layout folders are gathered only when
	 * eleLayoutHierarchy is set, page layout folders only when pageLayoutHierarchy is set;
	 * otherwise the list is empty and no folders are copied.
	 */
	private List<Integer> getLayoutHierarchyKeys(SQLAccess sqlAcc, HirDestinationTypeEnum destinationType, CopyFromParam copyFromParam) throws ComoException {
		Set<Integer> result = new HashSet<>();
		
		List<Integer> objectKeys = new ArrayList<>();
		
		if (destinationType == HirDestinationTypeEnum.DEST_PROLAYOUTFOLDER &&
				copyFromParam.getEleLayoutHierarchy() != 0) {
			// Uses getEleLayouts, so folders of element layouts placed on chosen page layouts are
			// included too.
			objectKeys.addAll(getEleLayouts(sqlAcc, copyFromParam));
		} else if (destinationType == HirDestinationTypeEnum.DEST_PAGELAYOUT && copyFromParam.getPageLayoutHierarchy() != 0) {
			objectKeys.addAll(copyFromParam.getPageLayouts());
		}
		
		Set<Integer> hierarchyKeys = new HashSet<>();
		
		if (!objectKeys.isEmpty()) {
			hierarchyKeys.addAll(getObjectLayoutHierarchyKeys(sqlAcc, destinationType, objectKeys));
		}
		
		if (!hierarchyKeys.isEmpty()) {
			result.addAll(getAllLayoutHierarchyKeys(sqlAcc, destinationType, hierarchyKeys));
		}
		
		return result.stream().toList();
	}

	/**
	 * Reads the folder assigned to each object through ohz, with the assignment kind taken from
	 * the destination type, and removes duplicates with a set.
	 */
	private List<Integer> getObjectLayoutHierarchyKeys(SQLAccess sqlAcc,
			HirDestinationTypeEnum destinationType,
			List<Integer> objectKeys) throws ComoException {
		Set<Integer> result = new HashSet<>();
		
		Set<Integer> hierarchyKeys = new HashSet<>();
		
		if (!objectKeys.isEmpty()) {
			
			String[] clauses = SqlTools.getInClauses(objectKeys.stream().mapToInt(i -> i).toArray());
			for (String clause : clauses) {
				sqlAcc.compile(SELECT_RASTER_HIERARCHIES.replace(OBJKEYS, clause));
				
				if (destinationType == HirDestinationTypeEnum.DEST_PROLAYOUTFOLDER) {
					sqlAcc.bind(0, HirAssignmentTypeEnum.ASSIGNMENT_ELEMENTLAYOUT.value);
				} else if (destinationType == HirDestinationTypeEnum.DEST_PAGELAYOUT) {
					sqlAcc.bind(0, HirAssignmentTypeEnum.ASSIGNMENT_PAGELAYOUT.value);
				}
				
				sqlAcc.execute();
				
				while (sqlAcc.fetch()) {
					hierarchyKeys.add(sqlAcc.getLongValue(0));
				}
				
				sqlAcc.endSelect();
			}
			
			result.addAll(hierarchyKeys);
		}
		
		return result.stream().toList();
	}

	/**
	 * Adds every ancestor of the given layout folders of one destination type through the
	 * recursive query, one run per IN clause, and merges the results in a set.
	 */
	private List<Integer> getAllLayoutHierarchyKeys(SQLAccess sqlAcc,
			HirDestinationTypeEnum destinationType,
			Set<Integer> hierarchyKeys) throws ComoException {
		Set<Integer> result = new HashSet<>();
		
		if (!hierarchyKeys.isEmpty()) {
			String[] clauses = SqlTools.getInClauses(hierarchyKeys.stream().mapToInt(i -> i).toArray());
			for (String clause : clauses) {
				sqlAcc.compile(SELECT_HIR_HIERARCHIES.replace(HIRKEYS, clause));
				sqlAcc.bind(0, destinationType.value);
				sqlAcc.execute();
				
				while (sqlAcc.fetch()) {
					result.add(sqlAcc.getLongValue(0));
				}
				
				sqlAcc.endSelect();
			}
		}
		
		return result.stream().toList();
	}
	
}
