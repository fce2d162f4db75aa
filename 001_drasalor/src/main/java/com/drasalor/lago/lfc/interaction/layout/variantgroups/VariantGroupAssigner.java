/*
 * Loads each given variant's record and asks the data provider for its variant-group info, then
 * renders those assignments as sorted text lines. All loading happens in the constructor, so the
 * map is complete, or empty, once construction returns, and the getters only read it. The map is
 * keyed by the loaded KavData record, so keys that load equal records are looked up once. Text
 * output is keyed by variant name, sorted, and joined with newlines.
 */
package com.drasalor.lago.lfc.interaction.layout.variantgroups;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class VariantGroupAssigner {

	private ILayoutInteractionModelDataProvider dataProvider;
	private DokKeyObj dokKey;
	private KatKeyObj katKey;
	private List<KavKeyObj> variants;
	/**
	 * Filled only during construction. getVariantGroupAssignments hands out this same instance, so
	 * callers that change it change the assigner's state.
	 */
	private Map<KavData, String> variantToVariantGroups;

	/**
	 * Used when the caller passes a null or empty separator. It is later wrapped in single spaces,
	 * so lines read "groups | name".
	 */
	private static final String DEFAULT_SEPARATOR = "|";

	// builds a HashMap with kav's as a keys and a String with assigned varaintgroups as a values
	// when kat equals null or given kav list is empty, initialized HashMap will be empty
	public VariantGroupAssigner(ILayoutInteractionModelDataProvider dataProvider,DokKeyObj dokKey, KatKeyObj katKey, List<KavKeyObj> variants){
		this.dataProvider = dataProvider;
		this.dokKey = dokKey;
		this.katKey = katKey;
		this.variants = variants;
		variantToVariantGroups = new HashMap<KavData, String>();
		if(this.katKey != null && this.variants != null && ! this.variants.isEmpty()) {
			assignVariantGroups();
		}
	}

	/**
	 * For each variant, a document key is built from the stored dokKey's id and the variant's id,
	 * and the provider turns its equivalent document variants into the info string. A
	 * ComoException is logged and ends the whole loop, so the map keeps only the entries made
	 * before the failure.
	 */
	private void assignVariantGroups() {
		try {
			for (KavKeyObj kavKey : variants) {
				KavData kavData = (KavData) dataProvider.load(kavKey);
				if (!variantToVariantGroups.containsKey(kavData)) {
					String info = dataProvider.getVariantGroupInfo(dataProvider.getEquivalentDocumentVariants(new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi())));
					variantToVariantGroups.put(kavData, info);
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
	}
	// prepares generated list of variants and their groups, one line per variant sorted by variant name
	public String getVariantGroupAssignmentsAsString(String sep){
		// An empty map yields an empty string rather than a blank line.
		if(variantToVariantGroups.keySet().isEmpty()){
			return "";
		}

		// Keyed by variant name, so two records with the same name collapse into one. The later
		// put wins, and which record that is depends on hash iteration order.
		Map<String,String> unSortedList = new HashMap<String,String>();
		for(Map.Entry<KavData,String> entry: variantToVariantGroups.entrySet()){
			unSortedList.put(entry.getKey().getKavbezc(),entry.getValue());
		}
		// Names are already unique here, so the merge function never fires. LinkedHashMap keeps
		// the ascending, case-sensitive name order produced by the sort.
		Map<String,String>  sortedList    =
				unSortedList.
				entrySet().
				stream().
				sorted(Map.Entry.comparingByKey()).
				collect(Collectors.toMap(
						Map.Entry::getKey,
						Map.Entry::getValue,
						(oldValue, newValue) -> oldValue,
						LinkedHashMap::new));

		List<String> variantGroupsLines = new ArrayList<String> ();
		String separation = sep;
		if(separation == null || separation.isEmpty()){
			separation = DEFAULT_SEPARATOR;
		}
		// For example, sep "/" becomes " / ".
		separation=" "+separation+" ";
		for(Map.Entry<String,String> assignment: sortedList.entrySet()) {
			// Empty group info lists the name alone, e.g. "Red". Otherwise the line is info,
			// separator, name, e.g. "G1 | Red".
			variantGroupsLines.add(assignment.getValue().isEmpty() ? assignment.getKey() : assignment.getValue() + separation + assignment.getKey());
		}
		StringBuilder variantGroups = new StringBuilder();
		// No trailing newline is added: two variants give "A\nB".
		for(int i = 0; i < variantGroupsLines.size(); i++) {
			variantGroups.append(variantGroupsLines.get(i));
			if(i != variantGroupsLines.size() -1){
				variantGroups.append("\n");
			}
		}

		return variantGroups.toString();
	}

	public Map<KavData,String> getVariantGroupAssignments(){
		return variantToVariantGroups;
	}
}
