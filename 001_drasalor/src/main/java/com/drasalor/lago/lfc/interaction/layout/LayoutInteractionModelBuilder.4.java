package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.ArrayTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.stickering.StickerComponent;
import com.drasalor.lago.lfc.layout.tools.ColorUtils;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutColorsEnum;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutImage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.prelayout.tables.TableMatrixPLModel;
import com.drasalor.lago.lfc.tablegen.TabMatrixGen;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.BackgroundImage;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builds layout transfer objects for prelayout elements and rasterfields and registers them in the
 * interaction model. rasterFieldTableMetaInfo keeps the table meta info of the last table built.
 */
public class LayoutInteractionModelBuilder implements IPrelayoutDriver {
    private final IPropertyDataFactory propDataFactory;
    private final IWhiteboardPrelayoutInteractionModel interactionModel;
    public final AbstractPrelayoutSettings settings;
    private String contentGroupId;
    private StructuredDataInfoTO rasterFieldTableMetaInfo;

    public void refreshRasterfields(Collection<PrelayoutRasterField> rasterfields) {
        // A null collection is ignored, and null entries are skipped.
        if (rasterfields != null) {
            rasterfields.stream()
                    .filter(Objects::nonNull)
                    .forEach(rasterfield -> {
                        // Only rasterfields whose spread content group already exists in the
                        // interaction model are rebuilt. Others are skipped without notice. The
                        // group id is derived from the spread that holds the rasterfield's page.
                        String rasterfieldContentGroupId = CMMessageFormat.format("SpreadContentGroup-{0}", new Object[]{LayoutInteractionModelBuilder.getSpreadIdentifier(rasterfield.getParent().getParent(), false)});
                        if (interactionModel.getGroup(rasterfieldContentGroupId) != null) {
                            buildRasterfield(rasterfield, rasterfieldContentGroupId);
                        }
                    });
        }
    }

    /**
     * True if the rasterfield itself has history entries, or if a flag is stored under either its
     * id or its key string. The checks stop at the first true.
     */
    private boolean hasHistoryEntries(PrelayoutRasterField rasterfield, String rasterfieldId) {
        return
                // check if the history has more than 0 entries
                rasterfield.hasHistoryEntries()
                        ||
                        // check the flag stored for the rasterfield id
                        interactionModel.getHasHistoryEntriesFlag(rasterfieldId)
                        ||
                        // check the flag stored for the rasterfield key
                        interactionModel.getHasHistoryEntriesFlag(rasterfield.getKey().toString());
    }

    private List<PrelayoutImage> getIdentifiedAmountsOfThumbnailsToDisplay(List<PrelayoutImage> images) {
        // Null or empty input yields an immutable empty list.
        if (images == null || images.isEmpty()) {
            return Collections.emptyList();
        } else {
            AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();
            // Plain page layout in raster mode shows only the first image, returned as an
            // immutable one-element list. Otherwise the given list itself is returned.
            if (prelayoutSettings.isPageLayoutPlainMode() && LayoutMode.RASTER.equals(interactionModel.getLayoutMode())) {
                // in plain raster mode only the first image is displayed
                return List.of(images.get(0));
            } else {
                return images;
            }
        }
    }

    /**
     * Falls back to COMPONENTS when the config value is missing or empty, or when the lookup
     * throws. The exception is logged, not rethrown.
     */
    private MediaProvider.ImageMode getAssetFilter() {
        MediaProvider.ImageMode mode = MediaProvider.ImageMode.COMPONENTS;
        try {
            String assetModeId = interactionModel.getLayoutDataProvider().getCentralConfigAccessor()
                    .getValue("LAGO", "Prelayout",
                            "RasterFieldDetailsAssetFilter");
            if (assetModeId != null && !assetModeId.isEmpty()) {
                mode = MediaProvider.ImageMode.get(assetModeId);
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return mode;
    }

    /**
     * Without a table matrix the rasterfield transfer object is left untouched. A matrix with an
     * error message yields a table that carries only that message and no rows.
     */
    private void applyRasterFieldTable(PrelayoutRasterField rasterfield, LayoutObjectTO rasterfieldTO) {
        SafeGuard.notNull(rasterfield);
        SafeGuard.notNull(rasterfieldTO);
        TableMatrixPLModel tableMatrix = rasterfield.getTableMatrix();
        if (tableMatrix != null) {
            LayoutTableTO tableTO = new LayoutTableTO();
            if (tableMatrix.getTableErrorMessage() != null) {
                tableTO.setTableErrorMessage(tableMatrix.getTableErrorMessage());
            } else {
                StickerComponent stickerComponent = tableMatrix.getStickerComponent();
                if (stickerComponent != null) {
                    // Handle a sticker component
                    List<StructuredDataTO> rowList = new ArrayList<>();
                    try {
                        for (int i = 0; i < stickerComponent.getRowCount(); i++) {
                            String[] columns = new String[stickerComponent.getColCount()];
                            for (int j = 0; j < stickerComponent.getColCount(); j++) {
                                columns[j] = stickerComponent.getText(i, j);
                            }
                            StructuredDataTO rowTO = new StructuredDataTO();
                            rowTO.setKey(String.valueOf(i));
                            rowTO.setMayHaveChildren(false);
                            rowTO.setColumnData(columns);
                            rowList.add(rowTO);
                        }
                        tableTO.setRows(rowList);

                        // the maximum width take into account the maximum values specified
                        // in the settings of the rasterfield editor
                        List<Integer> rasterfieldTableColumnMaxWidths = settings.getRasterfieldTableColumnMaxWidths();
                        int[] maxColumWidths = (rasterfieldTableColumnMaxWidths != null)
                                ? ArrayTools.toIntArray(rasterfieldTableColumnMaxWidths)
                                : new int[0];
                        int[] columnWidths = new int[stickerComponent.getColCount()];
                        String[] columnIds = new String[stickerComponent.getColCount()];
                        for (int i = 0; i < stickerComponent.getColCount(); i++) {
                            // The i-th column takes the i-th configured maximum width. Columns
                            // beyond the configured list get -1. For example, settings [120, 80]
                            // with three columns give {120, 80, -1}.
                            columnWidths[i] = i < maxColumWidths.length ? maxColumWidths[i] : -1;
                            columnIds[i] = String.valueOf(i);
                        }
                        rasterFieldTableMetaInfo = new StructuredDataInfoTO();
                        // The data id comes from the interaction model's current table matrix, not
                        // from the matrix of the rasterfield passed in.
                        rasterFieldTableMetaInfo.setDataId(interactionModel.getCurrentTableMatrix().getId());
                        rasterFieldTableMetaInfo.setColumnIds(columnIds);
                        rasterFieldTableMetaInfo.setDefaultColumnNames(columnIds);
                        // Sticker tables get column widths only when at least one maximum is
                        // configured. The matrix branch below always sets them, even when all are
                        // -1.
                        if (0 < maxColumWidths.length) {
                            //Dont set the column widths, if there is none table max width
                            rasterFieldTableMetaInfo.setColumnWidths(columnWidths);
                        }
                        rasterFieldTableMetaInfo.setTreeStructure(false);
                        // Sticker tables never show headers. Their column names are just the
                        // indices "0", "1", and so on.
                        rasterFieldTableMetaInfo.setShowHeaders(false);
                    } catch (Exception e) {
                        Logger.APPLICATION.error(e);
                        // Any failure is logged and rethrown unchecked, so the caller stops
                        // instead of going on with a half-filled table.
                        throw new RuntimeException(e);
                    }


                } else {
                    String[] tableHeaders = null;
                    List<StructuredDataTO> rowList = new ArrayList<>();

                    TabMatrixGen tabMatrixGen = tableMatrix.getTableMatrixGenerator();
                    if (settings.isShowRasterFieldTableHeaders()) {
                        // Headers are collected only when the setting is on and the table has no
                        // horizontal dimension. Cross tables keep index names.
                        if (tabMatrixGen.getHorCount() == 0) {
                            // This table is not a cross table. A simple table will
                            // support headers
                            List<String> headers = new ArrayList<>();
                            for (int i = 0; i < tabMatrixGen.getMCColCount(); i++) {
                                headers.add(tabMatrixGen.getFieldName(tabMatrixGen.getColType(i)));
                            }
                            if (!headers.isEmpty()) {
                                tableHeaders = headers.toArray(new String[headers.size()]);
                            }
                        }
                    }
                    for (int i = 0; i < tabMatrixGen.getRowCount(); i++) {
                        String[] columns = new String[tabMatrixGen.getMCColCount()];
                        for (int j = 0; j < tabMatrixGen.getMCColCount(); j++) {
                            columns[j] = tabMatrixGen.getFieldText(i, j);
                        }
                        StructuredDataTO rowTO = new StructuredDataTO();
                        rowTO.setKey(String.valueOf(i));
                        rowTO.setMayHaveChildren(false);
                        rowTO.setColumnData(columns);
                        rowList.add(rowTO);
                    }
                    try {
                        tableTO.setRows(rowList);
                    } catch (Exception e) {
                        Logger.APPLICATION.error(e);
                        throw new RuntimeException(e);
                    }


                    // the maximum width take into account the maximum values specified
                    // in the settings of the rasterfield editor
                    List<Integer> rasterfieldTableColumnMaxWidths = settings.getRasterfieldTableColumnMaxWidths();
                    int[] maxColumWidths = (rasterfieldTableColumnMaxWidths != null) ? ArrayTools.toIntArray(rasterfieldTableColumnMaxWidths) : new int[0];
                    int[] columnWidths = new int[tabMatrixGen.getMCColCount()];
                    String[] columnIds = new String[tabMatrixGen.getMCColCount()];
                    for (int i = 0; i < tabMatrixGen.getMCColCount(); i++) {
                        columnWidths[i] = i < maxColumWidths.length ? maxColumWidths[i] : -1;
                        columnIds[i] = String.valueOf(i);
                    }
                    rasterFieldTableMetaInfo = new StructuredDataInfoTO();
                    rasterFieldTableMetaInfo.setDataId(interactionModel.getCurrentTableMatrix().getId());
                    rasterFieldTableMetaInfo.setColumnIds(columnIds);
                    // When no headers were collected, the column ids stand in as names.
                    rasterFieldTableMetaInfo.setDefaultColumnNames((null == tableHeaders) ? columnIds : tableHeaders);
                    rasterFieldTableMetaInfo.setColumnWidths(columnWidths);
                    rasterFieldTableMetaInfo.setTreeStructure(false);
                    rasterFieldTableMetaInfo.setShowHeaders(settings.isShowRasterFieldTableHeaders());
                }
            }
            try {
                tableTO.setDataInfo(rasterFieldTableMetaInfo);
                rasterfieldTO.setDataTable(tableTO);
            } catch (Exception e) {
                Logger.APPLICATION.error(e);
                throw new RuntimeException(e);
            }
        }
    }

    private void buildElement(PrelayoutElement element) {
        LayoutObjectTO elementTO = new LayoutObjectTO();
        // create element id consisting of the key and the page number
        String elementId = "Element-" + element.getKey() + "@" + element.getParent().getPageNumber();
        interactionModel.addObjectMapping(elementId, element);

        // set element switch outs
        elementTO.setSwitchout(element.isSwitchOut());
        determineSwitchOutColor(elementTO, element.getSwitchOut());
        // The switch-out is shown only when the element has one and the show-switch-outs mode is
        // enabled.
        elementTO.setShowSwitchOut((element.getSwitchOut() != null) && interactionModel.isModeShowSwitchOutsEnabled());


        elementTO.setId(elementId);
        elementTO.setType(LayoutObjectType.ELEMENT);
        elementTO.setLayoutMode(interactionModel.getLayoutMode());

        // try to extract the image and map it to the border, but do so only if
        // a background image has been assigned to the element
        String imageUrl = extractImageURL(element.getImage());
        if (imageUrl != null) {
            BackgroundImage backgroundImage = new BackgroundImage();
            backgroundImage.setUrl(imageUrl);
            elementTO.setBackgroundImages(Arrays.asList(backgroundImage));
        }

        LayoutRect elementBounds = interactionModel.getLayoutModel().getElementBounds(element.getElement(), element.getParent().getPageNumber());

        PageSize pageSize = element.getParent().getParent().getPageSize();
        // In a double-page layout the element x is used as is. Otherwise it is shifted by
        // pageIndex page widths. For example, pageIndex 1 with page width 210 adds 210.
        int offset = (element.getParent().hasDoublePageLayout()) ? 0 : (int) element.getParent().getPageIndex();

        elementTO.setX((float) elementBounds.getX() + (float) (pageSize.getWidth() * offset));
        elementTO.setY((float) elementBounds.getY());
        elementTO.setWidth((float) elementBounds.getWidth());
        elementTO.setHeight((float) elementBounds.getHeight());
        elementTO.setzOrder(element.getZOrder());

        GraphicsViewRect bounds = null;
        if (element.getParent().hasDoublePageLayout()) {
            bounds = new GraphicsViewRect(0.0F, 0.0F, (float) pageSize.getWidth() * (element.getParent().getPageLayoutModel().getPageCount() + 1), (float) pageSize.getHeight());
        } else {
            bounds = element.getParent().getBounds();
            bounds.x = 0.0F;
            bounds.y = 0.0F;
        }
        PrelayoutSpread spread = element.getParent().getParent();
        elementTO.setDragBoundsX(0.0F);
        elementTO.setDragBoundsY(0.0F);
        // Dragging may span every page of the spread, first to last inclusive. Pages 4 to 5 at
        // width 210 give 420.
        elementTO.setDragBoundsW((float) pageSize.getWidth() * (spread.getSpread().getLastPage() - spread.getSpread().getFirstPage() + 1));
        elementTO.setDragBoundsH((float) pageSize.getHeight());

        elementTO.setBorderColor(null == element.getColor()
                ? PrelayoutColorsEnum.ELEMENT_BORDER_DEFAULT.getColorValue() : ColorUtils
                .colorToInt(element.getColor()));
        // Text on elements is always white.
        elementTO.setTextColor(ColorUtils.rgbValuesToInt(255, 255, 255));
        elementTO.setBackgroundColor(null == element.getBackground()
                ? PrelayoutColorsEnum.ELEMENT_DEFAULT.getColorValue() : ColorUtils
                .colorToInt(element.getBackground()));
        // Resizing is never allowed. Dragging depends on isModifyable, which is told whether the
        // page has no page layout.
        elementTO.setDragable(isModifyable(element, !element.getParent().hasPageLayout()));
        elementTO.setResizeable(false);
        elementTO.setMultiselectable(true);

        List<LayoutStickerTO> stickers = new ArrayList<>();
        stickers.add(createSticker(LayoutObjectType.STICKER_PERMANENT, element.getElement().getName(), true));
        // The info sticker is added only without a page layout and only for a non-empty message.
        // The name sticker is always added.
        if (!element.getParent().hasPageLayout() &&
                null != element.getMessage() && !element.getMessage().isEmpty()) {
            stickers.add(createSticker(LayoutObjectType.STICKER_RASTERFIELD_INFO, element.getMessage(), false));
        }
        if (!stickers.isEmpty()) {
            try {
                elementTO.setStickerTOs(stickers);
            } catch (Exception e) {
                Logger.APPLICATION.error(e);
                throw new RuntimeException(e);
            }
        }

        ITypedPropertyData<Object> objPropData = propDataFactory.createObjectData(DefaultPropertyId.valueOf(elementId));
        objPropData.setValue(elementTO);
        // The element is added to the current contentGroupId, which must be set before this is
        // called.
        interactionModel.addToGroup(contentGroupId, objPropData);
    }

    /**
     * Width of a single page of the master page. The total width is divided by the page count only
     * when that count is above 1, so counts of 0 or 1 keep the total. For example, a total of 420
     * over 2 pages gives 210.
     */
    static float getMasterPageWidth(MpgData masterPage) {
        float width = (float) Fixed.fixValue2Float(masterPage.getMpgwidi());
        // number of pages on the master page
        int pageCount = masterPage.getMpgpgni();
        if (pageCount > 1) {
            width = width / pageCount;
        }

        return width;
    }
}
