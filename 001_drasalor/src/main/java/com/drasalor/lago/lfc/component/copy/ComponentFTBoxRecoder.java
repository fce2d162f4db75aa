/*
 * Recreates text assignments between copied fulltext boxes and the copied components they
 * reference. The static recode turns component pairs into a target-to-source key map and a list of
 * target fulltext boxes. The instance recode reads the source boxes' assignments, rewrites each
 * onto the matching target keys, picks a variant for it, and inserts only assignments not already
 * present. Nothing is done when no pair has a fulltext box target.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.textassignment.TextAssignmentDataHandler;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.TczKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recodes the text assignments of copied fulltext boxes to the copied components.
 */
public final class ComponentFTBoxRecoder {

	private final TextAssignmentDataHandler tczHandler;

	public ComponentFTBoxRecoder(final SQLAccess sqlAcc) {
		this.tczHandler = new TextAssignmentDataHandler(sqlAcc);
	}

	/**
	 * cmpKeyMap maps each target component key to its source component key.
	 */
	public void recode(final KomKeyObj[] ftBoxCmpKeys, final Map<KomKeyObj, KomKeyObj> cmpKeyMap)
			throws ComoException {

		// Seeded with the assignments already on the target boxes, so existing ones are not
		// inserted again. add also filters duplicates produced within this call.
		final Set<TczKeyObj> tczKeeper = new HashSet<TczKeyObj>();
		for (final TczData tczData : this.tczHandler.getTextAssignments(ftBoxCmpKeys)) {
			tczKeeper.add(tczData.createKeyObj());
		}

		final List<KomKeyObj> sourceKeys = new ArrayList<KomKeyObj>();
		for (final KomKeyObj ftBoxCmpKey : ftBoxCmpKeys) {
			final KomKeyObj sourceKey = cmpKeyMap.get(ftBoxCmpKey);
			if (sourceKey != null) {
				sourceKeys.add(sourceKey);
			}
		}

		// Groups target keys under the base key of their source, because assignment rows name
		// components by base key only.
		final ListMap<Integer, KomKeyObj> baseCmpKeyMap = new ListMap<Integer, KomKeyObj>();
		for (final Map.Entry<KomKeyObj, KomKeyObj> entry : cmpKeyMap.entrySet()) {
			final KomKeyObj targetKey = entry.getKey();
			final KomKeyObj sourceKey = entry.getValue();
			baseCmpKeyMap.put(sourceKey.getKomkeyi(), targetKey);
		}

		List<TczData> newTczDataArr = new ArrayList<TczData>();
		for (final TczData tczData : this.tczHandler.getTextAssignments(sourceKeys
				.toArray(new KomKeyObj[sourceKeys.size()]))) {
			final List<KomKeyObj> ftBoxKeys = baseCmpKeyMap.get(tczData.getTczcobkeyi());
			final List<KomKeyObj> copyTextKeys = baseCmpKeyMap.get(tczData.getTcztobkeyi());
			// Every target box is combined with every target copy text sharing the assignment's
			// source base keys, reusing the one tczData row.
			for (final KomKeyObj ftBoxKey : ftBoxKeys) {
				for (final KomKeyObj copyTextKey : copyTextKeys) {
					tczData.setTczcobkeyi(ftBoxKey.getKomkeyi());
					tczData.setTcztobkeyi(copyTextKey.getKomkeyi());
					// Variant choice: equal variants keep that variant, and a 0 on one side takes
					// the other side's variant. Two different non-zero variants are skipped. For
					// example, box 0 with text 7 gives 7, while box 3 with text 7 gives nothing.
					if (ftBoxKey.getKomkavkeyi() == copyTextKey.getKomkavkeyi()) {
						tczData.setTczvarkeyi(ftBoxKey.getKomkavkeyi());
					} else if (ftBoxKey.getKomkavkeyi() == 0) {
						tczData.setTczvarkeyi(copyTextKey.getKomkavkeyi());
					} else if (copyTextKey.getKomkavkeyi() == 0) {
						tczData.setTczvarkeyi(ftBoxKey.getKomkavkeyi());
					} else {
						continue;
					}

					if (tczKeeper.add(tczData.createKeyObj())) {
						// A new TczData is stored because tczData is rewritten by the next
						// combination.
						newTczDataArr.add(new TczData(tczData));
					}
				}
			}
		}
		this.tczHandler.addTextAssignments(newTczDataArr.toArray(new TczData[newTczDataArr.size()]));
	}

	public static void recode(final SQLAccess sqlAcc, final List<CmpPair> components)
			throws ComoException {
		final List<KomKeyObj> ftBoxCmpKeys = new ArrayList<KomKeyObj>();
		final Map<KomKeyObj, KomKeyObj> cmpKeyMap = new HashMap<KomKeyObj, KomKeyObj>();
		// Every pair enters the key map, not only fulltext boxes, so the copy texts a box refers
		// to can be resolved.
		for (final CmpPair pair : components) {
			final Cmp targetCmp = pair.getTargetCmp();
			if (targetCmp.getType() == ComponentTypeEnum.TYPE_FTBOX) {
				ftBoxCmpKeys.add(targetCmp.getCmpKey());
			}

			final Cmp sourceCmp = pair.getSourceCmp();
			cmpKeyMap.put(targetCmp.getCmpKey(), sourceCmp.getCmpKey());
		}
		if (!ftBoxCmpKeys.isEmpty()) {
			KomKeyObj[] ftBoxCmpArr = new KomKeyObj[ftBoxCmpKeys.size()];
			ftBoxCmpArr = ftBoxCmpKeys.toArray(ftBoxCmpArr);
			final ComponentFTBoxRecoder impl = new ComponentFTBoxRecoder(sqlAcc);
			impl.recode(ftBoxCmpArr, cmpKeyMap);
		}
	}
}
