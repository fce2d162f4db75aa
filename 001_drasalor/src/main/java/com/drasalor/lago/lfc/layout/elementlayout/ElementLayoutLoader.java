package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RkrData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.RkpFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The elements layout loader is responsible for load all {@link DataSet}s which are
 * part of the given element layout key.<br>
 */
public final class ElementLayoutLoader {

	private SQLAccess	sqlAcc	= null;

	public ElementLayoutLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Returns the whole component structure of the specified element layout. This is a
	 * collection of dataset records from RkpData, BloData and RkrData.
	 * 
	 * @param rafKey
	 * @return an array of all datasets that form the element layout specified by the
	 *         given key.
	 * @throws ComoException
	 */
	public DataSet[] getElementLayout(RafKeyObj rafKey) throws ComoException {
		// Precondition: rafKey must not be null; the batched overload performs no such check.
		SafeGuard.notNull(rafKey, "The element layout key must be specified");

		List<DataSet> list = new ArrayList<DataSet>();

		// Each loader takes a list, so the single key is wrapped. The result is ordered
		// components, then blobs, then relations, which is the same order the batched overload
		// uses per layout.
		list.addAll(loadRasterComponents(Arrays.asList(rafKey)));
		list.addAll(loadBlobs(Arrays.asList(rafKey)));
		list.addAll(loadRasterComponentRelations(Arrays.asList(rafKey)));

		return list.toArray(new DataSet[list.size()]);
	}

	/**
	 * Builds one accessor per RafData returned by loadSorted, so the result follows that order.
	 * Each accessor gets the same component, blob and relation content that getElementLayout would
	 * give for that key.
	 */
	public List<ElementLayoutAccessor> getElementLayouts(List<RafKeyObj> rafKeys) throws ComoException {

		// ========================================
		// Optimized version - only 4 database queries for all layouts
		// ========================================

		// Query all components for all requested layouts at once
		List<RkpData> allComponents = loadRasterComponents(rafKeys);

		// Query all blobs
		List<BloData> allBlobs = loadBlobs(rafKeys);

		// Query all relations
		List<RkrData> allRelations = loadRasterComponentRelations(rafKeys);

		// Load all RafData at once using loadSorted
		RafData[] layouts = new DataSetLoader(sqlAcc).loadSorted(rafKeys.toArray(new RafKeyObj[rafKeys.size()]), RafData.class);

		// Build result by grouping data by layout key
		List<ElementLayoutAccessor> result = new ArrayList<ElementLayoutAccessor>();

		// Each pass scans all three combined lists, so the work grows with layouts times rows.
		for (RafData rafData : layouts) {
			int rafkeyi = rafData.getRafkeyi();

			// Filter components for this layout
			List<RkpData> components = allComponents.stream().filter(c -> c.getRkprafkeyi() == rafkeyi).toList();

			// Blob and relation rows do not carry the layout key. They are assigned to a layout
			// through the keys of its raster components.
			Set<Integer> rkpKeys = components.stream().map(RkpData::getRkpkeyi).collect(Collectors.toSet());

			// Filter blobs for this layout (blobs are linked to the raster components via bloobjkeyi)
			List<BloData> blobs = allBlobs.stream().filter(b -> rkpKeys.contains(b.getBloobjkeyi())).toList();

			// Filter relations for this layout (relations are linked via rkrrkpkeyi)
			List<RkrData> relations = allRelations.stream().filter(r -> rkpKeys.contains(r.getRkrrkpkeyi())).toList();

			// Combine all datasets for this layout
			List<DataSet> datasets = new ArrayList<>();
			datasets.addAll(components);
			datasets.addAll(blobs);
			datasets.addAll(relations);

			result.add(new ElementLayoutAccessor(rafData, datasets.toArray(new DataSet[datasets.size()])));
		}

		return result;
	}

	private List<RkpData> loadRasterComponents(List<RafKeyObj> rafKeys) throws ComoException {
		InClauseCreator inClause = new InClauseCreator(RkpData.getRkpFieldName(1));
		rafKeys.forEach(inClause::addkey);
		// ORDER BY rkpnums makes components come back in sequence order, which callers of
		// getElementLayout receive unchanged.
		String cmd = "SELECT %A FROM rkp WHERE " + inClause.getClause() + " ORDER BY rkpnums";
		Query<RkpData> query = new Query<RkpData>(cmd, RkpData.class, sqlAcc);
		return query.list();
	}

	private List<BloData> loadBlobs(List<RafKeyObj> rafKeys) throws ComoException {
		InClauseCreator inClause = new InClauseCreator(RkpData.getRkpFieldName(1));
		rafKeys.forEach(inClause::addkey);
		// The subquery on rkp limits blobs to those owned by raster components of the requested
		// layouts. Only type BLOB_RKPRKP rows with blokavkeyi 0 are loaded.
		String cmd = "SELECT %A FROM blo WHERE bloobjkeyi IN ( SELECT rkpkeyi FROM rkp WHERE " + inClause.getClause()
				+ " ) AND blotyps = :1 AND blokavkeyi = 0";
		Query<BloData> query = new Query<BloData>(cmd, BloData.class, sqlAcc);
		// Bind indices are zero-based while placeholders are one-based, so index 0 fills :1.
		query.bind(0, BlobTypeEnum.BLOB_RKPRKP.value);
		return query.list();
	}

	private List<RkrData> loadRasterComponentRelations(List<RafKeyObj> rafKeys) throws ComoException {
		InClauseCreator inClause = new InClauseCreator("rkprafkeyi");
		rafKeys.forEach(inClause::addkey);
		// rkr rows point only at a component, so they are joined with rkp to filter by the layout
		// column.
		Query<RkrData> query = new Query<RkrData>("SELECT %A FROM rkr, rkp WHERE rkrrkpkeyi = rkpkeyi AND " + inClause.getClause(), RkrData.class, sqlAcc);
		return query.list();
	}

	/**
	 * Get all element layout across all rfk of one document template
	 * 
	 * @param documentTemplateKey
	 *            The key of the document template
	 * @return List of element layout key
	 * @throws ComoException
	 */
	public RafKeyObj[] getElementLayouts(VgbKeyObj documentTemplateKey) throws ComoException {

		return getElementLayouts(RafKeyObj.class, documentTemplateKey).toArray(RafKeyObj[]::new);
	}

	/**
	 * Get all element layouts for a VgbKeyObj
	 * 
	 * @param <T>
	 *            RafKeyObj or RafData
	 * @param cls
	 *            The class of T
	 * @param documentTemplateKey
	 *            The key of the document template
	 * @return List of element layout (type T)
	 * @throws ComoException
	 */
	public <T extends AbstractDataSet> List<T> getElementLayouts(Class<T> cls, VgbKeyObj documentTemplateKey) throws ComoException {
		// %T takes the table of cls, so cls must map to a table with a rafvgbkeyi column.
		Query<T> query = new Query<T>("SELECT %A FROM %T WHERE rafvgbkeyi = :1", cls, sqlAcc);
		query.bind(0, documentTemplateKey.getVgbkeyi());
		return query.list();
	}

	public RafKeyObj[] getElementLayouts(VgbKeyObj vgbKey, RfkKeyObj rfkKey) throws ComoException {
		// Query by example: only rows matching both the document template key and the rfk key are
		// returned.
		return DataSetUtils.select(RafKeyObj.class).bind(new RafData[] { new RafData.Builder().setRafvgbkeyi(vgbKey.getVgbkeyi()).setRafrfkkeyi(rfkKey.getRfkkeyi()).build() })
				.execute(sqlAcc).toArray(RafKeyObj[]::new);
	}

	public RafKeyObj getElementLayoutByName(VgbKeyObj documentTemplateKey, String elementLayoutName) throws ComoException {
		Query<RafKeyObj> query = new Query<RafKeyObj>("SELECT %A FROM raf WHERE rafvgbkeyi = :1 AND rafbezc = :2", RafKeyObj.class, sqlAcc);
		query.bind(0, documentTemplateKey.getVgbkeyi());
		query.bind(1, elementLayoutName);
		List<RafKeyObj> result = query.list();
		// Returns null when no layout has that name. With several matches the first row wins, and
		// with no ORDER BY which one that is is not fixed.
		return result.isEmpty() ? null : result.get(0);
	}

	/**
	 * <p>
	 * Get all element layouts that match the given size (a tolerance of 2 points is
	 * allowed).
	 * </p>
	 * 
	 * @param vgbKey
	 * @param boundsW
	 *            The width used to check the element layout
	 * @param boundsH
	 *            The height used to check the element layout
	 * @return a List of element layouts objects
	 */
	public List<ElementLayoutAccessor> getMatchingElementLayouts(VgbKeyObj vgbKey, float boundsW, float boundsH) throws ComoException {
		ArrayList<ElementLayoutAccessor> matchingElementLayouts = new ArrayList<ElementLayoutAccessor>();

		RafKeyObj[] elementLayouts = getElementLayouts(vgbKey);

		// The element layouts should be loaded and already sorted
		RafData[] layouts = new DataSetLoader(sqlAcc).loadSorted(elementLayouts, RafData.class);

		// We are checking all elmLayout to see of the size fits
		for (RafData rafData : layouts) {

			double elementLayoutWidth = Fixed.fixValue2Float(rafData.getRafbrei());
			double elementLayoutHeight = Fixed.fixValue2Float(rafData.getRafhoei());

			// Tolerance is inclusive and checked per dimension. For example, bounds 100 x 50 match
			// a 101.5 x 52.0 layout but not a 102.5 x 50 one.
			if (Math.abs(boundsW - elementLayoutWidth) <= 2.0 && Math.abs(boundsH - elementLayoutHeight) <= 2.0) {
				// Each match loads its content with three further queries through
				// getElementLayout.
				matchingElementLayouts.add(new ElementLayoutAccessor(rafData, getElementLayout(rafData.createKeyObj())));
			}
		}

		return matchingElementLayouts;
	}

	/**
	 * Get all element layouts are belong to the Rfk and also allow the given size (2 point tol)
	 * 
	 * @param vgbKey
	 * @param boundsW
	 * @param boundsH
	 * @param rfkKey
	 * @return
	 * @throws ComoException
	 */
	public List<ElementLayoutAccessor> getMatchingElementLayouts(VgbKeyObj vgbKey, float boundsW, float boundsH, RfkKeyObj rfkKey) throws ComoException {
		ArrayList<ElementLayoutAccessor> matchingElementLayouts = new ArrayList<ElementLayoutAccessor>();

		RafKeyObj[] elementLayouts = getElementLayouts(vgbKey, rfkKey);

		// The element layouts should be loaded and already sorted
		RafData[] layouts = new DataSetLoader(sqlAcc).loadSorted(elementLayouts, RafData.class);

		// We are checking all elmLayout to see of the size fits
		for (RafData rafData : layouts) {

			double elementLayoutWidth = Fixed.fixValue2Float(rafData.getRafbrei());
			double elementLayoutHeight = Fixed.fixValue2Float(rafData.getRafhoei());

			// Same inclusive 2-point check as the overload without rfkKey; only the candidate set
			// differs.
			if (Math.abs(boundsW - elementLayoutWidth) <= 2.0 && Math.abs(boundsH - elementLayoutHeight) <= 2.0) {
				matchingElementLayouts.add(new ElementLayoutAccessor(rafData, getElementLayout(rafData.createKeyObj())));
			}
		}

		return matchingElementLayouts;
	}

	/**
	 * Check if we should create component for every distinct article. Returns true if
	 * at least one raster component of the element layouts used by the given documents
	 * has the RKP_FLG_CREATECOMPSPERDISTINCTART flag set.
	 * 
	 * @param dokKeys
	 * @return true if rkpflgi has RKP_FLG_CREATECOMPSPERDISTINCTART
	 * @throws ComoException
	 */
	public boolean isCreateComponentForEveryDistinctArticle(List<DokKeyObj> dokKeys) throws ComoException {
		// Walks from the documents through the linked tables down to raster components. BitAnd
		// matches rows where the flag bit is set, so any other flags may also be present.
		return DataSetUtils.exists(RasData.class).bind(dokKeys).bind(DpgData.class).bind(RasData.class).bind(RfpData.class).bind(RafData.class)
				.bind(new RkpData[] { new RkpData.Builder().setRkpflgi(RkpFlags.RKP_FLG_CREATECOMPSPERDISTINCTART.value, ConditionEnum.BitAnd).build() }).execute(sqlAcc);
	}

	/**
	 * Check if we should create component for the logo of the articles. Returns true
	 * when at least one raster component of the element layouts used by the given
	 * documents is based on a component template of type logo.
	 * 
	 * @param dokKeys
	 * @return true if to create logo components
	 * @throws ComoException
	 */
	public boolean isCreateLogoComponents(List<DokKeyObj> dokKeys) throws ComoException {

		// Same join path as isCreateComponentForEveryDistinctArticle, extended from RkpData to the
		// component template so it can filter on the logo type.
		return DataSetUtils.exists(RasData.class).bind(dokKeys).bind(DpgData.class).bind(RasData.class).bind(RfpData.class).bind(RafData.class).bind(RkpData.class)
				.bind(new KypData[] { new KypData.Builder().setKyptyps(ComponentTypeEnum.TYPE_LOGO.value).build() }).execute(sqlAcc);
	}

}
