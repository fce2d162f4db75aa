/*
 * Builds the in-memory Properties element for one article, adding one Property child per property
 * record that passes the export-variant filter. It first collects the distinct property-type keys,
 * loads their translation (FTZ) records in one call and gathers the field-3 scripts of all known
 * types. Each property's type data is then resolved from the live types, then the deleted lookup,
 * then the loader. While a property's value is formatted, a placeholder scope is entered with the
 * property as context and left again once its fields and change dates are done. The result is true
 * when addModifiedInfo reports a change for any emitted property.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Tristate;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.FieldFlags;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.data.DeletedLookUp;
import com.drasalor.lago.lfc.export.xml2.common.data.PropertyTypes;
import com.drasalor.lago.lfc.export.xml2.common.data.References;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.export.xml2.common.placeholders.XmlContextRevisor;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlCustomFields;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlItems;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.propertytype.PropertyFixedField;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Node for the Properties element; add fills it with Property children built from the given
 * records.
 */
public class XmlProperties extends XmlNodeMemory {

    public XmlProperties(XmlExportCommon common) {
        super(common, Schema.Element.Properties);
    }

    /**
     * exportPropertyTypes empty means no filtering; aflChannelAssignments may be null to skip
     * channel output; articleType may be null, in which case no translation id, custom or fixed
     * fields are written and an error is logged.
     */
    public boolean add(ArtData article, List<AflData> properties, ArticleType articleType, PropertyTypes propertyTypes, Map<Integer,PropertyFixedField> fixedfields,
            Set<Integer> exportPropertyTypes, ListMap<AflKeyObj,ChaData> aflChannelAssignments)
                    throws ComoException {

        boolean modified = false;
        
        // Keys are taken from every record, before the export filter, and the set removes repeats:
        // three properties of two types give two keys, so the FTZ load and script set cover each
        // type once.
        Set<FtyKeyObj> ftys = properties.stream().map(p -> new FtyKeyObj(p.getAflftykeyi())).collect(Collectors.toSet());

      ListMap<FtyKeyObj, FtzData> ftzForFty = getCommon().getFilter().loadFtz(ftys);
        
        // Scripts of field 3 for every type found in propertyTypes, handed to each format call;
        // types missing from propertyTypes add nothing.
        Set<CompiledScript> allPropertyFields = new HashSet<CompiledScript>();
        for (FtyKeyObj ftyKey : ftys) {
            PropertyType propertyType = propertyTypes.getPropertyType(ftyKey);
            if (propertyType != null) {
                ILagoField field = propertyType.getField(3);
                if (field != null) {
                    allPropertyFields.add(field.getCompiledScript());
                }
            }
        }
        
        for (AflData property : properties) {

            // ignore property if an export variant is set and it does not contain the property type
            if (!exportPropertyTypes.isEmpty() && !exportPropertyTypes.contains(property.getAflftykeyi())) {
                continue;
            }

            
            FtyKeyObj propertyKey = new FtyKeyObj(property.getAflftykeyi());

            // if not found it in the property types, try to get it from deleted type infos as it still might be a
            // valid reference
            PropertyType propertyType = propertyTypes.getPropertyType(propertyKey);
            FtyData ftyData = null;
            if (propertyType != null) {
                ftyData = propertyType.getPropertyTypeData();
            } else {
                ftyData = getCommon().get(DeletedLookUp.class).getPropertyType(propertyKey);
            }
            // if still not found reload manually
            if (ftyData == null) {
                // If even the load yields null, the property still gets its basic attributes and
                // modified/deleted info, but its type name, value and fields are skipped and the
                // missing type is logged.
                ftyData = (FtyData) getCommon().getLoader().load(propertyKey);
            }

            // search the assignment from the Fty to the current article Type for FTZ data
            FtzData foundFtzData = null;
            List<FtzData> curftzForFty = ftzForFty.get(new FtyKeyObj(property.getAflftykeyi()));

            ArticleType curArticleType = articleType;
            // Walks from the article type up through its parents and takes the first FTZ record
            // assigned to that level; if the type has none but its parent has, the parent's record
            // is used, and with no article type no translation id is written.
            while (foundFtzData == null && curArticleType != null) {

                List<FtzData> ftzDatas = new ArrayList<FtzData>();
                // A final copy is needed because the lambda below cannot capture the changing loop
                // variable.
                final ArticleType finalArticleType = curArticleType;
                if(curftzForFty != null) {
                    ftzDatas = curftzForFty.stream().filter(f -> f.getFtzatykeyi() == finalArticleType.getArticleTypeDataKey().getAtykeyi()).collect(Collectors.toList());
                }
                if (!ftzDatas.isEmpty()) {
                    foundFtzData = ftzDatas.get(0);
                    break;
                }

                curArticleType = curArticleType.getParent();
            }

            XmlNodeMemory xmlProperty = newXmlNodeMemory(Schema.Element.Property);

            xmlProperty.addString(Schema.Attribute.Info, property.getAflinfc());
            xmlProperty.addLong(Schema.Attribute.Number, property.getAflnums());
            xmlProperty.addId(Schema.Attribute.PropertyTypeId, Schema.Id.FTY, property.getAflftykeyi());
            if (foundFtzData != null) {
                xmlProperty.addId(Schema.Attribute.PropertyTypeTranslationId, Schema.Id.FTZ, foundFtzData.getFtzkeyi());
            }

            addChild(xmlProperty);

            //channelassignments
            if(aflChannelAssignments != null) {
            	// Channels are looked up with this property's own key, and the ChannelAssignments
            	// node is added even when it ends up with no children.
            	List<ChaData> channels = aflChannelAssignments.get(property.createKeyObj());
            	
            	XmlNodeMemory xmlChannels = newXmlNodeMemory(Schema.Element.ChannelAssignments);
            	for(ChaData cha : channels) {
            		XmlNodeMemory xmlChannel = newXmlNodeMemory(Schema.Element.ChannelAssignment);
            		xmlChannel.addId(Schema.Attribute.ChannelId, Schema.Id.CHA, cha.getChakeyi());
            		xmlChannel.addString(Schema.Attribute.Name, cha.getChabezc());
            			
            		xmlChannels.addChild(xmlChannel);
            	}
            	
            	xmlProperty.addChild(xmlChannels);
            }
            
            
            // export current date of last modification (of property or filed value)
            Date timeOfLastModification = property.getAfldlad();

            if (ftyData != null) {

                // The scope makes this property visible to placeholders during formatting and must
                // be left again at the end of this branch; the revisor log is cleared here so the
                // article change date read after formatting relates to this property.
                Scope aflScope = getCommon().getPlaceholders().getContext().enterScope();
                getCommon().getPlaceholders().getContext().setAfl(property);
                XmlContextRevisor revisor = getCommon().getPlaceholders().getContextRevisor();
                revisor.clearLog();

                xmlProperty.addString(Schema.Attribute.Name, ftyData.getFtybezc());

                KavKeyObj variantKey = new KavKeyObj(property.getAflkavkeyi());
                XmlItems items = new XmlItems(getCommon());
                
                ILagoField field;
                if (propertyType != null) {
                    field = propertyType.getField(3);
                }
                else {
                    // Without a loaded property type, a field for position 3 is built directly
                    // from the type data so the value can still be formatted.
                    field = new AbstractLagoField(ftyData, 3);
                }
                String value = items.format(
                        property, 
                        3, 
                        field,
                        getCommon().get(VarInfo.class).getVariantTypeKey(variantKey),
                        allPropertyFields);
                
                // -1 means no menu flags. Flags are only sought when the type has a menu key:
                // first the article type's assignment flags, and if those are negative or there is
                // no article type, the type's own flags; e.g. menu key set and articleType null
                // gives ftyData's flags.
                int menuFlags = -1;
                if (ftyData.getFtymnukeys() != 0) {
                	if(articleType != null) {
	                    FtyKeyObj ftyKey = ftyData.createKeyObj();
	                    menuFlags = articleType.getPropertyTypeAssignmentFlags(ftyKey);
                    }
                    if (menuFlags < 0) {
                        menuFlags = ftyData.getFtyflgi();
                    }
                }

                // The returned string replaces the value, so the Value attribute holds whatever
                // addAsItemsIfMenu leaves after writing menu items.
                value = items.addAsItemsIfMenu(xmlProperty, menuFlags, value);

                xmlProperty.addString(Schema.Attribute.Value, value);

                // custom fields
                XmlCustomFields customFields = newCustomFields();
                // Custom fields 7 to 12 need the type's field list, so they are only filled when
                // the property type is loaded; the variant-type key stays null when the variant
                // has no type record.
                if (propertyType != null) {
                    KvtKeyObj kvtKey = null;
                    KvtData kvtData = getCommon().get(VarInfo.class).getVariantType(variantKey);
                    if (kvtData != null) {
                        kvtKey = kvtData.createKeyObj();
                    }
                    customFields.addCustomFields(
                            property,
                            7, 12,
                            propertyType.getFields(), kvtKey);
                }
                
                // fixed fields
                if(articleType != null) {
                    // Article-type overrides for fixed field positions 14 to 18; left empty when
                    // the article type has no assignment flags for this property type.
                    Map<Integer,PropFixedFieldsEnum> localFlags = new HashMap<Integer,PropFixedFieldsEnum>();
                    FieldFlags ff = articleType.getPropertyAssignmentFlags(ftyData.createKeyObj());
                    if (ff != null) {
                        localFlags.put(14, PropFixedFieldsEnum.getEnum(ff.getFlag1()));
                        localFlags.put(15, PropFixedFieldsEnum.getEnum(ff.getFlag2()));
                        localFlags.put(16, PropFixedFieldsEnum.getEnum(ff.getFlag3()));
                        localFlags.put(17, PropFixedFieldsEnum.getEnum(ff.getFlag4()));
                        localFlags.put(18, PropFixedFieldsEnum.getEnum(ff.getFlag5()));
                    }
                    String defaultValue = null;
                    // For each fixed field the type's own setting is read at that position, then
                    // replaced by the article-type override unless the override is missing or
                    // VALUE_UNUSED; e.g. type NO with override YES exports true, while type NO
                    // with override UNUSED exports false.
                    for (Map.Entry<Integer,PropertyFixedField> entry : fixedfields.entrySet()) {
                        PropFixedFieldsEnum fixedField = PropFixedFieldsEnum
                                .getEnum(ftyData.getShortField(entry.getKey()));
                        if (fixedField == null) {
                            continue;
                        }
                        PropFixedFieldsEnum localField = localFlags.get(entry.getKey());
                        if(localField != null && localField != PropFixedFieldsEnum.VALUE_UNUSED) {
                            fixedField = localField;
                        }
                        boolean fixedValue;
                        switch (fixedField) {
                        case VALUE_YES:
                            fixedValue = true;
                            break;
                        case VALUE_NO:
                            fixedValue = false;
                            break;
                        case VALUE_UNUSED:
                            // Unused fixed fields are skipped entirely and produce no CustomField
                            // element.
                            continue;
                        default:
                            getCommon().getLogger().error("Fixed property field " + fixedField.value + " invalid.");
                            continue;
                        }
                        Tristate trigger = entry.getValue().getTrigger();
                        // Only the first fixed field whose trigger matches its boolean value sets
                        // defaultValue; later matches keep the first one.
                        if (trigger.is(fixedValue)) {
                            // is only acceptable for valid (i.e. either 'yes' or 'no') fir triggers (i.e. not
                            // 'ignore')
                            if (defaultValue == null) {
                                defaultValue = entry.getValue().getDefaultValue();
                            }
                        }
                        // Each YES or NO fixed field becomes a boolean CustomField alongside the
                        // custom fields added above.
                        XmlNodeMemory xmlCf = newXmlNodeMemory(Schema.Element.CustomField);
                        xmlCf.addString(Schema.Attribute.Name, entry.getValue().getName());
                        xmlCf.addBool(Schema.Attribute.Value, fixedValue);
                        customFields.addChild(xmlCf);
                    }
                    // customFields is attached only here, so it appears only when an article type
                    // exists and at least one custom or fixed field was added.
                    if (customFields.numChildren() > 0) {
                        xmlProperty.addChild(customFields);
                    }

                    // consider the datetime of "last article change for this kind of agreement"
                    // BUT if this time stamp was modified due to a link change the context is not valid
                    // In this case fall back to the context revisor
                    Date lastArticleChange = articleType.getPropertyAssignmentChangeDate(propertyKey);
                    if(lastArticleChange == null) {
                        lastArticleChange = CMDate.getDefaultDate();
                    }
                    Date fromRevisor = revisor.getArticleChangeDate();
                    // The revisor date is used when it is at or after the assignment date, unless
                    // it equals the change date of any current or deleted article link; e.g. a
                    // revisor date equal to one link's change date is treated as caused by that
                    // link and ignored.
                    if(fromRevisor.after(lastArticleChange) || fromRevisor.equals(lastArticleChange)) {

                        List<LnkData> links = new ArrayList<LnkData>(getCommon().get(References.class).getReferences(article.createKeyObj()));
                        List<LnkData> deletedLinks = getCommon().get(DeletedLookUp.class).getReferences(article.createKeyObj().getArtkeyi(), LinkTypeEnum.ARTICLES);
                        links.addAll(deletedLinks);
                        boolean artChangeCausedByLinkChange = false;
                        for(LnkData lnk : links) {
                            if(fromRevisor.equals(lnk.getLnkdlad())) {
                                artChangeCausedByLinkChange = true;
                                break;
                            }
                        }
                        if (!artChangeCausedByLinkChange) {
                            lastArticleChange = fromRevisor;
                        }
                    }
                    // The property keeps the later of its own change date and the chosen article
                    // change date.
                    if (lastArticleChange.after(timeOfLastModification)) {
                        timeOfLastModification = lastArticleChange;
                    }
                } else {
                    String error = "Article type missing, fixed fields not exported. ";
                    error += getContextString(null,null,null,article);
                    error += ", property '" + ftyData.getFtybezc() + "'.";
                    getCommon().getLogger().error(error);
                }
                getCommon().getPlaceholders().getContext().leaveScope(aflScope);
                
            } else {
                logMissingData("Property type", propertyKey.getFtykeyi(), 0);
            }

            // The return value is true once any property reports a modification; later properties
            // cannot reset it.
            if (addModifiedInfo(xmlProperty, timeOfLastModification)) {
                modified = true;
            }

            addDeletedInfo(xmlProperty, property);
        }

        return modified;
    }
}
