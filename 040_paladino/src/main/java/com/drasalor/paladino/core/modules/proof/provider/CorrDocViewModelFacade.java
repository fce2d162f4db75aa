/*
 * Gives views one entry point to a correction-document data model. createModel builds that model
 * from a database-access object, the master accessor, the locale, a placeholder cursor factory and
 * the dialog made in the constructor. Most public methods then pass straight through to the
 * inherited model field, so the superclass must have created the model before they are used.
 * Checked ComoExceptions become ComoRuntimeException. getElementRatingColor reads a colour from
 * central configuration instead of the model. corrMarkDeleted makes several model calls in a fixed
 * order.
 */
package com.drasalor.paladino.core.modules.proof.provider;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrDocViewDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrDocViewDbAccLfc;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocDataModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.paladino.core.modules.common.views.AbstractInteractionModelFacade;
import com.drasalor.paladino.core.modules.shared.dialogs.SimpleDialog;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CorrDocViewModelFacade extends AbstractInteractionModelFacade<List<CorrDocParamsTO>, CorrDocViewDataModel> {

  /**
   * Returned by getModelId for the superclass to use.
   */
  private static final String MODEL_ID = "WebProofCorrectionDocumentEditor";

  private final LagoUser lagoUser;
  private final String restServiceUrl;
  private final Locale locale;
  private final AbstractSimpleDialog simpleDialog;

  public CorrDocViewModelFacade(final ModelConfigurationAccessor configurationAccessor, final IMasterAccessor masterAccessor,
      final LagoUser lagoUser, final String restServiceUrl, final Locale locale, final UicConfigModel uicModel,
      final IPopupWindowCreator popupWindowCreator) {
    super(configurationAccessor, masterAccessor, popupWindowCreator, uicModel);
    this.lagoUser = lagoUser;
    this.restServiceUrl = restServiceUrl;
    this.locale = locale;
    // Built after super() because it reads the popupWindowCreator field, which the superclass
    // constructor sets; one dialog instance is shared with every model that createModel builds.
    this.simpleDialog = new SimpleDialog(this.popupWindowCreator, this.locale);
  }

  @Override
  protected CorrDocViewDataModel createModel() {
    // A new Cache is made on each call, so two models never share cached data.
    return new CorrDocViewDataModel(new CorrDocViewDbAccLfc(getCursorFactory(), masterAccessor, lagoUser, restServiceUrl, new Cache()),
        masterAccessor, locale, new PlaceholderDataProviderCursorFactory(getCursorFactory()), simpleDialog);
  }

  @Override
  protected String getModelId() {
    return MODEL_ID;
  }

  @Override
  protected String getBridgeGroupId() {
    // The facade reports an empty bridge group id; handleAction still accepts one from its caller.
    return "";
  }

  @Override
  public IValidationResult validate() {
    return this.model.validate();
  }

  public void setChangeFlag(final boolean state) {
    model.setChangeFlag(state);
  }

  public int getNumberOfDocuments() {
    return model.getNumberOfDocuments();
  }

  public CorrDocViewDataModel getModel() {
    return this.model;
  }

  /**
   * The Class argument only lets the caller fix T; the model's property data is returned as that
   * type.
   */
  public <T> IPropertyData<T> getPropertyData(final IPropertyId propertyId, final Class<T> clazz) {
    return this.model.getPropertyData(propertyId);
  }

  public <T> IPropertyData<List<T>> getListPropertyData(final IPropertyId propertyId, final Class<T> clazz) {
    return this.model.getPropertyData(propertyId);
  }

  public ITablePropertyData<StructuredDataTO> getTablePropertyData(final IPropertyId propertyId) {
    // Expects the id to name a table property, whose data is cast to ITablePropertyData of
    // StructuredDataTO.
    return (ITablePropertyData<StructuredDataTO>) this.model.getPropertyData(propertyId);
  }

  public <T> IPropertyData<T> getPropertyData(final IPropertyId propertyId) {
    return this.model.getPropertyData(propertyId);
  }

  /**
   * Callers need no checked-exception handling, because a ComoException from the model is rethrown
   * wrapped in ComoRuntimeException.
   */
  public void handleAction(final String bridgeGroupId, final String actionId, final String text) {
    try {
      this.model.handleGroupAction(bridgeGroupId, actionId, text);
    } catch (final ComoException e) {
      throw new ComoRuntimeException(e);
    }
  }

  public Map<DataSetKey, CorrDocDataModel> getDocuments() {
    return this.model.getDocuments();
  }

  public KorData getCorrectionsData(final int korPersistentId) {
    return this.model.getCorrectionData(korPersistentId);
  }

  public void setOriginalCorrection(final String docKey) {
    this.model.setOriginalCorrections(docKey);
  }

  public boolean checkForChanges(final String docKey) {
    return this.model.checkDocumentForChanges(docKey);
  }

  public void revertChanges(final String docKey) {
    this.model.revertDocumentChanges(docKey);
  }

  public void removeDocument(final String docKey) {
    this.model.removeOpenedDocument(docKey);
  }

  public void setWrapper(final CorrPropertyIdWrapper wrapper, final String corrKeyIdListAsString) {
    this.model.setWrapper(wrapper, corrKeyIdListAsString);
  }

  public void setEditedCorrsForRevert(String editedCorrsForRevert) {
    this.model.setEditedCorrsForRevert(editedCorrsForRevert);
  }

  /**
   * Packs the configured colour into a 0xRRGGBB int and wraps configuration errors as unchecked.
   */
  public int getElementRatingColor() {
    try {
      final IAccessor centralConfigAccessor = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
      String color = centralConfigAccessor.getValue("LAGO", "Squinch", "ElementRatingColor");

      // trim removes leading and trailing blanks only; the split is on single spaces, so "0  128
      // 255" with a double space yields four parts and takes the fallback.
      color = color.trim();
      final String[] colorValues = color.split(" ");

      // config value is "R G B"; falls back to red if it is not made of three parts
      if (colorValues.length != 3) {
        return 0xFF0000;
      } else {
        // Example: "0 128 255" gives (0 << 16) | (128 << 8) | 255 = 0 + 32768 + 255 = 33023, i.e.
        // 0x0080FF; a part that is not an integer throws NumberFormatException, which this catch
        // does not handle.
        return (Integer.parseInt(colorValues[0]) << 16) | (Integer.parseInt(colorValues[1]) << 8)
            | Integer.parseInt(colorValues[2]);
      }
    } catch (final ComoException e) {
      throw new ComoRuntimeException(e);
    }
  }

  /**
   * Resets the mark with selectCorrMark(key, 0) and setCorrMarkProperties(key, Integer.MIN_VALUE)
   * before the overlay is recomputed, so the open-correction check runs after the mark has
   * changed.
   */
  public void corrMarkDeleted(final DataSetKey correctionKdcKey, final ProKeyObj proKeyObj) {
    model.selectCorrMark(correctionKdcKey, 0);
    model.setCorrMarkProperties(correctionKdcKey, Integer.MIN_VALUE);
    boolean hasOpenCorrection = false;
    // With a null proKeyObj the mark is still reset, but the element overlay is left as it was.
    if (proKeyObj != null) {
      // The element counts as having an open correction when the model returns a non-empty result
      // for its single prokeyi in any variant.
      hasOpenCorrection = !model.hasElementOpenCorrectionInAnyVariant(Set.of(proKeyObj.getProkeyi())).isEmpty();
      model.modifyElementOverlay(hasOpenCorrection, proKeyObj);
    }
  }

}
