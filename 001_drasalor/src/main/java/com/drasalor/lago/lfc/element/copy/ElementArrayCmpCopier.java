/*
 * Works out which components, each with its z-order, follow a set of copied elements, then passes
 * the resulting source/target component pairs to ComponentArrayCopier. loadComponentKeys runs one
 * query per IN list over the distinct source elements and feeds every row through fecthComponent.
 * fecthComponent sorts each source/target combination either into the pairs to copy or into a
 * z-order-only list. The z-order-only list is written straight to gko before copy hands the
 * remaining pairs on. When unplacing is requested, target placement statuses are rewritten first.
 */
package com.drasalor.lago.lfc.element.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.component.copy.Cmp;
import com.drasalor.lago.lfc.component.copy.CmpPair;
import com.drasalor.lago.lfc.component.copy.ComponentArrayCopier;
import com.drasalor.lago.lfc.component.copy.ComponentChangeLog;
import com.drasalor.lago.lfc.component.copy.ComponentCopySettings;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * acc runs the component query and supplies the two extra cursors for the z-order copy. The other
 * three accessors are only passed on to ComponentArrayCopier.
 */
final class ElementArrayCmpCopier {
	private SQLAccess acc;
	private IMasterDataAccessor runtimeData;
	private CatalogInfoAccessor variantInfo;
	private DocTemplateInfoAccessor docTemplateInfo;

	public ElementArrayCmpCopier(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo,
			DocTemplateInfoAccessor docTemplateInfo) {
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.docTemplateInfo = docTemplateInfo;
	}

	private CmpPair[] loadComponentKeys(ComponentCopySettings settings, BaseKeyMap elementKeys) throws ComoException {
		IntArray distinctBaseSourceProKeys = collectBaseElementKeys(elementKeys);

		// Every IN list runs the same query, and all rows feed the one FetchedComponents, so its
		// bookkeeping spans all batches.
		String[] inClauses = SqlTools.getInClauses(distinctBaseSourceProKeys);

		// A row matches when the component belongs to the element's variant or is global
		// (komkavkeyi = 0). A global component is therefore returned once for every variant row of
		// its element.
		final String baseCmd = "SELECT prokeyi, prokavkeyi, komkeyi, komkavkeyi, komplas, komtyps, komnums"
				+ " FROM pro, kom"
				+ " WHERE prokeyi IN $IN$ AND prokeyi = komprokeyi AND ( prokavkeyi = komkavkeyi OR komkavkeyi = 0 )"
				+ " ORDER BY prokeyi, prokavkeyi";

		FetchedComponents fetchedComponents = new FetchedComponents();

		for (String inClause : inClauses) {
			acc.compile(StringTools.searchAndReplace(baseCmd, "$IN$", inClause));
			acc.execute();
			while (acc.fetch()) {
				fecthComponent(settings, elementKeys, fetchedComponents);
			}
			acc.endSelect();
		}

		// gko rows for kept global components are rewritten here, before any pair reaches
		// ComponentArrayCopier.
		if (!fetchedComponents.zOrderCopy.isEmpty()) {
			copyComponentZOrder(fetchedComponents.zOrderCopy);
		}

		CmpPair[] pairs = fetchedComponents.cmpKeyPairs.toArray(CmpPair[]::new);
		if (settings.unplaceComponent) {
			adjustComponentPlacemenet(fetchedComponents.placedElements, pairs);
		}
		return pairs;
	}

	/**
	 * Only ProKeyObj values count, and addUni keeps each prokeyi once, so two variants of one
	 * element give the query a single key.
	 */
	private IntArray collectBaseElementKeys(BaseKeyMap elementKeys) {
		IntArray distinctBaseSourceProKeys = new IntArray();

		for (Object key : elementKeys.valueSet()) {
			if (key instanceof ProKeyObj proKey)
				distinctBaseSourceProKeys.addUni(proKey.getProkeyi());
		}
		return distinctBaseSourceProKeys;
	}

	/**
	 * Accumulates results across every fetched row. knownTargetProKeys and globalCmpTargetElements
	 * together admit global components to only the first target variant seen per target element.
	 * placedElements holds source element variants with a placed component.
	 */
	private record FetchedComponents(List<CmpPair> cmpKeyPairs, IntArray knownTargetProKeys,
			Set<ProKeyObj> globalCmpTargetElements, Set<ProKeyObj> placedElements, List<CmpPair> zOrderCopy) {

		FetchedComponents() {
			this(new ArrayList<>(), new IntArray(), new HashSet<>(), new HashSet<>(), new ArrayList<>());
		}

	}

	/**
	 * Reads the current cursor row by column position, in the SELECT order of loadComponentKeys,
	 * and adds one pair per target that elementKeys associates with the source element.
	 */
	private void fecthComponent(ComponentCopySettings settings, BaseKeyMap elementKeys, FetchedComponents result)
			throws ComoException {
		ProKeyObj curSourceProKey = new ProKeyObj(acc.getLongValue(0), acc.getLongValue(1));
		KomKeyObj curSourceCmpKey = new KomKeyObj(acc.getLongValue(2), acc.getLongValue(3));
		ComponentPlacementStatusEnum placement = ComponentPlacementStatusEnum.getEnum(acc.getShortValue(4));
		ComponentTypeEnum type = ComponentTypeEnum.getEnum(acc.getShortValue(5));
		short orderNumber = acc.getShortValue(6);

		if (placement.equals(ComponentPlacementStatusEnum.Placed)) {
			result.placedElements.add(curSourceProKey);
		}

		ProKeyObj[] targetProKeys = (ProKeyObj[]) elementKeys.keyArray(curSourceProKey, ProKeyObj.class);
		for (int j = 0; j < targetProKeys.length; j++) {
			ProKeyObj curTargetProKey = targetProKeys[j];

			// Example: targets (7,1) then (7,2). Only (7,1) enters globalCmpTargetElements, so
			// global components of element 7 are later paired with (7,1) alone, not once per
			// variant.
			if (!result.knownTargetProKeys.contains(curTargetProKey.getProkeyi())) {
				result.knownTargetProKeys.add(curTargetProKey.getProkeyi());
				result.globalCmpTargetElements.add(curTargetProKey);
			}

			// Example: source element 5 copied to target element 9 gives a new key (0), while
			// copying to element 5 keeps the source komkeyi unless the settings force new keys.
			boolean allocateNewKey = settings.allocateNewComponentKeys
					|| (curTargetProKey.getProkeyi() != curSourceProKey.getProkeyi());
			int targetCmpKey = allocateNewKey ? 0 : curSourceCmpKey.getKomkeyi();
			CmpPair pair = newCmpPair(curSourceProKey, curSourceCmpKey, placement, type, orderNumber, curTargetProKey,
					targetCmpKey);

			// Pairs go to the main copy when a new key is needed or the component is
			// variant-specific (komkavkeyi != 0); a global component goes only to targets in
			// globalCmpTargetElements.
			if (allocateNewKey || curSourceCmpKey.getKomkavkeyi() != 0) {
				if (curSourceCmpKey.getKomkavkeyi() == 0
						&& !result.globalCmpTargetElements.contains(curTargetProKey)) {
					continue;
				}
				result.cmpKeyPairs.add(pair);
			} else if (!allocateNewKey) {
				// global component kept under its own key: only its z-order is copied
				result.zOrderCopy.add(pair);
			}
		}
	}

	/**
	 * The source side always carries NotPlacedInvalid, and the target side takes the fetched
	 * placement. The target key's variant is 0 for a global component, otherwise the target
	 * element's prokavkeyi.
	 */
	private CmpPair newCmpPair(ProKeyObj curSourceProKey, KomKeyObj curSourceCmpKey,
			ComponentPlacementStatusEnum placement, ComponentTypeEnum type, short orderNumber,
			ProKeyObj curTargetProKey, int targetCmpKey) {
		return curSourceCmpKey.getKomkavkeyi() == 0
				? new CmpPair(
						new Cmp(curSourceProKey, curSourceCmpKey, type, ComponentPlacementStatusEnum.NotPlacedInvalid,
								orderNumber),
						new Cmp(curTargetProKey, new KomKeyObj(targetCmpKey, 0), type, placement, orderNumber))
				: new CmpPair(
						new Cmp(curSourceProKey, curSourceCmpKey, type, ComponentPlacementStatusEnum.NotPlacedInvalid,
								orderNumber),
						new Cmp(curTargetProKey, new KomKeyObj(targetCmpKey, curTargetProKey.getProkavkeyi()), type,
								placement, orderNumber));

	}

	/**
	 * Cmp instances are rebuilt rather than changed, and the array slot is replaced. Placed
	 * targets become NotPlacedValid. NotPlacedValid targets become NotPlacedInvalid when their
	 * source element variant had any placed component. Other statuses are left as they are.
	 */
	private void adjustComponentPlacemenet(Set<ProKeyObj> placedElements, CmpPair[] pairs) {
		final short placed = ComponentPlacementStatusEnum.Placed.value;
		final short unplacedValid = ComponentPlacementStatusEnum.NotPlacedValid.value;
		for (int i = 0; i < pairs.length; i++) {
			short status = pairs[i].getTargetPlacementStatus().value;
			if (status == placed) {
				pairs[i] = new CmpPair(pairs[i].getSourceCmp(),
						new Cmp(pairs[i].getTargetCmp().getProKey(), pairs[i].getTargetCmp().getCmpKey(),
								pairs[i].getTargetCmp().getType(), ComponentPlacementStatusEnum.NotPlacedValid,
								pairs[i].getTargetCmp().getOrderNumber()));

			} else if (status == unplacedValid) {
				if (placedElements.contains(pairs[i].getSourceProKey())) {
					pairs[i] = new CmpPair(pairs[i].getSourceCmp(),
							new Cmp(pairs[i].getTargetCmp().getProKey(), pairs[i].getTargetCmp().getCmpKey(),
									pairs[i].getTargetCmp().getType(), ComponentPlacementStatusEnum.NotPlacedInvalid,
									pairs[i].getTargetCmp().getOrderNumber()));
				}
			}
		}
	}

	/**
	 * For each kept global component, the target variant's gko rows are replaced by a copy of the
	 * source variant's rows. The two extra cursors are closed by try-with-resources.
	 */
	private void copyComponentZOrder(List<CmpPair> cmpKeyPairs) throws ComoException {
		try (SQLAccess delGko = acc.getDb().getCursor(); SQLAccess insGko = acc.getDb().getCursor()) {

			delGko.compile("DELETE FROM gko WHERE gkokomkeyi = :1 AND gkokavkeyi = :2");
			String insCmd = DataHandler.parseSQL(new GkoData(),
					"INSERT INTO gko SELECT %A FROM gko WHERE gkokomkeyi = :1 AND gkokavkeyi = :2", null, null, false);
			// The expanded select list must contain gko.gkokavkeyi for this replacement to work.
			// The copied rows then take the target variant from :3 instead of the source's value.
			insCmd = StringTools.searchAndReplace(insCmd, "gko.gkokavkeyi", ":3");
			insGko.compile(insCmd);

			// Deleting first keeps a repeated copy from leaving duplicate gko rows for the target
			// variant. Bind positions are zero-based, so index 0 fills :1.
			for (CmpPair pair : cmpKeyPairs) {
				delGko.bind(0, pair.getTargetCmp().getCmpKey().getKomkeyi());
				delGko.bind(1, pair.getTargetCmp().getProKey().getProkavkeyi());
				delGko.execute();

				insGko.bind(0, pair.getSourceCmp().getCmpKey().getKomkeyi());
				insGko.bind(1, pair.getSourceCmp().getProKey().getProkavkeyi());
				insGko.bind(2, pair.getTargetCmp().getProKey().getProkavkeyi());
				insGko.execute();
			}

		}

	}

	/**
	 * Runs in a fixed order: pairs are built and the z-order copy is done before
	 * ComponentArrayCopier receives the pairs with the same accessors.
	 */
	public ComponentChangeLog copy(ComponentCopySettings settings, KeyMapper documentMapper, BaseKeyMap elementKeys)
			throws ComoException {

		CmpPair[] componentKeys = loadComponentKeys(settings, elementKeys);

		ComponentArrayCopier copier = new ComponentArrayCopier(acc, runtimeData, variantInfo, docTemplateInfo);
		return copier.copy(settings, elementKeys, documentMapper, componentKeys);
	}
}
