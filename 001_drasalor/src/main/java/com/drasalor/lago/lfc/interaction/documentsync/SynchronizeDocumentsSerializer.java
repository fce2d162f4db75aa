/*
 * Turns a name/value string pair read from document-sync XML into property-editor data.
 * deserializeProperty takes the part after "=" in the id when there is exactly one. It then sets a
 * Boolean value on data for a DocSyncPropId, or fills a workflow property of the EditWobModel from
 * a key, a date or a user-assignment list. The resolver and the model may be null, and which one
 * is present decides where the data comes from and whether any is returned.
 */
package com.drasalor.lago.lfc.interaction.documentsync;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.interaction.workflow.UserAssignments;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SynchronizeDocumentsSerializer implements IPropertySerializer {

	private final IPropertyDataFactory propDataFactory;
	private final EditWobModel editWobModel;
	private final IPropertyResolver propertyResolver;

	public SynchronizeDocumentsSerializer(final EditWobModel editWobModel, final IPropertyResolver propertyResolver) {
		// The data factory is taken from IF when the serializer is built and is used only when
		// there is no resolver.
		this.propDataFactory = IF.getPropertyDataFactory();
		this.editWobModel = editWobModel;
		this.propertyResolver = propertyResolver;
	}
	
	@Override
	public String serializeProperty(final IPropertyData<?> oProperty) {
		// TODO Method is not yet implemented.
		return null;
	}

	@Override
	public IPropertyData<?> deserializeProperty(final String strID, final String strSerializedPropertyValue) {
		// A null value returns null. propertiesFromXML therefore drops properties whose value
		// element is empty, and its (null, null) call for empty XML ends here.
		if (strSerializedPropertyValue==null)
			return null;
		IPropertyData<?> property = null;
		// If splitting on "=" gives exactly two tokens, the second one is the id, so "a=b" gives
		// "b". Otherwise the whole string is used as the id.
		String[] tokens = StringTools.stringToArray(strID, "=");
		String theId = tokens.length == 2 ? tokens[1] : strID;
		// A null enum means the id is not a doc-sync option, and the workflow ids below are tried
		// instead.
		DocSyncPropId propertyId = DocSyncPropId.getEnum(theId);
		if (propertyId != null) {
			if(null != propertyResolver) {
				// With a resolver, the data comes from it. Only data whose current value is a
				// Boolean gets a new value; anything else is returned unchanged.
				property = propertyResolver.getPropertyData(propertyId);
				if (property != null) {
					if(property.getValue() instanceof Boolean) {
						// Boolean.valueOf is true only for "true" in any letter case; every other
						// string gives false.
						Boolean b = Boolean.valueOf(strSerializedPropertyValue);
						((ITypedPropertyData)property).setValue(b);
					}
				}			
			} else {
				 // Without a resolver, only ids listed in isBooleanProperty produce data. Any
				 // other doc-sync id returns null.
				 if (this.isBooleanProperty(propertyId)) {
					 property  = this.propDataFactory.createBooleanData(DefaultPropertyId.valueOf(theId));
					 Boolean b = Boolean.valueOf(strSerializedPropertyValue);
					 ((ITypedPropertyData)property).setValue(b);
				 } 
			}
		} else {
			// Without an EditWobModel, ids that are not doc-sync ids return null.
			if (null != editWobModel) {
				try {
					if (theId.equals("abpkeyi")) {

						property = editWobModel.getPropertyData(EditWobPropertyId.Workplan);
						// The property is fetched before parsing. If the value is not a number,
						// the catch below logs it and the property is still returned, with its old
						// value.
						Integer keyVal = Integer.parseInt(strSerializedPropertyValue);

						if (keyVal != null) {
							((IPopupPropertyData) property).setValue(new AbpKeyObj(keyVal));
						}
					} else if (theId.equals("stakeys")) {
						property = editWobModel.getPropertyData(EditWobPropertyId.Status);
						Integer keyVal = Integer.parseInt(strSerializedPropertyValue);
						if (keyVal != null) {
							((IPopupPropertyData) property).setValue(new StaKeyObj(keyVal.shortValue()));
						}
					} else if (theId.equals("zplkeyi")) {
						property = editWobModel.getPropertyData(EditWobPropertyId.TimePlan);
						Integer keyVal = Integer.parseInt(strSerializedPropertyValue);
						if (keyVal != null) {
							((IPopupPropertyData) property).setValue(new ZplKeyObj(keyVal));
						}
					} else if (theId.equals("startDate")) {
						property = editWobModel.getPropertyData(EditWobPropertyId.StartingDate);
						// The value must be a day.month.four-digit-year date. A value that does
						// not parse is logged, and the property keeps its old value.
						SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy");
						Date date = dateFormatter.parse(strSerializedPropertyValue);
						if (date != null) {
							((IPropertyData<Date>) property).setValue(date);
						}
					} else if (theId.equals("endDate")) {
						property = editWobModel.getPropertyData(EditWobPropertyId.FinishingDate);
						SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy");
						Date date = dateFormatter.parse(strSerializedPropertyValue);
						if (date != null) {
							((IPropertyData<Date>) property).setValue(date);
						}
					} else if (theId.equals("OBJ_USER_ASSIGNMENTS")) {
						property = editWobModel.getPropertyData(EditWobPropertyId.Assignments);
						// The value is split into keys on ";". A token that starts with "0" and is
						// longer than one character is a user key made of the rest of the token,
						// so "0abc" gives user "abc". Any other token, including a bare "0", must
						// parse as an integer work-group key. Otherwise the NumberFormatException
						// skips setting the assignments.
						String[] userTokens = StringTools.stringToArray(strSerializedPropertyValue, ";");
								
						List<AgrKeyObj> workGroups = new ArrayList<>();
						List<BnuKeyObj> users = new ArrayList<>();
						for (String u : userTokens) {
							if (u.startsWith("0") && u.length() > 1)
								users.add(new BnuKeyObj(u.substring(1)));
							else {
								int agrkeyi = Integer.parseInt(u);
								workGroups.add(new AgrKeyObj(agrkeyi));
							}
						}
						UserAssignments userAssignments = UserAssignments.valueOf(workGroups, users,
								strSerializedPropertyValue);
						if (userAssignments != null) {
							((IPropertyData<UserAssignments>) property).setValue(userAssignments);
						}
						
					} else if (theId.equals("CB_RESET_USER_ASSIGNMENTS")) {
						Boolean b = Boolean.valueOf(strSerializedPropertyValue);
						property = null;
						if (null != propertyResolver) {
							// With a resolver, this id is served by
							// DocSyncPropId.CBRemoveAllUserAssignments. Without one, a boolean
							// datum is created from the id string.
							property = propertyResolver.getPropertyData(DocSyncPropId.CBRemoveAllUserAssignments);
						} else {
							property  = this.propDataFactory.createBooleanData(DefaultPropertyId.valueOf(theId));
						}
						((ITypedPropertyData)property).setValue(b);
					}
				} catch (NumberFormatException e) {
					Logger.APPLICATION.error("Unable to parse property value: " + strSerializedPropertyValue, e);
				} catch (ParseException t) {
					Logger.APPLICATION.error("Unable to parse property value: " + strSerializedPropertyValue, t);
				}
			}
		}
		return property;
	}
	
	/**
	 * Lists the doc-sync ids that get boolean data when there is no resolver. A new boolean option
	 * needs a case here, or it deserializes to null in that mode.
	 */
	private boolean isBooleanProperty(DocSyncPropId propertyId) {
		switch (propertyId) {
			case CopyCatchwords:
			case CopyGroupAssignments:
			case CopyShopAssigmments:
			case CreateMissingArticlesAndProperties:
			case CreateMissingComponents:
			case CreateMissingDocument:
			case CreateMissingElements:
			case CreateMissingPrices:
			case OnlyUpdatePlacesComponents:
			case OverwriteDocFiles:
			case OverwriteLayout:
			case ResolveDocEquiv:
			case UpdateCampaigns:
			case UpdateExistingArticlesAndProperties:
			case UpdateExistingComponents:
			case UpdateExistingDocuments:
			case UpdateExistingElements:
			case UpdateExistingPages:
			case UpdateExistingPrices:
				return true;
	
			default:
				return false;
		}
	}

}
