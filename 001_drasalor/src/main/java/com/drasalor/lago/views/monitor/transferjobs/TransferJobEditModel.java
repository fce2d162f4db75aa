/*
 * Presents one transfer job as a read-only property sheet. init adds a general group and fills it
 * with one text property per TransferJobField, each labelled from the field's text resource and
 * valued through TransferJobColumnValueProvider. Values come from the job object passed to the
 * constructor, so the sheet shows that snapshot, and saveChanges writes nothing back.
 */
package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.util.Locale;
import java.util.stream.Stream;

class TransferJobEditModel extends AdminEditModel {
  /**
   * Configuration id reported by getModelConfigurationId; the pending view passes its bridge
   * subgroup here.
   */
  private final ConfigurableUiItem modelId;
  private final TransferJobTO transferJob;
  private final IPropertyDataFactory propertyDataFactory;
  private final TransferJobColumnValueProvider columnValueProvider;
  private final PropertiesGroup basicGroup;

  /**
   * A null job or a null locale throws IllegalArgumentException.
   */
  TransferJobEditModel(TransferJobTO transferJob, Locale locale, ConfigurableUiItem modelId) {
    super(locale);
    if (transferJob == null) {
      throw new IllegalArgumentException("transferJob may not be NULL");
    }
    if (locale == null) {
      throw new IllegalArgumentException("locale may not be NULL");
    }
    this.modelId = modelId;
    this.transferJob = transferJob;
    propertyDataFactory = IF.getPropertyDataFactory();
    columnValueProvider = new TransferJobColumnValueProvider(locale);
    basicGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
  }

  @Override
  public void init() {
    super.init();
    addPropertiesGroup(basicGroup);

    // Fields are added in enum declaration order, so the catalog name appears sixth even though
    // its id is 28.
    Stream.of(TransferJobField.values()).forEach(this::createAndAddField);
  }

  private void createAndAddField(TransferJobField id) {
    ITypedPropertyData<String> data = propertyDataFactory.createTextData(id);
    data.setDefaultName(resourceMgr.getText(id.textResId));
    data.setValue(columnValueProvider.getValue(id.getId(), transferJob));
    // Read-only because saveChanges persists nothing.
    data.setReadOnly(true);
    basicGroup.addPropertyData(data);
  }

  @Override
  public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
  // Does nothing
      throws ComoException {
    return null;
  }

  @Override
  public ConfigurableUiItem getModelConfigurationId() {
    return modelId;
  }
}
