/*
 * Builds URL query strings and turns lists of dataset keys into compact text parameters, either
 * Base64-encoded with field names or plain with numbered aliases.
 */
package com.drasalor.lago.lfc.http;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.net.InetAddressTools;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HTTPUtils {

  /**
   * Each map entry is appended as key=value, joined with "?" while the URL has none yet and with
   * "&" after that; only values are URL-encoded, as ISO-8859-1, and keys go in unchanged. Example:
   * base "/p" with a mapped to "x y" gives "/p?a=x+y", and a second entry adds "&b=...".
   */
  public static String buildUrl(String baseUrl, Map<String, String> params) throws UnsupportedEncodingException {
    String buildUrl = baseUrl;
    for (String paramKey : params.keySet()) {
      buildUrl += (buildUrl.contains("?") ? "&" : "?") + paramKey + "=" + URLEncoder.encode(params.get(paramKey), "ISO-8859-1");
    }
    return buildUrl;
  }

  /**
   * Fields become "name-value" joined by commas, keys are joined by semicolons, and the whole text
   * is Base64-encoded from its default-charset bytes, e.g. two keys give "n1-v1;n2-v2,n3-v3"
   * before encoding.
   */
  public static String serializeDatasetsParam(List<DataSetKey> datasetKeys) {
    String value = "";
    for (DataSetKey dataSetKey : datasetKeys) {
      String dataSetValue = "";  
      for (int i = 0; i < dataSetKey.numFields(); i++) {
        if (!dataSetValue.isEmpty()){
          dataSetValue += ",";
        }
        dataSetValue += dataSetKey.getFieldName(i) + "-" + dataSetKey.getString(i);
      }
      if (!value.isEmpty()){
        value += ";";
      }
      value += dataSetValue;
    }
    
    value = CMBase64.encode(value.getBytes());
    
    return value;
  }
  
  /**
   * Drops field names and prefixes each key with a 1-based alias instead, e.g. "key1-12;key2-7,9";
   * unlike serializeDatasetsParam the result is not Base64-encoded.
   */
  public static String serializeDatasetsParamWithAlias(List<DataSetKey> datasetKeys) {
    String value = "";
    int index = 0;
    for (DataSetKey dataSetKey : datasetKeys) {
      index++;
      String paramName = "key" + index + "-";
      String dataSetValue = "";  
      for (int i = 0; i < dataSetKey.numFields(); i++) {
        if (!dataSetValue.isEmpty()){
          dataSetValue += ",";
        }
        dataSetValue += dataSetKey.getString(i);
      }
      if (!value.isEmpty()){
        value += ";";
      }
      value += paramName + dataSetValue;
    }
    
    return value;
  }
  
  public static String insertProtocolIfMissing(String url){
    return InetAddressTools.insertProtocolIfMissing(url);
  }

  public static void main(String[] args) {
    System.out.println(serializeDatasetsParam(Arrays.asList(new KtyKeyObj(123), new KavKeyObj(456), new KdcKeyObj(100, 200))));
  }
}
