/*
 * Renders a list of asset keys into a PDF of A4 pages, each page a grid of preview images with a
 * centered label under each image. printAssets picks the columns, rows and page count from the
 * selected menu option id, then walks pages, rows and columns in order and hands each asset to
 * drawAsset. drawAsset loads the asset row, fits the label to the cell and computes the frames.
 * drawImage reads the preview rendition from LFS into a temporary file under the public temp
 * directory, draws it and deletes it. Each database lookup opens and closes its own cursor, and
 * failures are logged and rethrown as ComoRuntimeException.
 */
package com.drasalor.lago.views.mam.lighttable;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.MacBinary2FileOutputStream;
import com.drasalor.lago.lfc.interaction.layout.print.Dimension2dFloat;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrinterPDF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

public class LightTablePrinterPDF
{
    final IMasterAccessor masterAccessor;
    final CMCursorFactory cursorFactory;

    private final String                 publicTempDirectoryPath;
    private final LFSClient              lfsClient;
    /**
     * Directory for the temporary image files created in drawImage, built from the same path that
     * getPublicTempDirectoryPath returns.
     */
    private final File                   parentDir;

    private static final float POINTS_PER_INCH = 72.0F;
    /**
     * 2.8346457 points per millimetre is 72 points per inch divided by 25.4 mm. The literals in
     * drawAsset and printAssets are millimetre values already multiplied by this factor, e.g. 20
     * mm gives 56.692917 points.
     */
    private static final float POINTS_PER_MM   = 2.8346457F;



    public LightTablePrinterPDF(IMasterAccessor p_masterAccessor, CMCursorFactory p_cursorFactory, String p_publicTempDirectoryPath)
    {
        super();

        masterAccessor = p_masterAccessor;
        cursorFactory  = p_cursorFactory;

        publicTempDirectoryPath = p_publicTempDirectoryPath;
        lfsClient = p_masterAccessor.getLFSClient();
        
        parentDir = new File(p_publicTempDirectoryPath);
    }
    

    public String getPublicTempDirectoryPath()
    {
        return publicTempDirectoryPath;
    }


    /**
     * Columns per page for a print layout id; ids not listed, including the generic print action,
     * give one column.
     */
    private int getColumnCount(String printActionId)
    {
        return switch( printActionId )
            {
                case LightTableIds.ACTION_PRINT_ASSETS_1X1 -> 1;
                
                case LightTableIds.ACTION_PRINT_ASSETS_1X2 -> 1;
                
                case LightTableIds.ACTION_PRINT_ASSETS_2X3 -> 2;
                
                case LightTableIds.ACTION_PRINT_ASSETS_3X4 -> 3;
                
                case LightTableIds.ACTION_PRINT_ASSETS_4X6 -> 4;
                
                case LightTableIds.ACTION_PRINT_ASSETS_5X7 -> 5;
                
                case LightTableIds.ACTION_PRINT_ASSETS_6X8 -> 6;
                
                default -> 1;
            };
    }

    
    /**
     * Rows per page. Paired with getColumnCount, the 1x2 layout yields one column and two rows.
     */
    private int getRowCount(String printActionId)
    {
        return switch( printActionId )
            {
                case LightTableIds.ACTION_PRINT_ASSETS_1X1 -> 1;
                
                case LightTableIds.ACTION_PRINT_ASSETS_1X2 -> 2;
                
                case LightTableIds.ACTION_PRINT_ASSETS_2X3 -> 3;
                
                case LightTableIds.ACTION_PRINT_ASSETS_3X4 -> 4;
                
                case LightTableIds.ACTION_PRINT_ASSETS_4X6 -> 6;
                
                case LightTableIds.ACTION_PRINT_ASSETS_5X7 -> 7;
                
                case LightTableIds.ACTION_PRINT_ASSETS_6X8 -> 8;
                
                default -> 1;
            };
    }

    
    /**
     * Pages needed, computed as the asset count divided by the cells per page and rounded up. For
     * example, 13 assets in the 2x3 layout give ceil(13 / 6.0) = 3 pages. An unlisted id yields 1.
     */
    private int getPageCount(String printActionId, int assetCount)
    {
        return switch( printActionId )
        {
                case LightTableIds.ACTION_PRINT_ASSETS_1X1 -> (int) Math.ceil(assetCount / 1.0);
                
                case LightTableIds.ACTION_PRINT_ASSETS_1X2 -> (int) Math.ceil(assetCount / 2.0);
                
                case LightTableIds.ACTION_PRINT_ASSETS_2X3 -> (int) Math.ceil(assetCount / 6.0);
                
                case LightTableIds.ACTION_PRINT_ASSETS_3X4 -> (int) Math.ceil(assetCount / 12.0);
                
                case LightTableIds.ACTION_PRINT_ASSETS_4X6 -> (int) Math.ceil(assetCount / 24.0);
                
                case LightTableIds.ACTION_PRINT_ASSETS_5X7 -> (int) Math.ceil(assetCount / 35.0);
                
                case LightTableIds.ACTION_PRINT_ASSETS_6X8 -> (int) Math.ceil(assetCount / 48.0);
                
                default -> 1;
       };
    }

    
    /**
     * Loads the BidData row for the image key by passing DataSetTools.getRow a BldKeyObj of the
     * key's object key together with an empty BidData. The cursor is closed by try-with-resources,
     * and a ComoException is logged and wrapped as an unchecked exception.
     */
    private BidData getBidData(TypedKey imageKey)
    {
        try(SQLAccess cursor = cursorFactory.getCursor())
        {
             return DataSetTools.getRow(cursor, BidData.class, new AbstractDataSet[]{new BldKeyObj(imageKey.getObjectKey()), new BidData()});
        }
        catch(ComoException e)
        {
            final String  errMsg = "Cannot load asset data!";
       
            Logger.APPLICATION.error(errMsg, e);
            throw new ComoRuntimeException(errMsg, e);
        }
    }

    
    private BldData getBldData(BldKeyObj p_bldkeyObj)
    {
        try(SQLAccess cursor = cursorFactory.getCursor())
        {
             // The loaded row is cast to BldData, so the key object passed in must load a BldData
             // row.
             return (BldData) DataSetTools.getRow(cursor, p_bldkeyObj);
        }
        catch(ComoException e)
        {
            final String  errMsg = "Cannot load asset data!";
       
            Logger.APPLICATION.error(errMsg, e);
            throw new ComoRuntimeException(errMsg, e);
        }
    }

    
    /**
     * Position and size of a rectangle in points, in the form the LayoutPrinterPDF drawing calls
     * take them.
     */
    private record FrameRect(float x, float y, float width, float height)
    {
        
    };


    
    private void  drawImage(FrameRect imageFrame, BldData assetData, LayoutPrinterPDF printer) throws IOException, ComoException
    {
        // Created in parentDir. The MacBinary2FileOutputStream below writes the preview into this
        // file and is closed before the file is read back for drawing.
        final File imageTmpFile = File.createTempFile("asset", ".tmp", parentDir);


        try(MacBinary2FileOutputStream fos = new MacBinary2FileOutputStream(imageTmpFile.getAbsoluteFile()))
        {
            final TypedKey imageKey = TypedKey.createImageKey(assetData.createKeyObj());
            final BidData bidData   = getBidData(imageKey);

            StringBuilder text = new StringBuilder();

            // read from lfs
            int lfsStatus = lfsClient.read(bidData.getBidkeyi(), FileTypes.TYPE_PREV.name, text, false, fos, null);

            // A non-zero LFS status counts as failure. The text buffer filled by the read goes
            // into the error message, and the exception ends this asset and, through printAssets,
            // the whole print.
            if( lfsStatus != 0 )
            {
                final String  errMsg = "LFS read error " + lfsStatus + " for asset " + bidData.getBidfnmc() + " (" + imageKey + ") - " + text;
                Logger.APPLICATION.error(errMsg);
                throw new ComoRuntimeException(errMsg);
            }
        }

        // The preview is drawn into the frame only if the file exists, and the finally block
        // deletes the file even when drawing throws.
        if( imageTmpFile.exists() )
        {
            try(FileInputStream fis = new FileInputStream(imageTmpFile))
            {
                printer.drawImage(imageFrame.x, imageFrame.y, imageFrame.width, imageFrame.height, fis);
            }
            finally
            {
                Files.deleteIfExists(imageTmpFile.toPath());
            }
        }
    }


    /**
     * Draws one asset into the grid cell at the given column and row: the image in the upper part
     * of the cell, an outline around the cell and the label along its bottom. Every cell is offset
     * by the 20 mm page margin (56.692917 points) and keeps a 4 mm gap (11.338583 points) on its
     * right and bottom.
     */
    private void  drawAsset(BldKeyObj bldkeyObj, int column, int row, float cellWidth, float cellHeight, LayoutPrinterPDF printer) throws IOException, ComoException
    {
        final BldData assetData = getBldData(bldkeyObj);

        final float fontSize = 12.0f;

        String labelText = assetData.getBldbezc();
        
        Dimension2dFloat dimension = printer.measureText(fontSize, false, labelText);

        float   left = (cellWidth - dimension.getWidth()) / 2.0f;    // center label below image
        
        // A label wider than the cell would give a negative offset, so the offset is clamped to
        // the cell's left edge.
        if( left < 0.0f )
        {
            left = 0.0f;
        }

        // shorten label to fit to printpage (8 mm spacing)
        while( dimension.getWidth() > (cellWidth - 22.677166F)  
                &&   
               labelText.length() > 4
             )
        {
            // Each pass cuts four characters and appends three dots, a net loss of one character:
            // "abcdefgh" becomes "abcd..." and then "abc...". The loop ends once the width fits
            // the cell minus 8 mm (22.677166 points) or the label has four characters or fewer,
            // and the label is re-centered after each cut.
            labelText = labelText.substring(0, labelText.length() - 4) + "...";

            dimension = printer.measureText(fontSize, false, labelText);
            left = (cellWidth - dimension.getWidth()) / 2.0f;  // center label
        }

        
        // 20 mm page margin, 4 mm gap between cells
        FrameRect imageFrameRect = new FrameRect(56.692917F + column*cellWidth,
                                                 56.692917F + row*cellHeight,
                                                 cellWidth - 11.338583F,
                                                 cellHeight - 11.338583F - dimension.getHeight());

        //draw image
        drawImage(imageFrameRect, assetData, printer);
        
        
        // draw frame around

        FrameRect hintRect = new FrameRect(56.692917F + column*cellWidth,
                                           56.692917F + row*cellHeight,
                                           cellWidth - 11.338583F,
                                           cellHeight - 11.338583F);

        // The outline is drawn after the image, with the same origin and width as the image frame
        // but the full cell height less the gap, so it also encloses the label area below the
        // image.
        printer.drawRect(hintRect.x, hintRect.y, hintRect.width, hintRect.height, false);


        // draw label
        
        FrameRect labelRect = new FrameRect(56.692917F + column*cellWidth + left,
                                            56.692917F + (row + 1)*cellHeight - 2*dimension.getHeight(),
                                            cellWidth - left,
                                            2*dimension.getHeight());


        // The label box starts two label heights above the next row's top edge and is shifted
        // right by the centering offset left; its width is whatever remains of the cell to the
        // right of that offset.
        printer.drawText(labelRect.x, labelRect.y, labelRect.width, fontSize, false, labelText);
    }

    
    
    /***
     * print assets on multiple pages
     *
     * @param p_bldkeyObjs assets to print
     * @param p_selectedAction Selection of page layout
     * @param p_outputStream Output 
     */
    
    public void printAssets(List<BldKeyObj> p_bldkeyObjs, IMenuOption p_selectedAction,  OutputStream p_outputStream)
    {
        // Runs before the try block, so whatever it raises for an empty list is not logged or
        // wrapped by the catch below.
        SafeGuard.notEmpty(p_bldkeyObjs, "bldKeys");
        
        try
        {
            final int pageCount = getPageCount(p_selectedAction.getId(), p_bldkeyObjs.size());

            final int columns   = getColumnCount(p_selectedAction.getId());
            final int rows      = getRowCount(p_selectedAction.getId());


            LayoutPrinterPDF layoutPrinter = new LayoutPrinterPDF();

            // The document is started once. Each page is added with addSpread before its cells are
            // drawn, and closeDocument writes the finished PDF to the output stream last.
            layoutPrinter.startDocument();
            
            // A4 page minus 20 mm margin on each side, in points
            final float cellWidth  = 481.88977F / columns;
            // The usable area, 170 mm by 257 mm, is split evenly; the 3x4 layout, for example,
            // gives cells of about 160.63 by 182.13 points.
            final float cellHeight = 728.50397F / rows;

            int bldkeyObjIndex = 0;

            // The asset index runs across all pages, and browseNextAsset stops all three loops
            // once the list is used up. For example, 7 assets in the 2x3 layout fill page one and
            // only the first cell of page two.
            boolean  browseNextAsset = true;
            
            for(int pageIndex = 0; browseNextAsset && pageIndex < pageCount; pageIndex++)
            {
                // A4 page size in points
                layoutPrinter.addSpread( 595.27563F, 841.8898F);

                for(int row = 0; browseNextAsset && row < rows; row++)
                {
                    for(int column = 0; browseNextAsset && column < columns ; column++)
                    {
                        // The bound is checked before get, so the last page may be only partly
                        // filled.
                        browseNextAsset = bldkeyObjIndex < p_bldkeyObjs.size();

                        if( browseNextAsset )
                        {
                            final BldKeyObj bldkeyObj = p_bldkeyObjs.get(bldkeyObjIndex++);

                            drawAsset(bldkeyObj, column, row, cellWidth, cellHeight, layoutPrinter);
                        }
                    }
                }
            }
        
            layoutPrinter.closeDocument(p_outputStream);
        }
        catch( Exception e )
        {
            // Any failure, including a ComoRuntimeException already logged by a helper, is logged
            // here and wrapped again.
            Logger.APPLICATION.error(e);
            
            throw new ComoRuntimeException(e);
        }
    }
}
