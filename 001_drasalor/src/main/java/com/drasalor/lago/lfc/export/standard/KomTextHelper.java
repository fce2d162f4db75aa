/*
 * Reads text out of stored components. loadBlob queries the component's stored blob through the
 * shared SQLAccess. getLayObj loads the blob bytes into a layout object, and getStory picks a
 * story from it by index. getCoreText then cuts out the text covered by an INETMARK mark. getStory
 * returns null for components whose type is not one of the three text-capable types.
 */
package com.drasalor.lago.lfc.export.standard;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

public class KomTextHelper {

    private SQLAccess sqlAcc;

    public KomTextHelper(SQLAccess sqlAccess) {
        sqlAcc = sqlAccess;
    }

    /**
     * For text-capable types, returns the story at storyIdx from the layout object built from the
     * component's blob.
     */
    public IxStory getStory(KomData komData, int storyIdx) throws ComoException {
        if (!isTextComponent(komData)) {
            return null;
        }
        BloData blob = loadBlob(komData.createKeyObj());
        if (blob == null) {
            return null;
        }
        IxLayObj layObj = getLayObj(blob);

        IxStory story = layObj.getText(storyIdx);
        return story;
    }

    /**
     * Returns null when the story is null, has no INETMARK mark found from beginIdx, or has no
     * text. Otherwise it returns the marked range: a start of 4 and a length of 5 over "The quick
     * fox" give "quick".
     */
    public String getCoreText(IxStory story, int beginIdx) throws ComoException {
        if (story == null) {
            return null;
        }
        IxMarkData markData = story.find(beginIdx, MarkTypeEnum.INETMARK);
        if (markData == null) {
            return null;
        }
        String storyText = story.getText();
        if (storyText == null) {
            return null;
        }
        String coreText = storyText.substring(markData.getStartPosition(), markData.getStartPosition() + markData.getLength());
        return coreText;
    }

    private static boolean isTextComponent(KomData komData) {
        // TODO insert other cases if more text types are known
        final short type = komData.getKomtyps();

        // Only TYPE_ANY, TYPE_LAO and TYPE_TEXT count as text components.
        if (type == ComponentTypeEnum.TYPE_ANY.value || type == ComponentTypeEnum.TYPE_LAO.value || type == ComponentTypeEnum.TYPE_TEXT.value) {
            return true;
        }
        return false;
    }

    /**
     * Returns a new BloData whether or not a row matches; when no row matches, its fields are left
     * unfilled.
     */
    public BloData loadBlob(KomKeyObj componentKey) throws ComoException {
        BloData blob = new BloData();

        final String SQL_GET_BLOB_OF_COMPONENT = "SELECT %A FROM %T WHERE blotyps = 2 AND "//
                + " bloobjkeyi = :1 AND " //
                + "blokavkeyi = :2 ";

        // parseSQL expands %A and %T for BloData. Bind index 0 fills :1 with the component key,
        // and index 1 fills :2 with its kav key.
        sqlAcc.compile(DataHandler.parseSQL(new BloData(), SQL_GET_BLOB_OF_COMPONENT, null, null, false));
        sqlAcc.bind(0, componentKey.getKomkeyi());
        sqlAcc.bind(1, componentKey.getKomkavkeyi());

        sqlAcc.execute();
        // Only the first matching row is read. endSelect then closes the query so the shared
        // SQLAccess can be reused.
        if (sqlAcc.fetch()) {
            DataHandler.getRow(blob, sqlAcc, 0);
        }
        sqlAcc.endSelect();

        return blob;
    }

    public IxLayObj getLayObj(BloData blob) throws ComoException {
        // Creates a new TextTools and layout object on every call; the blob's bytes become its
        // content.
        TextTools textTools = new TextTools();
        IxLayObj layObj = textTools.createLayoutObject();
        layObj.setContent(blob.getBloblob());

        return layObj;
    }
}
