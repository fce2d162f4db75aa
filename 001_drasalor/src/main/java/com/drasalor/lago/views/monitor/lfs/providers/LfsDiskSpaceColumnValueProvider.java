/*
 * Turns an LfsDiskSpaceTO into display text for a column id. Servlet name, path and type are
 * returned unchanged. Byte counts go through NumberFormatter. The used percentage is rounded and
 * given a " %" suffix. Each numeric column shows "-" when the transfer object reports that the
 * location does not exist.
 */
package com.drasalor.lago.views.monitor.lfs.providers;

import com.drasalor.common.tools.misc.NumberFormatter;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.monitor.LfsDiskSpaceTO;

import java.text.DateFormat;

public class LfsDiskSpaceColumnValueProvider implements IColumnValueProvider<ITransferObject> {

    private static final String NOT_EXISTING = "-";

    @Override
    public String getValue(final String columnId, final ITransferObject rowObject) {
        // The cast assumes every row is an LfsDiskSpaceTO; any other transfer object throws
        // ClassCastException.
        final LfsDiskSpaceTO diskSpaceTO = (LfsDiskSpaceTO) rowObject;
        String value;
        switch (columnId) {
            case "servletName":
                value = diskSpaceTO.getServletName();
                break;
            case "path":
                value = diskSpaceTO.getPath();
                break;
            case "type":
                value = diskSpaceTO.getType();
                break;
            case "bytesFree":
                value = diskSpaceTO.isExists() ? NumberFormatter.formatBytesSize(diskSpaceTO.getBytesFree()) : NOT_EXISTING;
                break;
            case "percentUsed":
                // Math.round gives the nearest whole number, so 73.6 shows as "74 %" and 73.4 as
                // "73 %".
                value = diskSpaceTO.isExists() ? String.valueOf(Math.round(diskSpaceTO.getPercentUsed())) + " %" : NOT_EXISTING;
                break;
            case "size":
                value = diskSpaceTO.isExists() ? NumberFormatter.formatBytesSize(diskSpaceTO.getSize()) : NOT_EXISTING;
                break;
            case "bytesUsed":
                value = diskSpaceTO.isExists() ? NumberFormatter.formatBytesSize(diskSpaceTO.getBytesUsed()) : NOT_EXISTING;
                break;
            default:
                // Unknown column ids yield an empty string rather than null.
                value = "";
                break;
        }
        return value;
    }

    @Override
    public DateFormat getDateFormat() {
        return DateFormat.getInstance();
    }
}
