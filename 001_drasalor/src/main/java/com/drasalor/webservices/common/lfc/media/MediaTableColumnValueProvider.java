/*
 * Turns a MediaTO into cell text for a flat media table. Column ids are numeric sort-field ids
 * that are mapped to MediaTableColumn. getText and getValue return the same string, and the setter
 * methods do nothing, so the provider only reads rows. Its only state is the locale, which is used
 * for date formatting.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.text.DateFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class MediaTableColumnValueProvider implements IColumnValueProvider<MediaTO>, IStructuredSelectPropertyData.IRowDataAccessor<MediaTO>
{

	private final Locale locale;

	public MediaTableColumnValueProvider(Locale locale)
	{
		this.locale = locale;
	}

	@Override
	public String getParentRowKey(final MediaTO rowData)
	{
		// A null row gives an empty parent key rather than an exception.
		return rowData != null ? rowData.getParentKey() : "";
	}

	@Override
	public String getRowKey(final MediaTO rowData)
	{
		// A null row gives an empty key. For a non-null row the key is the media's real key.
		return rowData != null ? rowData.getRealKey() : "";
	}

	@Override
	public boolean hasChildren(final MediaTO rowData)
	{
		return false; // we have no children
	}

	@Override
	public boolean mayHaveChildren(final MediaTO rowData)
	{
		return false; // we have no children
	}

	@Override
	public void setHasChildren(final MediaTO rowData, final boolean hasChildren)
	{
		// ignore
	}

	@Override
	public void setText(final String columnId, final MediaTO rowData, final String text)
	{
		// ignore
	}

	@Override
	public String getText(final String columnId, final MediaTO rowData)
	{
		return getValue(columnId, rowData); // same
	}

	@Override
	public String getValue(final String columnId, final MediaTO mediaTO)
	{
		// columnId must parse as an integer; a name such as "NAME" makes Integer.valueOf throw
		// NumberFormatException.
		MediaTableColumn sortColumn = MediaTableColumn.getEnumBySortField(Integer.valueOf(columnId));
		switch (sortColumn)
		{
			case ORDER_NUMBER:
				return Integer.toString(mediaTO.getOrderNumber());
			case KEY:
				// The key column shows a checksum computed from the numeric key, not the key
				// itself.
				return Checksum.calc(mediaTO.getKey());
			case CREATED:
				return mediaTO.getCreationDate();
			case MODIFIED:
				return mediaTO.getLastChangeDate();
			case FILENAME:
				return mediaTO.getFileName();
			case NAME:
				return mediaTO.getName();
			case THUMBNAIL:
				// Falls back to the preview URL when the thumbnail URL is null, empty or only
				// whitespace.
				return StringUtils.isNotBlank(mediaTO.getThumbnailUrl()) ? mediaTO.getThumbnailUrl() : mediaTO.getPreviewURL();
			case TYPE:
				return mediaTO.getImageTypeName();
			case CLUSTERS:
				return mediaTO.getClusters();
		}
		// A column that no case handles yields an empty string.
		return "";
	}

	@Override
	public DateFormat getDateFormat()
	{
		// A date format is built from the stored locale on each call.
		return CMDate.getInstance(locale).getDateFormat();
	}

}
