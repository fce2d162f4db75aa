/*
 * Presents the import-category step of a configuration wizard as property-editor data. Each
 * supported import category gets insert and update checkboxes and a delete-mode popup, and some
 * also get a skip-empty-keys checkbox; there are also two logical-delete checkboxes and localized
 * labels. The constructor puts all entries into one map keyed by ImportConfigPropertyId, loads
 * their values from the StdImport2Config and then works out which entries are read-only. When the
 * editor sets a value, the affected categories are written back into that config before the
 * read-only states are recomputed, because some of those rules read the config and not the
 * checkboxes. The per-category entries have no fields of their own; getId rebuilds their ids from
 * a category and an action whenever they are needed.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imp;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;
import com.drasalor.lago.resources.enums.EditImportConfigResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Final and package-private, so it is built only inside this package. The constructor and
 * setPropertyDataValue both end in checkEnabledCategories, so after either one the read-only
 * states match the current values and config.
 */
final class Step3Model implements IStepModel {
    /**
     * Each action selects the suffix that getId appends to the category name to form a property
     * id.
     */
    public enum ActionEnum {
        INSERT,
        UPDATE,
        SKIP_EMPTY_KEYS,
        DELETE
    }

    /**
     * These eleven categories get entries in the constructor, are loaded in init and are written
     * back in flushDataValues, always in this list order. A category left out of this list gets no
     * entries, so the map lookups done for it in setCategory or the read-only rules would find
     * nothing.
     */
    private static final List<UnkCategoryEnum> SUPPORTED_CATEGORIES = Arrays.asList(UnkCategoryEnum.UNKKTG_CATALOG, UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN, UnkCategoryEnum.UNKKTG_CATVARIANT, UnkCategoryEnum.UNKKTG_DOCUMENT, UnkCategoryEnum.UNKKTG_ELEMENT, UnkCategoryEnum.UNKKTG_ARTASSIGN, UnkCategoryEnum.UNKKTG_ARTICLE, UnkCategoryEnum.UNKKTG_PRICE, UnkCategoryEnum.UNKKTG_COMPONENT, UnkCategoryEnum.UNKKTG_SHOP);
    /**
     * Only these three categories get a skip-empty-keys checkbox. setCategory sends false for
     * every other category, because its map lookup finds no entry.
     */
    private static final List<UnkCategoryEnum> SKIP_EMPTY_KEYS_CATEGORIES = Arrays.asList(UnkCategoryEnum.UNKKTG_ELEMENT, UnkCategoryEnum.UNKKTG_ARTICLE, UnkCategoryEnum.UNKKTG_PRICE);
    /**
     * Insert, update and delete ids for document, element, component, article assignment, article,
     * price and shop, giving 21 ids. A change to one of them is submitted at once and pushes its
     * category into the config; the catalog categories are not in this list.
     */
    private static final List<ImportConfigPropertyId> SUBMIT_ON_CHANGE_IDS = Arrays.asList(ImportConfigPropertyId.DocumentInsertCheckbox, ImportConfigPropertyId.DocumentUpdateCheckbox, ImportConfigPropertyId.DocumentDeletePopup, ImportConfigPropertyId.ElementInsertCheckbox, ImportConfigPropertyId.ElementUpdateCheckbox, ImportConfigPropertyId.ElementDeletePopup, ImportConfigPropertyId.ComponentInsertCheckbox, ImportConfigPropertyId.ComponentUpdateCheckbox, ImportConfigPropertyId.ComponentDeletePopup, ImportConfigPropertyId.ArticleInsertCheckbox, ImportConfigPropertyId.ArticleUpdateCheckbox, ImportConfigPropertyId.ArticleDeletePopup, ImportConfigPropertyId.ArticleAssignInsertCheckbox, ImportConfigPropertyId.ArticleAssignUpdateCheckbox, ImportConfigPropertyId.ArticleAssignDeletePopup, ImportConfigPropertyId.PriceInsertCheckbox, ImportConfigPropertyId.PriceUpdateCheckbox, ImportConfigPropertyId.PriceDeletePopup, ImportConfigPropertyId.ShopInsertCheckbox, ImportConfigPropertyId.ShopUpdateCheckbox, ImportConfigPropertyId.ShopDeletePopup);

    /**
     * Shared config that init reads from and setCategory writes to. The read-only rules also query
     * it through getCategoryDef.
     */
    private final StdImport2Config impConfig;
    private final ResourceMgr resourceMgr;

    private final IPropertyData<String> categoriesGroupLabel;
    private final IPropertyData<String> insertLabel;
    private final IPropertyData<String> updateLabel;
    private final IPropertyData<String> skipEmptyKeysLabel;
    private final IPropertyData<String> deleteModeLabel;
    private final IPropertyData<String> categoryCatalogLabel;
    private final IPropertyData<String> categoryCatalogVarTypeLabel;
    private final IPropertyData<String> categoryCatalogVarAssignLabel;
    private final IPropertyData<String> categoryCatalogVarLabel;
    private final IPropertyData<String> categoryDocumentLabel;
    private final IPropertyData<String> categoryElementLabel;
    private final IPropertyData<String> categoryComponentLabel;
    private final IPropertyData<String> categoryArticleAssignLabel;
    private final IPropertyData<String> categoryArticleLabel;
    private final IPropertyData<String> categoryPriceLabel;
    private final IPropertyData<Boolean> elementDeleteLogicalCheckbox;
    private final IPropertyData<Boolean> articleDeleteLogicalCheckbox;
    private final IPropertyData<String> shopLabel;

    /**
     * Every property this step exposes, keyed by the enum form of the data's own id. getId results
     * are looked up here, so an id that was never put returns null.
     */
    private final Map<ImportConfigPropertyId, IPropertyData<?>> propertyDataMap;
    /**
     * Every entry must be in the map before init runs, because init looks them up by id. init must
     * also run before checkEnabledCategories, which unboxes the checkbox values that init assigns.
     */
    Step3Model(final Locale locale, final StdImport2Config impConfig) {
        this.impConfig = impConfig;
        this.resourceMgr = ResourceMgr.getInstance(locale);
        this.propertyDataMap = new HashMap<>();

        // The label entries are text data whose display text is filled in later, in init.
        final IPropertyDataFactory factory = IF.getPropertyDataFactory();
        this.categoriesGroupLabel = factory.createTextData(ImportConfigPropertyId.CategoriesGroupLabel);
        putPropertyData(this.categoriesGroupLabel);

        this.insertLabel = factory.createTextData(ImportConfigPropertyId.InsertLabel);
        putPropertyData(this.insertLabel);

        this.updateLabel = factory.createTextData(ImportConfigPropertyId.UpdateLabel);
        putPropertyData(this.updateLabel);

        this.skipEmptyKeysLabel = factory.createTextData(ImportConfigPropertyId.SkipEmptyKeysLabel);
        putPropertyData(this.skipEmptyKeysLabel);

        this.deleteModeLabel = factory.createTextData(ImportConfigPropertyId.DeleteLabel);
        putPropertyData(this.deleteModeLabel);

        this.categoryCatalogLabel = factory.createTextData(ImportConfigPropertyId.CategoryCatalogLabel);
        putPropertyData(this.categoryCatalogLabel);

        this.categoryCatalogVarTypeLabel = factory.createTextData(ImportConfigPropertyId.CategoryCatalogVarTypeLabel);
        putPropertyData(this.categoryCatalogVarTypeLabel);

        this.categoryCatalogVarAssignLabel = factory.createTextData(ImportConfigPropertyId.CategoryCatalogVarAssignLabel);
        putPropertyData(this.categoryCatalogVarAssignLabel);

        this.categoryCatalogVarLabel = factory.createTextData(ImportConfigPropertyId.CategoryCatalogVarLabel);
        putPropertyData(this.categoryCatalogVarLabel);

        this.categoryDocumentLabel = factory.createTextData(ImportConfigPropertyId.CategoryDocumentLabel);
        putPropertyData(this.categoryDocumentLabel);

        this.categoryElementLabel = factory.createTextData(ImportConfigPropertyId.CategoryElementLabel);
        putPropertyData(this.categoryElementLabel);

        this.categoryComponentLabel = factory.createTextData(ImportConfigPropertyId.CategoryComponentLabel);
        putPropertyData(this.categoryComponentLabel);

        this.categoryArticleAssignLabel = factory.createTextData(ImportConfigPropertyId.CategoryArticleAssignLabel);
        putPropertyData(this.categoryArticleAssignLabel);

        this.categoryArticleLabel = factory.createTextData(ImportConfigPropertyId.CategoryArticleLabel);
        putPropertyData(this.categoryArticleLabel);

        this.categoryPriceLabel = factory.createTextData(ImportConfigPropertyId.CategoryPriceLabel);
        putPropertyData(this.categoryPriceLabel);

        this.shopLabel = factory.createTextData(ImportConfigPropertyId.CategoryShopLabel);
        putPropertyData(this.shopLabel);

        // For example, UNKKTG_ELEMENT yields ElementInsertCheckbox, ElementUpdateCheckbox,
        // ElementSkipEmptyKeysCheckbox and ElementDeletePopup. UNKKTG_SHOP yields the same set
        // without the skip-empty-keys entry.
        for(final UnkCategoryEnum category : SUPPORTED_CATEGORIES) {
            final ImportConfigPropertyId insId = getId(category, ActionEnum.INSERT);
            putPropertyData(factory.createBooleanData(insId));

            final ImportConfigPropertyId updId = getId(category, ActionEnum.UPDATE);
            putPropertyData(factory.createBooleanData(updId));

            if( SKIP_EMPTY_KEYS_CATEGORIES.contains(category) ) {
                final ImportConfigPropertyId emptyKeysId = getId(category, ActionEnum.SKIP_EMPTY_KEYS);
                putPropertyData(factory.createBooleanData(emptyKeysId));
            }

            final ImportConfigPropertyId delId = getId(category, ActionEnum.DELETE);
            // The delete popup holds an Integer: the numeric value of an UnkDeleteEnum constant,
            // chosen from the options set in init.
            putPropertyData(factory.createPopupPropertyData(delId, Integer.class));
        }

        // These two are kept in fields because setCategory and the read-only rules use them
        // directly, apart from the category loop.
        this.elementDeleteLogicalCheckbox = factory.createBooleanData(ImportConfigPropertyId.ElementDeleteLogicalCheckbox);
        putPropertyData(this.elementDeleteLogicalCheckbox);

        this.articleDeleteLogicalCheckbox = factory.createBooleanData(ImportConfigPropertyId.ArticleDeleteLogicalCheckbox);
        putPropertyData(this.articleDeleteLogicalCheckbox);

        init();
        checkEnabledCategories();
    }

    /**
     * Returns a new list that callers may change freely. It comes from a HashMap key set, so its
     * order is not fixed.
     */
    @Override
    public List<IPropertyId> getAllProperties() {
        final List<IPropertyId> retval = new ArrayList<>();
        retval.addAll(this.propertyDataMap.keySet());
        return retval;
    }

    @Override
    public IPropertyData<?> getPropertyData(final IPropertyId id) {
        // Any IPropertyId is converted through its string property id, so ids from other sources
        // also match if the names agree. The result is null for names this step never created.
        final ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id.getPropertyId());
        return this.propertyDataMap.get(impCfgId);
    }

    /**
     * Null data (an unknown id) is ignored entirely: no value is stored, nothing is written to the
     * config and the read-only states are not recomputed.
     */
    @Override
    public <T> void setPropertyDataValue(final IPropertyId id, final T value) {
        @SuppressWarnings("unchecked")
        final IPropertyData<T> data = (IPropertyData<T>)getPropertyData(id);
        if( data != null ) {
            data.setValue(value);
            final ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id.getPropertyId());
            // The category is pushed into the config before checkEnabledCategories runs, because
            // that method bases the element, component and article rules on getCategoryDef.
            // Without the push, those rules would still see the old config.
            if (SUBMIT_ON_CHANGE_IDS.contains(impCfgId)) {
                // DocumentDeletePopup is in the submit list but matches no branch here. Changing
                // it therefore only triggers the read-only recheck below.
                if (impCfgId == ImportConfigPropertyId.DocumentInsertCheckbox ||
                        impCfgId == ImportConfigPropertyId.DocumentUpdateCheckbox) {
                    setCategory(UnkCategoryEnum.UNKKTG_DOCUMENT);
                } else if (impCfgId == ImportConfigPropertyId.ElementInsertCheckbox ||
                        impCfgId == ImportConfigPropertyId.ElementUpdateCheckbox ||
                        impCfgId == ImportConfigPropertyId.ElementDeletePopup) {
                    setCategory(UnkCategoryEnum.UNKKTG_ELEMENT);
                } else if (impCfgId == ImportConfigPropertyId.ComponentInsertCheckbox ||
                        impCfgId == ImportConfigPropertyId.ComponentUpdateCheckbox ||
                        impCfgId == ImportConfigPropertyId.ComponentDeletePopup) {
                    setCategory(UnkCategoryEnum.UNKKTG_COMPONENT);
                } else if (impCfgId == ImportConfigPropertyId.ArticleInsertCheckbox ||
                        impCfgId == ImportConfigPropertyId.ArticleUpdateCheckbox ||
                        impCfgId == ImportConfigPropertyId.ArticleDeletePopup) {
                    setCategory(UnkCategoryEnum.UNKKTG_ARTICLE);
                } else if (impCfgId == ImportConfigPropertyId.ArticleAssignInsertCheckbox ||
                        impCfgId == ImportConfigPropertyId.ArticleAssignUpdateCheckbox ||
                        impCfgId == ImportConfigPropertyId.ArticleAssignDeletePopup) {
                    // Article assignment also pushes the article category. For example, ticking
                    // ArticleAssignInsertCheckbox calls setCategory twice, first for
                    // UNKKTG_ARTASSIGN and then for UNKKTG_ARTICLE.
                    setCategory(UnkCategoryEnum.UNKKTG_ARTASSIGN);
                    setCategory(UnkCategoryEnum.UNKKTG_ARTICLE);
                } else if (impCfgId == ImportConfigPropertyId.PriceInsertCheckbox ||
                        impCfgId == ImportConfigPropertyId.PriceUpdateCheckbox ||
                        impCfgId == ImportConfigPropertyId.PriceDeletePopup) {
                    // Price likewise pushes the article category after its own, so the article
                    // category in the config reflects the current checkbox values as well.
                    setCategory(UnkCategoryEnum.UNKKTG_PRICE);
                    setCategory(UnkCategoryEnum.UNKKTG_ARTICLE);
                } else if (impCfgId == ImportConfigPropertyId.ShopInsertCheckbox ||
                        impCfgId == ImportConfigPropertyId.ShopUpdateCheckbox ||
                        impCfgId == ImportConfigPropertyId.ShopDeletePopup) {
                    setCategory(UnkCategoryEnum.UNKKTG_SHOP);
                }
            }
            // Runs after every value change, including labels and catalog entries, so read-only
            // states stay in step with the current values.
            checkEnabledCategories();
        }
    }

    /**
     * Returns a one-element list holding only the changed id when it is one of the submit ids.
     * Otherwise it returns an immutable empty list, so callers must not add to it.
     */
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(final IPropertyId changedProperty) {
        List<IPropertyId> ids = null;
        final ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(changedProperty.getPropertyId());
        if( SUBMIT_ON_CHANGE_IDS.contains(impCfgId) ) {
            ids = new ArrayList<>();
            ids.add(impCfgId);
        }
        else {
            ids = Collections.emptyList();
        }
        return ids;
    }

    /**
     * Returns an INT serializer only for the nine delete popups listed here. Every other id gets
     * null, including ShopDeletePopup and CatalogVarAssignDeletePopup.
     */
    @Override
    public IValueSerializer getValueSerializer(final IPropertyId id) {
        IValueSerializer serializer = null;
        final ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id.getPropertyId());
        if( impCfgId.equals(ImportConfigPropertyId.CatalogDeletePopup) ||
                impCfgId.equals(ImportConfigPropertyId.CatalogVarTypeDeletePopup) ||
                impCfgId.equals(ImportConfigPropertyId.CatalogVarDeletePopup) ||
                impCfgId.equals(ImportConfigPropertyId.DocumentDeletePopup) ||
                impCfgId.equals(ImportConfigPropertyId.ElementDeletePopup) ||
                impCfgId.equals(ImportConfigPropertyId.ComponentDeletePopup) ||
                impCfgId.equals(ImportConfigPropertyId.ArticleAssignDeletePopup) ||
                impCfgId.equals(ImportConfigPropertyId.ArticleDeletePopup) ||
                impCfgId.equals(ImportConfigPropertyId.PriceDeletePopup)) {
            serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.INT);
        }
        return serializer;
    }

    /**
     * No validator of any property is serialized by this step.
     */
    @Override
    public boolean isSerializeValidator(final IPropertyId propertyId, final IConstrainValidator validator) {
        return false;
    }

    /**
     * Writes each supported category from its current entries into the config, in
     * SUPPORTED_CATEGORIES order. Errors are handled per category inside setCategory, so one
     * failure does not stop the others.
     */
    @Override
    public void flushDataValues() {
        for(final UnkCategoryEnum category : SUPPORTED_CATEGORIES) {
            setCategory(category);
        }
    }

    /**
     * Copies one category's entries into the config. It unboxes the insert, update and delete
     * values and the relevant logical-delete value, so those entries must hold non-null values,
     * which init guarantees.
     */
    private void setCategory(final UnkCategoryEnum category) {
        final IPropertyData<Boolean> insCheckbox = (IPropertyData<Boolean>)this.propertyDataMap.get(getId(category, ActionEnum.INSERT));
        final IPropertyData<Boolean> updCheckbox = (IPropertyData<Boolean>)this.propertyDataMap.get(getId(category, ActionEnum.UPDATE));
        // Null for categories outside SKIP_EMPTY_KEYS_CATEGORIES, because no entry was created for
        // them. That null case is mapped to false below.
        final IPropertyData<Boolean> emptyKeysCheckbox = (IPropertyData<Boolean>)this.propertyDataMap.get(getId(category, ActionEnum.SKIP_EMPTY_KEYS));
        final IPopupPropertyData<Integer> delPopup = (IPopupPropertyData<Integer>)this.propertyDataMap.get(getId(category, ActionEnum.DELETE));
        // Logical delete applies only to element and article. For every other category, false is
        // sent whatever the two checkboxes hold.
        final boolean isLogicalDel = (category == UnkCategoryEnum.UNKKTG_ELEMENT && this.elementDeleteLogicalCheckbox.getValue().booleanValue()) ||
                (category == UnkCategoryEnum.UNKKTG_ARTICLE && this.articleDeleteLogicalCheckbox.getValue().booleanValue());
        try {
            // The popup's Integer is narrowed to a short to look up the delete enum. A
            // ComoException is printed to standard output and is not rethrown, so the caller
            // carries on as if the write succeeded.
            this.impConfig.setCategory(category, insCheckbox.getValue().booleanValue(), updCheckbox.getValue().booleanValue(), (emptyKeysCheckbox != null) ? emptyKeysCheckbox.getValue().booleanValue() : false,
                    UnkDeleteEnum.getEnum(delPopup.getValue().shortValue()), isLogicalDel);
        }
        catch(final ComoException e) {
            System.out.println("Cannot set import category: ");
            System.out.println(e);
        }
    }

    /**
     * Sets localized label texts, the delete-mode options and the initial values taken from the
     * config. Element and article share the same logical-delete label text.
     */
    private void init() {
        this.categoriesGroupLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.CategoriesGroupLabel));
        this.insertLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.InsertLabel));
        this.updateLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.UpdateLabel));
        this.skipEmptyKeysLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.SkipEmptyKeysLabel));
        this.deleteModeLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.DeleteModeLabel));
        this.categoryCatalogLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.CatalogCategoryLabel));
        this.categoryCatalogVarTypeLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.CatalogVariantTypeCategoryLabel));
        this.categoryCatalogVarAssignLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.CatalogVariantAssignmentCategoryLabel));
        this.categoryCatalogVarLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.CatalogVariantCategoryLabel));
        this.categoryDocumentLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.DocumentCategoryLabel));
        this.categoryElementLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.ElementCategoryLabel));
        this.categoryComponentLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.ComponentCategoryLabel));
        this.categoryArticleAssignLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.ArticleAssignmentCategoryLabel));
        this.categoryArticleLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.ArticleCategoryLabel));
        this.categoryPriceLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.PriceCategoryLabel));
        this.elementDeleteLogicalCheckbox.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.DeleteLogicalCheckbox));
        this.articleDeleteLogicalCheckbox.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.DeleteLogicalCheckbox));
        this.shopLabel.setDefaultName(this.resourceMgr.getText(EditImportConfigResId.Shop));

        // Four delete modes, each mapping a localized text to its UnkDeleteEnum numeric value. The
        // same list instance is given to every delete popup.
        final List<IPropertyOption<Integer>> delOptions = new ArrayList<>();
        delOptions.add(new PropertyOption(this.resourceMgr.getText(EditImportConfigResId.DeleteModeNone), Integer.valueOf(UnkDeleteEnum.UNKDEL_NONE.value)));
        delOptions.add(new PropertyOption(this.resourceMgr.getText(EditImportConfigResId.DeleteModeExplicit), Integer.valueOf(UnkDeleteEnum.UNKDEL_EXPLICIT.value)));
        delOptions.add(new PropertyOption(this.resourceMgr.getText(EditImportConfigResId.DeleteModeMissingImported), Integer.valueOf(UnkDeleteEnum.UNKDEL_MISSIMPORT.value)));
        delOptions.add(new PropertyOption(this.resourceMgr.getText(EditImportConfigResId.DeleteModeMissing), Integer.valueOf(UnkDeleteEnum.UNKDEL_MISSING.value)));

        // Unlike setCategory, this loop does not check for missing insert, update or delete
        // entries. It relies on the constructor having created all three for each supported
        // category.
        for(final UnkCategoryEnum category : SUPPORTED_CATEGORIES) {
            final IPropertyData<Boolean> insCheckbox = (IPropertyData<Boolean>)this.propertyDataMap.get(getId(category, ActionEnum.INSERT));
            final IPropertyData<Boolean> updCheckbox = (IPropertyData<Boolean>)this.propertyDataMap.get(getId(category, ActionEnum.UPDATE));
            final IPropertyData<Boolean> emptyKeysCheckbox = (IPropertyData<Boolean>)this.propertyDataMap.get(getId(category, ActionEnum.SKIP_EMPTY_KEYS));
            final IPopupPropertyData<Integer> delPopup = (IPopupPropertyData<Integer>)this.propertyDataMap.get(getId(category, ActionEnum.DELETE));
            delPopup.setPropertyOptions(delOptions);

            final ImportCategoryDef categoryDef = this.impConfig.getCategoryDef(category);
            // A category without a definition in the config starts fully off: no insert, no
            // update, no skip-empty-keys and delete mode NONE.
            if( categoryDef == null ) {
                insCheckbox.setValue(Boolean.valueOf(false));
                updCheckbox.setValue(Boolean.valueOf(false));
                if (emptyKeysCheckbox != null) {
                    emptyKeysCheckbox.setValue(Boolean.valueOf(false));
                }
                delPopup.setValue(Integer.valueOf(UnkDeleteEnum.UNKDEL_NONE.value));
            }
            else {
                insCheckbox.setValue(Boolean.valueOf(categoryDef.mayInsert()));
                updCheckbox.setValue(Boolean.valueOf(categoryDef.mayUpdate()));
                if (emptyKeysCheckbox != null) {
                    emptyKeysCheckbox.setValue(Boolean.valueOf(categoryDef.skipEmptyKey()));
                }
                delPopup.setValue(Integer.valueOf(categoryDef.getDelMode().value));
            }
            // These four delete popups are made read-only once here. CATVARIANTASSIGN is not among
            // them, and the document popup is forced read-only again on each recheck.
            if( category == UnkCategoryEnum.UNKKTG_CATALOG ||
                    category == UnkCategoryEnum.UNKKTG_CATVARIANTTYPE ||
                    category == UnkCategoryEnum.UNKKTG_CATVARIANT ||
                    category == UnkCategoryEnum.UNKKTG_DOCUMENT ) {
                delPopup.setReadOnly(true);
            }
        }

        // The logical-delete boxes start ticked only when the category exists in the config and is
        // marked as logical delete; a missing definition gives false.
        ImportCategoryDef eleCategoryDef = this.impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT);
        this.elementDeleteLogicalCheckbox.setValue(Boolean.valueOf(eleCategoryDef != null && eleCategoryDef.isDeleteLogical()));

        ImportCategoryDef artCategoryDef = this.impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE);
        this.articleDeleteLogicalCheckbox.setValue(Boolean.valueOf(artCategoryDef != null && artCategoryDef.isDeleteLogical()));
    }

    /**
     * Puts data under the enum form of its own id, so a second put with the same id replaces the
     * first one.
     */
    private void putPropertyData(final IPropertyData<?> propertyData) {
        this.propertyDataMap.put(ImportConfigPropertyId.getEnum(propertyData.getId().getPropertyId()), propertyData);
    }

    /**
     * The shop import category is mutually exclusive to the document, element, component,
     * article assignment, article and price import categories.
     * <p>
     * If any shop import action is set, all those other import actions are disabled;
     * if any of those other import actions is set, the shop import actions are disabled.
     **/
    private void checkEnabledCategories() {
        // The shop flag counts only shop insert and update; the shop delete popup does not count.
        // If both the shop and the other categories are set, for example from a loaded config,
        // both groups become read-only.
        boolean isAnyCheckBoxOfShopCategoryset = isAnyCheckBoxOfShopCategorySet();
        boolean areOtherCategoriesSet = isAnyOfCategoriesAffectedFromShopCategorySet();
        setReadOnlyStateOfCompetingCategories(isAnyCheckBoxOfShopCategoryset, areOtherCategoriesSet);

        // The dependency rules below run only when shop is off. When shop is on, the shop rule has
        // already made all of these entries read-only and they stay so.
        if(!isAnyCheckBoxOfShopCategoryset) {
            final ImportCategoryDef eleCategory = this.impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT);
            final ImportCategoryDef cmpCategory = this.impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT);
            final ImportCategoryDef artCategory = this.impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE);
            // Reads the config and not the checkbox. For example, an element category whose delete
            // mode is UNKDEL_NONE makes the element logical-delete box read-only even if the popup
            // was just changed, unless setCategory ran first.
            this.propertyDataMap.get(ImportConfigPropertyId.ElementDeleteLogicalCheckbox).setReadOnly(eleCategory == null || eleCategory.getDelMode() == UnkDeleteEnum.UNKDEL_NONE);
            // Component entries are locked when no element category exists, or when an article
            // category exists and may handle data. For example, if the element category is present
            // and the article category is absent, the component entries are editable.
            final boolean componentReadOnly = (eleCategory == null || (artCategory != null && artCategory.mayHandle()));
            this.propertyDataMap.get(ImportConfigPropertyId.CategoryComponentLabel).setReadOnly(componentReadOnly);
            this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_COMPONENT, ActionEnum.INSERT)).setReadOnly(componentReadOnly);
            this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_COMPONENT, ActionEnum.UPDATE)).setReadOnly(componentReadOnly);
            this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_COMPONENT, ActionEnum.DELETE)).setReadOnly(componentReadOnly);
            // Article and price entries are locked whenever a component category exists in the
            // config, whatever its insert or update flags are.
            final boolean artReadOnly = cmpCategory != null;
            this.propertyDataMap.get(ImportConfigPropertyId.CategoryArticleLabel).setReadOnly(artReadOnly);
            this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTICLE, ActionEnum.INSERT)).setReadOnly(artReadOnly);
            this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTICLE, ActionEnum.UPDATE)).setReadOnly(artReadOnly);
            this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTICLE, ActionEnum.DELETE)).setReadOnly(artReadOnly);
            // The article logical-delete box is editable only when the article entries are
            // editable and an article category exists that may handle data.
            this.propertyDataMap.get(ImportConfigPropertyId.ArticleDeleteLogicalCheckbox).setReadOnly(artReadOnly || (artCategory == null || !artCategory.mayHandle()));
            this.propertyDataMap.get(ImportConfigPropertyId.CategoryPriceLabel).setReadOnly(artReadOnly);
            this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_PRICE, ActionEnum.INSERT)).setReadOnly(artReadOnly);
            this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_PRICE, ActionEnum.UPDATE)).setReadOnly(artReadOnly);
            this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_PRICE, ActionEnum.DELETE)).setReadOnly(artReadOnly);

            // the document delete popup is always disabled
            this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_DOCUMENT, ActionEnum.DELETE)).setReadOnly(true);
            // When price is locked, its insert and update boxes are cleared only in the editor
            // data here. The config keeps its price setting until setCategory or flushDataValues
            // writes the category back.
            if( artReadOnly ) {
                ((IPropertyData<Boolean>)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_PRICE, ActionEnum.INSERT))).setValue(Boolean.valueOf(false));
                ((IPropertyData<Boolean>)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_PRICE, ActionEnum.UPDATE))).setValue(Boolean.valueOf(false));
            }
        }
    }

    /**
     * True when shop insert or shop update is ticked. It unboxes both values, so both must already
     * hold non-null values.
     */
    protected boolean isAnyCheckBoxOfShopCategorySet() {
        return ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_SHOP, ActionEnum.INSERT)).getValue()) || ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_SHOP, ActionEnum.UPDATE)).getValue());
    }

    /**
     * True when any insert or update box is ticked for document, element, component, article
     * assignment, article or price. Delete popups and skip-empty-keys boxes are not counted.
     */
    protected boolean isAnyOfCategoriesAffectedFromShopCategorySet() {
        return ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_DOCUMENT, ActionEnum.INSERT)).getValue()) || ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_DOCUMENT, ActionEnum.UPDATE)).getValue()) ||
                ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ELEMENT, ActionEnum.INSERT)).getValue()) || ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ELEMENT, ActionEnum.UPDATE)).getValue()) ||
                ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_COMPONENT, ActionEnum.INSERT)).getValue()) || ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_COMPONENT, ActionEnum.UPDATE)).getValue()) ||
                ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, ActionEnum.INSERT)).getValue()) || ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, ActionEnum.UPDATE)).getValue()) ||
                ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTICLE, ActionEnum.INSERT)).getValue()) || ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTICLE, ActionEnum.UPDATE)).getValue()) ||
                ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_PRICE, ActionEnum.INSERT)).getValue()) || ((Boolean)this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_PRICE, ActionEnum.UPDATE)).getValue());
    }

    /**
     * Applies the mutual exclusion: shop entries follow the other-categories flag, and every
     * document to price entry follows the shop flag. checkEnabledCategories may then override the
     * dependent entries when shop is off, so this must run first.
     */
    protected void setReadOnlyStateOfCompetingCategories(boolean isShopCategorySet, boolean areOtherCategoriesSet) {
        this.propertyDataMap.get(ImportConfigPropertyId.CategoryShopLabel).setReadOnly(areOtherCategoriesSet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_SHOP, ActionEnum.INSERT)).setReadOnly(areOtherCategoriesSet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_SHOP, ActionEnum.UPDATE)).setReadOnly(areOtherCategoriesSet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_SHOP, ActionEnum.DELETE)).setReadOnly(areOtherCategoriesSet);

        this.propertyDataMap.get(ImportConfigPropertyId.CategoryDocumentLabel).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_DOCUMENT, ActionEnum.INSERT)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_DOCUMENT, ActionEnum.UPDATE)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_DOCUMENT, ActionEnum.DELETE)).setReadOnly(isShopCategorySet);

        this.propertyDataMap.get(ImportConfigPropertyId.CategoryElementLabel).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ELEMENT, ActionEnum.INSERT)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ELEMENT, ActionEnum.UPDATE)).setReadOnly(isShopCategorySet);
        // The skip-empty-keys entry is looked up only for element, article and price, the three
        // categories that have one. Adding such a line for another category needs that category
        // added to SKIP_EMPTY_KEYS_CATEGORIES first, or the lookup returns null.
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ELEMENT, ActionEnum.SKIP_EMPTY_KEYS)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ELEMENT, ActionEnum.DELETE)).setReadOnly(isShopCategorySet);
        this.elementDeleteLogicalCheckbox.setReadOnly(isShopCategorySet);

        this.propertyDataMap.get(ImportConfigPropertyId.CategoryComponentLabel).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_COMPONENT, ActionEnum.INSERT)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_COMPONENT, ActionEnum.UPDATE)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_COMPONENT, ActionEnum.DELETE)).setReadOnly(isShopCategorySet);

        this.propertyDataMap.get(ImportConfigPropertyId.CategoryArticleAssignLabel).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, ActionEnum.INSERT)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, ActionEnum.UPDATE)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, ActionEnum.DELETE)).setReadOnly(isShopCategorySet);

        this.propertyDataMap.get(ImportConfigPropertyId.CategoryArticleLabel).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTICLE, ActionEnum.INSERT)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTICLE, ActionEnum.UPDATE)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTICLE, ActionEnum.SKIP_EMPTY_KEYS)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_ARTICLE, ActionEnum.DELETE)).setReadOnly(isShopCategorySet);
        this.articleDeleteLogicalCheckbox.setReadOnly(isShopCategorySet);

        this.propertyDataMap.get(ImportConfigPropertyId.CategoryPriceLabel).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_PRICE, ActionEnum.INSERT)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_PRICE, ActionEnum.UPDATE)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_PRICE, ActionEnum.SKIP_EMPTY_KEYS)).setReadOnly(isShopCategorySet);
        this.propertyDataMap.get(getId(UnkCategoryEnum.UNKKTG_PRICE, ActionEnum.DELETE)).setReadOnly(isShopCategorySet);
    }

    /**
     * Builds the property-id name by joining a category name with an action suffix, then resolves
     * it through ImportConfigPropertyId.getEnum. For example, UNKKTG_PRICE with UPDATE gives
     * "PriceUpdateCheckbox".
     */
    public static ImportConfigPropertyId getId(final UnkCategoryEnum category, final ActionEnum action) {
        final String categoryName;
        // These names must match the prefixes of the ImportConfigPropertyId constants, such as
        // CatalogVarTypeDeletePopup for UNKKTG_CATVARIANTTYPE, or the lookups in the map will
        // fail.
        switch (category) {
            case UNKKTG_CATALOG: {
                categoryName = "Catalog";
                break;
            }
            case UNKKTG_CATVARIANTTYPE: {
                categoryName = "CatalogVarType";
                break;
            }
            case UNKKTG_CATVARIANTASSIGN: {
                categoryName = "CatalogVarAssign";
                break;
            }
            case UNKKTG_CATVARIANT: {
                categoryName = "CatalogVar";
                break;
            }
            case UNKKTG_DOCUMENT: {
                categoryName = "Document";
                break;
            }
            case UNKKTG_ELEMENT: {
                categoryName = "Element";
                break;
            }
            case UNKKTG_COMPONENT: {
                categoryName = "Component";
                break;
            }
            case UNKKTG_ARTASSIGN: {
                categoryName = "ArticleAssign";
                break;
            }
            case UNKKTG_ARTICLE: {
                categoryName = "Article";
                break;
            }
            case UNKKTG_PRICE: {
                categoryName = "Price";
                break;
            }
            case UNKKTG_SHOP: {
                categoryName = "Shop";
                break;
            }
            default: {
                categoryName = "";
                break;
            }
        }

        // The suffixes likewise follow the constant names. Insert, update and skip-empty-keys give
        // Checkbox ids, and delete gives a Popup id, which matches the data types created in the
        // constructor.
        final String value;
        switch (action) {
            case INSERT: {
                value = categoryName + "InsertCheckbox";
                break;
            }
            case UPDATE: {
                value = categoryName + "UpdateCheckbox";
                break;
            }
            case SKIP_EMPTY_KEYS: {
                value = categoryName + "SkipEmptyKeysCheckbox";
                break;
            }
            case DELETE: {
                value = categoryName + "DeletePopup";
                break;
            }
            default: {
                value = "";
                break;
            }
        }
        // The result is used both as the key when entries are created and when they are looked up,
        // so the creation and the lookups always resolve the same name to the same id.
        final ImportConfigPropertyId id = ImportConfigPropertyId.getEnum(value);
        return id;
    }
}
