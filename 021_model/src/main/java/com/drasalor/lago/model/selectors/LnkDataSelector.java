/*
 * Builds a selector for LnkData, fixed to one link type and the catalog master type, starting from
 * keys of several kinds. The keys are added first, once validated. The link type and the first
 * key's class then decide whether ProData or KavData goes between the keys and the LnkData.
 * Distinct select is turned on last.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.List;

public class LnkDataSelector extends DataSetSelector {

  public <T extends DataSetKey> LnkDataSelector(List<T> objKeys, LinkTypeEnum lnkType) {
    super();

    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

    this.add(objKeys);

    // A null lnkType throws NullPointerException here, after the keys have already been added.
    switch (lnkType) {
      case PRODUCTS:
        // For PRODUCTS, catalog keys bring in ProData, while ProKeyObj keys are used as they are.
        if(objKeys.get(0) instanceof KatKeyObj) {
          this.add(new ProData());
        }
        else if(objKeys.get(0) instanceof ProKeyObj) {
          //do nothing
        }
        else {
          SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
        }
        break;
      case ARTICLES:
        // For ARTICLES, catalog keys bring in KavData, while ArtKeyObj keys are used as they are.
        if(objKeys.get(0) instanceof KatKeyObj) {
          this.add(new KavData());
        }
        else if(objKeys.get(0) instanceof ArtKeyObj) {
          //do nothing
        }
        else {
          SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
        }
        break;
      default:
        SafeGuard.isTrue(false, "Unsupported link type.");
        break;
    }

    // The template sets the link type from lnkType.value and the master type to CATALOG; for
    // example, ARTICLES with catalog keys gives the keys, then KavData, then this LnkData.
    final LnkData lnkData = new LnkData();
    lnkData.setLnktyps(lnkType.value);
    lnkData.setLnkmtys(LinkMasterTypeEnum.CATALOG.value);
    this.add(lnkData);


    this.setDistinctSelect(true);
  }

}
