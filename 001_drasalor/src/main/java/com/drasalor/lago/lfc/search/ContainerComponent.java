/*
 * Holds component category criteria, the rak keys matched against kom.komrakkeyi, in the shared
 * SearchConfig and renders them as one embedded SQL IN clause. setCategories replaces the stored
 * keys, getCategories reads them back, and addCriteria appends the clause to a query list.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.List;

public class ContainerComponent extends CriteriaContainer {

  // ////////////////////////////////////////////////////////////////////////////
  // Construction, Getter/Setter

  public ContainerComponent(SearchConfig searchConfig) {
    super(searchConfig);
    SafeGuard.notNull(this.searchConfig.objectType);
  }

  /**
   * clear() loescht alle gesetzten Kriterien der Komponente, lässt die anderen stehen.
   */
  public void clear() {
    // Resets ignorecase and the extra filter name in the shared config as well, then removes only
    // component criteria, walking backwards so removals do not skip entries.
    searchConfig.ignorecase = false;
    searchConfig.extrafiltername = null;
    for (int i = searchConfig.criterias.size() - 1; i >= 0; i--) {
      SearchCriteria searchCriteria = searchConfig.criterias.get(i);
      if (SearchConfig.isComponentCriteria(searchCriteria)) {
        searchConfig.criterias.remove(i);
      }
    }
  }

  // ////////////////////////////////////////////////////////////////////////////
  // Criteria Creation

  public int countCriteria() {
    int count = super.countCriteriaHelper('o');
    return count;
  }

  public void addCriteria(List<SearchItemData> list, short flags) throws ComoException {
    List<SearchCriteria> criterias = getCriterias(EnumFields.KOM_KOMRAKKEYI);
    // Nothing is added without categories; otherwise the clause is joined with an item from code
    // 50 when the list already has items.
    if (null != criterias && 0 < criterias.size()) {
      if (!list.isEmpty()) {
        list.add(SearchItemDataExt.create((short) 50));
      }
      // manuelle Komponentensuche
      String embeddedSQL = "kom.komrakkeyi IN ( {0} )";
      String values = "";
      // Keys are comma-joined into one string, so categories 4 and 7 give "kom.komrakkeyi IN ( 4,7
      // )" and the formatter sees a single string argument.
      for (SearchCriteria searchCriteria : criterias) {
        // alles Integer
        if (0 < values.length()) {
          values += ",";
        }
        values += searchCriteria.intValue();
      }
      list.add(SearchItemDataExt.create("kom", CMMessageFormat
          .format(embeddedSQL, new Object[] { values })));
    }
  }

  // ///////////////////////////////////////////////////////////////////////////
  // Komponentenstrukturen

  public void setCategories(List<RakKeyObj> categories) {
    // Removes the earlier categories first, so the call replaces the set.
    removeCriterias(EnumFields.KOM_KOMRAKKEYI);
    for (RakKeyObj category : categories) {
      SearchCriteria criteria = new SearchCriteria(EnumFields.KOM_KOMRAKKEYI);
      criteria.setValue(category.getRakkeyi());
      this.addCriteria(criteria);
    }
  }

  public List<RakKeyObj> getCategories() {
    // Returns an empty list, never null, when no categories are stored.
    List<RakKeyObj> categories = new ArrayList<RakKeyObj>();
    List<SearchCriteria> list = this.getCriterias(EnumFields.KOM_KOMRAKKEYI);
    if (null == list || list.isEmpty()) {
      return categories;
    }

    for (SearchCriteria searchCriteria : list) {
      categories.add(new RakKeyObj(searchCriteria.intValue()));
    }
    return categories;
  }
}
