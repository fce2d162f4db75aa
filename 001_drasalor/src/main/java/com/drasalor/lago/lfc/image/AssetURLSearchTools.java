/*
 * Encodes an article-number search, optionally narrowed to a cluster name, into name=value pairs
 * joined by "&", decodes it back, and runs it as an asset filter. Values are Base64-encoded from
 * platform-charset bytes and decoded into platform-charset strings, and search-type and
 * search-value pairs are matched by position: the first pair is the article number, the second, if
 * present, the cluster. searchAssets resolves the cluster name to cluster keys and returns the
 * keys of the matching assets as decimal strings.
 */
package com.drasalor.lago.lfc.image;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilter;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetSearchMode;
import com.drasalor.lago.lfc.filter.operatorSupport.security.AssetFilterSecurityImpl;
import com.drasalor.lago.lfc.interaction.search.asset.AssetURLCriterionEnum;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.media.MediaTableSearchDataLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class AssetURLSearchTools {
  
  private static final String valueSeparatorDef = "&";
  private static final String paramSeparatorDef = "=";
  public static final String checkCodeDef = "checkCode";
  public static final String checkCodeDefault = "485738";
  public static final String searchTypeDef = "searchType";
  public static final String searchValueDef = "searchValue";
  public static final String searchIgnoreCaseDef = "searchIgnoreCase";


  /**
   * Builds the parameter string for an article number search, optionally restricted to a cluster.
   * All values except the check code are Base64 encoded.
   */
  public static String encodeURL(String artNumSearchValue, String clusterValue, boolean searchIgnoreCase) {
    StringBuilder params = new StringBuilder();
    params.append(checkCodeDef).append(paramSeparatorDef).append(checkCodeDefault)
          .append(valueSeparatorDef)
          .append(searchTypeDef).append(paramSeparatorDef).append(CMBase64.encode(Integer.toString(AssetURLCriterionEnum.ARTICLE_NUMBER.id).getBytes()))
          .append(valueSeparatorDef)
          .append(searchValueDef).append(paramSeparatorDef).append(CMBase64.encode(artNumSearchValue.getBytes()));

    // An empty cluster name leaves out the second searchType/searchValue pair, so decoding yields
    // one entry in each of those lists.
    if (clusterValue.length() != 0) {
      params.append(valueSeparatorDef)
            .append(searchTypeDef).append(paramSeparatorDef).append(CMBase64.encode(Integer.toString(AssetURLCriterionEnum.CLUSTER.id).getBytes()))
            .append(valueSeparatorDef)
            .append(searchValueDef).append(paramSeparatorDef).append(CMBase64.encode(clusterValue.getBytes()));
    }

    // The ignore-case flag is written as the Base64 of "true" or "false" and read back with
    // Boolean.parseBoolean.
    params.append(valueSeparatorDef)
          .append(searchIgnoreCaseDef).append(paramSeparatorDef).append(CMBase64.encode(Boolean.toString(searchIgnoreCase).getBytes()));

    return params.toString();
  }

  public static ListMap<String, String> decodeURL(String url) {
    ListMap<String, String> params = new ListMap<>();
    for (String param : url.split(valueSeparatorDef)) {
      // Only the first "=" splits name from value, so Base64 padding "=" at the end of a value
      // stays in the value; pieces without "=" are skipped.
      int indexOf = param.indexOf(paramSeparatorDef);
      if (indexOf != -1) {
        String def = param.substring(0, indexOf);
        String value = new String(CMBase64.decode(param.substring(indexOf + 1)));
        if (searchTypeDef.equals(def)) {
          // The numeric search type is replaced by the criterion's value string, which
          // searchAssets looks up in the media table criterion mapper; a non-numeric id throws
          // NumberFormatException.
          value = AssetURLCriterionEnum.getEnum(Integer.parseInt(value)).value.value;
        }
        params.put(def, value);
      }
    }
    return params;
  }

  private static List<CltKeyObj> getCltKeys(SQLAccess sqlAccess, String clusterName) throws ComoException {
    CltData cltData = new CltData();
    cltData.setCltbezc(clusterName);
    // Selects the keys of all clusters whose bezc equals the given name, which may be none or
    // several.
    return DataSetUtils.select(CltKeyObj.class).bind(cltData).execute(sqlAccess);
  }

  public static List<String> searchAssets(SQLAccess sqlAccess, IMasterAccessor masterAccessor, String url) throws ComoException {

    // get search params
    ListMap<String, String> params = AssetURLSearchTools.decodeURL(url);
    List<String> searchTypes = params.get(searchTypeDef);
    List<String> values = params.get(searchValueDef);
    List<String> searchIgnoreCases = params.get(searchIgnoreCaseDef);

    // Any missing parameter list ends the search with an empty result before a filter runs.
    if (searchTypes == null || searchTypes.isEmpty() || values == null || values.isEmpty() || searchIgnoreCases == null || searchIgnoreCases.isEmpty()) {
      return Collections.emptyList();
    }

    // article number, optionally with cluster filter
    String criterion = searchTypes.get(0);
    EnumFields field = MediaTableSearchDataLoader.getCriterionToFieldMapper().get(criterion);
    boolean searchIgnoreCase = Boolean.parseBoolean(searchIgnoreCases.get(0));
    AbstractFilterCriteria crit = MediaTableSearchDataLoader.getMultipleStringValueCriteria(field, FilterCriteriaOperator.equal, List.of(values.get(0)), searchIgnoreCase);
    List<AbstractFilterCriteria> filterCriteriaList = new ArrayList<>();
    filterCriteriaList.add(crit);

    // The cluster pair counts only when a second search type exists and its value is not blank;
    // the value list is read at the same index.
    if (searchTypes.size() > 1 && !values.get(1).isBlank()) {
      criterion = searchTypes.get(1);
      field = MediaTableSearchDataLoader.getCriterionToFieldMapper().get(criterion);
      List<CltKeyObj> cltKeys = AssetURLSearchTools.getCltKeys(sqlAccess, values.get(1));
      // A name matching no cluster yields no assets at all rather than dropping the cluster
      // criterion.
      if (cltKeys.isEmpty()) {
        return Collections.emptyList();
      }
      // All matching cluster keys go into one equal criterion as decimal strings, passed as its
      // multiple values.
      crit = MediaTableSearchDataLoader.getMultipleStringValueCriteria(field, FilterCriteriaOperator.equal, cltKeys.stream().map(cltKey -> Integer.toString(cltKey.getCltkeyi())).collect(Collectors.toList()), searchIgnoreCase);
      filterCriteriaList.add(crit);
    }

    // The request sorts by BldBezc, checks rights through the master accessor's rights checker and
    // uses the image-usage-article search mode.
    AssetFilterRequest request = new AssetFilterRequest(filterCriteriaList, BldSortItemDataExt.BldBezc, new AssetFilterSecurityImpl(masterAccessor.getRightsChecker()));
    request.setSearchMode(AssetSearchMode.IMAGE_USAGE_ART);
    AssetFilter assetFilter = new AssetFilter(sqlAccess);
    List<BldKeyObj> bldKeyList = assetFilter.filterKeys(request, null);

    return bldKeyList.stream().map(bldKey -> Integer.toString(bldKey.getBldkeyi())).collect(Collectors.toList());
  }
}
