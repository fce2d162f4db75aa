package com.drasalor.lago.lfc.placeholder.dataprovider;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DveData;

import java.util.Map;

/**
 * Provider interface for head variant placeholder data.
 */
public interface IHeadVariantDataProvider {
  /**
   * Returns the name of the KVT field used for sorting the variant types.
   * 
   * @return name of field in KVT table
   * @throws ComoException
   */
  String getVariantTypeSortingField() throws ComoException;

  /**
   * Returns the variant id of the default project variant of the given project document.
   * 
   * @param dokKey
   * @return project variant id
   * @throws ComoException
   */
  int getDefaultProjectVariant(int dokKey) throws ComoException;

  /**
   * Returns the project document equivalences of the given level for the given project document.
   * 
   * @param dokKey
   * @param level
   * @return
   * @throws ComoException
   */
  DveData[] getDocumentEquivalences(int dokKey, short level) throws ComoException;

  /**
   * Gets the equivalences of all head variants of the given project document.
   * 
   * @param dokKey project document key
   * @return mapping of head variant to equivalences of head variant
   * @throws ComoException
   */
  Map<Integer, Map<Integer, Integer>> getHeadVariantsWithEquivalences(int dokKey) throws ComoException;

  /**
   * Returns the M/P prefix or empty string for the content and head variant placeholder style.
   * 
   * @return M/P or empty string
   * @throws ComoException
   */
  String getLetterForHeadAndContentVariantPlaceholderStyle() throws ComoException;
}
