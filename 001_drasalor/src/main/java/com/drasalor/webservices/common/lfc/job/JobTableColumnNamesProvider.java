/*
 * Gives display names for the user-field and page-field columns of one job-table row, based on the
 * row's hidden catalog-type and element-type values. A positive element type selects element field
 * names. Otherwise a positive catalog type selects document field names plus page field names. A
 * page field whose translated name equals its default text falls back to a document-list resource
 * text. Any exception is logged, and the names gathered so far are returned, which may be none.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.resources.fields.DocumentFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.DocumentPageFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.DocumentListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IVariableColumnNamesProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Creates User-Field Names for the Job-Table
 */
public class JobTableColumnNamesProvider implements IVariableColumnNamesProvider
{
	private final IMasterAccessor masterAccessor;
	private final Locale locale;
	private final ResourceMgr resourceMgr;
	
	public JobTableColumnNamesProvider ( final IMasterAccessor masterAccessor, final Locale locale )
	{
		this.masterAccessor = masterAccessor;
		this.locale = locale;
		// Resource texts in the same locale serve both for the default-name check and for the
		// fallback page names.
		this.resourceMgr = ResourceMgr.getInstance( locale );
	}
	
	@Override
	public Map<String, String> getVariableColumnNames ( final Map<String, String> columnValues )
	{
		final Map<String, String> retval = new HashMap<String, String>();
		/* get related element type and catalog type of current row */
		final String ktyStr = columnValues.get( JobTableRowFieldsEnum.InvisibleDataColumn_CatalogType.getId() );
		final String etyStr = columnValues.get( JobTableRowFieldsEnum.InvisibleDataColumn_ElementType.getId() );
		try
		{
			// A missing or non-numeric value makes parseInt throw; the catch below then returns an
			// empty map.
			final KtyKeyObj ktyKey = new KtyKeyObj( Integer.parseInt( ktyStr ) );
			final EtyKeyObj etyKey = new EtyKeyObj( Integer.parseInt( etyStr ) );
			// Element type takes priority when both keys are set; when neither is positive the map
			// stays empty.
			if ( etyKey.getEtykeyi() > 0 )
			{
				final ElementType elementType = masterAccessor.getMasterDataAccessor().getElementTypes( ktyKey ).getElementType( etyKey );
				final ElementFieldTranslator elementFieldTranslator = new ElementFieldTranslator( elementType, locale );
				final JobTableRowFieldsEnum[] userfields = JobTableRowFieldsEnum.USERFIELDS;
				for ( int i = 0 ; i < userfields.length ; i++ )
				{
					// Field numbers run in USERFIELDS order from 27: the first user field asks for
					// 27, the second for 28.
					final String fieldName = elementFieldTranslator.getFieldName( 27 + i );
					final String columnId = String.valueOf( userfields[i].getId() );
					retval.put( columnId, fieldName );
				}
			}
			else if ( ktyKey.getKtykeyi() > 0)
			{
				final CatalogType catalogType = masterAccessor.getMasterDataAccessor().getCatalogType( ktyKey );
				final DocumentFieldTranslator documentFieldTranslator = new DocumentFieldTranslator( catalogType, locale );
				final JobTableRowFieldsEnum[] userfields = JobTableRowFieldsEnum.USERFIELDS;
				for ( int i = 0 ; i < userfields.length ; i++ )
				{
					// Same scheme as for element types, but numbered from 14: the first user field
					// asks for 14.
					final String fieldName = documentFieldTranslator.getFieldName( 14 + i );
					final String columnId = String.valueOf( userfields[i].getId() );
					retval.put( columnId, fieldName );
				}
				// Page-field names go into the same map as the user-field names, so one map holds
				// both column sets.
				final DocumentPageFieldTranslator pageFieldTranslator = new DocumentPageFieldTranslator( catalogType, locale );
				final JobTableRowFieldsEnum[] pageFields = JobTableRowFieldsEnum.DPG_FIELDS;
				for ( int i = 0 ; i < pageFields.length ; i++ )
				{
					// Page field i asks for number 21 + i, and the same number picks its default
					// text for the comparison below.
					String fieldName = pageFieldTranslator.getFieldName( 21 + i );
					final BlockTextId defultNameId = DocumentPageFieldTranslator.getDefaultBlockTextId( 21 + i );
					final String defaultName = resourceMgr.getText( defultNameId );	
					/* replace untranslated default names by the document list's page field names */
					if ( fieldName.equals( defaultName ) )
					{
						// Only offsets 0 to 4 have fallback texts; any further page field falls
						// back to an empty name.
						fieldName = getPageFieldName( i );
					}
					final String columnId = String.valueOf( pageFields[i].getId() );
					retval.put( columnId, fieldName );
				}
			}
		}
		catch ( Exception e )
		{
			// An exception in a later loop keeps the entries already added.
			Logger.APPLICATION.error( e );
		} 

		return retval;
	}

	/**
	 * Maps offsets 0 to 4 to the five document-list page-field texts and any other offset to an
	 * empty string.
	 */
	private String getPageFieldName(int fieldOffset)
	{
		switch (fieldOffset)
		{
			case 0:
				return resourceMgr.getText( DocumentListResId.DocumentListTableConfigurator_pagefield1);
			case 1:
				return resourceMgr.getText( DocumentListResId.DocumentListTableConfigurator_pagefield2);
			case 2:
				return resourceMgr.getText( DocumentListResId.DocumentListTableConfigurator_pagefield3);
			case 3:
				return resourceMgr.getText( DocumentListResId.DocumentListTableConfigurator_pagefield4);
			case 4:
				return resourceMgr.getText( DocumentListResId.DocumentListTableConfigurator_pagefield5);
			default:
				return "";
		}
	}
}
