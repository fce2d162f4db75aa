/*
 * Builds and maintains the property data for a wizard step in which the user ticks which
 * categories an export configuration includes. The constructor creates a text label and one
 * Boolean checkbox for each category that the chosen export kind (XML or standard) offers, and
 * seeds each checkbox from the configuration's current categories. Each value change goes through
 * setPropertyDataValue, which stores the value, writes every checkbox state back into the
 * configuration with flushDataValues, and then lets checkEnabledCategories adjust read-only flags
 * and dependent checkbox values. The configuration object is shared state: checkEnabledCategories
 * reads categories from it rather than from the checkboxes, so the flush must come first.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.lago.lfc.export.config.IExportConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ExportConfigCategoryStepModel implements IStepModel {

    /**
     * Category properties which are submitted as soon as their value changes.
     */
    private static final List<ExportConfigCategoryStepPropertyId> SUBMIT_ON_CHANGE_IDS =
        Arrays.asList(ExportConfigCategoryStepPropertyId.CategoryElementCheckbox,
            ExportConfigCategoryStepPropertyId.CategoryComponentCheckbox,
            ExportConfigCategoryStepPropertyId.CategoryArticleAssignCheckbox,
            ExportConfigCategoryStepPropertyId.CategoryArticleCheckbox,
            ExportConfigCategoryStepPropertyId.CategoryPriceCheckbox);

    /**
     * The export configuration object.
     */
    private final IExportConfiguration exportConfig;
    /**
     * Selects the XML category list instead of the standard one and switches
     * checkEnabledCategories between its two rule sets.
     */
    private final boolean isXmlExport;

    /**
     * The property map to access the value properties.
     */
    private final Map<ExportConfigCategoryStepPropertyId, IPropertyData<?>> propertyDataMap;

    public ExportConfigCategoryStepModel(Locale locale, boolean isXmlExport, IExportConfiguration exportConfig) {
        this.isXmlExport = isXmlExport;
        this.exportConfig = exportConfig;
        this.propertyDataMap = new HashMap<ExportConfigCategoryStepPropertyId, IPropertyData<?>>();
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);

        final IPropertyDataFactory factory = IF.getPropertyDataFactory();
        final IPropertyData<String> groupLabel =
            factory.createTextData(ExportConfigCategoryStepPropertyId.CategoriesGroupLabel);
        this.propertyDataMap.put((ExportConfigCategoryStepPropertyId) groupLabel.getId(), groupLabel);
        groupLabel.setDefaultName(resourceMgr.getText(ExportConfigCategoryStepPropertyId.CategoriesGroupLabel
            .getResourceId()));

        // The categories already in the configuration decide each checkbox's initial tick.
        final Set<UnkCategoryEnum> categories = this.exportConfig.getCategories();
        List<UnkCategoryEnum> supportedCategories;
        if (this.isXmlExport) {
            supportedCategories = ExportConfigCategoryStepPropertyId.getXmlExportCategories();
        } else {
            supportedCategories = ExportConfigCategoryStepPropertyId.getStandardExportCategories();
        }
        for (final UnkCategoryEnum category : supportedCategories) {
            // Maps the category back to its checkbox id; each category in either supported list
            // belongs to exactly one constant, so a constant is found.
            final ExportConfigCategoryStepPropertyId propId = ExportConfigCategoryStepPropertyId.getEnum(category);
            final IPropertyData<Boolean> checkbox = factory.createBooleanData(propId);
            propertyDataMap.put(propId, checkbox);
            checkbox.setDefaultName(resourceMgr.getText(propId.getResourceId()));
            // Example: if the configuration already contains UNKKTG_ARTICLE, the article checkbox
            // starts as true; otherwise it starts as false.
            checkbox.setValue(Boolean.valueOf(categories.contains(propId.getCategory())));
        }

        // A null id means no particular change caused the call, so only the read-only flags and
        // the standard-mode resets apply, and the XML article/price linking is skipped.
        checkEnabledCategories(null);
    }

    @Override
    public List<? extends IPropertyId> getAllProperties() {
        // Returns a new list, so callers can change it without touching the map; the order follows
        // HashMap iteration and is unspecified.
        final List<IPropertyId> retval = new ArrayList<IPropertyId>();
        retval.addAll(this.propertyDataMap.keySet());
        return retval;
    }

    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
        // Looks up by the string id, so any IPropertyId with a matching string works; an unknown
        // string or a category not offered for this export kind yields null.
        final ExportConfigCategoryStepPropertyId propId = ExportConfigCategoryStepPropertyId.getEnum(id.getPropertyId());
        return this.propertyDataMap.get(propId);
    }

    @Override
    public <T> void setPropertyDataValue(IPropertyId id, T value) {
        final ExportConfigCategoryStepPropertyId propId = ExportConfigCategoryStepPropertyId.getEnum(id.getPropertyId());
        final IPropertyData<T> data = (IPropertyData<T>) getPropertyData(propId);
        // Ids without data, such as the article-assign checkbox in XML mode, are ignored without
        // effect.
        if (data != null) {
            data.setValue(value);
            // Flush before checking: checkEnabledCategories reads ticks from exportConfig, so
            // swapping these two calls would evaluate the previous state.
            flushDataValues();
            checkEnabledCategories(id);
        }
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        final ExportConfigCategoryStepPropertyId expCfgId =
            ExportConfigCategoryStepPropertyId.getEnum(changedProperty.getPropertyId());
        List<IPropertyId> ids;
        // Only the five listed checkboxes are submitted at once, each on its own; any other id
        // returns an immutable empty list.
        if (SUBMIT_ON_CHANGE_IDS.contains(expCfgId)) {
            ids = new ArrayList<IPropertyId>();
            ids.add(expCfgId);
        } else {
            ids = Collections.emptyList();
        }
        return ids;
    }

    @Override
    public IValueSerializer getValueSerializer(IPropertyId id) {
        // No property in this step has a serializer, and no validator is serialized.
        return null;
    }

    @Override
    public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
        return false;
    }

    @Override
    public void flushDataValues() {
        final Iterator<IPropertyData<?>> iter = this.propertyDataMap.values().iterator();
        while (iter.hasNext()) {
            final IPropertyData<?> data = iter.next();
            // Only checkbox values are Boolean; the label's text value fails this test and is
            // skipped, so its undefined category never reaches the configuration.
            if (data.getValue() instanceof Boolean) {
                final ExportConfigCategoryStepPropertyId propId = ExportConfigCategoryStepPropertyId.getEnum(data.getId().getPropertyId());
                // Writes every checkbox, not only the changed one: a true value adds its category
                // and a false value removes it.
                if (((Boolean) data.getValue()).booleanValue()) {
                    this.exportConfig.addCategory(propId.getCategory());
                } else {
                    this.exportConfig.removeCategory(propId.getCategory());
                }
            }
        }
    }

    /**
     * Applies the dependencies between categories; id is the property just changed, or null when
     * called from the constructor.
     */
    private void checkEnabledCategories(IPropertyId id) {
        final Set<UnkCategoryEnum> categories = this.exportConfig.getCategories();
        final boolean isEle = categories.contains(UnkCategoryEnum.UNKKTG_ELEMENT);
        final boolean isArt = categories.contains(UnkCategoryEnum.UNKKTG_ARTICLE);

        if (isXmlExport) {
            propertyDataMap.get(ExportConfigCategoryStepPropertyId.CategoryComponentCheckbox).setReadOnly(!isEle);
        } else {
            propertyDataMap.get(ExportConfigCategoryStepPropertyId.CategoryComponentCheckbox).setReadOnly(!isEle);
        }
        // Guarded because the article-assign checkbox exists only in the standard list, so in XML
        // mode the map has no entry for it.
        if (!isXmlExport) {
            propertyDataMap.get(ExportConfigCategoryStepPropertyId.CategoryArticleAssignCheckbox).setReadOnly(!isEle
                || !isArt);
            // Example: element ticked but article unticked makes article assignment read-only and
            // forces it to false.
            if (!isEle || !isArt) {
                ((IPropertyData<Boolean>) propertyDataMap.get(ExportConfigCategoryStepPropertyId.CategoryArticleAssignCheckbox))
                    .setValue(Boolean.FALSE);
            }
        }
        final IPropertyData<Boolean> article =
            (IPropertyData<Boolean>) propertyDataMap.get(ExportConfigCategoryStepPropertyId.CategoryArticleCheckbox);
        final IPropertyData<Boolean> price = (IPropertyData<Boolean>) propertyDataMap.get(ExportConfigCategoryStepPropertyId.CategoryPriceCheckbox);
        // Standard mode: price is editable only while the configuration contains the article
        // category, and it is cleared otherwise.
        if (!isXmlExport) {
            price.setReadOnly(!isArt);
            if (!isArt) {
                price.setValue(Boolean.FALSE);
            }
        } else {
            // XML mode links the two both ways: ticking price while article is unticked also ticks
            // article, and any change to article copies its value to price, so unticking article
            // also unticks price.
            if (ExportConfigCategoryStepPropertyId.CategoryPriceCheckbox.equals(id) && price.getValue().booleanValue()
                && !article.getValue().booleanValue()) {
                article.setValue(Boolean.TRUE);
            } else if (ExportConfigCategoryStepPropertyId.CategoryArticleCheckbox.equals(id)) {
                price.setValue(article.getValue());
            }
        }
    }

}
