/*
 * Builds a FinStickerTO from a stored layout blob. The blob is loaded into a layout object and
 * wrapped in a StickerComponent, whose cell texts are copied into one flat array together with the
 * grid size. The result also gets a position checked against the spread size, plus the element's
 * key and name and the configuration's type name.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionUtils;
import com.drasalor.lago.lfc.layout.stickering.StickerComponent;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class FinStickerCalculator {

    /**
     * The private constructor keeps the class as a holder of static methods only.
     */
    private FinStickerCalculator() {
    }

    public static FinStickerTO getFinSticker(
        StickerTypeDescriptionTO stickerCfg,
            BloData blobdata,
            Point point,
            ProData aProData,
            int spreadWidth,
            int spreadHeight) throws ComoException {

        IxLayObj ixLayobj = getLayoutObject(blobdata);


        StickerComponent stickerComponent = new StickerComponent(ixLayobj);

        List<String> cellValues = new ArrayList<>();
        // The outer index runs up to getRowCount and goes first into getText, so cells are
        // gathered one row at a time; a 2 by 3 grid gives six strings.
        for (int col = 0; col < stickerComponent.getRowCount(); ++col){
            for (int row = 0; row < stickerComponent.getColCount(); ++row){
                String text = stickerComponent.getText(col, row);
                cellValues.add(text);
            }
        }

        FinStickerTO finSticker = new FinStickerTO();
        finSticker.setTable(cellValues.toArray(new String[cellValues.size()]));
        finSticker.setColumnCount(stickerComponent.getColCount());
        finSticker.setRowCount(stickerComponent.getRowCount());
        // Each coordinate goes through getPositionInBounds with bounds 0 and the spread width or
        // height; without a point, both coordinates are 0.
        finSticker.setPosX(point != null ? CorrectionUtils.getPositionInBounds(0, spreadWidth, point.x) :  0);
        finSticker.setPosY(point != null ? CorrectionUtils.getPositionInBounds(0, spreadHeight, point.y) :  0);
        finSticker.setElementKey(aProData.getProkeyi());
        finSticker.setElementName(aProData.getProbezc());
        finSticker.setConfigName(stickerCfg.getTypeName());

        return finSticker;
    }

    /**
     * A null or empty blob leaves the new layout object without content, so the sticker is built
     * from whatever that empty object reports.
     */
    private static IxLayObj getLayoutObject(BloData bloData) throws ComoException {

        IxLayObj layObj = BlobFactory.getInstance().createLayoutObject();

        if (bloData.getBloblob() != null
            && bloData.getBloblob().length > 0) {

            layObj.setContent(bloData.getBloblob());
        }

        return layObj;
    }

}
