/*
 * Builds QueryBuilder JSON URLs under one base URL, each limited to dam:Asset nodes below one
 * repository path, ordered by cq:lastModified, with no result limit and full hit properties. Three
 * builders filter by a date range on a chosen property, turning the LocalDateTime bounds into UTC
 * strings through CommonTools. A fourth matches jcr:uuid exactly. Base URL and path are fixed per
 * instance, so one instance serves one folder.
 */
package com.drasalor.aem.tasks.aem.createassets;

import com.drasalor.aem.common.CommonTools;
import com.drasalor.common.tools.logging.Logger;

import java.time.LocalDateTime;

import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public class QueryBuilderUrlCreator {

  private static final String QUERY_BUILDER_URL_TEMPLATE = "/bin/querybuilder.json";
  private static final String QUERY_BUILDER_PATH_PARAM = "path";
  private static final String QUERY_BUILDER_LIMIT_PARAM = "p.limit";
  /**
   * -1 lifts the QueryBuilder page limit, so every matching hit comes back in a single response.
   */
  private static final String QUERY_BUILDER_LIMIT_PARAM_ALL_RESULTS_VALUE = "-1";
  private static final String QUERY_BUILDER_HITS_PARAM = "p.hits";
  /**
   * full makes each hit carry all its properties rather than the default subset.
   */
  private static final String QUERY_BUILDER_HITS_PARAM_ALL_PROPERTIES_VALUE = "full";
  private static final String QUERY_BUILDER_DATE_LOWERBOUND_PARAM = "daterange.lowerBound";
  private static final String QUERY_BUILDER_DATE_UPPERBOUND_PARAM = "daterange.upperBound";
  private static final String QUERY_BUILDER_TYPE_PARAM = "type";
  private static final String QUERY_BUILDER_TYPE_PARAM_ASSETS_VALUE = "dam:Asset";
  private static final String QUERY_BUILDER_DATE_PROPERTY_PARAM = "daterange.property";
  private static final String QUERY_BUILDER_PROPERTY_DATE_CREATED = "jcr:created";
  /**
   * Both modification queries filter on this nested property under jcr:content, while the creation
   * query uses jcr:created on the asset node itself.
   */
  private static final String QUERY_BUILDER_PROPERTY_DATE_MODIFIED =
      "jcr:content/jcr:lastModified";
  private static final String QUERY_BUILDER_ORDERBY_PARAM = "orderby";
  /**
   * The sort key is cq:lastModified, a different property from the jcr:lastModified used in the
   * date filter.
   */
  private static final String QUERY_BUILDER_ORDERBY_PARAM_LAST_MODIFIED_VALUE =
      "@jcr:content/cq:lastModified";
  private static final String QUERY_BUILDER_PROPERTY_PARAM = "property";
  private static final String QUERY_BUILDER_PROPERTY_PARAM_ID_VALUE = "jcr:uuid";
  private static final String QUERY_BUILDER_PROPERTY_OPERATION_PARAM = "property.operation";
  private static final String QUERY_BUILDER_PROPERTY_OPERATION_VALUE = "equal";
  private static final String QUERY_BUILDER_PROPERTY_VALUE_PARAM = "property.value";

  /**
   * Concatenated directly with the endpoint path, so a trailing slash here yields a double slash
   * in the URL.
   */
  private final String baseUrl;
  /**
   * Sent as the path predicate; QueryBuilder matches assets at any depth below it.
   */
  private final String path;

  public QueryBuilderUrlCreator(final String baseUrl, final String path) {

    this.baseUrl = baseUrl;
    this.path = path;
  }

  public String buildUrlToFetchAssetsCreatedBetweenDates(final LocalDateTime from, final LocalDateTime until) {

    final UriComponents builder =
        UriComponentsBuilder.fromUriString(baseUrl + QUERY_BUILDER_URL_TEMPLATE)
            .queryParam(QUERY_BUILDER_PATH_PARAM, path)
            .queryParam(QUERY_BUILDER_DATE_PROPERTY_PARAM, QUERY_BUILDER_PROPERTY_DATE_CREATED)
            .queryParam(
                QUERY_BUILDER_DATE_LOWERBOUND_PARAM, CommonTools.stringFromLocalDateTimeToUTC(from))
            .queryParam(
                QUERY_BUILDER_DATE_UPPERBOUND_PARAM, CommonTools.stringFromLocalDateTimeToUTC(until))
            .queryParam(QUERY_BUILDER_TYPE_PARAM, QUERY_BUILDER_TYPE_PARAM_ASSETS_VALUE)
            .queryParam(
                QUERY_BUILDER_ORDERBY_PARAM, QUERY_BUILDER_ORDERBY_PARAM_LAST_MODIFIED_VALUE)
            .queryParam(QUERY_BUILDER_LIMIT_PARAM, QUERY_BUILDER_LIMIT_PARAM_ALL_RESULTS_VALUE)
            .queryParam(
                QUERY_BUILDER_HITS_PARAM, QUERY_BUILDER_HITS_PARAM_ALL_PROPERTIES_VALUE).build();

    return builder.toString();
  }

  public String buildUrlToFetchAssetsWithMetadataModifiedBetweenDates(final LocalDateTime from, final LocalDateTime until) {

    // Same URL shape as the creation query except that the date property is
    // jcr:content/jcr:lastModified.
    final UriComponents builder =
        UriComponentsBuilder.fromUriString(
            baseUrl + QUERY_BUILDER_URL_TEMPLATE)
            .queryParam(QUERY_BUILDER_PATH_PARAM, path)
            .queryParam(QUERY_BUILDER_DATE_PROPERTY_PARAM, QUERY_BUILDER_PROPERTY_DATE_MODIFIED)
            .queryParam(
                QUERY_BUILDER_DATE_LOWERBOUND_PARAM, CommonTools.stringFromLocalDateTimeToUTC(from))
            .queryParam(
                QUERY_BUILDER_DATE_UPPERBOUND_PARAM, CommonTools.stringFromLocalDateTimeToUTC(until))
            .queryParam(QUERY_BUILDER_TYPE_PARAM, QUERY_BUILDER_TYPE_PARAM_ASSETS_VALUE)
            .queryParam(
                QUERY_BUILDER_ORDERBY_PARAM, QUERY_BUILDER_ORDERBY_PARAM_LAST_MODIFIED_VALUE)
            .queryParam(QUERY_BUILDER_LIMIT_PARAM, QUERY_BUILDER_LIMIT_PARAM_ALL_RESULTS_VALUE)
            .queryParam(
                QUERY_BUILDER_HITS_PARAM, QUERY_BUILDER_HITS_PARAM_ALL_PROPERTIES_VALUE).build();

    // The full URL is written to the application log at error level on every call.
    Logger.APPLICATION.error("QueryBuilder searching for updated assets:" + builder.toString());

    return builder.toString();
  }

  public String buildUrlToFetchAssetsWithFileModifiedBetweenDates(final LocalDateTime from, final LocalDateTime until) {

    // Produces exactly the same URL as the metadata-modified builder, parameter for parameter, but
    // without logging it.
    final UriComponents builder =
        UriComponentsBuilder.fromUriString(baseUrl + QUERY_BUILDER_URL_TEMPLATE)
            .queryParam(QUERY_BUILDER_PATH_PARAM, path)
            .queryParam(QUERY_BUILDER_DATE_PROPERTY_PARAM, QUERY_BUILDER_PROPERTY_DATE_MODIFIED)
            .queryParam(
                QUERY_BUILDER_DATE_LOWERBOUND_PARAM, CommonTools.stringFromLocalDateTimeToUTC(from))
            .queryParam(
                QUERY_BUILDER_DATE_UPPERBOUND_PARAM, CommonTools.stringFromLocalDateTimeToUTC(until))
            .queryParam(QUERY_BUILDER_TYPE_PARAM, QUERY_BUILDER_TYPE_PARAM_ASSETS_VALUE)
            .queryParam(
                QUERY_BUILDER_ORDERBY_PARAM, QUERY_BUILDER_ORDERBY_PARAM_LAST_MODIFIED_VALUE)
            .queryParam(QUERY_BUILDER_LIMIT_PARAM, QUERY_BUILDER_LIMIT_PARAM_ALL_RESULTS_VALUE)
            .queryParam(
                QUERY_BUILDER_HITS_PARAM, QUERY_BUILDER_HITS_PARAM_ALL_PROPERTIES_VALUE).build();

    return builder.toString();
  }

  public String buildUrltoFetchAssetById(final String id) {

    // Replaces the date range with a property predicate: jcr:uuid equal to id. Ordering, no limit
    // and full hits are kept, so the response is still a hit list.
    final UriComponents builder =
        UriComponentsBuilder.fromUriString(baseUrl + QUERY_BUILDER_URL_TEMPLATE)
            .queryParam(QUERY_BUILDER_PATH_PARAM, path)
            .queryParam(QUERY_BUILDER_PROPERTY_PARAM, QUERY_BUILDER_PROPERTY_PARAM_ID_VALUE)
            .queryParam(
                QUERY_BUILDER_PROPERTY_OPERATION_PARAM, QUERY_BUILDER_PROPERTY_OPERATION_VALUE)
            .queryParam(QUERY_BUILDER_PROPERTY_VALUE_PARAM, id)
            .queryParam(QUERY_BUILDER_TYPE_PARAM, QUERY_BUILDER_TYPE_PARAM_ASSETS_VALUE)
            .queryParam(
                QUERY_BUILDER_ORDERBY_PARAM, QUERY_BUILDER_ORDERBY_PARAM_LAST_MODIFIED_VALUE)
            .queryParam(QUERY_BUILDER_LIMIT_PARAM, QUERY_BUILDER_LIMIT_PARAM_ALL_RESULTS_VALUE)
            .queryParam(
                QUERY_BUILDER_HITS_PARAM, QUERY_BUILDER_HITS_PARAM_ALL_PROPERTIES_VALUE).build();

    return builder.toString();
  }
}
