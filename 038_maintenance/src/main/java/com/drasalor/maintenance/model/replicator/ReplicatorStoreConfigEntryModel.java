/*
 * Mutable bean for one replicator store config entry, pairing a project with its document keys,
 * per-document shop keys, a page setting and shop paths. Every field starts null and is only
 * stored and returned by reference through its accessors. No check ties the shop key map's keys to
 * the document key list.
 */
package com.drasalor.maintenance.model.replicator;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.List;
import java.util.Map;

/** model for a single store config entry for lago replicator
 */
public class ReplicatorStoreConfigEntryModel
{
  /** LAGO access key for project
   */
  private Integer projectKey;
  /** LAGO access key for each configured document
   */
  private List<Integer> documentKeys;
  /** LAGO access keys for shops for each document
  */
  private Map<Integer, List<Integer>> shopKeys;

  /**
   * Display text kept alongside projectKey; nothing here ties the name to the key.
   */
  private String projectName;

  /**
   * Held as one String; this class does not parse or validate its format.
   */
  private String documentPages;

  /**
   * With this Jackson feature a JSON value given as a single string is wrapped into a one-element
   * list, so "a/b" and ["a/b"] both give the list [a/b].
   */
  @JsonFormat(with = JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
  private List<String> shopPaths;

  public ReplicatorStoreConfigEntryModel()
  {
  }

  public Integer getProjectKey()
  {
    return projectKey;
  }

  public void setProjectKey(Integer projectKey)
  {
    this.projectKey = projectKey;
  }

  public List<Integer> getDocumentKeys()
  {
    return documentKeys;
  }

  public void setDocumentKeys(List<Integer> documentKeys)
  {
    this.documentKeys = documentKeys;
  }

  public String getProjectName()
  {
    return projectName;
  }

  public void setProjectName(String projectName)
  {
    this.projectName = projectName;
  }

  public String getDocumentPages()
  {
    return documentPages;
  }

  public void setDocumentPages(String documentPages)
  {
    this.documentPages = documentPages;
  }

  public List<String> getShopPaths()
  {
    return shopPaths;
  }

  public void setShopPaths(List<String> shopPaths)
  {
    this.shopPaths = shopPaths;
  }

  public Map<Integer, List<Integer>> getShopKeys()
  {
    return shopKeys;
  }

  public void setShopKeys(Map<Integer, List<Integer>> shopKeys)
  {
    this.shopKeys = shopKeys;
  }

}
