/*
 * Builds a property-editor model that shows and saves the per-language translations of one object
 * field, in up to three groups: standard texts, alternative texts and XML texts. Each constructor
 * fixes which groups apply and then calls prepare(), which may redirect the object to its catalog
 * type, and then initPropertyData(). initPropertyData() loads resources from the data provider and
 * sorts them by language name. It creates one text property per language and group, kept in three
 * insertion-ordered maps keyed by LsoPropertyId. When an article type key and a field type key are
 * both given, values are compared with the parent article type's texts so that inherited values
 * show only as prompts. saveChanges() merges the three maps into LsoData records per id and passes
 * them to the data provider.
 */
package com.drasalor.lago.lfc.interaction.admin.userfieldtrans;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.composed.Composable;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.ResourceData;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.resources.registry.TextProvider;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.LanguagesResId;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class EditTranslationModel extends DefaultPEModel implements IRemotelyAccessedPEModel, Composable<IPEModel> {

    /**
     * Group ids are used both to register a group and to file properties into it through
     * addToGroup, so each id must match between those two calls.
     */
    public final static String LOCALIZATION = "LOCALIZATION";
    public final static String ALTERNATIVE_LOCALIZATION = "ALTERNATIVE_LOCALIZATION";

    public final static String XML_LOCALIZATION = "XML_LOCALIZATION";

    /**
     * Shared factory for every text property this model creates.
     */
    protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

    private Locale locale;

    private EditTranslationDataProvider dataProvider;

    /**
     * Standard translations keyed by their STD ids, in the order they were added, which is the
     * sorted language-name order; getProps and getAllProperties expose that order.
     */
    private final Map<IPropertyId, ITypedPropertyData<String>> propsMap = new LinkedHashMap<>();

    /**
     * Filled only when hasAlternativeTranslation is true; saveChanges copies alternative texts
     * only when this map is non-empty.
     */
    private final Map<IPropertyId, ITypedPropertyData<String>> altPropsMap = new LinkedHashMap<>();

    /**
     * Filled only by initXmlPropertyData, so it stays empty unless lsoType is PropertyType and
     * isShowXMLTranslation is true.
     */
    private final Map<IPropertyId, ITypedPropertyData<String>> xmlPropsMap = new LinkedHashMap<>();

    /**
     * Not final: prepare() may switch it to CatalogType, and saveChanges with a PtyKeyObj switches
     * it to GENERIC_PROPERTY before records are built.
     */
    private LsoObjectTypesEnum lsoType;

    /**
     * Can change after construction together with lsoType; extract falls back to ftyKey's key when
     * this is 0 for PropertyType.
     */
    private int lsoObjKey;

    private String lsoFieldName;

    private IMasterDataAccessor iMasterDataAccessor;

    /**
     * Null for the first constructor; non-null selects the article-type and field-type loading and
     * update path.
     */
    private final AtyKeyObj atyKey;

    /**
     * May be null; saveChanges with an FtyKeyObj as previous result replaces it before records are
     * built.
     */
    private FtyKeyObj ftyKey;

    private final ResourceMgr resourceMgr;

    private final IConfigurableUiItem bridgeBarUIConfig;
    
    private final boolean isShowBasicTranslation;

    private final boolean isShowXMLTranslation;

    private final boolean hasAlternativeTranslation;


    /**
     * Used for a plain object and field. Basic texts always show and alternatives only for
     * PropertyType with the feature visible. Since initXmlPropertyData needs PropertyType while
     * this constructor turns XML off exactly for PropertyType, and prepare only ever switches to
     * CatalogType, this form never builds an XML group.
     */
    public EditTranslationModel(EditTranslationDataProvider editTranslationDataProvider, Locale locale, LsoObjectTypesEnum lsoType, int lsoObjKey, String lsoFieldName, IMasterDataAccessor iMasterDataAccessor, IConfigurableUiItem bridgeBarUIConfig) {
        this.lsoType = lsoType;
        this.lsoObjKey = lsoObjKey;
        this.lsoFieldName = lsoFieldName;
        this.locale = locale;
        dataProvider = editTranslationDataProvider;
        this.iMasterDataAccessor = iMasterDataAccessor;
        atyKey = null;
        ftyKey = null;
        resourceMgr = ResourceMgr.getInstance(locale);
        this.bridgeBarUIConfig = bridgeBarUIConfig;

        isShowBasicTranslation = true;
        isShowXMLTranslation = !LsoObjectTypesEnum.PropertyType.equals(lsoType);
        hasAlternativeTranslation = LagoFeature.ALTERNATIVE_FIELD_TRANSLATIONS.isVisible() && LsoObjectTypesEnum.PropertyType.equals(lsoType);

        // prepare() has to run first, because it may replace lsoType and lsoObjKey, which the
        // loading in initPropertyData uses.
        prepare();
        initPropertyData();
    }

    /**
     * Used for an article type and an optional field type; the object key is the field type key,
     * or 0 without one. Only the XML group is built, because basic and alternative groups are off
     * and lsoType is fixed to PropertyType.
     */
    public EditTranslationModel(EditTranslationDataProvider editTranslationDataProvider, Locale locale, AtyKeyObj atyKey, @Nullable FtyKeyObj ftyKey, String lsoFieldName, IMasterDataAccessor iMasterDataAccessor, IConfigurableUiItem bridgeBarUIConfig) {
        this.lsoType = LsoObjectTypesEnum.PropertyType;
        this.lsoObjKey = ftyKey != null ? ftyKey.getFtykeyi() : 0;
        this.lsoFieldName = lsoFieldName;
        this.locale = locale;
        dataProvider = editTranslationDataProvider;
        this.iMasterDataAccessor = iMasterDataAccessor;
        this.atyKey = atyKey;
        this.ftyKey = ftyKey;
        resourceMgr = ResourceMgr.getInstance(locale);
        this.bridgeBarUIConfig = bridgeBarUIConfig;

        isShowBasicTranslation = false;
        isShowXMLTranslation = true;
        hasAlternativeTranslation = false;

        prepare();
        initPropertyData();
    }

    /**
     * Picks the dataset from the first three characters of the field name, so a non-empty name
     * shorter than three characters makes substring throw. If the field's index falls outside the
     * inclusive user-field range, an ArticleType or ElementType object is replaced by its catalog
     * type. Example: range {10, 20} and index 5 redirect the object; index 15 leaves it unchanged.
     * Other types are never changed.
     */
    private void prepare() {
        if (!StringUtils.isEmpty(lsoFieldName)) {
            DataSet dataSetForTable = UserFieldAdminUtil.getDataSetForTable(lsoFieldName.substring(0, 3));
            int index = dataSetForTable.findField(lsoFieldName);
            int[] userFieldRange = UserFieldAdminUtil.getUserFieldRange(dataSetForTable);
            // Both range ends are inclusive, so an index equal to either end counts as a user
            // field and keeps the object as given.
            if (!(index <= userFieldRange[1] && index >= userFieldRange[0])) {
                try {
                    if (lsoType == LsoObjectTypesEnum.ArticleType) {
                        // The catalog key is looked up with the old key before the type is
                        // switched; reversing the two lines would not change the key, but the type
                        // must follow the key.
                        lsoObjKey = iMasterDataAccessor.getCatalogType(new AtyKeyObj(lsoObjKey)).getKtykeyi();
                        lsoType = LsoObjectTypesEnum.CatalogType;
                    } else if (lsoType == LsoObjectTypesEnum.ElementType) {
                        lsoObjKey = iMasterDataAccessor.getCatalogType(new EtyKeyObj(lsoObjKey)).getKtykeyi();
                        lsoType = LsoObjectTypesEnum.CatalogType;
                    }
                } catch (ComoException e) {
                    // A failed lookup is logged and then rethrown unchecked, so construction fails
                    // rather than running with a half-redirected object.
                    Logger.APPLICATION.error(e);
                    throw new ComoRuntimeException(e);
                }
            }
        }
    }

    @Override
    public void init() {
        // do nothing
    }

    /**
     * Loads the resource lists, builds the basic and alternative properties when enabled, and then
     * always passes on to the XML step, which checks its own conditions. resInheritMap collects
     * the text first chosen for each id, so the later inheritance checks can tell whether a value
     * came from the base data.
     */
    private void initPropertyData() {
        // The main group is always created but only registered when basic translations are shown;
        // properties for it are added only under the same flag.
        BridgePropertiesGroup mainGroup = new BridgePropertiesGroup(LOCALIZATION, resourceMgr.getText(LanguagesResId.Localization));
        mainGroup.setOpened(true);

        if (isShowBasicTranslation) {
            addPropertiesGroup(mainGroup);
        }
        if (hasAlternativeTranslation) {
            BridgePropertiesGroup alternativeGroup = new BridgePropertiesGroup(ALTERNATIVE_LOCALIZATION, resourceMgr.getText(LanguagesResId.AlternativeLocalization));
            alternativeGroup.setOpened(false);
            addPropertiesGroup(alternativeGroup, null, LOCALIZATION);
        }
        HashMap<IPropertyId, String> resInheritMap = new HashMap<IPropertyId, String>();

        // Orders by language name using a Collator for the model's locale, so the order follows
        // that locale's sorting rules rather than raw character codes.
        Comparator<ResourceData> rdComparator = new Comparator<>() {
            private CMComparator cmp = new CMComparator(Collator.getInstance(locale));

            @Override
            public int compare(ResourceData o1, ResourceData o2) {
                return cmp.compare(o1.getLanguageName(), o2.getLanguageName());
            }
        };

        // Rewrites a resource's object type and key to this model's values, so resources loaded by
        // article and field type produce ids and findTranslation matches on the same type and key
        // as the rest.
        Consumer<ResourceData> adjust = resource -> {
            resource.setObjectType(lsoType.value);
            resource.setObjectKey(lsoObjKey);
        };

        // Loaded only for PropertyType with both keys present; otherwise null, which later yields
        // an empty map.
        final List<ResourceData> altResources = lsoType == LsoObjectTypesEnum.PropertyType && atyKey != null && ftyKey != null ? dataProvider.getAll(atyKey, ftyKey) : null;
        if (altResources != null) {
            altResources.forEach(adjust);
            Collections.sort(altResources, rdComparator);
        }

        // These resources are sorted but not passed through adjust, so their ids keep the type and
        // key the provider returned.
        final List<ResourceData> resources = dataProvider.getAll(lsoType.value, lsoObjKey, lsoFieldName);
        Collections.sort(resources, rdComparator);

        // Null when atyKey is null, has no parent, or the lookup fails, and then parentResources
        // is an empty list.
        AtyKeyObj parentAtyKey = getArticleTypeParentKey(atyKey);
        List<ResourceData> parentResources = parentAtyKey != null && ftyKey != null ? dataProvider.getAll(parentAtyKey, ftyKey) : Collections.emptyList();
        Collections.sort(parentResources, rdComparator);

        if (isShowBasicTranslation) {
            // toMap throws IllegalStateException if two alternative resources produce the same ALT
            // id, meaning the same language, type, key and field.
            Map<IPropertyId, ResourceData> altResourceMap = altResources == null
                    ? Collections.emptyMap()
                    : altResources.stream().collect(Collectors.toMap(r -> createId(r, LsoPropertyId.TranslationType.ALT), r -> r));

            // Each resource yields an STD and an ALT id that differ only in translation type,
            // which is how saveChanges later pairs the two texts.
            for (ResourceData resource : resources) {
                IPropertyId stdId = createId(resource, LsoPropertyId.TranslationType.STD);
                IPropertyId altId = createId(resource, LsoPropertyId.TranslationType.ALT);

                createBasicPropertyData(stdId, altId, resource, parentResources, altResourceMap, resInheritMap);
            }

            // Runs after every basic property exists, because it only updates properties already
            // present in propsMap.
            initOwnAtyFtyPropertyData(adjust, rdComparator, parentResources, resInheritMap);

        }

        initXmlPropertyData(adjust, rdComparator, parentResources, resources);
    }

    /**
     * Fills one standard property for a language. Its value is the resource text if that is not
     * blank, or else the non-blank standard text of the matching alternative resource. The prompt
     * is set to the own text when an article type is present, or to the alternative text when that
     * equals the parent's text. The chosen text is recorded in resInheritMap under the STD id; if
     * neither source has text, nothing is recorded and the value stays unset.
     */
    private void createBasicPropertyData(IPropertyId stdId, IPropertyId altId, ResourceData resource, List<ResourceData> parentResources, Map<IPropertyId, ResourceData> altResourceMap, HashMap<IPropertyId, String> resInheritMap) {
        ResourceData altResource = altResourceMap.get(altId);

        ITypedPropertyData<String> translationProperty = FACTORY.createTextData(stdId);
        translationProperty.setDefaultName(resource.getLanguageName());
        translationProperty.setShowPrompt(true);
        // With one argument, isNoneBlank is true only for a non-null text that is not all
        // whitespace.
        if (StringUtils.isNoneBlank(resource.getText())) {
            translationProperty.setValue(resource.getText());
            if (atyKey != null) {
                translationProperty.setPrompt(resource.getText());
            }
            resInheritMap.put(stdId, resource.getText());
        } else if (altResource != null && StringUtils.isNoneBlank(altResource.getText())) {
            translationProperty.setValue(altResource.getText());

            ResourceData parentRes = findTranslation(parentResources, resource);
            // A missing parent gives "", which never equals the non-blank alternative text, so no
            // prompt is set in that case.
            String parentRexTxt = parentRes != null ? parentRes.getText() : "";

            if (altResource.getText().equals(parentRexTxt)) {
                translationProperty.setPrompt(altResource.getText());
            }
            resInheritMap.put(stdId, altResource.getText());
        }

        // The standard length limit; alternative properties use a separate limit from
        // getMaxAtxtFieldLength.
        translationProperty.addValidator(MaxLengthValidator.createValidator(locale, dataProvider.getMaxTxtFieldLength()));

        addToGroup(LOCALIZATION, translationProperty);

        propsMap.put(stdId, translationProperty);

        // The alternative property is created right after its standard partner, so the validator
        // added there can reference both.
        createAltPropertyData(altId, translationProperty, resource, altResource, resInheritMap);
    }

    /**
     * Builds the alternative-text partner for the same language when alternatives are enabled,
     * using the same fallback order as the standard text but on the alternative-text fields. The
     * TranslationVariantsValidator is added to the standard property, so validating the standard
     * text also involves the alternative one.
     */
    private void createAltPropertyData(IPropertyId altId, ITypedPropertyData<String> translationProperty, ResourceData resource, ResourceData altResource, HashMap<IPropertyId, String> resInheritMap) {
        if (hasAlternativeTranslation) {
            ITypedPropertyData<String> altTranslationProperty = FACTORY.createTextData(altId);
            altTranslationProperty.setDefaultName(resource.getLanguageName());
            altTranslationProperty.setShowPrompt(true);
            if (StringUtils.isNoneBlank(resource.getAlternativeText())) {
                altTranslationProperty.setValue(resource.getAlternativeText());
                if (atyKey != null) {
                    altTranslationProperty.setPrompt(resource.getAlternativeText());
                }
                resInheritMap.put(altId, resource.getAlternativeText());

            } else if (altResource != null && StringUtils.isNoneBlank(altResource.getAlternativeText())) {
                altTranslationProperty.setValue(altResource.getAlternativeText());
                resInheritMap.put(altId, altResource.getAlternativeText());
            }

            addToGroup(ALTERNATIVE_LOCALIZATION, altTranslationProperty);
            altPropsMap.put(altId, altTranslationProperty);
            altTranslationProperty.addValidator(MaxLengthValidator.createValidator(locale, dataProvider.getMaxAtxtFieldLength()));

            translationProperty.addValidator(new TranslationVariantsValidator(translationProperty, altTranslationProperty, resourceMgr, hasAlternativeTranslation));
        }
    }

    /**
     * Runs only for PropertyType with both keys. For each own resource, it sets the standard
     * property's prompt from the parent's non-blank text and its value from the own non-blank
     * text, then clears values found to be inherited. Languages that got no property from the
     * first load are skipped, because propsMap.get returns null for them.
     */
    private void initOwnAtyFtyPropertyData(Consumer<ResourceData> adjust, Comparator<ResourceData> rdComparator, List<ResourceData> parentResources, HashMap<IPropertyId, String> resInheritMap) {
        if (lsoType == LsoObjectTypesEnum.PropertyType && atyKey != null && ftyKey != null) {
            List<ResourceData> ownResources = dataProvider.getAll(atyKey, ftyKey);
            ownResources.forEach(adjust);
            // parentResources is adjusted in place, so from here on its type and key equal the own
            // resources' and findTranslation effectively matches on language alone; this happens
            // only when this pass runs.
            parentResources.forEach(adjust);
            Collections.sort(ownResources, rdComparator);
            for (ResourceData ownResource : ownResources) {
                IPropertyId ownId = createId(ownResource, LsoPropertyId.TranslationType.STD);

                ITypedPropertyData<String> translationProperty = propsMap.get(ownId);

                ResourceData parentRes = findTranslation(parentResources, ownResource);
                // The parent's text replaces any prompt set in createBasicPropertyData.
                if (translationProperty != null && parentRes != null && StringUtils.isNoneBlank(parentRes.getText())) {
                    translationProperty.setPrompt(parentRes.getText());
                }
                {
                    if (translationProperty != null && StringUtils.isNoneBlank(ownResource.getText())) {
                        translationProperty.setValue(ownResource.getText());
                    }
                }

                // ownResource is passed as both own and parent resource, so the "same as parent"
                // check compares the own text with itself.
                adjustPropInheritedSame(ownId, translationProperty, resInheritMap, ownResource, ownResource);

                // The alternative pass, unlike the standard one, receives the parent resource
                // actually found.
                initOwnAtyFtyAltPropertyData(resInheritMap, ownResource, parentRes);
            }
        }
    }

    /**
     * Clears the value so that only the prompt shows, in two cases: the value equals the prompt
     * and the own text equals the parent's text; or the own text is blank and the value equals the
     * text recorded for this id in resInheritMap. Example: own text blank, value "Red" and
     * recorded "Red" make isfromBase true, so the value becomes "".
     */
    private void adjustPropInheritedSame(IPropertyId ownId, ITypedPropertyData<String> translationProperty,
            HashMap<IPropertyId, String> resInheritMap, ResourceData ownResource, ResourceData parentRes) {
        if (translationProperty != null) {
            // An id with nothing recorded gives "", so isfromBase then holds only if the value is
            // also "" or treated as equal by StringTools.equals.
            String rootVal = getValueElseEmpty(resInheritMap, ownId);
            boolean valueInherited = StringTools.equals(translationProperty.getPrompt(), translationProperty.getValue());
            String parentRexTxt = parentRes != null ? parentRes.getText() : "";
            boolean currentAndParentSame = StringTools.equals(ownResource.getText(), parentRexTxt);
            boolean isfromBase = StringUtils.isBlank(ownResource.getText()) && StringTools.equals(translationProperty.getValue(), rootVal);
            if ((valueInherited && currentAndParentSame) || isfromBase) {
                translationProperty.setValue("");
            }
        }
    }

    /**
     * The alternative-text counterpart of the own pass. It also requires hasAlternativeTranslation
     * and looks its property up in altPropsMap by ALT id.
     */
    private void initOwnAtyFtyAltPropertyData(HashMap<IPropertyId, String> resInheritMap, ResourceData ownResource, ResourceData parentRes) {
        if (lsoType == LsoObjectTypesEnum.PropertyType && atyKey != null && ftyKey != null && hasAlternativeTranslation) {
            IPropertyId altId = createId(ownResource, LsoPropertyId.TranslationType.ALT);

            ITypedPropertyData<String> translationPropertyAlt = altPropsMap.get(altId);

            if (translationPropertyAlt != null && parentRes != null && StringUtils.isNoneBlank(parentRes.getAlternativeText())) {
                translationPropertyAlt.setPrompt(parentRes.getAlternativeText());
            }

            if (translationPropertyAlt != null && StringUtils.isNoneBlank(ownResource.getAlternativeText())) {
                translationPropertyAlt.setValue(ownResource.getAlternativeText());
            }

            adjustAltPropInheritedSame(altId, translationPropertyAlt, resInheritMap, ownResource, parentRes);

        }
    }

    /**
     * Same clearing rule as adjustPropInheritedSame, applied to alternative texts; without a
     * parent the parent text is "".
     */
    private void adjustAltPropInheritedSame(IPropertyId altId, ITypedPropertyData<String> translationPropertyAlt,
            HashMap<IPropertyId, String> resInheritMap, ResourceData ownResource, ResourceData parentRes) {
        if (translationPropertyAlt != null) {
            String rootVal = getValueElseEmpty(resInheritMap, altId);
            boolean valueInherited = StringTools.equals(translationPropertyAlt.getPrompt(), translationPropertyAlt.getValue());
            String parentRexTxt = parentRes != null ? parentRes.getAlternativeText() : "";
            boolean currentAndParentSame = StringTools.equals(ownResource.getAlternativeText(), parentRexTxt);
            boolean isfromBase = StringUtils.isBlank(ownResource.getAlternativeText()) && StringTools.equals(translationPropertyAlt.getValue(), rootVal);
            if ((valueInherited && currentAndParentSame) || isfromBase) {
                translationPropertyAlt.setValue("");
            }
        }
    }

    /**
     * Builds the XML group only for PropertyType with XML enabled. Each loaded resource becomes an
     * XML property whose value is its XML text, and the own pass then refines prompts and values.
     * The standard length limit is reused for XML texts.
     */
    private void initXmlPropertyData(Consumer<ResourceData> adjust, Comparator<ResourceData> rdComparator, List<ResourceData> parentResources, List<ResourceData> resources) {
        if (lsoType == LsoObjectTypesEnum.PropertyType && isShowXMLTranslation) {
            BridgePropertiesGroup xmlGroup = new BridgePropertiesGroup(XML_LOCALIZATION, resourceMgr.getText(LanguagesResId.XMLLocalization));
            xmlGroup.setOpened(true);
            addPropertiesGroup(xmlGroup);

            // With both keys this fetches the same list that initOwnAtyFtyXmlPropertyData fetches
            // again; otherwise it falls back to the type, key and field lookup.
            List<ResourceData> xmlResources = atyKey != null && ftyKey != null ? dataProvider.getAll(atyKey, ftyKey) : dataProvider.getAll(lsoType.value, lsoObjKey, lsoFieldName);
            xmlResources.forEach(adjust);
            Collections.sort(xmlResources, rdComparator);

            for (ResourceData xmlResource : xmlResources) {

                IPropertyId xmlId = createId(xmlResource, LsoPropertyId.TranslationType.XML);
                ITypedPropertyData<String> translationProperty = FACTORY.createTextData(xmlId);
                translationProperty.setDefaultName(xmlResource.getLanguageName());
                translationProperty.setShowPrompt(true);
                translationProperty.setValue(xmlResource.getXmlText());
                translationProperty.addValidator(MaxLengthValidator.createValidator(locale, dataProvider.getMaxTxtFieldLength()));

                addToGroup(XML_LOCALIZATION, translationProperty);

                xmlPropsMap.put(xmlId, translationProperty);
            }
            initOwnAtyFtyXmlPropertyData(adjust, rdComparator, parentResources, resources, xmlPropsMap);

        }
    }

    /**
     * For each own resource, the prompt comes from the parent's non-blank XML text, or else from
     * the matching field-type resource's XML text. A non-blank own XML text then replaces the
     * value, and values matching the parent are cleared.
     */
    private void initOwnAtyFtyXmlPropertyData(Consumer<ResourceData> adjust, Comparator<ResourceData> rdComparator, List<ResourceData> parentResources, List<ResourceData> resources, Map<IPropertyId, ITypedPropertyData<String>> xmlPropsMap) {
        if (atyKey != null && ftyKey != null) {
            List<ResourceData> ownXmlResources = dataProvider.getAll(atyKey, ftyKey);
            ownXmlResources.forEach(adjust);
            Collections.sort(ownXmlResources, rdComparator);
            for (ResourceData ownXmlResource : ownXmlResources) {
                IPropertyId ownId = createId(ownXmlResource, LsoPropertyId.TranslationType.XML);
                ITypedPropertyData<String> translationProperty = xmlPropsMap.get(ownId);

                ResourceData parentRes = findTranslation(parentResources, ownXmlResource);
                // resources was not passed through adjust, so this match depends on the provider's
                // own type and key values.
                ResourceData ftyRes = findTranslation(resources, ownXmlResource);
                if (translationProperty != null && parentRes != null && StringUtils.isNoneBlank(parentRes.getXmlText())) {
                    translationProperty.setPrompt(parentRes.getXmlText());
                } else if (translationProperty != null && ftyRes != null && StringUtils.isNoneBlank(ftyRes.getXmlText())) {
                    translationProperty.setPrompt(ftyRes.getXmlText());
                }
                if (translationProperty != null && StringUtils.isNoneBlank(ownXmlResource.getXmlText())) {
                    translationProperty.setValue(ownXmlResource.getXmlText());
                }

                adjustXMLPropInheritedSame(translationProperty, ownXmlResource, parentRes);

            }
        }
    }

    /**
     * Unlike the other two checks, this one has no base-data case and needs a parent: without one
     * the value is always kept.
     */
    private void adjustXMLPropInheritedSame(ITypedPropertyData<String> translationProperty,
            ResourceData ownXmlResource, ResourceData parentRes) {
        if (translationProperty != null) {
            boolean valueInherited = StringTools.equals(translationProperty.getPrompt(), translationProperty.getValue());
            boolean currentAndParentSame = parentRes != null && StringTools.equals(ownXmlResource.getXmlText(), parentRes.getXmlText());
            if (valueInherited && currentAndParentSame) {
                translationProperty.setValue("");
            }
        }
    }

    /**
     * Builds one LsoData per standard property, keyed by its id. The alternative and XML texts
     * with the same field, language, key and type are then written onto each record, or "" where
     * none matches. If there are no standard properties, the XML properties form the records
     * themselves. The list goes to the article-and-field-type update or the generic one, and the
     * text provider is then reset; the result is always null.
     */
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) {
        // Keys come from distinct map entries, so toMap cannot see duplicates here; the cast holds
        // because every id is built by createId.
        Map<LsoPropertyId, LsoData> lsoMap = propsMap.values().stream().collect(Collectors.toMap(p -> (LsoPropertyId) p.getId(), this::extract));

        if (!altPropsMap.isEmpty()) {
            // Each record's alternative text is overwritten, with "" when no ALT property matches
            // it.
            lsoMap.entrySet().forEach(entry -> setAlternativeTranslationIfExists(new ArrayList<ITypedPropertyData<String>>(altPropsMap.values()), entry.getKey(), entry.getValue()));
        }
        if (!xmlPropsMap.isEmpty()) {
            // Happens with the second constructor, where no standard properties exist. extract
            // then puts each XML value into the text field, and the next line writes the same
            // value as the XML text.
            if (lsoMap.isEmpty()) {
                lsoMap = xmlPropsMap.values().stream().collect(Collectors.toMap(p -> (LsoPropertyId) p.getId(), this::extract));
            }
            lsoMap.entrySet().forEach(entry -> setXmlTranslationIfExists(new ArrayList<ITypedPropertyData<String>>(xmlPropsMap.values()), entry.getKey(), entry.getValue()));
        }

        ArrayList<LsoData> lsoList = new ArrayList<>(lsoMap.entrySet().stream().map(Map.Entry::getValue).toList());
        // Drops the null entries that extract returns for null input.
        lsoList.removeAll(Collections.singleton(null));

        FtyKeyObj ftyKeyForAflUpdate = null;
        if (lsoType == LsoObjectTypesEnum.PropertyType) {
            // A zero or negative key leaves the extra field-type key null for the generic update.
            if (lsoObjKey > 0) {
                ftyKeyForAflUpdate = new FtyKeyObj((lsoObjKey));
            }
        }
        if (lsoType == LsoObjectTypesEnum.PropertyType && atyKey != null && ftyKey != null) {
            dataProvider.update(atyKey, ftyKey, lsoList);
        } else {
            dataProvider.update(lsoList,ftyKeyForAflUpdate);
        }

        // Resets the shared text provider after writing, so texts cached there are not served
        // unchanged after the update.
        TextProvider.getInstance(null).reset();

        return null;
    }

    /**
     * Turns one property into a record. The language comes from the id, and the type and key come
     * from the model's current state, which saveChanges(…, previousResult) may have changed. When
     * lsoObjKey is 0 and the type is PropertyType, the ftyKey's key is used, or 0 without one.
     * Example: second constructor without ftyKey, then a previous FtyKeyObj with key 42, gives
     * records with key 42.
     */
    private LsoData extract(ITypedPropertyData<String> inputCtrl) {
        if (inputCtrl != null) {
            LsoPropertyId id = (LsoPropertyId) inputCtrl.getId();
            LsoData retVal = new LsoData();
            retVal.setLsolankeyi(id.language);
            retVal.setLsotyps(lsoType.value);
            if (lsoObjKey != 0) {
                retVal.setLsoobjkeyi(lsoObjKey);
            } else if (lsoType == LsoObjectTypesEnum.PropertyType) {
                retVal.setLsoobjkeyi(ftyKey != null ? (ftyKey.getFtykeyi()) : 0);
            }
            if (id.fieldName != null) {
                retVal.setLsofldc(id.fieldName);
            }
            // A null value is saved as "", never as null.
            retVal.setLsotxtc(inputCtrl.getValue() != null ? inputCtrl.getValue() : "");
            return retVal;
        }
        return null;
    }

    /**
     * Looks up the ALT property matching the record's id; no match or a null value stores "".
     */
    private static void setAlternativeTranslationIfExists(List<ITypedPropertyData<String>> list, LsoPropertyId id, LsoData ret) {
        if (!list.isEmpty()) {
            ITypedPropertyData<String> in = retrieveTranslation(list, id, LsoPropertyId.TranslationType.ALT);
            String txt = in != null && in.getValue() != null ? in.getValue() : "";
            ret.setLsoatxc(txt);
        }
    }

    /**
     * XML counterpart of the alternative helper; stores "" when no XML property matches.
     */
    private static void setXmlTranslationIfExists(List<ITypedPropertyData<String>> list, LsoPropertyId id, LsoData ret) {
        if (!list.isEmpty()) {
            ITypedPropertyData<String> in = retrieveTranslation(list, id, LsoPropertyId.TranslationType.XML);
            String txt = in != null && in.getValue() != null ? in.getValue() : "";
            ret.setLsoxmlc(txt);
        }
    }

    /**
     * Matches on object key, object type and language key only, not on field name, and returns any
     * match. Returns null for a null or empty list or a null resource.
     */
    private ResourceData findTranslation(List<ResourceData> allTransl, ResourceData ident) {
        if (allTransl != null && !allTransl.isEmpty() && ident != null) {
            return allTransl.stream()
                    .filter(transl ->
                            transl.getObjectKey() == ident.getObjectKey()
                                    && transl.getObjectType() == ident.getObjectType()
                                    && transl.getLanguageKey() == ident.getLanguageKey()
                    )
                    .findAny().orElse(null);
        }
        return null;
    }

    /**
     * Returns null when the key is null or not positive, the article type has no parent, or the
     * lookup throws ComoException, which is swallowed.
     */
    public AtyKeyObj getArticleTypeParentKey(AtyKeyObj atyKey) {
        AtyKeyObj parentAtyKey = null;
        if (atyKey != null && atyKey.getAtykeyi() > 0) {
            try {
                ArticleType atyData = iMasterDataAccessor.getArticleType(atyKey);
                parentAtyKey = atyData != null && atyData.getParent() != null ? atyData.getParent().getArticleTypeDataKey() : null;
            } catch (ComoException e) {//ignore and return null
            }
        }
        return parentAtyKey;
    }

    /**
     * Treats both a null map and a missing entry as "".
     */
    private String getValueElseEmpty(HashMap<IPropertyId, String> resMap, IPropertyId id) {
        if (resMap != null) {
            String value = resMap.get(id);
            return value != null ? value : "";
        }
        return "";
    }

    /**
     * Linear scan for the property with the given translation type whose field name, language, key
     * and type equal the given id. Field names are compared by calling equals on the candidate's
     * name, so candidate ids need a non-null field name.
     */
    private static ITypedPropertyData<String> retrieveTranslation(List<ITypedPropertyData<String>> list, LsoPropertyId id, LsoPropertyId.TranslationType tranlationType) {
        for (ITypedPropertyData<String> prop : list) {
            if (prop.getId() instanceof LsoPropertyId id2 && (id2.translationType == tranlationType
                    && id2.fieldName.equals(id.fieldName)
                    && id2.language == id.language
                    && id2.objectKey == id.objectKey
                    && id2.objectType == id.objectType)
            ) {
                return prop;
            }
        }
        return null;
    }

    /**
     * Ids built from the same resource differ only in translation type, which lets saveChanges
     * pair STD, ALT and XML texts.
     */
    public static IPropertyId createId(ResourceData resource, LsoPropertyId.TranslationType tranlationType) {
        return new LsoPropertyId(resource.getLanguageKey(), resource.getObjectType(), resource.getObjectKey(), resource.getFieldName(), tranlationType);
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        return Lists.newArrayList();
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        // Returns standard, then alternative, then XML ids, each group in its map's insertion
        // order.
        Function<ITypedPropertyData<String>, IPropertyId> idFunc = IPropertyData::getId;
        List<IPropertyId> allProperties = Lists.transform(propsMap.values(), idFunc);
        allProperties.addAll(Lists.transform(altPropsMap.values(), idFunc));
        allProperties.addAll(Lists.transform(xmlPropsMap.values(), idFunc));
        return allProperties;
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer, Object previousResult) {
        if (previousResult instanceof FdfKeyObj) {
            FdfKeyObj previousFdfKey = (FdfKeyObj) previousResult;
            lsoFieldName = previousFdfKey.getFdffldc();
            return saveChanges(progressMonitor, answer);
        } else if (previousResult instanceof FtyKeyObj) {
            FtyKeyObj previousFtykey = (FtyKeyObj) previousResult;
            ftyKey = previousFtykey;
            return saveChanges(progressMonitor, answer);
        } else if (previousResult instanceof HirKeyObj || previousResult instanceof HirData) {
            return saveChanges(progressMonitor, answer);
        } else if (previousResult instanceof PtyKeyObj) {
            PtyKeyObj previousPtyKey = (PtyKeyObj) previousResult;
            lsoType = LsoObjectTypesEnum.GENERIC_PROPERTY;
            lsoObjKey = previousPtyKey.getPtykeyi();
            return saveChanges(progressMonitor, answer);
        }
        return saveChanges(progressMonitor, answer);
    }

    @Override
    public IPEModel getModel() {
        // The model composes only itself.
        return this;
    }

    public boolean isHasAlternativeTranslation() {
        return hasAlternativeTranslation;
    }

    public List<ITypedPropertyData<String>> getProps() {
        // Each getter returns a new list, so changing it does not touch the maps, though the
        // property objects are shared.
        return new ArrayList<>(propsMap.values());
    }

    public List<ITypedPropertyData<String>> getXmlProps() {
        return new ArrayList<>(xmlPropsMap.values());
    }

    public List<ITypedPropertyData<String>> getAlternativeProps() {
        return new ArrayList<>(altPropsMap.values());
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return bridgeBarUIConfig;
    }

}
