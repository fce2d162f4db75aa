/*
 * Converts article copy settings to and from their transfer object field by field, carrying the
 * copy mode as its value and rebuilding the enum from that value on the way back.
 */
package com.drasalor.webservices.common.transfers.converters;

import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.webservices.common.transfers.objects.ArticleCopySettingsTO;

public class ArticleCopySettingsConverter
		implements TransferObjectConverter<ArticleCopySettings, ArticleCopySettingsTO>
{

	@Override
	public ArticleCopySettingsTO marshal( final ArticleCopySettings obj )
	{
		final ArticleCopySettingsTO to = new ArticleCopySettingsTO();

		// A null obj or a null copy mode stops here with a NullPointerException before any field
		// is copied.
		to.copyMode = obj.getCopyMode().value;
		to.copyArticleLinks = obj.copyArticleLinks;
		to.allocateNewArticleKeys = obj.allocateNewArticleKeys;
		to.copyArticleUserFields = obj.copyArticleUserFields;
		to.copyComponents = obj.copyComponents;
		to.copyElements = obj.copyElements;
		to.copyImageAssignments = obj.copyImageAssignments;
		to.copyPrices = obj.copyPrices;
		to.copyProperties = obj.copyProperties;
		to.reactivateArticles = obj.reactivateArticles;
		to.resetPrices = obj.resetPrices;

		return to;
	}

	@Override
	public ArticleCopySettings unmarshal( final ArticleCopySettingsTO to )
	{
		// The copy mode goes into the constructor, so it is resolved before the flags are copied
		// one to one in the same order as marshal.
		final ArticleCopySettings obj = new ArticleCopySettings( CopyMode.getEnum( to.copyMode ) );

		obj.copyArticleLinks = to.copyArticleLinks;
		obj.allocateNewArticleKeys = to.allocateNewArticleKeys;
		obj.copyArticleUserFields = to.copyArticleUserFields;
		obj.copyComponents = to.copyComponents;
		obj.copyElements = to.copyElements;
		obj.copyImageAssignments = to.copyImageAssignments;
		obj.copyPrices = to.copyPrices;
		obj.copyProperties = to.copyProperties;
		obj.reactivateArticles = to.reactivateArticles;
		obj.resetPrices = to.resetPrices;

		return obj;
	}

}
