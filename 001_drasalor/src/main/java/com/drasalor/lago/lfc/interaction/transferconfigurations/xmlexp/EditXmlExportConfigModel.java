/*
 * Drives a five-step wizard that edits one XML export configuration and then saves it. The
 * constructor fills in the configuration's channel assignments from the data provider, except when
 * copying. getStepModel builds a new step model for each step index and first flushes the step
 * model it built before. Every step model gets the same Xml2ExportConfig, so edits from all steps
 * collect in one object. getStepGroups, getStepGroupProperties and getStepGroupRows describe each
 * step's layout by the same index. saveChanges writes the base configuration first, then the three
 * channel assignment sets under the key that the first save returns.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp;

import static java.util.Arrays.asList;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.InteractionType;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigCategoryStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigCategoryStepPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigFieldsStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigFieldsStepPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigFilePropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("nls")
public final class EditXmlExportConfigModel extends WizardModel
{
   /**
    * The eleven categories that only the fields step (index 4) accepts. The category step (index
    * 1) builds its own checkboxes and does not read this list.
    */
   private static final List<UnkCategoryEnum> supportedCategories = Arrays.asList(UnkCategoryEnum.UNKKTG_CATALOG, UnkCategoryEnum.UNKKTG_CATVARIANT,
      UnkCategoryEnum.UNKKTG_DOCUMENT, UnkCategoryEnum.UNKKTG_PAGE, UnkCategoryEnum.UNKKTG_ELEMENT, UnkCategoryEnum.UNKKTG_RASTERFIELD,
      UnkCategoryEnum.UNKKTG_ARTICLE, UnkCategoryEnum.UNKKTG_PRICE, UnkCategoryEnum.UNKKTG_ASSET, 
      UnkCategoryEnum.UNKKTG_DEPARTMENT, UnkCategoryEnum.UNKKTG_SHOP);
   
   /**
    * Passed unchanged to every step model that getStepModel creates.
    */
   private final Locale locale;

   /**
    * The one configuration object that is shared by all step models, read by saveChanges and
    * returned by getExportConfig. Edits made in any step land here.
    */
   private final Xml2ExportConfig exportConfig;
   private final ITransferConfigDataAcc dataProvider;
   /**
    * The step model that getStepModel returned last. The next call flushes it before it builds
    * another one, and it is null before the first call.
    */
   private IStepModel previousStep;
   
   /**
    * Unless interactionType is COPY, replaces the configuration's three channel lists with the
    * assignments stored under xec's config key. A copy keeps the lists that xec already holds.
    */
   public EditXmlExportConfigModel(IPEModel.PEModelMode mode, InteractionType interactionType, Locale locale, ITransferConfigDataAcc dataProv, 
      Xml2ExportConfig xec)
   {
      // The base class receives the number of constants in EditXmlExportConfigModelStepEnum as the
      // step count. The switches in this class handle the indices 0 to 4.
      super(mode, EditXmlExportConfigModelStepEnum.values().length);
      this.locale = locale;
      this.dataProvider = dataProv;
      this.exportConfig = xec;

      if (!InteractionType.COPY.equals(interactionType))
      {
         // Each provider lookup takes a one-element list that holds only this configuration's key.
         // Channels, article property channels and catchwords channels are fetched one after
         // another.
         exportConfig.setChannels(dataProv.getChannelsAssignmentsToConfig(asList(xec.getConfigKey())));
         exportConfig.setArticlePropertyChannels(dataProv.getArticlePropertyChannelsAssignmentsToConfig(asList(xec.getConfigKey())));
         exportConfig.setCatchwordsChannels(dataProv.getCatchwordsChannelsAssignmentsToConfig(asList(xec.getConfigKey())));
      }
   }

   /**
    * The base configuration must be saved first, because its returned key is the owner under which
    * the three channel assignment sets are stored. After saving, the dirty flag is cleared and the
    * numeric key from configKey is returned. Any ComoException from the provider leaves dirty
    * unchanged.
    */
   @Override
   public Object saveChanges(ICMProgressMonitor pm, IPEModel.AnswerOption result) throws ComoException
   {
      // tbc is read before the save, and the same instance is passed to the provider and later
      // used as the source of UntData.
      TransferBaseConfig tbc = exportConfig.getTransferBaseConfig();
      UntKeyObj configKey = dataProvider.saveTransferConfig(tbc);

      dataProvider.saveChannelsAssignments(configKey, exportConfig.getChannels());
      dataProvider.saveCatchwordsChannelsAssignments(configKey, exportConfig.getCatchwordsChannels());
      dataProvider.saveArticlePropertyChannelsAssignments(configKey, exportConfig.getArticlePropertyChannels());
      
      // A key of 0 marks a configuration that had no stored UntData before this save. For example,
      // for a new configuration with untkeyi 0, the UntData held by tbc replaces the
      // configuration's own. An existing configuration with untkeyi 42 keeps its UntData.
      if (exportConfig.getUntData().getUntkeyi() == 0)
      {	         
    	 UntData untData = tbc.getUntData();
         exportConfig.setUntData(untData);
      }
      // Cleared only after every provider call above has returned without throwing.
      dirty = false;
      return configKey.getUntkeyi();
   }

   /**
    * Returns a new model on every call, so a step revisited later starts from the shared
    * exportConfig and not from an earlier model's state. An index outside 0 to 4 returns null and
    * also sets previousStep to null, so the following call flushes nothing.
    */
   @Override
   protected IStepModel getStepModel(int step)
   {
      
      if (this.previousStep != null)
      {
         // The previous step writes its edited values into exportConfig before the next model is
         // built from that object. Without this, the new step would read stale values.
         this.previousStep.flushDataValues();
      }
      

      IStepModel model = null;      
      switch (step)
      {
         case 0:
            // Steps 0, 2 and 3 use the XML-specific models with the data provider. Steps 1 and 4
            // reuse the common export step models.
            model = new Step1Model(locale, dataProvider, exportConfig);
            break;
         case 1:
            model = new ExportConfigCategoryStepModel(locale, true, exportConfig);
            break;
         case 2:
            model = new Step3Model(locale, dataProvider, exportConfig);
            break;
         case 3:
            model = new Step4Model(locale, dataProvider, exportConfig);
            break;
         case 4:
            // Only the fields step is limited to supportedCategories.
            model = new ExportConfigFieldsStepModel(locale, dataProvider, supportedCategories, true, exportConfig);
            break;
      }
      
      this.previousStep = model;      
      return model;
   }

   /**
    * Returns the step's group labels in order. Each label is also a key in getStepGroupProperties
    * for the same index. An index with no case, for example 7, returns an empty list.
    */
   public List<IPropertyId> getStepGroups(int step)
   {
      // A new list on each call, so callers may change it without touching other results.
      List<IPropertyId> groups = new ArrayList<IPropertyId>();
      switch (step)
      {
         case 0:
            groups.addAll(asList(ExportConfigFilePropertyId.FileGroupLabel, 
               ExportConfigFilePropertyId.ExportGroupLabel,
               ExportConfigFilePropertyId.ExportJobGroupLabel
               ));
            break;
         case 1:
            groups.addAll(asList(ExportConfigCategoryStepPropertyId.CategoriesGroupLabel));
            break;
         case 2:
            groups.addAll(asList(
               XmlExportConfigPropertyId.ProjectTypeSettingsGroupLabel,            
               XmlExportConfigPropertyId.ElementSettingsGroupLabel,
               XmlExportConfigPropertyId.ComponentSettingsGroupLabel,
               XmlExportConfigPropertyId.ArticleSettingsGroupLabel,
               XmlExportConfigPropertyId.PriceSettingsGroupLabel,
               XmlExportConfigPropertyId.IndexSettingsGroupLabel,
               XmlExportConfigPropertyId.PropertyTypeSettingsGroupLabel
               ));
            break;
         case 3:
            groups.addAll(asList(XmlExportConfigPropertyId.CommonAdvancedSettingsGroupLabel,
               XmlExportConfigPropertyId.HistoryGroupLabel,
               XmlExportConfigPropertyId.ProjectAdvancedSettingsGroupLabel,
               XmlExportConfigPropertyId.ElementAdvancedSettingsGroupLabel,
               XmlExportConfigPropertyId.ComponentAdvancedSettingsGroupLabel,
               XmlExportConfigPropertyId.AssetAdvancedSettingsGroupLabel,
               XmlExportConfigPropertyId.ShopAdvancedSettingsGroupLabel                    
                  ));
            break;
         case 4:
            groups.addAll(asList(ExportConfigFieldsStepPropertyId.FieldGroupLabel));
            break;
      }

      return groups;
   }

   /**
    * Maps each group label of a step to the properties shown in that group. Each list begins with
    * the label itself. Some properties are listed under more than one group of step 0. An index
    * with no case returns an empty ListMap.
    */
   public ListMap<IPropertyId, IPropertyId> getStepGroupProperties(int step)
   {
      ListMap<IPropertyId, IPropertyId> groups = new ListMap<IPropertyId, IPropertyId>();
      
      switch (step)
      {
         case 0:
            // File group of step 0: config name, the export, log and report file editors with
            // their token popups, the post-processor command line and file options.
            groups.addAll(ExportConfigFilePropertyId.FileGroupLabel, asList(
                  ExportConfigFilePropertyId.FileGroupLabel,
                  ExportConfigFilePropertyId.ConfigNameEditor, 
                  ExportConfigFilePropertyId.ExportFileEditor,
                  ExportConfigFilePropertyId.ExportFileTokenPopup,
                  ExportConfigFilePropertyId.LogFileEditor,
                  ExportConfigFilePropertyId.LogFileTokenPopup,
                  ExportConfigFilePropertyId.ReportFileEditor,
                  ExportConfigFilePropertyId.ReportFileTokenPopup,
                  ExportConfigFilePropertyId.PostProcessorCmdLineEditor, 
                  ExportConfigFilePropertyId.PostProcessorCmdLineTokenPopup, 
                  ExportConfigFilePropertyId.DiffExportTypePopup, 
                  ExportConfigFilePropertyId.OverwriteExportFileCheckbox,
                  ExportConfigFilePropertyId.EvaluateScriptsCB,            
                  ExportConfigFilePropertyId.OverwriteExportFileCheckbox));
             
              // The export group mixes shared file property ids with the two XML-only checkboxes
              // for abort on error and removing the export file.
              groups.addAll(ExportConfigFilePropertyId.ExportGroupLabel, asList(
              ExportConfigFilePropertyId.ExportGroupLabel, 
              ExportConfigFilePropertyId.DiffExportTypePopup, 
              ExportConfigFilePropertyId.OverwriteExportFileCheckbox,
              XmlExportConfigPropertyId.AbortOnErrorCheckbox,
              XmlExportConfigPropertyId.RemoveExportFileCheckbox));
               
              // The job group holds only the expiration period editor.
              groups.addAll(ExportConfigFilePropertyId.ExportJobGroupLabel, asList(
              ExportConfigFilePropertyId.ExportJobGroupLabel, 
              ExportConfigFilePropertyId.JobExpirationPeriodEditor));
            break;
         case 1:

            // Category checkboxes of step 1. These are shared property ids, and
            // ExportConfigCategoryStepModel handles them.
            groups.addAll(ExportConfigCategoryStepPropertyId.CategoriesGroupLabel, asList(
               ExportConfigCategoryStepPropertyId.CategoriesGroupLabel,
               ExportConfigCategoryStepPropertyId.CategoryCatalogCheckbox, 
               ExportConfigCategoryStepPropertyId.CategoryCatalogVarTypeCheckbox, 
               ExportConfigCategoryStepPropertyId.CategoryCatalogVarCheckbox,
               ExportConfigCategoryStepPropertyId.CategoryFolioCheckbox,
               ExportConfigCategoryStepPropertyId.CategoryDocumentCheckbox,
               ExportConfigCategoryStepPropertyId.CategoryPageCheckbox,
               ExportConfigCategoryStepPropertyId.CategoryElementCheckbox,
               ExportConfigCategoryStepPropertyId.CategoryRasterCheckbox, 
               ExportConfigCategoryStepPropertyId.CategoryComponentCheckbox,                
               ExportConfigCategoryStepPropertyId.CategoryArticleCheckbox,                
               ExportConfigCategoryStepPropertyId.CategoryArticleAssignCheckbox,                
               ExportConfigCategoryStepPropertyId.CategoryPriceCheckbox,                
               ExportConfigCategoryStepPropertyId.CategoryAssetCheckbox,                
               ExportConfigCategoryStepPropertyId.CategoryDepartmentCheckbox,                
               ExportConfigCategoryStepPropertyId.CategoryShopCheckbox));
            break;
         case 2:
            // Step 2 has one entry per group that getStepGroups returns for step 2, in the same
            // order, starting with channel selection.
            groups.addAll(XmlExportConfigPropertyId.ProjectTypeSettingsGroupLabel, asList(            
               XmlExportConfigPropertyId.ProjectTypeSettingsGroupLabel,
               XmlExportConfigPropertyId.ChannelsCheckbox, 
               XmlExportConfigPropertyId.ChannelSelectionDialog));
               
            groups.addAll(XmlExportConfigPropertyId.ElementSettingsGroupLabel, asList(            
               XmlExportConfigPropertyId.ElementSettingsGroupLabel,
               XmlExportConfigPropertyId.ElementAssetAssignmentsCheckbox, 
               XmlExportConfigPropertyId.ElementAssetAssignmentsOfArticlesCheckbox,
               XmlExportConfigPropertyId.ElementReferencesCheckbox,
               XmlExportConfigPropertyId.ElementLayoutCheckbox));
   
            // The component group also carries the target-medium label and its three medium
            // checkboxes. getStepGroupRows places those three checkboxes in one row.
            groups.addAll(XmlExportConfigPropertyId.ComponentSettingsGroupLabel, asList(            
               XmlExportConfigPropertyId.ComponentSettingsGroupLabel,
               XmlExportConfigPropertyId.AssetComponentsCheckbox,
               XmlExportConfigPropertyId.TextComponentsCheckbox, 
               XmlExportConfigPropertyId.LogoComponentsCheckbox,
   
               XmlExportConfigPropertyId.TargetMediumLabel,
               XmlExportConfigPropertyId.MediumPrintCheckbox, 
               XmlExportConfigPropertyId.MediumInternetCheckbox,
               XmlExportConfigPropertyId.MediumBriefingCheckbox
               ));
   
            // Article settings include the article property channel checkbox and dialog, which
            // getStepGroupRows also pairs in one row.
            groups.addAll(XmlExportConfigPropertyId.ArticleSettingsGroupLabel, asList(            
               XmlExportConfigPropertyId.ArticleSettingsGroupLabel,
               XmlExportConfigPropertyId.ArticleAssetAssignmentsCheckbox,
               XmlExportConfigPropertyId.ArticleReferencesCheckbox, 
               XmlExportConfigPropertyId.ReferencedArticlesWithoutAezCheckbox, 
               XmlExportConfigPropertyId.ChannnelsAflCheckbox,
               XmlExportConfigPropertyId.ArticlePropertyChannelSelectionDialog));
   
            groups.addAll(XmlExportConfigPropertyId.PriceSettingsGroupLabel, asList(            
               XmlExportConfigPropertyId.PriceSettingsGroupLabel,
               XmlExportConfigPropertyId.ExportEmptyPricesAsNumberCheckbox));
   
            // The index group holds the catchwords channel checkbox and dialog, which the
            // catchwords channels loaded in the constructor belong to.
            groups.addAll(XmlExportConfigPropertyId.IndexSettingsGroupLabel, asList(            
               XmlExportConfigPropertyId.IndexSettingsGroupLabel,
               XmlExportConfigPropertyId.IndexCheckbox,
               XmlExportConfigPropertyId.IndexFullExportCheckbox,
               XmlExportConfigPropertyId.ChannnelsCwoCheckbox,
               XmlExportConfigPropertyId.CatchwordsChannelSelectionDialog));
   
            groups.addAll(XmlExportConfigPropertyId.PropertyTypeSettingsGroupLabel, asList(            
               XmlExportConfigPropertyId.PropertyTypeSettingsGroupLabel,
               XmlExportConfigPropertyId.PropertyTypesCheckbox, 
               XmlExportConfigPropertyId.PropertyTypeTranslationsCheckbox));
            break;
         case 3:                
            // Step 3 has advanced settings, one entry per group label that getStepGroups lists for
            // step 3.
            groups.addAll(XmlExportConfigPropertyId.CommonAdvancedSettingsGroupLabel, asList(            
               XmlExportConfigPropertyId.CommonAdvancedSettingsGroupLabel,
               XmlExportConfigPropertyId.OmmitDoctypeDeclarationCheckbox,
               XmlExportConfigPropertyId.InheritModifiedUpwards,
               XmlExportConfigPropertyId.Legacy411Export));
   
            groups.addAll(XmlExportConfigPropertyId.HistoryGroupLabel, asList(            
               XmlExportConfigPropertyId.HistoryGroupLabel,
               XmlExportConfigPropertyId.ExpDelObjectsCheckbox,
               XmlExportConfigPropertyId.SkipUnchangedEntitiesCheckbox));
   
            // Project options: default project, search folder and variant popups, catalog group
            // choice and variant handling checkboxes.
            groups.addAll(XmlExportConfigPropertyId.ProjectAdvancedSettingsGroupLabel, asList(            
               XmlExportConfigPropertyId.ProjectAdvancedSettingsGroupLabel,
               XmlExportConfigPropertyId.DefaultProjectPopup, 
               XmlExportConfigPropertyId.SearchFolderPopup,
               XmlExportConfigPropertyId.DefaultProjectVariantPopup,
               XmlExportConfigPropertyId.ExportCatalogGroupCheckbox,
               XmlExportConfigPropertyId.ExportCatalogGroupPopup,
               XmlExportConfigPropertyId.ExportAllInternetProjectsCheckbox,
               XmlExportConfigPropertyId.MergeVariantsCheckbox,
               XmlExportConfigPropertyId.MaterializeVariantTypeAssignmentsCheckbox,
               XmlExportConfigPropertyId.CreateOneFilePerVariantCheckbox,
               XmlExportConfigPropertyId.VariantFromWOBCheckbox));
               
            groups.addAll(XmlExportConfigPropertyId.ElementAdvancedSettingsGroupLabel, asList(
               XmlExportConfigPropertyId.ElementAdvancedSettingsGroupLabel,
               XmlExportConfigPropertyId.ExportApprovedElementsOnlyCheckbox,
               XmlExportConfigPropertyId.VerifyElementConfigurationCheckbox,
               XmlExportConfigPropertyId.ExportElePreviewsCb));
            
   
            groups.addAll(XmlExportConfigPropertyId.ComponentAdvancedSettingsGroupLabel, asList(            
               XmlExportConfigPropertyId.ComponentAdvancedSettingsGroupLabel,
               XmlExportConfigPropertyId.TextComponentFormatPopup, 
               XmlExportConfigPropertyId.OutputAsXHtmlCheckbox, 
               XmlExportConfigPropertyId.ExportCoreTextOnlyCheckbox,
               XmlExportConfigPropertyId.CreateMissingKazCheckbox));
               
   
            // The asset group lists the prefix editors with their token popups, and the three
            // options of the exported asset file name popup.
            groups.addAll(XmlExportConfigPropertyId.AssetAdvancedSettingsGroupLabel, asList(            
               XmlExportConfigPropertyId.AssetAdvancedSettingsGroupLabel,
               XmlExportConfigPropertyId.AssetComponentFormatPopup,
               XmlExportConfigPropertyId.AssetAssignmentFormatPopup,
               XmlExportConfigPropertyId.ExportLfsUrlCheckbox,
               XmlExportConfigPropertyId.ExportIdenticalAssetsOnesCheckbox,
               XmlExportConfigPropertyId.MinFormatSizeAsErrorCheckbox,
               XmlExportConfigPropertyId.AssetFilesFlatCheckbox,
               XmlExportConfigPropertyId.NoClipPathCheckbox,
               XmlExportConfigPropertyId.AssetPrefixOfExportFormatsEditor,
               XmlExportConfigPropertyId.AssetPrefixOfExportFormatsTokenPopup,
               XmlExportConfigPropertyId.AssetPrefixOfOriginalsAndPreviewsEditor,
               XmlExportConfigPropertyId.AssetPrefixOfOriginalsAndPreviewsTokenPopup,
               XmlExportConfigPropertyId.CreateVersionFilesCheckbox,
               XmlExportConfigPropertyId.ExportedAssetFileNamePopup,
               XmlExportConfigPropertyId.ExportedAssetFileNameOptionBLDKEYI,
               XmlExportConfigPropertyId.ExportedAssetFileNameOptionOriginalFileName,
               XmlExportConfigPropertyId.ExportedAssetFileNameOptionName));
               
            // Shop options: honoring validity with from and to editors, user fields and skipping
            // inactive shops.
            groups.addAll(XmlExportConfigPropertyId.ShopAdvancedSettingsGroupLabel, asList(
              XmlExportConfigPropertyId.ShopAdvancedSettingsGroupLabel,
              XmlExportConfigPropertyId.HonorShopValidityCheckbox,
              XmlExportConfigPropertyId.ShopValidFromEditor,      
              XmlExportConfigPropertyId.ShopValidToEditor,
              XmlExportConfigPropertyId.ExportShopUserFieldsCheckbox,
              XmlExportConfigPropertyId.SkipInactiveShops
            ));
            break;
         case 4:
            // The single group of step 4 covers the field table, its two popups and the all,
            // insert and delete buttons.
            groups.addAll(ExportConfigFieldsStepPropertyId.FieldGroupLabel, asList( 
               ExportConfigFieldsStepPropertyId.FieldGroupLabel, 
               ExportConfigFieldsStepPropertyId.FieldTable, 
               ExportConfigFieldsStepPropertyId.CategoryPopup, 
               ExportConfigFieldsStepPropertyId.DatabaseFieldPopup, 
               ExportConfigFieldsStepPropertyId.AllFieldsButtonLabel, 
               ExportConfigFieldsStepPropertyId.InsertButtonLabel, 
               ExportConfigFieldsStepPropertyId.DeleteButtonLabel));
            break;
      }

      return groups;
   }

   /**
    * Returns lists of properties that are placed together in one row of a step's layout.
    * Properties that are in no list here stand on their own. Step 1 and unknown indices have no
    * case and return an empty list.
    */
   public List<List<IPropertyId>> getStepGroupRows(int step)
   {
      List<List<IPropertyId>> rows = new ArrayList<List<IPropertyId>>();
      switch (step)
      {
         // Schritt 1: Datei-Einstellungen
         case 0: 
            // Each file row pairs an editor with its token popup and a token button. The buttons
            // appear only in these rows and not in the group property lists for step 0.
            rows.add(asList(ExportConfigFilePropertyId.ExportFileEditor,
               ExportConfigFilePropertyId.ExportFileTokenPopup,
               ExportConfigFilePropertyId.ExportFileTokenButton));
            rows.add(asList(ExportConfigFilePropertyId.LogFileEditor,
               ExportConfigFilePropertyId.LogFileTokenPopup,
               ExportConfigFilePropertyId.LogFileTokenButton));
            rows.add(asList(ExportConfigFilePropertyId.ReportFileEditor,
               ExportConfigFilePropertyId.ReportFileTokenPopup,
               ExportConfigFilePropertyId.ReportFileTokenButton));
            rows.add(asList(ExportConfigFilePropertyId.PostProcessorCmdLineEditor, 
               ExportConfigFilePropertyId.PostProcessorCmdLineTokenPopup,
               ExportConfigFilePropertyId.PostProcessorCmdLineTokenButton));
   
            break;

         // Schritt 2-2: Einstellungen für XML-Export (Medien-einstellungen)
         case 2: 
            // 1. Gruppe (Medien-/Projekteinstellungen)
            rows.add(asList(XmlExportConfigPropertyId.ChannelsCheckbox, XmlExportConfigPropertyId.ChannelSelectionDialog));
            // 2. Gruppe (Elementeinstellungen)
            rows.add(asList(XmlExportConfigPropertyId.ElementAssetAssignmentsCheckbox, XmlExportConfigPropertyId.ElementAssetAssignmentsOfArticlesCheckbox));
            // 3. Gruppe (Komponenteneinstellungen)
            rows.add(asList(XmlExportConfigPropertyId.MediumPrintCheckbox, XmlExportConfigPropertyId.MediumInternetCheckbox, XmlExportConfigPropertyId.MediumBriefingCheckbox));
            // 4. Gruppe (Artikeleinstellungen)
            rows.add(asList(XmlExportConfigPropertyId.ArticleReferencesCheckbox, XmlExportConfigPropertyId.ReferencedArticlesWithoutAezCheckbox));
            // 5. Gruppe (Schlagwortliste)
            rows.add(asList(XmlExportConfigPropertyId.IndexCheckbox, XmlExportConfigPropertyId.IndexFullExportCheckbox));
            // 6. Gruppe (Felddefinitionen)
            rows.add(asList(XmlExportConfigPropertyId.PropertyTypesCheckbox, XmlExportConfigPropertyId.PropertyTypeTranslationsCheckbox));
            
			// Two more rows for step 2 pair each channel checkbox with its selection dialog, for
			// article properties and for catchwords.
			rows.add(asList(XmlExportConfigPropertyId.ChannnelsAflCheckbox, XmlExportConfigPropertyId.ArticlePropertyChannelSelectionDialog));
	        rows.add(asList(XmlExportConfigPropertyId.ChannnelsCwoCheckbox, XmlExportConfigPropertyId.CatchwordsChannelSelectionDialog));
			            
            break;

         case 3: 	
            // 1. Gruppe (Asset-Einstellungen)
            rows.add(asList(XmlExportConfigPropertyId.AssetPrefixOfExportFormatsEditor, XmlExportConfigPropertyId.AssetPrefixOfExportFormatsTokenPopup,
          	  XmlExportConfigPropertyId.AssetPrefixOfExportFormatsButton));
            // 2. Gruppe (Asset-Einstellungen)
            rows.add(asList(XmlExportConfigPropertyId.AssetPrefixOfOriginalsAndPreviewsEditor, 
          	  XmlExportConfigPropertyId.AssetPrefixOfOriginalsAndPreviewsTokenPopup, XmlExportConfigPropertyId.AssetPrefixOfOriginalsAndPreviewsButton));
            // 3. Gruppe (Projekteinstellungen)
            rows.add(asList(XmlExportConfigPropertyId.ExportCatalogGroupCheckbox, XmlExportConfigPropertyId.ExportCatalogGroupPopup));
            // 4. Gruppe (Komponenteneinstellungen)
            rows.add(asList(XmlExportConfigPropertyId.TextComponentFormatPopup, XmlExportConfigPropertyId.OutputAsXHtmlCheckbox));
            
            break;

         case 4:
            // The fields step puts both popups and the insert and delete buttons in one row. The
            // all-fields button and the table are not in it.
            rows.add(asList(ExportConfigFieldsStepPropertyId.CategoryPopup, ExportConfigFieldsStepPropertyId.DatabaseFieldPopup,
               ExportConfigFieldsStepPropertyId.InsertButtonLabel, ExportConfigFieldsStepPropertyId.DeleteButtonLabel));
            break;
      }

      return rows;
   }

   /**
    * Returns the same instance that the step models edit and saveChanges stores, not a copy.
    */
   public Xml2ExportConfig getExportConfig()
   {
      return exportConfig;
   }

}
