/*
 * Builds the properties part of one article's export. Each property row that passes the type
 * filter becomes an in-memory property node carrying info, number and type id, and is attached as
 * a child here. When the property's type is known, the node also gets the value custom field and
 * boolean fixed-field custom fields. Diff info is recorded for every property node, using the
 * later of the row's date and the revisor's article change date. The placeholder context gets the
 * current property in a new scope before the node is filled. The result is true if any addDiffInfo
 * call reported a change.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Tristate;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.FieldFlags;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.cache.PropertyTypes;
import com.drasalor.lago.lfc.export411.xml2.util.XmlContextRevisor;
import com.drasalor.lago.lfc.export411.xml2.util.XmlCustomFields;
import com.drasalor.lago.lfc.export411.xml2.util.XmlNodeDirectDetail;
import com.drasalor.lago.lfc.export411.xml2.util.XmlNodeMemory;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.propertytype.PropertyFixedField;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlProperties extends XmlNodeDirectDetail
{
	/** Constructor */
	public XmlProperties(XmlNodeDirect parent)
	{
		super(parent, Schema.Element.Properties);
	}

	/** Add all properties of the article */
	public boolean add(ArtData article, List<AflData> properties, ArticleType articleType, PropertyTypes propertyTypes, Map<Integer,PropertyFixedField> fixedfields, Set<Integer> exportPropertyTypes) throws ComoException
	{
		boolean modified = false;
		// When true, the type name and value are written as attributes on the property tag, and
		// the value custom field is added with its last argument false.
		boolean propValueInPropTag = getParent().getConfig().isPropertyValueInPropertyTag();

		// Iterate over properties
		for(AflData property : properties)
		{
			// export properties only if they are in the inclusion list
			if(!exportPropertyTypes.isEmpty() && !exportPropertyTypes.contains(property.getAflftykeyi())){
				// A row is skipped only when the inclusion set is non-empty and lacks the row's
				// type key, so an empty set exports every property.
				continue;
			}
			
			// Set placeholder scope
			Scope aflScope = getParent().getPlaceholders().getContext().enterScope();
			getParent().getPlaceholders().getContext().setAfl(property);

			// Determine property type
			FtyKeyObj propertyKey = new FtyKeyObj(property.getAflftykeyi());
			// Null for an unknown type key; the node is still written with info, number and type
			// id, and the missing type is logged below.
			PropertyType propertyType = propertyTypes.getPropertyType(propertyKey);

			// Write property
			XmlNodeMemory xmlProperty = getParent().newXmlNodeMemory(Schema.Element.Property);
			if (propValueInPropTag && propertyType != null) {
				xmlProperty.addString(Schema.Attribute.Name, propertyType.getPropertyTypeData().getFtybezc());
			}
			xmlProperty.addString(Schema.Attribute.Info, property.getAflinfc());
			xmlProperty.addLong(Schema.Attribute.Number, property.getAflnums());
			xmlProperty.addId(Schema.Attribute.PropertyTypeId, Schema.Id.FTY, property.getAflftykeyi());

			// The node is attached before its value attribute and custom fields are set further
			// down.
			addChild(xmlProperty);

			// Ignore properties of unknown type
			Date timeOfLastModification = property.getAfldlad();
			// timeOfLastModification starts as the row's own date and can only move later in this
			// branch.
			if (propertyType != null) {
				// Get and clear the context revisor with the last modification date
				XmlContextRevisor revisor = getParent().getPlaceholders().getContextRevisor();
				// The revisor is cleared before the custom fields are built, and its article
				// change date is read after them.
				revisor.clearLog();

				// Export custom fields
				XmlCustomFields customFields = getParent().newCustomFields(property, 7, 12, propertyType.getFields(), new KavKeyObj(property.getAflkavkeyi()));

				// Value - get article type flags, otherwise ftyflgi
				int flags = -1;
				// Flags stay -1 when ftymnukeys is 0. Otherwise the article type's assignment
				// flags for this type are tried first, and a negative result or a missing article
				// type falls back to the type's ftyflgi.
				if (propertyType.getPropertyTypeData().getFtymnukeys() != 0) {
					if (articleType != null){
						FtyKeyObj ftyKey = propertyType.getPropertyTypeDataKey();
						flags = articleType.getPropertyTypeAssignmentFlags(ftyKey);
					}
					if (flags < 0) {
						flags = propertyType.getPropertyTypeData().getFtyflgi();
					}
				}
				KavKeyObj variantKey = new KavKeyObj(property.getAflkavkeyi());
				// Field 3 of the property type is the value; the returned string is reused as the
				// value attribute when propValueInPropTag is set.
				String propValue = customFields.addCustomField(property, 3, propertyType.getField(3), flags, getParent().getVariantTypeKey(variantKey), !propValueInPropTag); // Add field "value"
				// property value
				if (propValueInPropTag) {
					xmlProperty.addString(Schema.Attribute.Value, propValue);
				}
				// Flags - fixed fields trigger
				if (articleType != null){
					// get flags
					Map<Integer, PropFixedFieldsEnum> localFlags = new HashMap<>();
					// When ff is null, localFlags stays empty and every fixed field keeps the
					// property type's own setting.
					FieldFlags ff = articleType.getPropertyAssignmentFlags(propertyType.getPropertyTypeDataKey());
					if(ff != null){
						// Keys 14 to 18 receive the five assignment flags and override the type
						// row's setting for the same key in the loop below.
						localFlags.put(14, PropFixedFieldsEnum.getEnum(ff.getFlag1()));
						localFlags.put(15, PropFixedFieldsEnum.getEnum(ff.getFlag2()));
						localFlags.put(16, PropFixedFieldsEnum.getEnum(ff.getFlag3()));
						localFlags.put(17, PropFixedFieldsEnum.getEnum(ff.getFlag4()));
						localFlags.put(18, PropFixedFieldsEnum.getEnum(ff.getFlag5()));
					}
				// loop through fixedfields and add 
					FtyData ftyRow = propertyType.getPropertyTypeData();
					// Holds the default of the first fixed field whose trigger matches its boolean
					// value; later matches do not replace it.
					String defaultValue = null;
					for (Map.Entry<Integer, PropertyFixedField> entry : fixedfields.entrySet()) {
						// skip fields not defined for the property type
						PropFixedFieldsEnum fixedField = PropFixedFieldsEnum.getEnum(ftyRow.getShortField(entry.getKey()));
						// The type row's short field at this key decides whether the fixed field
						// applies; if it decodes to null, no custom field is written.
						if(fixedField == null){ continue; }
						// override with local property assignment flag
						PropFixedFieldsEnum localField = localFlags.get(entry.getKey());
						// A local flag wins only when present and not VALUE_UNUSED. For example, a
						// type setting of VALUE_NO with a local VALUE_YES yields true.
						if( localField != null && localField != PropFixedFieldsEnum.VALUE_UNUSED){
							fixedField = localField;
						}
						// switch value
						boolean value = false;
						// VALUE_YES gives true and VALUE_NO gives false. VALUE_UNUSED skips the
						// entry, and any other constant is logged and skipped.
						switch (fixedField) {
							case VALUE_YES :
								value = true;
								break;
							case VALUE_NO :
								value = false;
								break;
							case VALUE_UNUSED :
								continue; // skip this property
							default :
								getParent().getLogger().error("Fixed property field " + fixedField.value + " invalid.");

								continue;
						}
						// set value
						Tristate trigger = entry.getValue().getTrigger();
						if (trigger.is(value) && defaultValue == null) {
							// store the default value for the property
							defaultValue = entry.getValue().getDefaultValue();
						}
						// Each fixed field that survives the switch becomes a boolean custom field
						// named by its fixed-field definition.
						XmlNodeMemory xmlCf = getParent().newXmlNodeMemory(Schema.Element.CustomField);
						xmlCf.addString(Schema.Attribute.Name, entry.getValue().getName());
						xmlCf.addBool(Schema.Attribute.Value, value);
						customFields.addChild(xmlCf);
					}
				} else {
					// Without an article type no fixed fields are written. The logged error
					// carries the article context and the type name.
					String error = "Article type missing, fixed fields not exported. ";
					error += getParent().getContextString(null, null, null, article);
					error += ", property '" + propertyType.getPropertyTypeData().getFtybezc()+ "'.";
					getParent().getLogger().error(error);
				}
				// End Flags
				// Add any custom fields
				if (customFields.numChildren() > 0) {
					// The custom fields node is attached only when it has at least one child.
					xmlProperty.addChild(customFields);
				}
				// Compute modification date
				Date lastArticleChange = revisor.getArticleChangeDate();

				// If the revisor reports a later change than the row's own date, the later date is
				// used for the diff info.
				if (lastArticleChange.after(timeOfLastModification)) {
					timeOfLastModification = lastArticleChange;
				}
				// Restore previous context
				getParent().getPlaceholders().getContext().leaveScope(aflScope);
			} 
			else {
				// For an unknown type only the basic attributes exist. The row's own date is used,
				// and the scope entered above is left in place.
				getParent().logMissingData("Property type", propertyKey.getFtykeyi(), 0);
			}

			// Called for every written property node whether or not its type is known; one true
			// result makes the method return true.
			if (getParent().addDiffInfo(xmlProperty, timeOfLastModification)) {
				modified = true;	
			}
		}

		return modified;
	}
}
