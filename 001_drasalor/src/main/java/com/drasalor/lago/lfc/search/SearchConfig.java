/*
 * Holds the settings of one search for a fixed object type: case and escape flags, several
 * respect/include switches, an optional extra filter name, free quick-search text and an ordered
 * list of field criteria. Callers fill the public fields and the criteria list directly, or copy
 * them from another config with setCriterias. The category getters split the criteria list by
 * running the matching static predicate on each entry. Each predicate checks the table of the
 * criterion's field and, for some categories, an extra set of named fields. Each getter builds a
 * fresh list in the original order and leaves the config unchanged.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

import java.util.ArrayList;
import java.util.List;

public final class SearchConfig {

	public final HirDestinationTypeEnum objectType;

	/**
	 * These defaults are the same values clear() writes back, so a cleared config matches a newly
	 * built one apart from quickSearchText.
	 */
	public boolean	ignorecase				= false;
	public boolean	escapeUnderscore		= true;
	public boolean	escapePercentSign		= false;
	/**
	 * Final reference, so the list object itself is never replaced; clear and setCriterias empty
	 * and refill this same instance, and anyone holding it sees the change.
	 */
	public final List<SearchCriteria>	criterias = new ArrayList<SearchCriteria>();
	public String extrafiltername			= null;
	public String	quickSearchText			= "";
    

	public boolean respectBvw			= false;
	public boolean respectBozArt 		= false;
	public boolean respectBozPro 		= false;
	public boolean respectAllArtsOfElement	= false;
	
	public boolean includegroupelements	= false;

	
	/**
	 * The object type is fixed here and cannot change; clear and setCriterias leave it as it is,
	 * so a config filled from one built for another type keeps its own type.
	 */
	public SearchConfig(final HirDestinationTypeEnum objectType) {
		this.objectType = objectType;
		SafeGuard.notNull(objectType);
	}


	/**
	 * Restores every flag and the extra filter name to their initial values and empties the
	 * criteria list; objectType and quickSearchText are not touched.
	 */
	public void clear() {
		ignorecase		= false;
		escapeUnderscore	= true;
		escapePercentSign	= false;
		criterias.clear();
		extrafiltername		= null;
		respectBvw			= false;
		respectBozArt 		= false;
		respectBozPro 		= false;
		respectAllArtsOfElement = false;
		includegroupelements = false;
	}

	
	/**
	 * Replaces this config's flags, extra filter name and criteria with those of the given config;
	 * a null argument leaves everything unchanged. clear runs first, so the criteria are replaced
	 * rather than appended. quickSearchText is not copied.
	 */
	public void setCriterias(final SearchConfig searchConfig) {
		if (null != searchConfig) {
			clear();
			ignorecase				= searchConfig.ignorecase;
			escapeUnderscore		= searchConfig.escapeUnderscore;
			escapePercentSign		= searchConfig.escapePercentSign;
			extrafiltername			= searchConfig.extrafiltername;
			respectBvw				= searchConfig.respectBvw;
			respectBozArt 			= searchConfig.respectBozArt;
			respectBozPro 			= searchConfig.respectBozPro;
			respectAllArtsOfElement	= searchConfig.respectAllArtsOfElement;
			includegroupelements	= searchConfig.includegroupelements;
			// Copies the list entries, not the criteria: both configs then hold the same
			// SearchCriteria objects, so changing operator, aux or value through one shows in the
			// other.
			criterias.addAll(searchConfig.criterias);
		}
	}


	/**
	 * Compares each criterion's field with the given enum constant and returns the matches in list
	 * order; no match gives an empty list, never null. Example: criteria [A, B, A] asked for A
	 * gives a two-element list.
	 */
	public List<SearchCriteria> getCriterias(final EnumFields field) {
		SafeGuard.notNull(field);
		final List<SearchCriteria> criterias4field = new ArrayList<SearchCriteria>();
		for (int i = 0; i < criterias.size(); i++) {
			if (field.equals(criterias.get(i).field)) {
				criterias4field.add(criterias.get(i));
			}
		}
		return criterias4field;
	}

	
	/**
	 * Like the other category getters below, walks the whole criteria list once and keeps each
	 * entry for which the matching static predicate is true; the result is a new list, so adding
	 * to or removing from it does not alter this config.
	 */
	public List<SearchCriteria> getJobCriterias() {
		final List<SearchCriteria> jobCriterias = new ArrayList<SearchCriteria>();
		for (int i = 0; i < criterias.size(); i++) {
			if (isJobCriteria(criterias.get(i))) {
				jobCriterias.add(criterias.get(i));
			}
		}
		return jobCriterias;
	}


	public List<SearchCriteria> getImageCriterias() {
		final List<SearchCriteria> imageCriterias = new ArrayList<SearchCriteria>();
		for (int i = 0; i < criterias.size(); i++) {
			if (isImageCriteria(criterias.get(i))) {
				imageCriterias.add(criterias.get(i));
			}
		}
		return imageCriterias;
	}


	public List<SearchCriteria> getCatalogCriterias() {
		final List<SearchCriteria> catalogCriterias = new ArrayList<SearchCriteria>();
		for (int i = 0; i < criterias.size(); i++) {
			if (isCatalogCriteria(criterias.get(i))) {
				catalogCriterias.add(criterias.get(i));
			}
		}
		return catalogCriterias;
	}


	public List<SearchCriteria> getFulltextCriterias() {
		final List<SearchCriteria> fulltextCriterias = new ArrayList<SearchCriteria>();
		for (int i = 0; i < criterias.size(); i++) {
			if (isFulltextCriteria(criterias.get(i))) {
				fulltextCriterias.add(criterias.get(i));
			}
		}
		return fulltextCriterias;
	}

	
	public List<SearchCriteria> getDocumentCriterias() {
		final List<SearchCriteria> documentCriterias = new ArrayList<SearchCriteria>();
		for (int i = 0; i < criterias.size(); i++) {
			if (isDocumentCriteria(criterias.get(i))) {
				documentCriterias.add(criterias.get(i));
			}
		}
		return documentCriterias;
	}


	public List<SearchCriteria> getElementCriterias() {
		final List<SearchCriteria> elementCriterias = new ArrayList<SearchCriteria>();
		for (int i = 0; i < criterias.size(); i++) {
			if (isElementCriteria(criterias.get(i))) {
				elementCriterias.add(criterias.get(i));
			}
		}
		return elementCriterias;
	}


	public List<SearchCriteria> getArticleCriterias() {
		final List<SearchCriteria> articleCriterias = new ArrayList<SearchCriteria>();
		for (int i = 0; i < criterias.size(); i++) {
			if (isArticleCriteria(criterias.get(i))) {
				articleCriterias.add(criterias.get(i));
			}
		}
		return articleCriterias;
	}


	public List<SearchCriteria> getPropertyCriterias() {
		final List<SearchCriteria> propertyCriterias = new ArrayList<SearchCriteria>();
		for (int i = 0; i < criterias.size(); i++) {
			if (isPropertyCriteria(criterias.get(i))) {
				propertyCriterias.add(criterias.get(i));
			}
		}
		return propertyCriterias;
	}
	

	public List<SearchCriteria> getPriceCriterias() {
		final List<SearchCriteria> propertyCriterias = new ArrayList<SearchCriteria>();
		for (int i = 0; i < criterias.size(); i++) {
			if (isPriceCriteria(criterias.get(i))) {
				propertyCriterias.add(criterias.get(i));
			}
		}
		return propertyCriterias;
	}

	
	public List<SearchCriteria> getComponentCriterias() {
		final List<SearchCriteria> propertyCriterias = new ArrayList<SearchCriteria>();
		for (int i = 0; i < criterias.size(); i++) {
			if (isComponentCriteria(criterias.get(i))) {
				propertyCriterias.add(criterias.get(i));
			}
		}
		return propertyCriterias;
	}


	/**
	 * The local list shadows the field, so this.criterias is needed to read the config's own list.
	 */
	public List<SearchCriteria> getDepartmentCriterias() {
		final List<SearchCriteria> criterias = new ArrayList<SearchCriteria>();
		for (int i = 0; i < this.criterias.size(); i++) {
			if (isDepartmentCriteria(this.criterias.get(i))) {
				criterias.add(this.criterias.get(i));
			}
		}
		return criterias;
	}


	/**
	 * A criterion counts as a job criterion when its field belongs to the auf table; AUF_WOBTYPS
	 * and AUF_RECIPIENT are accepted by the switch whatever table they report. Most of the other
	 * predicates follow the same table-then-named-fields pattern.
	 */
	public static boolean isJobCriteria(final SearchCriteria searchCriteria) {
		if (EnumTables.auf.equals(searchCriteria.field.table)) {
			return true;
		}
		switch (searchCriteria.field) {
			case AUF_WOBTYPS:
			case AUF_RECIPIENT:
				return true;
			default:
				return false;
		}
	}


	/**
	 * Besides fields of the bld table, accepts ten further named fields, so a field added to this
	 * switch is picked up by getImageCriterias with no other change.
	 */
	public static boolean isImageCriteria(final SearchCriteria searchCriteria) {
		if (EnumTables.bld.equals(searchCriteria.field.table)) {
			return true;
		}
		switch (searchCriteria.field) {
			case BLD_CLUKEY:
			case SLW_SLWKEY:
			case BVW_BVWTYP:
			case BLD_METADATA:
			case ABPKEY_FOR_BLD:
			case STABEZC_FOR_BLD:
			case STAKEY_FOR_BLD:
			case ZPLKEY_FOR_BLD:
			case WOBDFSD_FOR_BLD:
			case WOBDSTD_FOR_BLD:
				return true;
			default:
				return false;
		}
	}


	/**
	 * Four tables count as catalog tables here, checked one after another; only PFL_PFLFLDC is
	 * added on top by name.
	 */
	public static boolean isCatalogCriteria(final SearchCriteria searchCriteria) {
		if (EnumTables.kty.equals(searchCriteria.field.table)) {
			return true;
		}
		if (EnumTables.kat.equals(searchCriteria.field.table)) {
			return true;
		}
		if (EnumTables.kav.equals(searchCriteria.field.table)) {
			return true;
		}
		if (EnumTables.kvt.equals(searchCriteria.field.table)) {
			return true;
		}
		switch (searchCriteria.field) {
			case PFL_PFLFLDC:
				return true;
			default:
				return false;
		}
	}


	/**
	 * Fields of the dok table plus seven named fields count, so the document getter also collects
	 * page and the _FOR_DOK fields.
	 */
	public static boolean isDocumentCriteria(final SearchCriteria searchCriteria) {
		if (EnumTables.dok.equals(searchCriteria.field.table)) {
			return true;
		}
		switch (searchCriteria.field) {
			case DOK_DOKSTRKEY:
			case PAG_PAGPAVKEY:
			case PAG_PAGPAG:
			case ABPKEY_FOR_DOK:
			case STABEZC_FOR_DOK:
			case STAKEY_FOR_DOK:
			case ZPLKEY_FOR_DOK:
				return true;
			default:
				return false;
		}
	}


	/**
	 * This predicate and those for articles, properties, fulltext, prices and components test only
	 * the field's table, with no extra named fields.
	 */
	public static boolean isDepartmentCriteria(final SearchCriteria searchCriteria) {
		return EnumTables.dep.equals(searchCriteria.field.table);
	}


	/**
	 * Fields of the pro table plus the four named fields ending in _FOR_PRO.
	 */
	public static boolean isElementCriteria(final SearchCriteria searchCriteria) {
		if (EnumTables.pro.equals(searchCriteria.field.table)) {
			return true;
		}
		
		switch (searchCriteria.field) {
			case ABPKEY_FOR_PRO:
			case STAKEY_FOR_PRO:
			case STABEZC_FOR_PRO:
			case ZPLKEY_FOR_PRO:
				return true;
			
			default:
				return false;
				
		}
	}


	public static boolean isArticleCriteria(final SearchCriteria searchCriteria) {
		return EnumTables.art.equals(searchCriteria.field.table);
	}


	public static boolean isPropertyCriteria(final SearchCriteria searchCriteria) {
		return EnumTables.afl.equals(searchCriteria.field.table);
	}


	public static boolean isFulltextCriteria(final SearchCriteria searchCriteria) {
		return EnumTables.isw.equals(searchCriteria.field.table);
	}


	/**
	 * Shows only the criteria list, each entry through SearchCriteria.toString, i.e. class name,
	 * field name, operator symbol such as == and value; flags and object type do not appear.
	 */
	@Override
	public String toString() {
		return criterias.toString();
	}


	public static boolean isPriceCriteria(final SearchCriteria searchCriteria) {
		return EnumTables.prs.equals(searchCriteria.field.table);
	}


	public static boolean isComponentCriteria(final SearchCriteria searchCriteria) {
		return EnumTables.kom.equals(searchCriteria.field.table);
	}
}
