/*
 * Offers static helpers for layout blobs. One writes a trace dump of story attributes against
 * their text, one wraps raw bytes in a layout object, and one optionally copies a blob to a
 * temporary file when a system property is set.
 */
package com.drasalor.lago.views.text.utils;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStoryAttrib;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class BlobUtils {
    /**
     * The private constructor keeps this class from being instantiated; all members are static.
     */
    private BlobUtils() {
    }

    /**
     * Builds one trace line per attribute under a headline banner and logs them all in a single
     * call.
     */
    public static void logStoryAttribs(List<IxStoryAttrib> storyAttribs, String plainText, String headline) {
        StringBuilder sb = new StringBuilder(String.format("---------------------- %s -------------------\n", headline));
        for (IxStoryAttrib attrib : storyAttribs) {

            int start = attrib.getStart();
            int end = attrib.getEnd();
            String logTxt = null;
            if (StringTools.isEmpty(plainText)) {
                logTxt = "<Unexpected empty plainText>";
            } else {
                int plainTextLen = plainText.length();
                // Positions are inclusive and must lie within the text. For length 10, start 2 and
                // end 9 pass, while end 10 or start 5 with end 4 is reported as invalid.
                if ((start < 0 || start > plainTextLen - 1) || (end < 0 || end > plainTextLen - 1) || start > end) {
                    logTxt = "<Invalid start or end position> " + StringTools.abbreviate(plainText, 20);
                } else {
                    // end + 1 is passed because substring's upper bound is exclusive, so start 2
                    // and end 4 yield three characters.
                    logTxt = StringTools.abbreviate(plainText.substring(start, end + 1), 20);
                }
            }

            int id = attrib.getId();
            // The plh column shows X when the attribute carries a placeholder mark and -
            // otherwise.
            sb.append(String.format("(id:%d start:%d  end:%d attrType:%s  styleName:%s  charAttribs:%d  fontSize:%f, plh:%s, txt:%s)\n", id, start, end,
                    attrib.getAttribType(), attrib.getStyleName(), attrib.getCharAttribs(), attrib.getFontSize(), attrib.getPlaceholderMark() != null ? "X" : "-", logTxt));
        }
        Logger.APPLICATION.trace(sb.toString());
    }

    public static IxLayObj fromByteArray(byte[] blob) throws ComoException {
        // The factory creates the layout object, which is then filled with the given bytes;
        // failures surface as ComoException.
        BlobFactory bFactory = BlobFactory.getInstance();
        IxLayObj lay = bFactory.createLayoutObject();
        lay.setContent(blob);
        return lay;
    }

    public static void maybeWriteBlobToTmpDir(byte[] blob, int baseKey, int variantKey, short versionNo) {
        // Writing is opt-in: the property must be set and parse as true, otherwise nothing
        // happens.
        String prop = System.getProperty("paladino.writeBlobsToTmpDir");
        if (prop == null || !Boolean.valueOf(prop)) {
            return;
        }
        String s = String.valueOf(versionNo);
        // Pads single-digit versions to two digits, so version 7 becomes "07" and version 12 stays
        // "12".
        if (versionNo < 10) {
            s = "0" + s;
        }
        String fileName = String.format("Blob-%d-%d-v%s", baseKey, variantKey, s);
        try {
            // createTempFile adds a generated part between prefix and suffix, so repeated writes
            // of one blob do not overwrite each other.
            File tmpFile = File.createTempFile(fileName, ".blob");
            try (FileOutputStream outStream = new FileOutputStream(tmpFile)) {
                Logger.APPLICATION.log("Writing blob file: " + tmpFile.getAbsolutePath());
                outStream.write(blob);
            }
        } catch (IOException ex) {
            // Write failures are only printed to standard error and never reach the caller.
            ex.printStackTrace();
        }
    }

}
