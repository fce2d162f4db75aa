/*
 * Builds a price edit model for a whiteboard selection of price keys and keeps that key list
 * alongside the loaded price data that the parent EditPriceModel edits. The static factory loads
 * the data sets for the keys and hands them to the private constructor as the original prices,
 * then stores the key list. Later, saveChanges can replace those originals with a fresh load
 * before the parent saves.
 */
package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.webservices.common.transfers.objects.PriceTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WhiteboardPriceModel extends EditPriceModel {

  private List<PrsKeyObj> currentPrices;

  public static WhiteboardPriceModel createEditPriceModelForEditing(IEditPriceDataProvider dataProvider,
      Locale locale, List<PrsKeyObj> editPrsKeys, StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider, boolean isCacheDirty) {
    SafeGuard.notNull(dataSetColumnValueProvider,
        "The dataSetColumnValueProvider has to be not null.");
    List<PrsData> editPrsData = new ArrayList<>();
    try {
      // If loadAll throws, the error is only logged and the model is still built. editPrsData then
      // stays empty, because addAll never runs.
      editPrsData.addAll(dataProvider.loadAll(editPrsKeys, isCacheDirty));
    } catch (ComoException ce) {
      Logger.APPLICATION.error(ce);
    }

    WhiteboardPriceModel retModel = new WhiteboardPriceModel(dataProvider, locale,
        editPrsData, dataSetColumnValueProvider);
    // The caller's list reference is stored, not a copy, so later changes to that list show
    // through getCurrentPrices.
    retModel.currentPrices = editPrsKeys;
    return retModel;
  }

  private WhiteboardPriceModel(IEditPriceDataProvider dataProvider, Locale locale,
      List<PrsData> originalPrices,
      StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider) {
    super(dataProvider, locale, originalPrices, dataSetColumnValueProvider);
  }

  public List<PrsKeyObj> getCurrentPrices() {
    return currentPrices;
  }

  public List<PriceTO> saveChanges(List<PrsKeyObj> pricesToSave, final ICMProgressMonitor progressMonitor,
      IPEModel.AnswerOption answer)
      throws ComoException {
    // With null or empty keys, the originals loaded at creation are kept. Otherwise they are
    // replaced by a fresh load of only the given keys, as a fixed-size list backed by the returned
    // array.
    if (pricesToSave != null && !pricesToSave.isEmpty()) {
      PrsData[] dataSets = dataProvider.loadAll(pricesToSave.toArray(new PrsKeyObj[0]), PrsData.class);
      this.originalPrices = Arrays.asList(dataSets);
    }

    return super.saveChanges(progressMonitor, answer);
  }

}
