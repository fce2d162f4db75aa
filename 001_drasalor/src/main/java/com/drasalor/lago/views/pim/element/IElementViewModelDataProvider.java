/*
 * Declares the data operations an element view model needs, on top of the unchecked data-set
 * loading it inherits. These are building a table loader from an initialization object, loading
 * variants, copying elements, reading, saving and deleting per-user dialog XML configuration,
 * assigning articles, and checking or setting deletion status for lists of element keys. Callers
 * depend only on these signatures, so the data source behind them can be swapped.
 */
package com.drasalor.lago.views.pim.element;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.xcg_config.ConfigXMLModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public interface IElementViewModelDataProvider extends IUncheckedDataSetLoader {
  IBasicDataLoader<StructuredDataTO> createBasicDataLoader(ElementTableInitializationTO aParam);

  boolean isCompressedView(ElementTableInitializationTO aParam);

  boolean haveElementWithMultipleVariants(List<ProKeyObj> aElements);

  List<KavData> loadAllVariants(KatKeyObj katKey) throws ComoException;

  List<KavKeyObj> loadUsedElementVariants(List<ProKeyObj> aProKeys) throws ComoException;

  List<ProKeyObj> copyElements(Locale locale, ElementCopySettings properties) throws ComoException;

  /**
   * Returns configuration models keyed by string for one class and dialog in a locale. Like
   * deleteUserConfig and saveUserConfig, it can throw UnsupportedEncodingException as well as
   * ComoException.
   */
  Map< String, ConfigXMLModel > getDialogXMLConfig(String className, String dialog, Locale locale) throws ComoException, UnsupportedEncodingException;

  void deleteUserConfig(ConfigXMLModel aConfig, String aSessionId) throws ComoException, UnsupportedEncodingException;

  void saveUserConfig(final ConfigXMLModel confXML, final String sessionId) throws ComoException, UnsupportedEncodingException;

  /**
   * Gives one boolean for the whole key list against a single status. getElementsInStatus instead
   * accepts a set of statuses and answers with a list of element keys.
   */
  boolean checkElementsNotInStatus(List<ProKeyObj> elementKeys, ElementDeletionStatusEnum elementDeletionStatusEnum);

  List<ProKeyObj> getElementsInStatus(List<ProKeyObj> elementKeys, Set<ElementDeletionStatusEnum> elementDeletionStatusEnum);

  /**
   * Returns nothing, so a failure is reported only through ComoException. The two flags decide
   * whether variants and children are included in the status change.
   */
  void setElementsStatus(List<ProKeyObj> elementKeys, ElementDeletionStatusEnum deletionStatus, boolean includingVariants, boolean includingChildren) throws ComoException;

  boolean assignArticles(KatKeyObj katKey, List<ProKeyObj> elementKeys, List<ArtKeyObj> artKeys) throws ComoException;

  /**
   * Takes variant keys in addition to what assignArticles takes. Both report their outcome as a
   * boolean and may throw ComoException.
   */
  boolean copyArticlesCreateAssignments(KatKeyObj katKey, List<ProKeyObj> elementKeys, List<ArtKeyObj> artKeys, List<KavKeyObj> variantKeys) throws ComoException;
}
