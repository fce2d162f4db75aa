/*
 * Maps element copy settings to and from their transfer object, copying each flag and page setting
 * directly, turning the copy mode into its value and back, and packing the clear-field int array
 * into an encoded form. marshal and unmarshal cover the same fields in the same order, so a new
 * setting needs a line in both methods.
 */
package com.drasalor.webservices.common.transfers.converters;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.webservices.common.transfers.objects.ElementCopySettingsTO;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;

public class ElementCopySettingsConverter
		implements TransferObjectConverter<ElementCopySettings, ElementCopySettingsTO>
{

	@Override
	public ElementCopySettingsTO marshal( final ElementCopySettings obj ) throws ComoException
	{
		final ElementCopySettingsTO to = new ElementCopySettingsTO();

		to.copyMode = obj.getCopyMode().value;
		to.allocateNewElementKeys = obj.allocateNewElementKeys;
		to.checkRasterFieldConsistency = obj.checkRasterFieldConsistency;
		to.copyArticleAssignments = obj.copyArticleAssignments;
		to.copyCatchwordAssignments = obj.copyCatchwordAssignments;
		to.copyComponents = obj.copyComponents;
		to.copyConfiguration = obj.copyConfiguration;
		to.copyElementLinks = obj.copyElementLinks;
		to.copyGroups = obj.copyGroups;
		to.copyImageAssignments = obj.copyImageAssignments;
		to.copyMasterPageComponents = obj.copyMasterPageComponents;
		to.copyMissingArticles = obj.copyMissingArticles;
		// The int array is not sent as-is: UtilsCompress encodes it into the transfer field, and
		// unmarshal reads it back with the matching decodeAndDecompressIntArray.
		to.elementClearFields = UtilsCompress.encodeIntArray( obj.elementClearFields );
		// Names differ here: the transfer field mayClearFields holds the settings'
		// mayClearDefaultFields.
		to.mayClearFields = obj.mayClearDefaultFields;
		to.mayResetFlashArticle = obj.mayResetFlashArticle;
		to.movePages = obj.movePages;
		to.pageFrom = obj.pageFrom;
		to.pageTo = obj.pageTo;
		to.reactivateElements = obj.reactivateElements;
		to.resetRootElementReference = obj.resetRootElementReference;
		to.unplaceComponents = obj.unplaceComponents;

		return to;
	}

	@Override
	public ElementCopySettings unmarshal( final ElementCopySettingsTO to ) throws ComoException
	{
		// The mode is resolved from its value first because the settings object takes it in its
		// constructor.
		final ElementCopySettings obj = new ElementCopySettings( CopyMode.getEnum( to.copyMode ) );

		obj.allocateNewElementKeys = to.allocateNewElementKeys;
		obj.checkRasterFieldConsistency = to.checkRasterFieldConsistency;
		obj.copyArticleAssignments = to.copyArticleAssignments;
		obj.copyCatchwordAssignments = to.copyCatchwordAssignments;
		obj.copyComponents = to.copyComponents;
		obj.copyConfiguration = to.copyConfiguration;
		obj.copyElementLinks = to.copyElementLinks;
		obj.copyGroups = to.copyGroups;
		obj.copyImageAssignments = to.copyImageAssignments;
		obj.copyMasterPageComponents = to.copyMasterPageComponents;
		obj.copyMissingArticles = to.copyMissingArticles;
		// Decoding returns an object rather than the array, so getValues extracts the plain int
		// array the settings field expects.
		obj.elementClearFields = UtilsCompress.decodeAndDecompressIntArray( to.elementClearFields ).getValues();
		obj.mayClearDefaultFields = to.mayClearFields;
		obj.mayResetFlashArticle = to.mayResetFlashArticle;
		obj.movePages = to.movePages;
		obj.pageFrom = to.pageFrom;
		obj.pageTo = to.pageTo;
		obj.reactivateElements = to.reactivateElements;
		obj.resetRootElementReference = to.resetRootElementReference;
		obj.unplaceComponents = to.unplaceComponents;

		return obj;
	}

}
