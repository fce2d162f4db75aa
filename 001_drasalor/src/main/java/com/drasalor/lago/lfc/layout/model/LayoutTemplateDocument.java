package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.blob.IxDocTemplate;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

/**
 * Template document for a model.
 */
public class LayoutTemplateDocument
{

    /**
     * The layout model.
     */
    private final LayoutModel model;

    /**
     * The template document key.
     */
    private final VgbKeyObj key;

    /**
     * The page size.
     */
    private PageSize pageSize;

    /**
     * The page margins.
     */
    private PageMargins pageMargins;

    /**
     * Constructor.
     *
     * @param model
     *            The model pattern
     * @param vgbData
     *            The template document data
     * @param bloData
     *            The blob data
     */
    public LayoutTemplateDocument(final LayoutModel model, final VgbData vgbData, final BloData bloData)
    {
        this.model = model;
        this.pageSize = null;

        this.key = vgbData.createKeyObj();

        // Obtain page properties from template-document-blob
        if (bloData != null && bloData.getBloblob() != null && bloData.getBloblob().length != 0) {
            try {
                TextTools textTools = model.getDataProvider().getTextTools();
                IxDocTemplate template = textTools.createDocTemplate();

                byte[] blob = bloData.getBlobField(3);
                template.setContent(blob);

                this.pageSize = template.getPageSize();
                this.pageMargins = template.getPageMargins();
            }
            catch (ComoException error) {
                Logger.APPLICATION.error("Could not instantiate IxDocTemplate", error);
            }
        }

        // Without a usable blob size, or with a zero height or width, the size comes from the
        // template row's fixed-point width and height, converted to float. Margins are not filled
        // in by this fallback.
        if (this.pageSize == null || pageSize.getHeight() == 0.0 || pageSize.getWidth() == 0.0) {
            this.pageSize = new PageSize(Fixed.fixValue2Float(vgbData.getVgbpwii()), Fixed.fixValue2Float(vgbData.getVgbphei()));
        }
    }

    /**
     * @return the key
     */
    public final VgbKeyObj getKey()
    {
        return key;
    }

    /**
     * @return the pageSize
     */
    public PageSize getPageSize()
    {
        return pageSize;
    }

    /**
     * @return the pageMargins
     */
    public PageMargins getPageMargins()
    {
        return pageMargins;
    }

    /**
     * @return The default layout
     * @throws ComoException
     *             Thrown if an error happens
     */
    public RafKeyObj getDefaultElementLayout() throws ComoException
    {
        return this.model.getDefaultElementLayout(this.key);
    }
}
