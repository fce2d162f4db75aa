/*
 * Maps the integer type codes of corrections to named constants, each holding its code in value.
 */
package com.drasalor.lago.views.proof.correctiondocument.correctionmark;

public enum CorrectionTypeEnum{
	COMMON(0),GRAPHIC(1),TEXT(2),BUYER(3),HIGHLIGHT(4),STRIKEOUT(5),RECT(6),ELLIPSE(7),ARROW(8),CLIP(9),DOCUMENT_COMMENT(10),FREE_DRAW(11);
	
	private static CorrectionTypeEnum[] enums=CorrectionTypeEnum.values();
	private CorrectionTypeEnum(int val){
	    this.value=val;
	}
	
	public static CorrectionTypeEnum getEnum(int val){
	    // Scans a cached values() array; codes are unique, so at most one constant matches, and an
	    // unknown code returns null.
	    CorrectionTypeEnum result=null;
	    for(int ii = 0;ii<enums.length;ii++){
		if(enums[ii].value==val){
		    result = enums[ii];
		}
	    }
	    return result;
	}
	
	public final int value;    
}
