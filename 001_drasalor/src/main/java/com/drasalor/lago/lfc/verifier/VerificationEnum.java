/*
 * Catalogues each verification check as an enum constant with a numeric key, an optional Java
 * implementation class, a C++ flag and an optional customer restriction. Constants built from a
 * key alone stand for checks with no Java class. For those, isJava is false and isCpp is true. The
 * four-argument constructor sets isJava from whether a class was passed. Both getEnum overloads
 * look up constants by numeric key or by constant name, and they share one cached copy of
 * values(). Localized names and descriptions come from resource enums whose constants must carry
 * the same names as this enum, with a fallback from CMResourceFormat.getMissingValue.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.verifier.modules.articles.AflPrsDiffInVariantsVerifier;
import com.drasalor.lago.lfc.verifier.modules.articles.ArticleVerifier;
import com.drasalor.lago.lfc.verifier.modules.changenotification.ChangeNotesVerifier;
import com.drasalor.lago.lfc.verifier.modules.documents.DocumentEleOpenCorrectionsVerifier;
import com.drasalor.lago.lfc.verifier.modules.documents.DocumentEleUncheckedVerifier;
import com.drasalor.lago.lfc.verifier.modules.documents.DocumentLocalComponentVerifier;
import com.drasalor.lago.lfc.verifier.modules.documents.DocumentVarCountVerifier;
import com.drasalor.lago.lfc.verifier.modules.documents.DocumentsOccupationVerifier_Kaufland;
import com.drasalor.lago.lfc.verifier.modules.elementclipping.ElementClippingVerifier;
import com.drasalor.lago.lfc.verifier.modules.elements.ElementContextPlcAmbiguousVerifier;
import com.drasalor.lago.lfc.verifier.modules.elements.ElementNewerImage;
import com.drasalor.lago.lfc.verifier.modules.elements.ElementsVerifier_eleMultiArt;
import com.drasalor.lago.lfc.verifier.modules.elements.ElementsVerifier_eleMultiArtNormPriceDif;
import com.drasalor.lago.lfc.verifier.modules.elements.ElementsVerifier_eleMultiArtNormPriceSame;
import com.drasalor.lago.lfc.verifier.modules.elements.ElementsVerifier_eleMultiArtVKPriceDif;
import com.drasalor.lago.lfc.verifier.modules.elements.ElementsVerifier_eleMultiArtVKPriceSame;
import com.drasalor.lago.lfc.verifier.modules.elements.ElementsVerifier_eleNotPlaced;
import com.drasalor.lago.lfc.verifier.modules.folio.FolioVerifier2_homogeneity;
import com.drasalor.lago.lfc.verifier.modules.folio.FolioVerifier3_completeness;
import com.drasalor.lago.lfc.verifier.modules.folio.FolioVerifier4_pageGaps;
import com.drasalor.lago.lfc.verifier.modules.folio.FolioVerifier5_kavWithoutPav;
import com.drasalor.lago.lfc.verifier.modules.imageorders.ImageOrderVerifier;
import com.drasalor.lago.lfc.verifier.modules.images.ExpiredImagesVerifier;
import com.drasalor.lago.lfc.verifier.modules.images.PlacedPlaceholderImagesVerifier;
import com.drasalor.lago.lfc.verifier.modules.rasterfields.RasterFieldsVerifier_DocVarsEmpty;
import com.drasalor.lago.lfc.verifier.modules.rasterfields.RasterFieldsVerifier_RasterfieldEmpty;
import com.drasalor.lago.lfc.verifier.modules.rasterpages.RasterPagesVerifier;
import com.drasalor.lago.resources.enums.VerificationDescResId;
import com.drasalor.lago.resources.enums.VerificationNameResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public enum VerificationEnum implements IVerificationEnum {

	// our classes
	RasterfldEmpty(10101, false, RasterFieldsVerifier_RasterfieldEmpty.class, null ),
	DocVarEmpty(10102, false, RasterFieldsVerifier_DocVarsEmpty.class, null ),
	EleNotPlaced(10202, false, ElementsVerifier_eleNotPlaced.class, null ),
	EleMultiArt(10203, false, ElementsVerifier_eleMultiArt.class, null ),
	EleMultiArtVKPriceSame(10204, false, ElementsVerifier_eleMultiArtVKPriceSame.class, null ),
	EleMultiArtVKPriceDif(10205, false, ElementsVerifier_eleMultiArtVKPriceDif.class, null ),
	/**
	 * The last argument is a customer code that limits the check to that customer. Rows above that
	 * pass null have no customer restriction.
	 */
	EleMultiArtNormPriceSame(10206, false, ElementsVerifier_eleMultiArtNormPriceSame.class, CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND ),
	EleMultiArtNormPriceDif(10207, false, ElementsVerifier_eleMultiArtNormPriceDif.class, CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND ),
	DocOccupancy(10301, false, DocumentsOccupationVerifier_Kaufland.class, CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND ),
	FolioInhomog(10401, false, FolioVerifier2_homogeneity.class, CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND ),
	FolioComplete(10402, false, FolioVerifier3_completeness.class, CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND ),
	FolioPageGaps(10403, false, FolioVerifier4_pageGaps.class, CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND ),
	FolioMissing(10404, false, FolioVerifier5_kavWithoutPav.class, CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND ),
	PHImgsInUse(10601, false, PlacedPlaceholderImagesVerifier.class, null ),
	OpenImgOrdersForArtOrEle(10602, false, ImageOrderVerifier.class, null ),
	/**
	 * Keys do not follow declaration order, as 10501 comes after 10602 here. Lookup by key
	 * therefore scans every constant and cannot rely on ordinal().
	 */
	ArtNoImg(10501, false, ArticleVerifier.class, null ),
	VarCount1Lvl2Lvl(10302, false, DocumentVarCountVerifier.class, null ),
	DocumentLocalComponents(10303, false, DocumentLocalComponentVerifier.class, null ),
	DocumentEleUnchecked(10304, false, DocumentEleUncheckedVerifier.class, null ),
	DocumentEleOpenCorrections(10305, false, DocumentEleOpenCorrectionsVerifier.class, null ),
	ChangeNotes(10201, false, ChangeNotesVerifier.class, null ),
	EleLayoutConflicts(10103, false, RasterPagesVerifier.class, null ),
	EleContextPlcAmbiguous(10208, false, ElementContextPlcAmbiguousVerifier.class, CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND ),
	ElementClipping(10209, false, ElementClippingVerifier.class, CentralConfigDefs.DC_VAL_CUSTOMER_LIDL ),
	ElementNewerImage(10210, false, ElementNewerImage.class, CentralConfigDefs.DC_VAL_CUSTOMER_LIDL ),
	AflPrsDiffInVariants( 10211, false, AflPrsDiffInVariantsVerifier.class, null ),
	/**
	 * This is the only constant with both a Java class and isCpp set to true, so both isJava and
	 * isCpp hold for it.
	 */
	BLD_EXPIRED( 303, true, ExpiredImagesVerifier.class, null ),
	
	// c++ classes
	KOR_ISNOTDONE( 100 ),
	TEXT_OVERFLOW( 200 ),
	NONE_COMP_PLACED( 201 ),
	TEXT_COMP_NOT_PLACED( 202 ),
	IMAGE_COMP_NOT_PLACED( 203 ),
	LAYOUT_COMP_NOT_PLACED( 204 ),
	LOGO_COMP_NOT_PLACED( 205 ),
	UPDATED_ORIGINAL( 206 ),
	PLACED_OUT_ELERECT( 207 ),
	BLD_PLCH_FOUND( 300 ),
	NONE_BLD_FOUND( 301 ),
	COLOR_CORRECTED( 302 ),
	BLD_NONE_COMP_FOUND( 304 ),
	BLD_SCALING( 305 ),
	BLD_LOGICALLY_DELETED( 306 ),
	BLD_NOT_VISIBLE_FOR_ALL( 307 ),
	BLD_INVALID_DATE( 308 ),
	BLD_LOCKED( 309 ),
	FIELD_EMPTY( 400 ),
	PRICE_EMPTY( 401 ),
	ORDERNUMBER_CONTEXT( 402 ),
	ORDERNUMBER_MISSING( 403 ),
	TABLE_CHECK( 500 ),
	NONE_COLOR_COMP( 600 );
	
	
	/**
	 * getEnum(int) matches on this value. Nothing enforces uniqueness, and if two constants shared
	 * a key the scan would return the one declared first.
	 */
	public final int key;
    static public final String VerificationListSeparator = ",";
    
    /**
     * Holds the Java verifier class. It is null for every constant built with the one-argument
     * constructor.
     */
    public final Class <? extends Verification> claSs;
    /**
     * Never passed in directly. The four-argument constructor derives it as true exactly when
     * claSs is non-null.
     */
    final boolean isJava;
    final boolean isCpp;
    public final String customer; // customer code null when no customer restriction given
	
    /**
     * Used by the key-only constants in the second group, so claSs and customer are null, isJava
     * is false and isCpp is true.
     */
    VerificationEnum(final int key) {
         this.key = key;
         this.claSs = null;
         this.isJava = false;
         this.isCpp = true;
         this.customer = null;
     }

	 /**
	  * isJava follows from the class argument rather than from a flag. Passing a null class gives
	  * a constant with isJava false, whatever isCpp says.
	  */
	 VerificationEnum(final int key, final boolean isCpp, final Class <? extends Verification> verificationClass,
			final String customer ) {
		this.key = key;
		this.claSs = verificationClass;
		this.isJava = null != verificationClass;
		this.isCpp = isCpp;
		this.customer = customer;
	}

	/**
	 * values() allocates a fresh array on each call. The first lookup stores one here, and every
	 * later lookup in either overload reuses it.
	 */
	static private VerificationEnum[] enums = null;
    
    /**
     * Linear scan that returns the first constant with a matching key, or null if there is none.
     * For example, 303 gives BLD_EXPIRED and 999 gives null.
     */
    static public VerificationEnum getEnum( int key ) {
        if( null == enums ) {
            enums = values();
        }

        for( int i=0; i < enums.length; i++ ) {
            if( enums[i].key == key )
                return enums[i];
        }
        return null;
    }
    
    /**
     * A string that parses as an int is treated only as a key. "10101" gives RasterfldEmpty, and
     * "999" returns null without any name being tried. Text that does not parse falls into the
     * catch and is compared exactly and case-sensitively with constant names, so "FIELD_EMPTY"
     * matches but " 10101" with a space matches nothing. A null value also throws
     * NumberFormatException from parseInt, and equals(null) is false for every name, so the result
     * is null.
     */
    static public VerificationEnum getEnum( String value ) {
        try {
            // try to get by key
            int key = Integer.parseInt( value );
            return getEnum( key );

        } catch ( NumberFormatException e ) {

            // try to get by string
            if( null == enums )
                    enums = values();

            for( int i=0; i < enums.length; i++ ) {
                if( enums[i].name().equals( value ) )
                        return enums[i];
            }
        }
        
        return null;
    }

    public int getKey() {
        return key;
    }

    /**
     * VerificationNameResId.valueOf throws IllegalArgumentException when it has no constant of
     * this name. The catch turns that into CMResourceFormat.getMissingValue(name()) rather than
     * failing. Only that exception is caught.
     */
    public String getLocalizedName( Locale locale ) {
        try{
            BlockTextId textId = VerificationNameResId.valueOf(name());
            return ResourceMgr.getInstance(locale).getText(textId);
        }
            catch(IllegalArgumentException e){
            return CMResourceFormat.getMissingValue(name());
        }
    }
    
    /**
     * Does the same lookup as getLocalizedName but against VerificationDescResId, which is a
     * separate enum. A constant can therefore have a resolved name while its description falls
     * back, or the other way round.
     */
    public String getLocalizedDescription( Locale locale ) {
        try{
            BlockTextId textId = VerificationDescResId.valueOf(name());
            return ResourceMgr.getInstance(locale).getText(textId);
        }
            catch(IllegalArgumentException e){
            return CMResourceFormat.getMissingValue(name());
        }
    }
}
