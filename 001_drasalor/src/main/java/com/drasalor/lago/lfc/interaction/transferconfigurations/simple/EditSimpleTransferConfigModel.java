/*
 * Wizard model for creating, copying or editing one transfer configuration record in a single
 * step. Three factory methods prepare the record: new sets the catalog and transfer type, copy
 * loads a record, clears its key and prefixes its name, and edit loads it unchanged. New and
 * copied records start dirty. The record is shared with Step1Model, which fills its editors from
 * it and writes values back when saveChanges runs, and the key then picks insert or update.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.simple;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enums.EditImportConfigResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EditSimpleTransferConfigModel extends WizardModel {

   private static final int STEP_COUNT = 1;

   private final IEditSimpleTransferConfigDataProvider dataProvider;

   private final UntData untData;

   private final IStepModel stepModel;

   public EditSimpleTransferConfigModel(IPEModel.PEModelMode mode, Locale locale,
         IEditSimpleTransferConfigDataProvider dataProvider, UntData untData) {
      super(mode, STEP_COUNT);

      this.dataProvider = dataProvider;
      this.untData = untData;
      this.stepModel = new Step1Model(locale, dataProvider, untData);

      // Only new and copied records pass this mode, so the wizard treats them as unsaved before
      // any edit.
      if (mode.equals(IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED)) {
         this.dirty = true;
      }
   }

   @Override
   public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
      // Flushing first copies the editor values into the shared record; without it the provider
      // would store the values loaded at the start.
      this.stepModel.flushDataValues();
      // A key of 0 marks a record not yet stored, and createForCopy resets the key to 0, so a copy
      // is inserted as a new row instead of overwriting its source.
      if (this.untData.getUntkeyi() != 0)
         this.dataProvider.updateConfig(this.untData);
      else
         this.dataProvider.insertConfig(this.untData);

      return null;
   }

   @Override
   protected IStepModel getStepModel(int newStepIdx) {
      // The wizard has a single step, so every index maps to the same model.
      return this.stepModel;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public static EditSimpleTransferConfigModel createForNew(Locale locale,
         IEditSimpleTransferConfigDataProvider dataProvider, KtyKeyObj catalogTypeKey,
         UntTypeEnum transferType) {

      UntData untData = new UntData();
      untData.setUntktykeyi(catalogTypeKey.getKtykeyi());
      untData.setUntarts(transferType.value);

      return new EditSimpleTransferConfigModel(IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED, locale, dataProvider, untData);
   }

   public static EditSimpleTransferConfigModel createForCopy(Locale locale,
         IEditSimpleTransferConfigDataProvider dataProvider, UntKeyObj configKey) throws ComoException {

      UntData untData = dataProvider.loadConfig(configKey);
      untData.setUntkeyi(0);
      // The name gets a localized copy prefix plus a space, e.g. a source named Alpha becomes the
      // prefix text followed by " Alpha".
      untData.setUntbezc(ResourceMgr.getInstance(locale).getText(EditImportConfigResId.CopyOf) + " " + untData.getUntbezc());

      return new EditSimpleTransferConfigModel(IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED, locale, dataProvider, untData);
   }

   public static EditSimpleTransferConfigModel createForEdit(Locale locale,
         IEditSimpleTransferConfigDataProvider dataProvider, UntKeyObj configKey) throws ComoException {

      return new EditSimpleTransferConfigModel(IPEModel.PEModelMode.DIRTY_WHEN_CHANGED, locale, dataProvider,
            dataProvider.loadConfig(configKey));

   }

   /**
    * Maps each group label to the properties shown under it, with the label itself first in its
    * list. The file group lists import and export ids for every transfer type, while Step1Model
    * creates only some of them.
    */
   public ListMap<IPropertyId, IPropertyId> getStepGroupProperties() {

      final ListMap<IPropertyId, IPropertyId> groups = new ListMap<>();

      groups.addAll(SimpleTransferConfigPropertyId.FileGroupLabel,
            Arrays.asList(SimpleTransferConfigPropertyId.FileGroupLabel,
                  SimpleTransferConfigPropertyId.ConfigNameEditor,
                  SimpleTransferConfigPropertyId.ImportFileEditor,
                  SimpleTransferConfigPropertyId.ExportFileEditor,
                  SimpleTransferConfigPropertyId.ExportFileTokenPopup,
                  SimpleTransferConfigPropertyId.ExportFileButton));

      groups.addAll(SimpleTransferConfigPropertyId.ImportJobGroupLabel,
            Arrays.asList(SimpleTransferConfigPropertyId.ImportJobGroupLabel,
                  SimpleTransferConfigPropertyId.JobExpirationPeriodEditor));
      return groups;
   }

   /**
    * Lists the properties that share one row; only the export file editor, its token popup and its
    * button are grouped.
    */
   public List<List<IPropertyId>> getStepGroupRows() {

      List<List<IPropertyId>> rows = new ArrayList<>();

      rows.add(Arrays.asList(SimpleTransferConfigPropertyId.ExportFileEditor,
            SimpleTransferConfigPropertyId.ExportFileTokenPopup,
            SimpleTransferConfigPropertyId.ExportFileButton));

      return rows;
   }

   /**
    * Inverts the rows so that each property in a row maps to the whole row list, e.g. the token
    * popup maps to [editor, popup, button]. Properties outside any row get no entry.
    */
   public Map<IPropertyId, List<IPropertyId>> getStepGroupRowsMap(int step) {
      List<List<IPropertyId>> rows = this.getStepGroupRows();
      Map<IPropertyId, List<IPropertyId>> result = new HashMap<>();
      for (List<IPropertyId> row : rows) {
         row.forEach(propertyId -> {
            result.put(propertyId, row);
         });
      }

      return result;
   }

   /**
    * Group labels in display order, the file group before the import job group.
    */
   public List<IPropertyId> getStepGroups() {
      List<IPropertyId> groups = new ArrayList<>();
      groups.addAll(Arrays.asList(SimpleTransferConfigPropertyId.FileGroupLabel,
            SimpleTransferConfigPropertyId.ImportJobGroupLabel));
      return groups;
   }

}
