/*
 * Copies user-field properties between the generic UserFieldTO and the admin transfer objects
 * behind IAdminUserFieldTO. Each static convertToAdmin method creates one concrete admin type and
 * fills it through the shared copyValues helper. Only the article, price, element and media
 * variants also copy indexable. convertToUserField maps an admin object back with the same
 * property list as copyValues, written out inline. The class is package-private and has no state,
 * so the methods can be called in any order.
 */
package com.drasalor.webservices.common.lfc.userfieldsadmin;

import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminArticleUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminCatalogUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminCatalogVariantTypeUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminCatalogVariantUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminDocumentPagesUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminDocumentUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminElementUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminMediaUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPriceUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPrintingPlantUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.IAdminUserFieldTO;

class UtilsUserFieldsConverter
{
	/**
	 * Copies the 23 properties common to every admin type, passing each getter result straight to
	 * the setter. convertToUserField sets the same 23 properties in the reverse direction, so a
	 * property added to only one of the two lists is dropped when a value is converted and then
	 * converted back.
	 */
	private static void copyValues(final UserFieldTO source, final IAdminUserFieldTO destination)
	{
		destination.setIdx(source.getIdx());
		destination.setRealDBModelIndex(source.getRealDBModelIndex());
		destination.setName(source.getName());
		destination.setLocalizedName(source.getLocalizedName());
		destination.setType(source.getType());
		destination.setLength(source.getLength());
		destination.setScope(source.getScope());
		destination.setEditable(source.isEditable());
		destination.setPrivileged(source.isPrivileged());
		destination.setNotEmpty(source.isNotEmpty());
		destination.setPlaceholder(source.isPlaceholder());
		destination.setMenuKey(source.getMenuKey());
		destination.setMenuValues(source.getMenuValues());
		destination.setRealDBModelName(source.getRealDBModelName());
		destination.setRestricted_update(source.isRestricted_update());
		destination.setRestricted_update2(source.isRestricted_update2());
		destination.setExport_for_lagomobile(source.isExport_for_lagomobile());
		destination.setEditable_in_translationworkflow(source.isEditable_in_translationworkflow());
		destination.setText_chunk(source.isText_chunk());
		destination.setPattern(source.getPattern());
		destination.setParseExp(source.getParseExp());
		destination.setMenuName(source.getMenuName());
		destination.setSubMenu(source.isSubMenu());
	}

	/**
	 * Works for any admin variant through the interface. It sets exactly the properties that
	 * copyValues copies, so indexable is not set on the result even when the source had one.
	 */
	public static UserFieldTO convertToUserField(final IAdminUserFieldTO userField)
	{
		UserFieldTO retUserField = null;

		retUserField = new UserFieldTO();
		retUserField.setIdx(userField.getIdx());
		retUserField.setRealDBModelIndex(userField.getRealDBModelIndex());
		retUserField.setName(userField.getName());
		retUserField.setLocalizedName(userField.getLocalizedName());
		retUserField.setType(userField.getType());
		retUserField.setLength(userField.getLength());
		retUserField.setScope(userField.getScope());
		retUserField.setEditable(userField.isEditable());
		retUserField.setPrivileged(userField.isPrivileged());
		retUserField.setNotEmpty(userField.isNotEmpty());
		retUserField.setPlaceholder(userField.isPlaceholder());
		retUserField.setMenuKey(userField.getMenuKey());
		retUserField.setMenuValues(userField.getMenuValues());
		retUserField.setRealDBModelName(userField.getRealDBModelName());
		retUserField.setRestricted_update(userField.isRestricted_update());
		retUserField.setRestricted_update2(userField.isRestricted_update2());
		retUserField.setExport_for_lagomobile(userField.isExport_for_lagomobile());
		retUserField.setEditable_in_translationworkflow(userField.isEditable_in_translationworkflow());
		retUserField.setText_chunk(userField.isText_chunk());
		retUserField.setPattern(userField.getPattern());
		retUserField.setParseExp(userField.getParseExp());
		retUserField.setMenuName(userField.getMenuName());
		retUserField.setSubMenu(userField.isSubMenu());
		return retUserField;
	}

	/**
	 * The article variant copies the shared properties plus indexable.
	 */
	public static AdminArticleUserFieldTO convertToAdminArticle(final UserFieldTO userFieldTO)
	{
		AdminArticleUserFieldTO retObj = null;
		retObj = new AdminArticleUserFieldTO();
		copyValues(userFieldTO, retObj);
		retObj.setIndexable(userFieldTO.isIndexable());
		return retObj;
	}

	/**
	 * The price variant copies the shared properties plus indexable, like the article variant.
	 */
	public static AdminPriceUserFieldTO convertToAdminPrice(final UserFieldTO userFieldTO)
	{
		AdminPriceUserFieldTO retObj = null;
		retObj = new AdminPriceUserFieldTO();
		copyValues(userFieldTO, retObj);
		retObj.setIndexable(userFieldTO.isIndexable());
		return retObj;
	}

	/**
	 * The element variant also copies indexable on top of the shared properties.
	 */
	public static AdminElementUserFieldTO convertToAdminElement(final UserFieldTO userFieldTO)
	{
		AdminElementUserFieldTO retObj = null;
		retObj = new AdminElementUserFieldTO();
		copyValues(userFieldTO, retObj);
		retObj.setIndexable(userFieldTO.isIndexable());
		return retObj;
	}

	/**
	 * The document variant gets only the shared properties, and no indexable.
	 */
	public static AdminDocumentUserFieldTO convertToAdminDocument(final UserFieldTO userFieldTO)
	{
		AdminDocumentUserFieldTO retObj = null;
		retObj = new AdminDocumentUserFieldTO();
		copyValues(userFieldTO, retObj);
		return retObj;
	}

	/**
	 * The catalog variant-type variant copies only the shared properties.
	 */
	public static AdminCatalogVariantTypeUserFieldTO convertToAdminCatalogVariantType(final UserFieldTO userFieldTO)
	{
		AdminCatalogVariantTypeUserFieldTO retObj = null;
		retObj = new AdminCatalogVariantTypeUserFieldTO();
		copyValues(userFieldTO, retObj);
		return retObj;
	}

	/**
	 * The document-pages variant copies only the shared properties.
	 */
	public static AdminDocumentPagesUserFieldTO convertToAdminDocumentPages(final UserFieldTO userFieldTO)
	{
		AdminDocumentPagesUserFieldTO retObj = null;
		retObj = new AdminDocumentPagesUserFieldTO();
		copyValues(userFieldTO, retObj);
		return retObj;
	}

	/**
	 * The catalog variant copies only the shared properties.
	 */
	public static AdminCatalogUserFieldTO convertToAdminCatalog(final UserFieldTO userFieldTO)
	{
		AdminCatalogUserFieldTO retObj = null;
		retObj = new AdminCatalogUserFieldTO();
		copyValues(userFieldTO, retObj);
		return retObj;
	}

	/**
	 * The catalog-variant variant copies only the shared properties.
	 */
	public static AdminCatalogVariantUserFieldTO convertToAdminCatalogVariant(final UserFieldTO userFieldTO)
	{
		AdminCatalogVariantUserFieldTO retObj = null;
		retObj = new AdminCatalogVariantUserFieldTO();
		copyValues(userFieldTO, retObj);
		return retObj;
	}

	/**
	 * The property variant copies only the shared properties.
	 */
	public static AdminPropertyUserFieldTO convertToAdminProperty(final UserFieldTO userFieldTO)
	{
		AdminPropertyUserFieldTO retObj = null;
		retObj = new AdminPropertyUserFieldTO();
		copyValues(userFieldTO, retObj);
		return retObj;
	}

	/**
	 * The assigned-property variant copies only the shared properties.
	 */
	public static AdminAssignedPropertyUserFieldTO convertToAdminAssignedProperty(final UserFieldTO userFieldTO)
	{
		AdminAssignedPropertyUserFieldTO retObj = null;
		retObj = new AdminAssignedPropertyUserFieldTO();
		copyValues(userFieldTO, retObj);
		return retObj;
	}

	/**
	 * The media variant copies the shared properties plus indexable, like the article, price and
	 * element variants.
	 */
	public static AdminMediaUserFieldTO convertToAdminMediaType(final UserFieldTO userFieldTO)
	{
		AdminMediaUserFieldTO retObj = new AdminMediaUserFieldTO();
		copyValues(userFieldTO, retObj);
		retObj.setIndexable(userFieldTO.isIndexable());
		return retObj;
	}

	/**
	 * The printing-plant variant copies only the shared properties.
	 */
	public static AdminPrintingPlantUserFieldTO convertToAdminPrintingPlant(final UserFieldTO userFieldTO)
	{
		AdminPrintingPlantUserFieldTO retObj = null;
		retObj = new AdminPrintingPlantUserFieldTO();
		copyValues(userFieldTO, retObj);
		return retObj;
	}

}
