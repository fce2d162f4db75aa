/*
 * Loads the data for splitting and merging layout elements across document variants. It covers
 * raster field adjustments with the elements they touch, a document's variants, equivalence groups
 * of variants with their leading variant, element splits, and the elements covering one page of a
 * raster field. Every method draws its own cursor from the single factory passed to the
 * constructor, so no query state is shared between calls.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.equivalency.DokEquivalenceUtil;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.ProFlags;
import com.drasalor.lago.model.enums.RfaFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ElementSplitMergeDataProvider implements IElementSplitMergeDataProvider {

	/**
	 * The placeholders %FIELDS%, %KEY%, %KAVKEYS%, %RFA_FLAGS% and %PRO_FLAGS% are replaced as
	 * text before compiling, and the annotation lists sample values for each. The join matches an
	 * element whose start or end page equals the document start page plus the adjustment's page
	 * offset, and it excludes page-kind elements.
	 */
	@JUnitSQL(params = { "%FIELDS%=*", "%KEY%ia=12,15", "%KAVKEYS%=1,2", "%RFA_FLAGS%=rfaflgi = 0", "%PRO_FLAGS%=proflgi = 0" })
	protected static final String QUERY_RFA_PRO_DOK = "SELECT DISTINCT %FIELDS% FROM rfa, pro, dok" 
			+ " WHERE rfadokkeyi IN %KEY% AND rfakavkeyi IN (%KAVKEYS%)"
			+ " AND rfakavkeyi = prokavkeyi AND prorfns = rfarfns AND (prosnei = doksnei + rfasnrs OR prosnli = doksnei + rfasnrs) AND rfadokkeyi = dokkeyi AND rfakavkeyi = dokkavkeyi"
			+ " AND protyps != " + ElementKindEnum.KIND_PAGE.value + " AND %RFA_FLAGS% AND %PRO_FLAGS%"
			+ " ORDER BY rfadokkeyi";
	/**
	 * These field indices fix the SELECT column order, pro columns first and then rfa columns. The
	 * same arrays drive the reading of each row, so the select list and the read offsets stay in
	 * step only while both use them.
	 */
	static final int[] PRO_FIELDS = new int[] { 0, 1, 37, 46, 56 };
	static final int[] RFA_FIELDS = new int[] { 0, 2, 6, 5, 3 };

	protected CMCursorFactory cursorFactory;

	/**
	 * Constructor.
	 *
	 * @param cursorFactory
	 *            CMCursorFactory
	 */
	public ElementSplitMergeDataProvider(CMCursorFactory cursorFactory) {
		// A null factory fails here rather than on the first query.
		SafeGuard.notNull(cursorFactory);
		this.cursorFactory = cursorFactory;
	}

	@Override
	public Map<RfaData, Set<ProData>> loadRasterFieldAdjustments(int baseDokKey, Set<KavKeyObj> kavKeys) throws ComoException {
		SafeGuard.greaterThan(baseDokKey, 0L);
		SafeGuard.notNull(kavKeys);
		SafeGuard.notEmptyCollection(kavKeys);

		// LinkedHashMap keeps fetch order, which follows ORDER BY rfadokkeyi.
		Map<RfaData, Set<ProData>> rasterFieldAdjustmentToElementVariantAssignments = new LinkedHashMap<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final StringBuilder fields = new StringBuilder();
			fields.append(new ProData().getFieldNames(PRO_FIELDS, ","));
			fields.append(",");
			fields.append(new RfaData().getFieldNames(RFA_FIELDS, ","));
			String query = StringTools.searchAndReplace(QUERY_RFA_PRO_DOK, "%FIELDS%", fields.toString());
			// For variant keys 1 and 2 this yields "1,2", which goes inside the parentheses
			// already in the query.
			final String inClause = kavKeys.stream().map(KavKeyObj::getKavkeyi).map(Object::toString).collect(Collectors.joining(","));
			// Parentheses are added here because %KEY% follows IN without them in the query text.
			query = StringTools.searchAndReplace(query, "%KEY%", "(" + baseDokKey + ")");
			query = StringTools.searchAndReplace(query, "%KAVKEYS%", inClause);
			// Adjustments flagged as removed and elements flagged as manually split are filtered
			// out with a vendor-specific bit test.
			query = StringTools.searchAndReplace(query, "%RFA_FLAGS%", SqlTools.isNotBitFlag(sqlAccess.getDb().getVendor(), RfaData.getRfaFieldName(11), RfaFlags.REMOVED_FIELD.value));
			final String notBitFlagProFlgi = SqlTools.isNotBitFlag(sqlAccess.getDb().getVendor(), ProData.getProFieldName(48), ProFlags.PRO_FLG_MANUAL_SPLIT.value);
			query = StringTools.searchAndReplace(query, "%PRO_FLAGS%", notBitFlagProFlgi);
			sqlAccess.compile(query);
			sqlAccess.execute();

			while (sqlAccess.fetch()) {
				final ProData proData = new ProData();
				DataHandler.getFields(proData, sqlAccess, PRO_FIELDS, 0);
				final RfaData rfaData = new RfaData();
				// The rfa columns start right after the five pro columns, so they are read from
				// offset PRO_FIELDS.length.
				DataHandler.getFields(rfaData, sqlAccess, RFA_FIELDS, PRO_FIELDS.length);
				// Rows whose RfaData compare equal share one set; a fresh set is stored only when
				// the adjustment is not yet a key, and later rows add to the stored set.
				final Set<ProData> proDataSet = rasterFieldAdjustmentToElementVariantAssignments.getOrDefault(rfaData, new LinkedHashSet<>());
				proDataSet.add(proData);
				if (!rasterFieldAdjustmentToElementVariantAssignments.containsKey(rfaData)) {
					rasterFieldAdjustmentToElementVariantAssignments.put(rfaData, proDataSet);
				}
			}
		}
		return rasterFieldAdjustmentToElementVariantAssignments;
	}

	@Override
	public Set<KavKeyObj> getDocumentVariants(int baseDokKey) throws ComoException {
		SafeGuard.greaterThan(baseDokKey, 0L);
		final DokData condDokData = new DokData();
		condDokData.setDokkeyi(baseDokKey);

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Every DokKeyObj row with this document key is turned into its variant key, and
			// duplicates collapse in the set.
			final List<DokKeyObj> documentVariants = DataSetTools.getRows(sqlAccess, DokKeyObj.class, new AbstractDataSet[] { condDokData });
			return documentVariants.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).collect(Collectors.toSet());
		}
	}

	@Override
	public Map<DokKeyObj, Set<KavKeyObj>> getEquivalences(Set<DokKeyObj> dokKeys) throws ComoException {
		SafeGuard.notNull(dokKeys);
		final Map<DokKeyObj, Set<KavKeyObj>> leadingVariantsAndAssignedEquivalences = new LinkedHashMap<>();
		// A failure for one document is logged and skipped, so the map holds only the documents
		// that loaded, and it is empty if none did.
		dokKeys.forEach(dokKey -> {
			try {
				loadLeadingVariantEquivalence(dokKey, leadingVariantsAndAssignedEquivalences);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			}
		});
		return leadingVariantsAndAssignedEquivalences;
	}

	/**
	 * Reads the flag from the global central configuration and returns false when it is not set.
	 */
	protected boolean isSingleLevelOverride() throws ComoException {
		final IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(cursorFactory);
		final IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor();
		final boolean singleLevelOverride = accessor.getBooleanValue("LAGO", "Compressor", "SingleLevelOverride", false);
		return singleLevelOverride;
	}

	@Override
	public List<KavKeyObj> getEquivalences(DokKeyObj dokKey) throws ComoException {
		SafeGuard.notNull(dokKey);
		DveData condDveData = new DveData();
		condDveData.setDvedokkeyi(dokKey.getDokkeyi());
		condDveData.setDvekvekeyi(dokKey.getDokkavkeyi());
		// The first lookup finds the level-1 equivalence row in which this document's variant is
		// the equivalent one.
		condDveData.setDvelvls(DveLevelEnum.LEVEL_1.value);

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final DveData resultDataSet = DataSetTools.getRow(sqlAccess, DveData.class, new AbstractDataSet[] { condDveData });
			if (resultDataSet != null) {
				condDveData = new DveData();
				condDveData.setDvedokkeyi(dokKey.getDokkeyi());
				// The second lookup fetches all level-1 rows that share the found row's variant,
				// and each row's equivalent variant becomes one list entry.
				condDveData.setDvekavkeyi(resultDataSet.getDvekavkeyi());
				condDveData.setDvelvls(DveLevelEnum.LEVEL_1.value);
				final List<DveData> equiList = DataSetTools.getRows(sqlAccess, DveData.class, new AbstractDataSet[] { condDveData });
				if (!equiList.isEmpty()) {
					return equiList.stream().map(dveData -> new KavKeyObj(dveData.getDvekvekeyi())).collect(Collectors.toList());
				}
			}
			// The fallback is a one-element, fixed-size list holding the document's own variant,
			// used when no row is found or the group is empty.
			return Arrays.asList(new KavKeyObj(dokKey.getDokkavkeyi()));
		}
	}

	protected void loadLeadingVariantEquivalence(DokKeyObj dokKey, Map<DokKeyObj, Set<KavKeyObj>> accumulator) throws ComoException {
		SafeGuard.notNull(dokKey);
		SafeGuard.notNull(accumulator);

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final Map<DokKeyObj, Set<KavKeyObj>> equivalence = DokEquivalenceUtil.loadEquivalence(sqlAccess, dokKey.getDokkeyi(), dokKey.getDokkavkeyi());
			if (!equivalence.isEmpty()) {
				for (final DokKeyObj leadingDokKey : equivalence.keySet()) {
					// Sets are merged per leading document key, so repeated calls on the same
					// accumulator join the variants of every document that maps to the same
					// leader.
					final Set<KavKeyObj> kavKeys = accumulator.getOrDefault(leadingDokKey, new LinkedHashSet<>());
					kavKeys.addAll(equivalence.get(leadingDokKey));
					accumulator.put(leadingDokKey, kavKeys);
				}
			}
		}
	}

	@Override
	public Optional<KavKeyObj> getLeadingVariant(DokKeyObj dokKey) throws ComoException {
		SafeGuard.notNull(dokKey);
		final Set<DokKeyObj> dokKeys = new HashSet<>();
		dokKeys.add(dokKey);
		final Map<DokKeyObj, Set<KavKeyObj>> equivalence = getEquivalences(dokKeys);
		if (!equivalence.isEmpty()) {
			// The first key in the map's iteration order is taken as the leader. The result is
			// empty when no equivalence exists or when loading failed, because the bulk lookup
			// logs and swallows errors.
			final DokKeyObj leadingVariant = equivalence.keySet().stream().findFirst().get();
			return Optional.of(new KavKeyObj(leadingVariant.getDokkavkeyi()));
		}
		return Optional.empty();
	}

	/**
	 * Builds a master data accessor and hands a new cursor to ElementLoader, which computes the
	 * splits.
	 */
	@Override
	public Collection<ProData> getElementSplits(ProKeyObj proKey, KatKeyObj katKey) throws ComoException {
		final IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(cursorFactory);
		final ElementLoader loader = new ElementLoader(cursorFactory.getCursor(), masterDataAccessor);
		return loader.getElementSplits(proKey, katKey);
	}

	@Override
	public Set<ProData> getElementData(final KatKeyObj katKey, final List<KavKeyObj> kavKeys, final int wpFrom, final int wpTo, final short pageOffset, final short rfaNumber) throws ComoException {
		SafeGuard.notNull(katKey);
		SafeGuard.notNull(kavKeys);
		// The checks require wpFrom <= wpTo, a page offset that stays within the range, and a
		// positive raster field number. For example, wpFrom 10, wpTo 14 and pageOffset 2 give page
		// 12, which is accepted, while pageOffset 5 would give 15 and fail.
		SafeGuard.isTrue(wpTo - wpFrom >= 0, "Given working page range do not match!");
		SafeGuard.isTrue(wpFrom + pageOffset <= wpTo, "The given page offset is outside the document page range!");
		SafeGuard.isTrue(rfaNumber > 0, "The given raster field number is less or equal zero!");

		final int page = wpFrom + pageOffset;
		final List<ProData> condProDatas = new ArrayList<>();
		// One condition per variant selects elements of that catalog, variant and raster field
		// that are not pages.
		for (final KavKeyObj kavKey : kavKeys) {
			final ProData cond = new ProData();
			cond.setProkatkeyi(katKey.getKatkeyi());
			cond.setProkavkeyi(kavKey.getKavkeyi());
			cond.setProrfns(rfaNumber);
			// An element matches when its start page is at or before the page and its end page is
			// at or after it.
			cond.setProsnei(page, ConditionEnum.LessOrEqual);
			cond.setProsnli(page, ConditionEnum.GreaterOrEqual);
			cond.setProtyps(ElementKindEnum.KIND_PAGE.value, ConditionEnum.NotEqual);
			condProDatas.add(cond);
		}

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// All conditions go to DataSetTools.getRows in a single call, and the result is
			// collected into a set, so equal ProData rows appear once.
			return DataSetTools.getRows(sqlAccess, ProData.class, condProDatas).stream().collect(Collectors.toSet());
		} catch (Throwable t) {
			Logger.APPLICATION.trace(t);
			throw new ComoException(ErrorType.UNDEFINED, t);
		}
	}
}
