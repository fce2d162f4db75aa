/*
 * Supplies an image-name creator with the configured article and element image-name settings and
 * with names already stored in the database. Both settings come from the LAGO/ImageOrders section
 * of central configuration. The name lookup opens its own cursor for the stored sid and delegates
 * to ImageOrderTools.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.imageorder.IImageOrderNameCreatorDataProvider;
import com.drasalor.lago.lfc.imageorder.ImageOrderTools;

/**
 * Provides placeholder values for creating file name of an image.
 */
public class ImageOrderNameCreatorDataProvider implements IImageOrderNameCreatorDataProvider {

    private static final String EMPTY_STR = "";

    private final CentralConfigMgr centralConfigMgr;
    private String sid;


    public ImageOrderNameCreatorDataProvider(String sid) {
        this.sid = sid;
        this.centralConfigMgr = new CentralConfigMgr(sid);
    }


    @Override
    public String getArticleImageName() throws ComoException {
        String name = centralConfigMgr.getValue("LAGO", "ImageOrders", "ArtImageName");

        // A missing setting becomes an empty string, so the name getters never return null.
        if (name == null) {
            name = EMPTY_STR;
        }

        return name;
    }


    @Override
    public String getElementImageName() throws ComoException {
        String name = centralConfigMgr.getValue("LAGO", "ImageOrders", "ProImageName");

        if (name == null) {
            name = EMPTY_STR;
        }

        return name;
    }


    @Override
    public String[] getExistingImageNames(String nameStart) throws ComoException {

        // Delegates the lookup for nameStart to ImageOrderTools; the cursor is closed once the
        // result is returned.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            ImageOrderTools tools = new ImageOrderTools(sqlAcc);
            return tools.getExistingImageNames(nameStart);
        }
    }


}
