/*
 * Builds the property editors for the single wizard step from the transfer type of the shared
 * record, fills them from that record, and writes their values back into it on flush. Which
 * editors exist depends on the type. The name editor is always built, the import file editor is
 * built for five listed types, the job expiration editor only for offline document imports, and
 * the export file editor with its token popup for two types. Absent editors stay null, and the id
 * list, lookup and flush all check for null the same way. Initialization also loads every
 * configuration of the same catalog type so that duplicate names are rejected.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.simple;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.PropertyDataUtils;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enums.EditImportConfigResId;
import com.drasalor.lago.resources.enums.EditSimpleTransferConfigResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class Step1Model implements IStepModel {

   private final UntData untData;

   private final ResourceMgr resourceMgr;

   private final IPropertyData<String> fileGroupLabel;

   private final IPropertyData<String> configNameEditor;

   private final IPropertyData<String> importFileEditor;

   private final IPropertyData<String> exportFileEditor;

   private final IPopupPropertyData<String> exportFileTokenPopup;

   private final IPropertyData<String> importJobGroupLabel;

   private final IPropertyData<Integer> jobExpirationPeriodEditor;

   private final IEditSimpleTransferConfigDataProvider dataProvider;

   private final Locale locale;

   Step1Model(Locale locale, IEditSimpleTransferConfigDataProvider dataProvider, UntData untData) {
      this.untData = untData;
      this.resourceMgr = ResourceMgr.getInstance(locale);
      this.locale = locale;
      this.dataProvider = dataProvider;

      UntTypeEnum untType = UntTypeEnum.getEnum(this.untData.getUntarts());

      IPropertyDataFactory factory = IF.getPropertyDataFactory();

      this.fileGroupLabel = factory.createTextData(SimpleTransferConfigPropertyId.FileGroupLabel);
      this.configNameEditor = factory.createTextData(SimpleTransferConfigPropertyId.ConfigNameEditor);
      this.configNameEditor.addValidator(new MandatoryValidator<>(locale));
      // The limit comes from UntData's field lengths rather than a fixed number, so it stays in
      // step with the stored field.
      this.configNameEditor.addValidator(MaxLengthValidator.createValidator(locale, UntData.getUntFieldLength(15)));

      // These import-style types get a mandatory import file editor. Among them, only the offline
      // document import also gets the job group label and the expiration editor.
      if (untType.equals(UntTypeEnum.TRANSLATION) || untType.equals(UntTypeEnum.KAUFLAND_IMPORTPRINTINGPLANTS)
            || untType.equals(UntTypeEnum.CORR_DOC_IMPORT)
            || untType.equals(UntTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT)
            || untType.equals(UntTypeEnum.IMPORT_APRIMO_CORRECTIONS)) {
         this.importFileEditor = factory.createTextData(SimpleTransferConfigPropertyId.ImportFileEditor);
         this.importFileEditor.addValidator(new MandatoryValidator<>(locale));
         this.importFileEditor.addValidator(MaxLengthValidator.createValidator(locale, UntData.getUntFieldLength(19)));
         if (untType.equals(UntTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT)) {
            this.importJobGroupLabel = factory.createTextData(SimpleTransferConfigPropertyId.ImportJobGroupLabel);
            this.jobExpirationPeriodEditor = factory.createIntegerData(SimpleTransferConfigPropertyId.JobExpirationPeriodEditor);
            // Expiration accepts 0 through 0x7FFF, i.e. 32767, the largest short value, which
            // matters because flushDataValues narrows it with shortValue.
            this.jobExpirationPeriodEditor.addValidator(new NumericInputValidator<>(locale, 0, 0x7FFF));

         }
         else {
            // Final fields must be assigned on every branch, so editors that are not built are set
            // to null explicitly.
            this.importJobGroupLabel = null;
            this.jobExpirationPeriodEditor = null;
         }
      }
      else {
         this.importFileEditor = null;
         this.importJobGroupLabel = null;
         this.jobExpirationPeriodEditor = null;
      }

      // Translation appears in both type lists, so it is the one type with both an import and an
      // export file editor.
      if (untType.equals(UntTypeEnum.TRANSLATION) || untType.equals(UntTypeEnum.MSC_ELEMENT_EXCEL_EXPORT)) {
         this.exportFileEditor = factory.createTextData(SimpleTransferConfigPropertyId.ExportFileEditor);
         this.exportFileEditor.addValidator(new MandatoryValidator<>(locale));
         this.exportFileEditor.addValidator(MaxLengthValidator.createValidator(locale, UntData.getUntFieldLength(26)));
         this.exportFileTokenPopup = factory
               .createPopupPropertyData(SimpleTransferConfigPropertyId.ExportFileTokenPopup, String.class);
      }
      else {
         this.exportFileEditor = null;
         this.exportFileTokenPopup = null;
      }

      // init runs last because it reads the editors created above and relies on the null fields
      // set here.
      this.init();
   }

   /**
    * Returns ids only for editors that exist; ExportFileButton is never listed here, though the
    * model's groups name it. The job group label is added together with the expiration editor
    * because both are created only for offline document imports.
    */
   @Override
   public List<? extends IPropertyId> getAllProperties() {
      List<IPropertyId> ids = new ArrayList<>();

      ids.add(SimpleTransferConfigPropertyId.FileGroupLabel);
      ids.add(SimpleTransferConfigPropertyId.ConfigNameEditor);

      if (this.importFileEditor != null)
         ids.add(SimpleTransferConfigPropertyId.ImportFileEditor);

      if (this.exportFileEditor != null) {
         ids.add(SimpleTransferConfigPropertyId.ExportFileEditor);
         ids.add(SimpleTransferConfigPropertyId.ExportFileTokenPopup);
      }

      if (this.jobExpirationPeriodEditor != null) {
         ids.add(SimpleTransferConfigPropertyId.ImportJobGroupLabel);
         ids.add(SimpleTransferConfigPropertyId.JobExpirationPeriodEditor);
      }

      return ids;
   }

   @Override
   public IPropertyData<?> getPropertyData(IPropertyId id) {

      // Lookup goes through the string id, so any IPropertyId with a matching string resolves
      // here. An id of an absent editor, or an unknown id, yields null.
      SimpleTransferConfigPropertyId propId = SimpleTransferConfigPropertyId.getEnum(id.getPropertyId());

      IPropertyData<?> data = null;
      if (propId == SimpleTransferConfigPropertyId.FileGroupLabel) {
         data = this.fileGroupLabel;
      }
      else if (propId == SimpleTransferConfigPropertyId.ConfigNameEditor) {
         data = this.configNameEditor;
      }
      else if (propId == SimpleTransferConfigPropertyId.ImportFileEditor) {
         data = this.importFileEditor;
      }
      else if (propId == SimpleTransferConfigPropertyId.ExportFileEditor) {
         data = this.exportFileEditor;
      }
      else if (propId == SimpleTransferConfigPropertyId.ExportFileTokenPopup) {
         data = this.exportFileTokenPopup;
      }
      else if (propId == SimpleTransferConfigPropertyId.ImportJobGroupLabel) {
         data = this.importJobGroupLabel;
      }
      else if (propId == SimpleTransferConfigPropertyId.JobExpirationPeriodEditor) {
         data = this.jobExpirationPeriodEditor;
      }
      return data;
   }

   @Override
   public <T> void setPropertyDataValue(IPropertyId id, T value) {
   }

   @Override
   public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
      return new ArrayList<>();
   }

   @Override
   public IValueSerializer getValueSerializer(IPropertyId id) {

      IValueSerializer serializer = null;
      SimpleTransferConfigPropertyId propId = SimpleTransferConfigPropertyId.getEnum(id.getPropertyId());

      // Only the token popup gets a string serializer; every other property gets null.
      if (propId.equals(SimpleTransferConfigPropertyId.ExportFileTokenPopup)) {
         serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.STRING);
      }

      return serializer;
   }

   @Override
   public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
      // Validators are serialized for every property this enum recognizes, whatever the validator
      // is.
      SimpleTransferConfigPropertyId propId = SimpleTransferConfigPropertyId.getEnum(propertyId.getPropertyId());
      return propId != null;
   }

   @Override
   public void flushDataValues() {

      this.untData.setUntbezc(this.configNameEditor.getValue());

      if (this.importFileEditor != null)
         this.untData.setUntimpc(this.importFileEditor.getValue());

      if (this.exportFileEditor != null)
         this.untData.setUntexpc(this.exportFileEditor.getValue());

      // The int is narrowed to a short, and the validator range 0..0x7FFF fits a short, so a
      // validated value such as 400 is stored unchanged.
      if (this.jobExpirationPeriodEditor != null)
         this.untData.setUntmads(this.jobExpirationPeriodEditor.getValue().shortValue());
   }

   private void init() {

      this.fileGroupLabel.setDefaultName(this.resourceMgr.getText(EditSimpleTransferConfigResId.FileGroupLabel));

      this.configNameEditor.setDefaultName(this.resourceMgr.getText(EditSimpleTransferConfigResId.ConfigNameEditor));
      this.configNameEditor.setValue(this.untData.getUntbezc());
      // Collects the names of all configurations of the same catalog type for the uniqueness
      // check. A failed read gives an empty list, so no name is then rejected as a duplicate.
      List<String> notAllowedNames = Lists.transform(this.dataProvider.getAllConfigs(new KtyKeyObj(this.untData.getUntktykeyi())),
            new Function<UntData, String>() {

         @Override
         public String apply(UntData in) {
            return in.getUntbezc();
         }
      });
      // Removes the record's own current name, so editing a configuration without renaming it does
      // not fail the uniqueness check.
      notAllowedNames.remove(this.configNameEditor.getValue());

      // Added after the name value is set, so the list holds the names as they were when the step
      // was built.
      this.configNameEditor.addValidator(NameUniquenessValidator.createValidator(this.locale, notAllowedNames));

      if (this.importFileEditor != null) {
         this.importFileEditor.setDefaultName(this.resourceMgr.getText(EditSimpleTransferConfigResId.ImportFileEditor));
         this.importFileEditor.setValue(this.untData.getUntimpc());
      }

      if (this.exportFileEditor != null) {
         this.exportFileEditor.setDefaultName(this.resourceMgr.getText(EditSimpleTransferConfigResId.ExportFileEditor));
         this.exportFileEditor.setValue(this.untData.getUntexpc());
         this.initTokenPopup();
      }

      if (this.jobExpirationPeriodEditor != null) {
         this.importJobGroupLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.ImportJobGroupLabel));
         this.jobExpirationPeriodEditor
               .setDefaultName(this.resourceMgr.getText(EditImportConfigResId.JobExpirationPeriodEditor));
         // The stored short is widened to int to match the integer editor.
         this.jobExpirationPeriodEditor.setValue((int)this.untData.getUntmads());
      }

   }

   /**
    * Fills the export popup with the translation export file tokens in the resource manager's
    * locale. It is called only when the export editor exists, because the popup is null otherwise.
    */
   private void initTokenPopup() {
      PropertyDataUtils.initTokenPopup(this.exportFileTokenPopup, PropertyDataUtils.TRANSLATION_EXPORT_FILE_TOKENS,
            this.resourceMgr.getLocale());
   }

}
