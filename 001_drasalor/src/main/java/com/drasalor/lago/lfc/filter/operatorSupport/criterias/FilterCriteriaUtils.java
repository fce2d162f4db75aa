/*
 * Sorts filter criteria by the table behind their field, so query building can handle each group
 * of criteria separately. Each getXCriterias method checks that its input list is non-null, runs
 * the matching isXCriteria predicate over it, and returns a new list of the hits in input order,
 * with duplicates kept and the input untouched. The predicates look at the table of the
 * criterion's field, and some also accept named fields from other tables. A collection criterion
 * is judged by its first sub-criterion. The groups can overlap, and getForeignObjectKey separately
 * builds a column reference from a table alias for a few fields.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.criterias;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and keeps no state between calls, so its methods can be called in any
 * order.
 */
public class FilterCriteriaUtils {
	
	/**
	 * Has the same text that getForeignObjectKey returns for a field it has no column for, so
	 * callers can compare that result with this constant.
	 */
	public static final String UNSUPPORTED = "unsupported";
	
	/**
	 * Unlike the group getters, this compares the criterion's own field with equals and does not
	 * look inside collection criteria, so a collection is returned only when its own getField
	 * equals the given field. An empty input gives an empty list.
	 */
	public static List<AbstractFilterCriteria> getFieldCriterias(EnumFields field, List<AbstractFilterCriteria> filterCriterias) {
		SafeGuard.notNull(field, "The field must not be null!");
		SafeGuard.notNull(filterCriterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : filterCriterias) {
			if (field.equals(filterCriteria.getField())) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	/**
	 * Groups can overlap, so a criterion returned here may also be returned by another getter
	 * whose predicate accepts it too.
	 */
	public static List<AbstractFilterCriteria> getJobCriterias(List<AbstractFilterCriteria> filterCriterias) {
		SafeGuard.notNull(filterCriterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : filterCriterias) {
			if (isJobCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}

	/**
	 * A collection criterion whose first sub-criterion is an image criterion is added as a whole,
	 * with all its sub-criteria, not just the matching one.
	 */
	public static List<AbstractFilterCriteria> getImageCriterias(List<AbstractFilterCriteria> criterias) {
		SafeGuard.notNull(criterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : criterias) {
			if (isImageCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	/**
	 * A criterion on table kvt is returned both here and by getProjectVariantTypeCriterias, since
	 * isCatalogCriteria accepts kvt as one of its four tables.
	 */
	public static List<AbstractFilterCriteria> getCatalogCriterias(List<AbstractFilterCriteria> criterias) {
		SafeGuard.notNull(criterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : criterias) {
			if (isCatalogCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	public static List<AbstractFilterCriteria> getProjectVariantTypeCriterias(List<AbstractFilterCriteria> criterias) {
		SafeGuard.notNull(criterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : criterias) {
			if (isProjectVariantTypeCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	public static List<AbstractFilterCriteria> getFulltextCriterias(List<AbstractFilterCriteria> criterias) {
		SafeGuard.notNull(criterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : criterias) {
			if (isFulltextCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	public static List<AbstractFilterCriteria> getDocumentCriterias(List<AbstractFilterCriteria> criterias) {
		SafeGuard.notNull(criterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : criterias) {
			if (isDocumentCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	public static List<AbstractFilterCriteria> getElementCriterias(List<AbstractFilterCriteria> criterias) {
		SafeGuard.notNull(criterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : criterias) {
			if (isElementCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	public static List<AbstractFilterCriteria> getArticleCriterias(List<AbstractFilterCriteria> criterias) {
		SafeGuard.notNull(criterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : criterias) {
			if (isArticleCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	public static List<AbstractFilterCriteria> getPropertyCriterias(List<AbstractFilterCriteria> filterCriterias) {
		SafeGuard.notNull(filterCriterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : filterCriterias) {
			if (isPropertyCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	public static List<AbstractFilterCriteria> getDynamicPropertyCriterias(List<AbstractFilterCriteria> filterCriterias) {
		SafeGuard.notNull(filterCriterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : filterCriterias) {
			if (isDynamicPropertyCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	/**
	 * Unlike the other group getters, the predicate used here does not descend into collection
	 * criteria; see isPriceCriteria.
	 */
	public static List<AbstractFilterCriteria> getPriceCriterias(List<AbstractFilterCriteria> filterCriterias) {
		SafeGuard.notNull(filterCriterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : filterCriterias) {
			if (isPriceCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	public static List<AbstractFilterCriteria> getComponentCriterias(List<AbstractFilterCriteria> filterCriterias) {
		SafeGuard.notNull(filterCriterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : filterCriterias) {
			if (isComponentCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	public static List<AbstractFilterCriteria> getComponentTemplateCriterias(List<AbstractFilterCriteria> filterCriterias) {
		SafeGuard.notNull(filterCriterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : filterCriterias) {
			if (isComponentTemplateCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	public static List<AbstractFilterCriteria> getRasterCategoryCriterias(List<AbstractFilterCriteria> filterCriterias) {
		SafeGuard.notNull(filterCriterias, "The filter criterias must not be null!");
		
		List<AbstractFilterCriteria> resultCriterias = new ArrayList<AbstractFilterCriteria>();
		
		for (AbstractFilterCriteria filterCriteria : filterCriterias) {
			if (isRasterCategoryCriteria(filterCriteria)) {
				resultCriterias.add(filterCriteria);
			}
		}
		
		return resultCriterias;
	}
	
	/**
	 * Accepts any field of table auf plus the two fields AUF_WOBTYPS and AUF_RECIPIENT, which are
	 * checked by name whatever table they belong to.
	 */
	public static boolean isJobCriteria(AbstractFilterCriteria filterCriteria) {
		// For a collection the loop returns on its first element, so only the first sub-criterion
		// decides, recursively for nested collections, and later ones are never checked. With an
		// empty collection the loop body never runs, and the collection's own field is tested
		// below instead.
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isJobCriteria(subFilterCriteria);
			}
		}
		
		// getField() must be non-null here and in the switch, because a null field makes the table
		// access or the enum switch throw a NullPointerException.
		if (EnumTables.auf.equals(filterCriteria.getField().table)) {
			return true;
		} else {
			// A field with no matching case leaves the switch and reaches the false below.
			switch (filterCriteria.getField()) {
			case AUF_WOBTYPS:
				return true;
			case AUF_RECIPIENT:
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Accepts fields of the tables bld and bid, plus a fixed list of fields, among them the
	 * *_FOR_BLD ones, that count as image criteria whatever table they are on.
	 */
	public static boolean isImageCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isImageCriteria(subFilterCriteria);
			}
		}
		
		// Tables bld and bid are tested in that order; either one is enough.
		if (EnumTables.bld.equals(filterCriteria.getField().table)) {
			return true;
		} else if (EnumTables.bid.equals(filterCriteria.getField().table)) {
			return true;
		} else {
			switch (filterCriteria.getField()) {
			case BLD_CLUKEY:
				return true;
			case SLW_SLWKEY:
				return true;
			case SBZ_SBZSLWKEYI:
				return true;
			case MMD_MMDTAGC:
				return true;
			case MMD_MMDVALC:
				return true;
			case BVW_BVWTYP:
				return true;
			case ABPKEY_FOR_BLD:
				return true;
			case STABEZC_FOR_BLD:
				return true;
			case STAKEY_FOR_BLD:
				return true;
			case ZPLKEY_FOR_BLD:
				return true;
			case WOBDFSD_FOR_BLD:
				return true;
			case WOBDSTD_FOR_BLD:
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Tests four tables in turn, kty, kat, kav and kvt; any other table gives false, and no single
	 * fields are accepted by name.
	 */
	public static boolean isCatalogCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isCatalogCriteria(subFilterCriteria);
			}
		}
		
		if (EnumTables.kty.equals(filterCriteria.getField().table)) {
			return true;
		} else if (EnumTables.kat.equals(filterCriteria.getField().table)) {
			return true;
		} else if (EnumTables.kav.equals(filterCriteria.getField().table)) {
			return true;
		} else if (EnumTables.kvt.equals(filterCriteria.getField().table)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Matches only kvt, which is a subset of what isCatalogCriteria matches, so every project
	 * variant type criterion is also a catalog criterion.
	 */
	public static boolean isProjectVariantTypeCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isProjectVariantTypeCriteria(subFilterCriteria);
			}
		}
		
		if (EnumTables.kvt.equals(filterCriteria.getField().table)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Accepts any field of table dok; otherwise it returns whether the field is one of the eleven
	 * listed below, with no switch and no separate false branch.
	 */
	public static boolean isDocumentCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isDocumentCriteria(subFilterCriteria);
			}
		}
		
		if (EnumTables.dok.equals(filterCriteria.getField().table)) {
			return true;
		} else {
			EnumFields field = filterCriteria.getField();
			
			// Enum constants are singletons, so == here gives the same result as equals in the
			// other predicates.
			return (field == EnumFields.DOK_DOKSTRKEY) || 
					(field == EnumFields.PAG_PAGPAVKEY) ||
					(field == EnumFields.PAG_PAGPAG) || 
					(field == EnumFields.ABPKEY_FOR_DOK) || 
					(field == EnumFields.STABEZC_FOR_DOK) || 
					(field == EnumFields.STAKEY_FOR_DOK) || 
					(field == EnumFields.ZPLKEY_FOR_DOK) ||
					(field == EnumFields.ABPBEZC_FOR_DOK) || 
					(field == EnumFields.DOK_PAGFROM) || 
					(field == EnumFields.DOK_PAGTO) || 
					(field == EnumFields.DOK_PAGVERSION);
		}
	}
	
	/**
	 * Accepts table pro plus the four *_FOR_PRO fields, which are checked by name.
	 */
	public static boolean isElementCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isElementCriteria(subFilterCriteria);
			}
		}
		
		if (EnumTables.pro.equals(filterCriteria.getField().table)) {
			return true;
		} else {
			switch (filterCriteria.getField()) {
			case ABPKEY_FOR_PRO:
				return true;
			case STAKEY_FOR_PRO:
				return true;
			case STABEZC_FOR_PRO:
				return true;
			case ZPLKEY_FOR_PRO:
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Only the table art counts; no extra fields are accepted by name.
	 */
	public static boolean isArticleCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isArticleCriteria(subFilterCriteria);
			}
		}
		
		if (EnumTables.art.equals(filterCriteria.getField().table)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * True only when the field of the criterion, or of its first nested sub-criterion, belongs to
	 * table afl.
	 */
	public static boolean isPropertyCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isPropertyCriteria(subFilterCriteria);
			}
		}
		
		return EnumTables.afl.equals(filterCriteria.getField().table);
	}
	
	/**
	 * Same first-sub-criterion rule as the other predicates, matching table pfl only.
	 */
	public static boolean isDynamicPropertyCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isDynamicPropertyCriteria(subFilterCriteria);
			}
		}
		
		return EnumTables.pfl.equals(filterCriteria.getField().table);
	}
	
	/**
	 * Same first-sub-criterion rule, matching table isw only.
	 */
	public static boolean isFulltextCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isFulltextCriteria(subFilterCriteria);
			}
		}
		
		return EnumTables.isw.equals(filterCriteria.getField().table);
	}
	
	/**
	 * No collection check is made, so a collection criterion is judged by the table of its own
	 * getField() only, not by its sub-criteria as in the other predicates.
	 */
	public static boolean isPriceCriteria(AbstractFilterCriteria filterCriteria) {
		return EnumTables.prs.equals(filterCriteria.getField().table);
	}
	
	/**
	 * Same first-sub-criterion rule, matching table kom only.
	 */
	public static boolean isComponentCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isComponentCriteria(subFilterCriteria);
			}
		}
		
		return EnumTables.kom.equals(filterCriteria.getField().table);
	}
	
	/**
	 * Same first-sub-criterion rule, matching table kyp only; kom and kyp are separate groups.
	 */
	public static boolean isComponentTemplateCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isComponentTemplateCriteria(subFilterCriteria);
			}
		}
		
		return EnumTables.kyp.equals(filterCriteria.getField().table);
	}
	
	/**
	 * Same first-sub-criterion rule, matching table rak only.
	 */
	public static boolean isRasterCategoryCriteria(AbstractFilterCriteria filterCriteria) {
		if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
			for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
				return isRasterCategoryCriteria(subFilterCriteria);
			}
		}
		
		return EnumTables.rak.equals(filterCriteria.getField().table);
	}
	
	/**
	 * Builds a qualified column name from the alias, a dot, the name() of the field's table
	 * constant and a fixed suffix. For example, with alias "t" and a table constant named "x",
	 * BLD_CLUKEY yields "t.xobjkeyi" and KVT_KVTCLUKEY yields "t.xkeyi". Any other field yields
	 * "unsupported".
	 */
	public static String getForeignObjectKey(EnumFields field, TableInfo tableInfo) {
		// A null field throws a NullPointerException from the enum switch before tableInfo is
		// used, and tableInfo is read only for the four listed fields.
		switch (field) {
		case BLD_CLUKEY:
			// The suffix is appended straight after the table name with no separator, so the
			// column name is the table name and the suffix joined together.
			return tableInfo.tableAlias + "." + field.table.name() + "objkeyi";
		case BVW_BVWTYP:
			return tableInfo.tableAlias + "." + field.table.name() + "bldkeyi";
		case BLD_KTYKEY:
			return tableInfo.tableAlias + "." + field.table.name() + "ktykeyi";
		case KVT_KVTCLUKEY:
			return tableInfo.tableAlias + "." + field.table.name() + "keyi";
		// Any field not listed breaks out of the switch and reaches the fallback return below.
		default:
			break;
		}
    	
    	// Same text as UNSUPPORTED, so comparing the result with that constant by equals detects
    	// this case.
    	return "unsupported";
	}

}
