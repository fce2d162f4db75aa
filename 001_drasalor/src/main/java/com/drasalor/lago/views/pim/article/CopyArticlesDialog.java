/*
 * Builds and shows a modal dialog for copying the selected articles into chosen catalog variants,
 * then runs the copy in a progress dialog. The constructor snapshots collaborators from the parent
 * view. showCopyArticlesDialog assembles the property group: a variant list, an optional copy-mode
 * popup and option checkboxes. Listeners keep the checkboxes mutually consistent. On OK, the task
 * turns the control values into copy settings and saves the chosen variants and mode as user
 * settings. It then copies, reports invalid articles, optionally restricts created articles to
 * master project variants, and refreshes the parent table through copyFinished.
 */
package com.drasalor.lago.views.pim.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.article.PrintusArticleCleanerReport;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.resources.enum2resource.CopyModeEnum2Resource;
import com.drasalor.lago.resources.enums.ArticlesViewResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CopyArticleResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.OperationsResId;
import com.drasalor.lago.resources.enums.PopupsResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class CopyArticlesDialog
{

   // region Class: Variables

   protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

   private ResourceMgr                   resourceMgr;
   private ArticleViewModelDataProviderLFC dataProvider;
   private IMasterAccessor               masterAccessor;
   private IUserSettingsAccessor         userSettingsAccessor;
   private KatKeyObj                     catalogKey;
   private AbstractSimpleDialog          simpleDialog;
   private ModelConfigurationAccessor    configurationAccessor;
   private final Runnable                copyFinished;
   private List<ArtKeyObj>               artKeys;

   // endregion

   // region Constructor
   public CopyArticlesDialog(List<ArtKeyObj> artKeys, ArticleViewModel parentView,
         IMasterAccessor masterAccessor)
   {
      this.artKeys = artKeys;
      this.resourceMgr = parentView.getResourceMgr();
      this.dataProvider = parentView.dataProvider;
      this.masterAccessor = masterAccessor;
      this.userSettingsAccessor = parentView.userSettingsAccessor;
      this.catalogKey = parentView.catalogKey;
      this.simpleDialog = parentView.simpleDialog;
      this.configurationAccessor = parentView.getConfigurationAccessor();
      // Callback that rebuilds the parent view's table; the copy task runs it only after a copy
      // that threw no ComoException.
      copyFinished = () -> parentView.createTable();
   }
   // endregion

   private static final String COPY_ART_DLG_GROUP               = "CopyArticlesDialogGroup";
   private static final int    MAIN_GROUP_WIDTH                 = 700;
   /**
    * Checkboxes keep this full width; setSize narrows other controls to a 238 label plus 442
    * field, which again totals 680.
    */
   private static final int    CONTROL_WIDTH                    = MAIN_GROUP_WIDTH - 20;
   private static final int    CONTROL_HEGHT                    = 32;
   private static final String KEY_COPY_MODE                    = "keyCopyMode";
   private static final String KEY_COPY_DLG_TARGET_VARIANTS     = "keyCopyDlgTargetVariants";

   // region public: showCopyArticlesDialog
   public void showCopyArticlesDialog(boolean copyArticlesIntoVariants)
   {
      PropertiesGroup group = PropertiesGroup.createLayoutGroup(COPY_ART_DLG_GROUP, true);
      group.setWidth(MAIN_GROUP_WIDTH);
      group.setUseSpacingBetweenItems(true);

      ILabelPropertyData dialogHint;
      // The two modes share one dialog: copying into variants hides the copy-mode popup and the
      // new-ID checkbox, and forces DUPLICATE mode.
      if (copyArticlesIntoVariants)
      {
         dialogHint = FACTORY.createLabelData(DefaultPropertyId.valueOf(TasksResId.CopyArticlesIntoVariants_desc.name()),
               resourceMgr.getText(TasksResId.CopyArticlesIntoVariants_desc));
      } else
      {
         dialogHint = FACTORY.createLabelData(DefaultPropertyId.valueOf(TasksResId.CopyArticleDialog_standardMessage.name()),
               resourceMgr.getText(TasksResId.CopyArticleDialog_standardMessage));
      }
      dialogHint.setWidth(CONTROL_WIDTH);
      group.addPropertyData(dialogHint);

      IPropertyId idVariants = DefaultPropertyId.valueOf("ID_VARIANTS");
      IPropertyId idCopymode = DefaultPropertyId.valueOf("ID_COPYMODE");
      IPropertyId idCopyPrices = DefaultPropertyId.valueOf("ID_COPY_PRICES");
      IPropertyId idCopyAttributes = DefaultPropertyId.valueOf("ID_COPY_ATTRIBUTES");
      IPropertyId idCreateNewId = DefaultPropertyId.valueOf("ID_CREATE_NEW_ID");
      IPropertyId idSyncUserFields = DefaultPropertyId.valueOf("ID_FIELD_SYNCUSERFIELDS");
      IPropertyId idCopyElements = DefaultPropertyId.valueOf("ID_COPY_ELEMENTS");
      IPropertyId idCopyComponents = DefaultPropertyId.valueOf("ID_COPY_COMPONENTS");

      IListPropertyData<KavKeyObj> dataVariants = FACTORY.createListPropertyData(idVariants, KavKeyObj.class);
      setSize(dataVariants);
      dataVariants.setDefaultName(resourceMgr.getText(CopyArticleResId.LabelVars));
      group.addPropertyData(dataVariants);

      List<KavData> allVariants;
      try
      {
         // Variants come from the current catalog. In into-variants mode, those already used by
         // the selected articles are dropped, and then so are any whose variant type the user's
         // rights forbid.
         allVariants = dataProvider.loadAllVariants(catalogKey);
         if (copyArticlesIntoVariants)
         {
            List<KavKeyObj> usedVariants = dataProvider.loadUsedArticleVariants(
                  artKeys, catalogKey);
            allVariants = allVariants.
                  stream().filter(k -> !usedVariants.contains(k.createKeyObj())).toList();
         }
         allVariants = allVariants.stream().filter(kavData ->
               masterAccessor.getRightsChecker().mayAccessCatalogVariantType(new KvtKeyObj(kavData.getKavkvtkeyi()))
         ).toList();
      } catch (ComoException e)
      {
         String message = "Error loading variants in article copy dialog!";
         simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), message, null);
         Logger.APPLICATION.error(message, e);
         return;
      }

      // With no variant left after filtering there is nothing to copy into, so the dialog is never
      // shown; this also makes the get(0) fallback further down safe.
      if (allVariants.isEmpty())
      {
         simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
               resourceMgr.getText(TasksResId.Copycatalogvariant_noUnusedVariantType), null);
         return;
      }

      List<PropertyOption<KavKeyObj>> varOptions = allVariants.stream()
            .map(kavData -> new PropertyOption<>(kavData.getKavbezc(), kavData.createKeyObj()))
            .toList();
      dataVariants.setPropertyOptions(varOptions);

      boolean fromPrefs = false;
      // The preference holds comma-separated variant keys, written by the OK task, and is
      // intersected with the currently offered variants. For example, a stored "3,7" with variants
      // 7 and 9 offered selects only 7.
      String kavsPrefStr = userSettingsAccessor.getValue(KEY_COPY_DLG_TARGET_VARIANTS, "");
      if (!StringTools.isEmpty(kavsPrefStr))
      {
         int[] kavsPref = StringTools.stringToIntArray(kavsPrefStr);
         ArrayList<Object> kavKeysPref = new ArrayList<>();
         for (int k : kavsPref)
         {
            kavKeysPref.add(new KavKeyObj(k));
         }

         List<KavKeyObj> kavKeysPrefFiltered = allVariants.stream()
               .filter(kav -> kavKeysPref.contains(kav.createKeyObj()))
               .map(KavData::createKeyObj).toList();
         // If no stored key is still offered, the catalog default below is used instead.
         if (!kavKeysPrefFiltered.isEmpty())
         {
            dataVariants.setValue(kavKeysPrefFiltered);
            fromPrefs = true;
         }
      }
      if (!fromPrefs)
      {
         // The fallback selects the catalog's default variant when it is offered, otherwise the
         // first offered variant.
         KatData katData = dataProvider.load(catalogKey);
         KavKeyObj defaultVariant = new KavKeyObj(katData.getKatkavkeyi());
         if (allVariants.stream().anyMatch(kavData ->
               kavData.getKavkeyi() == defaultVariant.getKavkeyi()))
         {
            dataVariants.setValue(List.of(defaultVariant));
         } else
         {
            dataVariants.setValue(List.of(allVariants.get(0).createKeyObj()));
         }
      }

      IPopupPropertyData<CopyMode> popupCopyMode;
      if (!copyArticlesIntoVariants)
      {
         popupCopyMode = FACTORY.createPopupPropertyData(idCopymode, CopyMode.class);
         setSize(popupCopyMode);
         popupCopyMode.setDefaultName(resourceMgr.getText(PopupsResId.CopyModeLabel));

         group.addPropertyData(popupCopyMode);
         CopyModeEnum2Resource copyModeRes = new CopyModeEnum2Resource(resourceMgr.getLocale());
         List<PropertyOption<CopyMode>> copyModeOptions =
               Arrays.stream(CopyMode.values())
                     .map(mode -> new PropertyOption<>(copyModeRes.getText(mode), mode))
                     .toList();
         popupCopyMode.setPropertyOptions(copyModeOptions);
         // The preset is chosen in this order: enforced mode from central configuration (which
         // locks the popup), then the user's last mode, then STRAIGHT.
         CopyMode preset = CopyMode.STRAIGHT;
         String enforcedCopyMode = getEnforcedCopyMode();
         // An empty enforced entry, or one that fromCentralConfigEntry maps to null, counts as not
         // enforced.
         CopyMode enforced = StringTools.isEmpty(enforcedCopyMode)
                             ? null
                             : CopyMode.fromCentralConfigEntry(enforcedCopyMode);
         if (enforced != null)
         {
            preset = enforced;
            popupCopyMode.setReadOnly(true);
         } else
         {
            String resStr = userSettingsAccessor.getValue(KEY_COPY_MODE, preset.name());
            if (!StringTools.isEmpty(resStr))
            {
               CopyMode restored = CopyMode.fromCentralConfigEntry(resStr);
               // A stored value that does not map to a mode leaves the STRAIGHT preset in place.
               if (restored != null)
               {
                  preset = restored;
               }
            }
         }
         popupCopyMode.setValue(preset);
      } else
      {
         popupCopyMode = null;
      }

      ITypedPropertyData<Boolean> cbCopyPrices = FACTORY.createBooleanData(idCopyPrices);
      cbCopyPrices.setDefaultName(resourceMgr.getText(CopyArticleResId.CheckboxPrices));
      setSize(cbCopyPrices);

      ITypedPropertyData<Boolean> cbCopyAttributes = FACTORY.createBooleanData(idCopyAttributes);
      cbCopyAttributes.setDefaultName(resourceMgr.getText(CopyArticleResId.CheckboxProps));
      setSize(cbCopyAttributes);

      ITypedPropertyData<Boolean> cbCopyElements = FACTORY.createBooleanData(idCopyElements);
      cbCopyElements.setDefaultName(resourceMgr.getText(CopyArticleResId.CheckboxElements));
      setSize(cbCopyElements);

      ITypedPropertyData<Boolean> cbCopyComponents = FACTORY.createBooleanData(idCopyComponents);
      cbCopyComponents.setDefaultName(resourceMgr.getText(CopyArticleResId.CheckboxComponents));
      // Components start locked; the elements listener unlocks them only while elements is
      // checked.
      cbCopyComponents.setReadOnly(true);
      setSize(cbCopyComponents);

      // Null marks into-variants mode for the listeners and the OK task, which all check it before
      // use.
      ITypedPropertyData<Boolean> cbCreateNewId = !copyArticlesIntoVariants
                                                  ? FACTORY.createBooleanData(idCreateNewId)
                                                  : null;

      ITypedPropertyData<Boolean> cbSyncUserFields = FACTORY.createBooleanData(idSyncUserFields);
      cbSyncUserFields.setDefaultName(resourceMgr.getText(CopyArticleResId.CheckboxUserfields));
      setSize(cbSyncUserFields);

      group.addPropertyData(cbCopyPrices);
      group.addPropertyData(cbCopyAttributes);

      // Defaults to allowing new keys; if reading the configuration fails, a message is shown and
      // that default is kept.
      boolean mayAllocateNewArtKey = true;
      try
      {
         mayAllocateNewArtKey = masterAccessor.getMasterDataAccessor()
                                              .getGlobalCentralConfigAccessor()
                                              .getBooleanValue("LAGO", "CopyArticles",
                                                    "MayAllocateNewArticleKey", true);
      } catch (ComoException e)
      {
         String message = "Error loading tag MayAllocateNewArticleKey from central configuration.";
         simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), message, null);
         Logger.APPLICATION.error(message, e);
      }
      // A final copy so the lambda listener below can capture it.
      final boolean mayAllocateNewKey = mayAllocateNewArtKey;
      if (cbCreateNewId != null)
      {
         group.addPropertyData(cbCreateNewId);
         setSize(cbCreateNewId);
         cbCreateNewId.setDefaultName(
               resourceMgr.getText(CopyArticleResId.CheckboxNewKey));
         // When configuration forbids new keys, the checkbox is fixed to unchecked and made
         // read-only.
         if (!mayAllocateNewArtKey)
         {
            cbCreateNewId.setValue(false);
            cbCreateNewId.setReadOnly(true);
         }
      }
      group.addPropertyData(cbSyncUserFields);
      group.addPropertyData(cbCopyElements);
      // Unchecking elements also clears and locks components, so components can only be copied
      // together with elements.
      cbCopyElements.addPropertyChangeListener(e ->
      {
         boolean val = Boolean.TRUE.equals(cbCopyElements.getValue());
         if (!val)
         {
            cbCopyComponents.setValue(false);
         }
         cbCopyComponents.setReadOnly(!val);
      });

      group.addPropertyData(cbCopyComponents);

      // Checking "sync user fields" clears and locks every other copy option; unchecking it
      // unlocks them again.
      cbSyncUserFields.addPropertyChangeListener(evt ->
      {
         if (!evt.isValueChanged())
         {
            return;
         }
         boolean value = Boolean.TRUE.equals(cbSyncUserFields.getValue());

         ArrayList<ITypedPropertyData<Boolean>> allCBs =
               new ArrayList<>(Arrays.asList(cbCopyPrices, cbCopyAttributes,
                     cbCopyElements, cbCopyComponents));
         // The new-ID box is only toggled here when configuration allows new keys; otherwise
         // unchecking sync would unlock a box the configuration forced read-only.
         if (cbCreateNewId != null && mayAllocateNewKey)
         {
            allCBs.add(cbCreateNewId);
         }
         allCBs.forEach(item ->
               item.setReadOnly(value)
         );
         if (value)
         {
            allCBs.forEach(item -> item.setValue(false));
         }
         // Recomputes the components lock from elements, so unchecking sync does not leave
         // components editable while elements is unchecked.
         boolean val = Boolean.TRUE.equals(cbCopyElements.getValue());
         cbCopyComponents.setReadOnly(!val);
      });

      if (cbCreateNewId != null)
      {
         // New IDs and user-field sync exclude each other: checking new ID clears sync and makes
         // it read-only.
         cbCreateNewId.addPropertyChangeListener(evt ->
         {
            if (!evt.isValueChanged())
            {
               return;
            }
            boolean value = Boolean.TRUE.equals(cbCreateNewId.getValue());
            cbSyncUserFields.setReadOnly(value);
            if (value)
            {
               cbSyncUserFields.setValue(false);
            }
         });
      }

      // The callback receives the pressed button; anything other than OK closes the dialog without
      // copying.
      simpleDialog.showCustomDialog(
            copyArticlesIntoVariants
            ? resourceMgr.getText(TasksResId.CopyArticleVariantDialog_title)
            : resourceMgr.getText(CatalogsResId.CopyArticles),
            group,
            AbstractSimpleDialog.OK_CANCEL,
            type ->
            {
               if (IPEDialog.ButtonId.OK.equals(type))
               {

                  // The copy runs as a task inside the progress dialog, so all control values are
                  // read when it starts.
                  Runnable task =
                        () ->
                        {
                           // Into-variants copies always use DUPLICATE; a normal copy takes the
                           // popup value and saves it as the next default.
                           CopyMode copyMode = CopyMode.DUPLICATE;
                           if (!copyArticlesIntoVariants && popupCopyMode != null)
                           {
                              copyMode = popupCopyMode.getValue();
                              userSettingsAccessor.setValue(KEY_COPY_MODE, copyMode.name());
                           }
                           // Both settings objects get the same mode, so elements and articles are
                           // copied consistently.
                           ElementCopySettings elementCopySettings = new ElementCopySettings(copyMode);
                           ArticleCopySettings articleCopySettings = new ArticleCopySettings(copyMode);
                           if (cbCreateNewId != null)
                           {
                              articleCopySettings.allocateNewArticleKeys =
                                    Boolean.TRUE.equals(cbCreateNewId.getValue());
                           } else
                           {
                              // Variantenkopie kann keine neuen Artikelnummern vergeben!!!
                              articleCopySettings.allocateNewArticleKeys = false;
                              articleCopySettings.copyArticleUserFields = false;
                           }
                           articleCopySettings.copyPrices =
                                 Boolean.TRUE.equals(cbCopyPrices.getValue());
                           articleCopySettings.copyProperties =
                                 Boolean.TRUE.equals(cbCopyAttributes.getValue());
                           articleCopySettings.copyArticleUserFields =
                                 Boolean.TRUE.equals(cbSyncUserFields.getValue());
                           articleCopySettings.copyElements =
                                 Boolean.TRUE.equals(cbCopyElements.getValue());
                           articleCopySettings.copyComponents =
                                 Boolean.TRUE.equals(cbCopyComponents.getValue());

                           // Saves the selected variant keys for the next opening; for example,
                           // keys 3 and 7 become "3,7", which is read back above.
                           String kavStr = dataVariants.getValue().stream()
                                 .map(k -> "" + k.getKavkeyi())
                                 .collect(Collectors.joining(","));
                           userSettingsAccessor.setValue(KEY_COPY_DLG_TARGET_VARIANTS, kavStr);

                           try
                           {
                              // The change log lists keys that were rejected and keys that were
                              // created; a null log skips both follow-ups.
                              ArticleChangeLog log = dataProvider.copyArticles(
                                    artKeys, dataVariants.getValue(),
                                    articleCopySettings, elementCopySettings);
                              if (log != null && !log.getInvalidArticleKeys().isEmpty())
                              {
                                 simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
                                       getInvalidArticlesWereNotCopiedMessage(log.getInvalidArticleKeys()));
                              }
                              if (log != null && !log.getCreatedArtKeys().isEmpty())
                              {
                                 // Only newly created articles are passed on for the optional
                                 // master-project restriction.
                                 restrictToMasterProjectVariants(log.getCreatedArtKeys());
                              }
                              copyFinished.run();
                           } catch (ComoException e)
                           {
                              String message = "Error copying articles!";
                              simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), message, null);
                              Logger.APPLICATION.error(message, e);
                           }
                        };
                  simpleDialog.showProgressDialog(
                        resourceMgr.getText(TasksResId.CopyArticleVariantDialog_title),
                        resourceMgr.getText(OperationsResId.CopyArticlesWillBeCopied),
                        null, task);
               }
            },
            configurationAccessor);
   }
   // endregion

   // region private: restrictToMasterProjectVariants()
   private void restrictToMasterProjectVariants(List<ArtKeyObj> createdArticleKeys)
   {
      try
      {
         // Stays null when the restriction is switched off, which skips the report display.
         PrintusArticleCleanerReport report = null;

         // Off by default; only an explicit true in central configuration triggers the
         // restriction.
         boolean restrict = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
               .getBooleanValue("LAGO", "CopyArticles",
                     "RestrictToMasterProjectVariants", false);
         if (restrict)
         {
            report = dataProvider.restrictToMasterProjectVariants(createdArticleKeys);
         }

         if (report != null && report.getArticleInfos() != null
               && !report.getArticleInfos().isEmpty()
         )
         {
            // Works on a copy of the report entries. In each entry the four placeholder tokens are
            // replaced with localized labels before the entries are joined one per line under a
            // standard heading.
            ArrayList<String> log = new ArrayList<>(report.getArticleInfos());
            log.replaceAll(entry ->
                  StringTools.searchAndReplace(entry, "$Id$",
                        resourceMgr.getText(TasksResId.PrintusArtCleaner_infoArtkey))
            );
            log.replaceAll(entry ->
                  StringTools.searchAndReplace(entry, "$CatalogVariant$",
                        resourceMgr.getText(TasksResId.PrintusArtCleaner_infoVar))
            );
            log.replaceAll(entry ->
                  StringTools.searchAndReplace(entry, "$ArticleNo$",
                        resourceMgr.getText(TasksResId.PrintusArtCleaner_infoArtNo))
            );
            log.replaceAll(entry ->
                  StringTools.searchAndReplace(entry, "$OrderNo$",
                        resourceMgr.getText(TasksResId.PrintusArtCleaner_infoOderNo))
            );
            String message = resourceMgr.getText(TasksResId.PrintusArtCleaner_stdMsg)
                  + ":\n" + String.join("\n", log);


            simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), message);
         }
      } catch (ComoException e)
      {
         String message = "Error loading tag RestrictToMasterProjectVariants " +
               "from central configuration.";
         simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), message, null);
         Logger.APPLICATION.error(message, e);
      }
   }
   // endregion

   // region private: getInvalidArticlesWereNotCopiedMessage()
   private String getInvalidArticlesWereNotCopiedMessage(Collection<ArtKeyObj> artKeys)
   {
      // Loads the rejected articles, joins their distinct names with ", " (names A, B, A give "A,
      // B"), and inserts that text into the localized template with String.format.
      List<ArtData> artList = dataProvider.load(artKeys);
      String articles = artList.stream().map(ArtData::getArtbezc)
                               .distinct()
                               .collect(Collectors.joining(", "));
      return String.format(resourceMgr.getText(ArticlesViewResId.InvalidArticlesWereNotCopied), articles);
   }
   // endregion

   // region private: setSize()
   private void setSize(IPropertyData<?> propertyData)
   {
      // Every control first gets the full width and fixed height; all controls except checkboxes
      // are then split into a label and a narrower field.
      propertyData.setWidth(CONTROL_WIDTH);
      propertyData.setHeight(CONTROL_HEGHT);
      if (!(propertyData instanceof ITypedPropertyData<?> tpd) ||
            !PropertyValueTypeEnum.BOOLEAN.equals(tpd.getPropertyValueType()))
      {
         propertyData.setLabelWidth(238);
         propertyData.setWidth(442);
      }
   }
   // endregion

   // region public: getEnforcedCopyMode()
   public String getEnforcedCopyMode()
   {
      // Returns null when the entry cannot be read; the failure is also shown to the user and
      // logged, and callers treat it as not enforced.
      String enforcedCopyMode = null;
      try
      {
         enforcedCopyMode = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
               .getValue("LAGO", "Admin", "EnforcedCopyMode");
      } catch (ComoException e)
      {
         String message = "Error loading enforced copy mode from central configuration.";
         simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), message, null);
         Logger.APPLICATION.error(message, e);
      }
      return enforcedCopyMode;
   }
   // endregion
}
