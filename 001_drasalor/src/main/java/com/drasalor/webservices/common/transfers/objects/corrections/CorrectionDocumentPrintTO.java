/*
 * Carries the data for printing a corrections document as one JAXB root element: correction stubs,
 * sticker data, financial stickers, sticker type descriptions, element ratings and an element
 * rating colour. Each property is a plain getter and setter pair with no checks, so callers may
 * fill it in any order and read each value back unchanged.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

import com.drasalor.webservices.common.transfers.objects.rest.BaseModel;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * The corrections document print object
 */
@XmlRootElement
public class CorrectionDocumentPrintTO extends BaseModel {

    /**
     * Null until setStubTos is called, since no empty list is created by default.
     */
    private List<CorrectionStubTO> stubTos;
    
    private List<StickerDataTO> stickers;
    
    private List<FinStickerTO> financialStickers;
    
    private List<StickerTypeDescriptionTO> stickerConfigs;
    
    /**
     * Stays 0 until setElementRatingColor is called, and unlike the list fields it can never be
     * null.
     */
    private int elementRatingColor;
    
    private List<ElementRatingTO> elementRatings;

    /**
     * Returns the stored list itself, so changes a caller makes to it also show up in this object.
     */
    public List<CorrectionStubTO> getStubTos() {
        return stubTos;
    }

    public void setStubTos(List<CorrectionStubTO> stubTos) {
        this.stubTos = stubTos;
    }

    public List<StickerDataTO> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerDataTO> stickers) {
        this.stickers = stickers;
    }

    public List<FinStickerTO> getFinancialStickers() {
        return financialStickers;
    }

    public void setFinancialStickers(List<FinStickerTO> financialStickers) {
        this.financialStickers = financialStickers;
    }

    public List<StickerTypeDescriptionTO> getStickerConfigs() {
        return stickerConfigs;
    }

    public void setStickerConfigs(List<StickerTypeDescriptionTO> stickerConfigs) {
        this.stickerConfigs = stickerConfigs;
    }

    public int getElementRatingColor() {
        return elementRatingColor;
    }

    public void setElementRatingColor(int elementRatingColor) {
        this.elementRatingColor = elementRatingColor;
    }

    public List<ElementRatingTO> getElementRatings() {
        return elementRatings;
    }

    public void setElementRatings(List<ElementRatingTO> elementRatings) {
        this.elementRatings = elementRatings;
    }
    
    
}
