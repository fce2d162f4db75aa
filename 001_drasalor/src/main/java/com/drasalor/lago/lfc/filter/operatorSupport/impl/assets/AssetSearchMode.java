/*
 * Names five asset search modes as enum constants implementing the ISearchMode interface nested in
 * AbstractFilterCriteria.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.assets;

import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;

public enum AssetSearchMode
implements AbstractFilterCriteria.ISearchMode {
  IMAGE, IMAGE_USAGE_COMPONENTS, IMAGE_USAGE_ELE_ART, IMAGE_USAGE_ELE_ALLART, IMAGE_USAGE_ART;
}
