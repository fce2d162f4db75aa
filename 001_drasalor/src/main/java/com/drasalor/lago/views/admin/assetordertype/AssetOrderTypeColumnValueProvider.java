/*
 * Turns a PhotoOrderTypeTO row into the text shown for each asset order type column, and supplies
 * a date format for the given locale.
 */
package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.PhotoOrderTypeTO;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Asset order type column value provider.
 */
class AssetOrderTypeColumnValueProvider implements IColumnValueProvider<PhotoOrderTypeTO> {

    private final Locale locale;

    /**
     * {@code locale} as application locale.
     *
     * @param locale The application locale.
     */
    AssetOrderTypeColumnValueProvider(Locale locale) {
        this.locale = locale;
    }

    @Override
    public String getValue(String columnId, PhotoOrderTypeTO row) {
        // getEnum returns null for an unknown column id, and switching on a null enum throws
        // NullPointerException.
        final AssetOrderTypeId column = AssetOrderTypeId.getEnum(columnId);
        switch (column) {
            case NAME:
                return row.typeName;
            case PHOTO_STUDIO:
                return row.photoStudioName;
            case EXTERNAL_KEY:
                return row.externalKey;
            default:
                return "";
        }
    }

    @Override
    public DateFormat getDateFormat() {
        // A new medium-style date format is created for the provider's locale on each call.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
    }

}
