package com.drasalor.lago.lfc.blob.inxp.in;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.in.enums.CapitalizeModeEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.PositionModeEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.UnderlineModeEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeIdName;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeLong;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;
import com.drasalor.lago.lfc.blob.story.attribute.FontAttributes;
import com.drasalor.lago.lfc.blob.story.attribute.FontFaceName;
import com.drasalor.lago.lfc.blob.story.attribute.FontName;
import java.util.ArrayList;
import java.util.List;

public class InStoryThread extends StructuredBinary {

    /**
     * Returns the style bits at pStart and the widest range around it over which none of them
     * change. Bits are 1 italic, 2 bold, 4 single underline, 0x20 superscript, 0x40 subscript,
     * 0x80 no break, 0x100 superior, 0x200 strike out, 0x400 all caps and 0x800 small lowercase
     * caps. boldNameArr and italicNameArr hold extra substrings that mark a style name as bold or
     * italic.
     */
    public FontAttributes getFontAttributes(int pStart, List<String> boldNameArr, List<String> italicNameArr) {
        FontAttributes result = null;
        short value = 0;    // attribute mask
        int startPos, endPos;
        startPos = endPos = -1;

        // Font Name
        // 字体名字
        InTextRunStyle charOverird = null;
        // One-element out parameter; findCharOverStyle stores the index of the run it found here,
        // and the walks start from that index.
        int[] arrIndex = new int[1];
        InAttributeFont attrFontStyle = null;

        //Check InAttributeClassEnum.kTextAttrFontStyleBoss
        if ((charOverird = this.findCharOverStyle(pStart, arrIndex)) != null &&
                (attrFontStyle = (InAttributeFont)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null) {

            int start = charOverird.getStart();
            int end = charOverird.getEnd();

            // Font name
            // 字体名字
            String s = attrFontStyle.getFontName();

            // Walks back through earlier runs while each one covers start - 1, so there is no gap,
            // and carries the same style name. The first gap or differing run ends the walk.
            for(int i = arrIndex[0]; i > 0; i--) {

                charOverird = getCharOverStyle(i - 1);
                if(charOverird.getStart() <= start - 1 && start - 1 <= charOverird.getEnd()) {

                    if ((attrFontStyle = (InAttributeFont)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null &&
                            attrFontStyle.getFontName().equals(s)) {
                        start = charOverird.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            // Same walk forward: each later run must cover end + 1 and carry an equal name.
            for(int i = arrIndex[0] + 1, imax = getCharOverStyleCount(); i < imax; i++) {

                charOverird = getCharOverStyle(i);
                if(charOverird.getStart() <= end + 1 && end + 1 <= charOverird.getEnd()) {

                    if ((attrFontStyle = (InAttributeFont)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null &&
                            attrFontStyle.getFontName().equals(s)) {
                        end = charOverird.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            String lowerStr = s.toLowerCase();
            //// Regular
            if(lowerStr.isEmpty() || lowerStr.contains("roman") || lowerStr.contains("regular")) {
                value |= 0;
            } else {

                //// Italic
                // 斜体
                if(lowerStr.contains("italic") || lowerStr.contains("oblique")) {
                    value |= 1;

                } else {
                    // The list is only tried when no built-in keyword matched. Entries are matched
                    // against the lowercased name, so only lowercase entries can match.
                    for (int i = 0; i <italicNameArr.size(); i++) {
                        String name = italicNameArr.get(i);
                        if (lowerStr.contains(name)) {
                            value |= 1;
                            break;
                        }
                    }
                }

                ///Bold
                //// 粗体
                if(lowerStr.contains("bold") || lowerStr.contains("heavy") || lowerStr.contains("black")) {
                    value |= 2;

                } else {
                    for(int i = 0; i < boldNameArr.size(); i++) {
                        String name = boldNameArr.get(i);
                        if (lowerStr.contains(name)) {
                            value |= 2;
                            break;
                        }
                    }
                }
            }

            //Save position
            //记录位置
            if(startPos == -1 || start > startPos) {
                startPos = start;
            }

            if(endPos == -1 || end < endPos) {
                endPos = end;
            }
        }

        // Strike out
        IxAttributeShort attrStrike = null;
        // The run is looked up again because the walks above overwrite charOverird and arrIndex[0]
        // with neighbouring runs.
        if ((charOverird = this.findCharOverStyle(pStart, arrIndex)) != null &&
                (attrStrike = (IxAttributeShort)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null){

            int start = charOverird.getStart();
            int end = charOverird.getEnd();

            short ss = attrStrike.getValue();

            for (int i = arrIndex[0]; i > 0; i--) {

                charOverird = getCharOverStyle(i - 1);
                if (charOverird.getStart() <= start - 1 && start - 1 <= charOverird.getEnd()) {

                    if ((attrStrike = (IxAttributeShort) charOverird.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null &&
                            attrStrike.getValue() == ss) {
                        start = charOverird.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            for(int x=arrIndex[0]+1,size=getCharOverStyleCount();x<size;x++){

                charOverird = getCharOverStyle(x);
                if(charOverird.getStart() <= end + 1 && end + 1 <= charOverird.getEnd()) {

                    if ((attrStrike = (IxAttributeShort)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null &&
                            attrStrike.getValue() == ss) {
                        end = charOverird.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            // Any positive value counts as struck out, but the walks above still stop at any
            // differing value, not only at zero versus nonzero.
            if(ss > 0) {
                value |= 0x200;
            }

            //// Save position
            if(startPos == -1 || start > startPos) {
                startPos = start;
            }

            if(endPos == -1 || end < endPos) {
                endPos = end;
            }



        }

        // No break
        IxAttributeShort attrNoBreak = null;
        if ((charOverird = this.findCharOverStyle(pStart, arrIndex)) != null &&
                (attrNoBreak = (IxAttributeShort)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null) {

            int start = charOverird.getStart();
            int end = charOverird.getEnd();

            short ss = attrNoBreak.getValue();

            for(int x=arrIndex[0];x>0;x--){
                charOverird=getCharOverStyle(x-1);
                if(charOverird.getStart()<=start-1&&start-1<=charOverird.getEnd()){
                    if((attrNoBreak=(IxAttributeShort)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value,null))!=null&&
                            attrNoBreak.getValue()==ss){
                        start=charOverird.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

            for(int i = arrIndex[0]+1, imax = getCharOverStyleCount(); i < imax; i++){

                charOverird = getCharOverStyle(i);
                if(charOverird.getStart() <= end + 1 && end + 1 <= charOverird.getEnd()) {

                    if ((attrNoBreak = (IxAttributeShort)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null &&
                            attrNoBreak.getValue() == ss) {
                        end = charOverird.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            if(ss > 0) {
                value |= 0x80;
            }

            //Save position
            if(startPos == -1 || start > startPos) {
                startPos=start;
            }

            if(endPos==-1||end<endPos){
                endPos=end;
            }

        }

        // Underline
        IxAttributeLong attrUnderline=null;
        if ((charOverird=findCharOverStyle(pStart,arrIndex))!=null&&
                (attrUnderline=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value,null))!=null){
            int start=charOverird.getStart();
            int end=charOverird.getEnd();
            long lValue=attrUnderline.getValue();
            for(int x=arrIndex[0];x>0;x--){
                charOverird=getCharOverStyle(x-1);
                if(charOverird.getStart()<=start-1&&start-1<=charOverird.getEnd()){
                    if((attrUnderline=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value,null))!=null&&
                            attrUnderline.getValue()==lValue){
                        start=charOverird.getStart();
                    }else{
                        break;
                    }
                }else{
                    break;
                }
            }
            for(int x=arrIndex[0]+1,size=getCharOverStyleCount();x<size;x++){

                charOverird=getCharOverStyle(x);
                if(charOverird.getStart()<=end+1&&end+1<=charOverird.getEnd()){
                    if((attrUnderline=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value,null))!=null&&
                            attrUnderline.getValue()==lValue){
                        end=charOverird.getEnd();
                    }else{
                        break;
                    }
                }else{
                    break;
                }

            }

            // Only single underline sets bit 4; any other underline mode reads as no underline,
            // though it still bounds the range.
            if(lValue==UnderlineModeEnum.kUnderlineSingle.value){
                value |= 4;

            }

            // Save position
            if(startPos==-1||start>startPos){
                startPos=start;
            }

            if(endPos==-1||end<endPos){
                endPos=end;
            }

        }

        // Capitalization
        IxAttributeLong attrCapitalization=null;
        if((charOverird=findCharOverStyle(pStart,arrIndex))!=null&&
                (attrCapitalization=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value,null))!=null){

            int start=charOverird.getStart();
            int end=charOverird.getEnd();

            long attrCValue=attrCapitalization.getValue();
            for(int x=arrIndex[0];x>0;x--){
                charOverird=getCharOverStyle(x-1);
                if(charOverird.getStart()<=start-1&&start-1<=charOverird.getEnd()){
                    if((attrCapitalization=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value,null))!=null&&
                            attrCapitalization.getValue()==attrCValue){
                        start=charOverird.getStart();
                    }else{
                        break;
                    }
                }else{
                    break;
                }
            }
            for(int x=arrIndex[0]+1,size=getCharOverStyleCount();x<size;x++){

                charOverird=getCharOverStyle(x);
                if(charOverird.getStart()<=end+1&&end+1<=charOverird.getEnd()){
                    if((attrCapitalization=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value,null))!=null&&
                            attrCapitalization.getValue()==attrCValue){
                        end=charOverird.getEnd();
                    }else{
                        break;
                    }
                }else{
                    break;
                }

            }

            // Other capitalization modes set no bit but still bound the range.
            if(attrCValue==CapitalizeModeEnum.kCapAll.value){
                value |= 0x400;

            }else if(attrCValue==CapitalizeModeEnum.kCapSmallLowercase.value){
                value |= 0x800;
            }

            //Save position
            if(startPos==-1||start>startPos){
                startPos=start;
            }

            if(endPos==-1||end<endPos){
                endPos=end;
            }


        }

        // Position mode
        IxAttributeLong attrPosition=null;
        if((charOverird=findCharOverStyle(pStart,arrIndex))!=null&&
                (attrPosition=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value,null))!=null){
            int start=charOverird.getStart();
            int end=charOverird.getEnd();

            long attrPValue=attrPosition.getValue();
            for(int x=arrIndex[0];x>0;x--){
                charOverird=getCharOverStyle(x-1);
                if(charOverird.getStart()<=start-1&&start-1<=charOverird.getEnd()){
                    if((attrPosition=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value,null))!=null&&
                            attrPosition.getValue()==attrPValue){
                        start=charOverird.getStart();
                    }else{
                        break;
                    }
                }else{
                    break;
                }
            }
            for(int x=arrIndex[0]+1,size=getCharOverStyleCount();x<size;x++){

                charOverird=getCharOverStyle(x);
                if(charOverird.getStart()<=end+1&&end+1<=charOverird.getEnd()){
                    if((attrPosition=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value,null))!=null&&
                            attrPosition.getValue()==attrPValue){
                        end = charOverird.getEnd();
                    }else{
                        break;
                    }
                }else{
                    break;
                }

            }

            // Other position modes set no bit but still bound the range.
            if(attrPValue==PositionModeEnum.kPosSuperscript.value){
                value |= 0x20;

            }else if(attrPValue==PositionModeEnum.kPosSubscript.value){
                value |= 0x40;
            }else if(attrPValue == PositionModeEnum.kPosSuperior.value){
                value |= 0x100;
            }

            // Save position
            if(startPos==-1||start>startPos){
                startPos=start;
            }

            if(endPos==-1||end<endPos){
                endPos=end;
            }

        }

        // Length counts both ends, so startPos 3 and endPos 7 give length 5. If no attribute was
        // found at pStart, both stay -1 and the result is start -1, length 1, mask 0.
        result=new FontAttributes(startPos, endPos-startPos+1, value);
        return result;
    }











    /**
     * Writes the mask onto every run listed for the range. Strike out, no break, underline and
     * position are always written, so a clear bit resets them to off, none or normal.
     */
    public void setFontAttributes(FontAttributes fontAttributes) {

        ArrayList<Integer> arrIndex = new ArrayList<>();
        int tStart, tLength;
        short val;

        tStart = fontAttributes.getStartPos();
        tLength = fontAttributes.getLength();
        val = fontAttributes.getAttributes();


        String fontName = "";
        // The style name is built from the bits: 0 gives "Regular", 2 gives "Bold", 1 gives
        // "Italic", and both give "Bold Italic". If only other bits are set, the name stays empty
        // and the font style override is left unchanged.
        if(val == 0) {
            fontName = "Regular"; //Default is regular!
        }
        if((val & 2) != 0) {
            fontName = "Bold";
        }
        if((val & 1) != 0) {
            if(fontName.length()>0) {
                fontName += " ";
            }
            fontName += "Italic";
        }

        short strikeOut = 0;
        if((val & 0x200) != 0) {
            strikeOut = 1;
        }

        short ignBreak = 0;
        if((val & 0x80) != 0) {
            ignBreak = 1;
        }

        int underlineMode = UnderlineModeEnum.kUnderlineNone.value;
        if((val & 4) != 0) {
            underlineMode = UnderlineModeEnum.kUnderlineSingle.value;
        }

        int posMode = PositionModeEnum.kPosNormal.value;
        // If more than one position bit is set, superscript wins over subscript, and subscript
        // wins over superior.
        if((val & 0x20) != 0) {
            posMode = PositionModeEnum.kPosSuperscript.value;
        } else if((val & 0x40) != 0) {
            posMode = PositionModeEnum.kPosSubscript.value;
        } else if((val & 0x100) != 0) {
            posMode = PositionModeEnum.kPosSuperior.value;
        }




        // The indexes of the runs to edit for this range land in arrIndex; each of those runs is
        // then edited as a whole.
        splitCharOverStyleRun(tStart, tLength, arrIndex);

        InTextRunStyle trs;

        int i, imax;
        for(i = 0, imax = arrIndex.size(); i < imax; i++) {
            trs = getCharOverStyle(arrIndex.get(i));
            // Font name
            if(fontName.length() > 0) {

                InAttributeFont fontAttr = null;
                if ((fontAttr=(InAttributeFont)trs.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null) {
                    fontAttr.setFontName(fontName);
                } else {
                    fontAttr=new InAttributeFont(InAttributeClassEnum.kTextAttrFontStyleBoss.value);
                    fontAttr.setFontName(fontName);
                    trs.addCharOverride(fontAttr);
                }


            }

            // Strike out
            IxAttributeShort attrShort = null;
            if ((attrShort=(IxAttributeShort)trs.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null) {
                attrShort.setValue(strikeOut);
            } else {
                attrShort=new IxAttributeShort(InAttributeClassEnum.kTextAttrStrikethruBoss.value);
                attrShort.setValue(strikeOut);
                trs.addCharOverride(attrShort);
            }

            // No-Break
            if ((attrShort=(IxAttributeShort)trs.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null) {
                attrShort.setValue(ignBreak);
            } else {
                attrShort=new IxAttributeShort(InAttributeClassEnum.kTextAttrNoBreakBoss.value);
                attrShort.setValue(ignBreak);
                trs.addCharOverride(attrShort);
            }


            // Underline
            IxAttributeLong attrLong = null;
            if ((attrLong= (IxAttributeLong) trs.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value, null)) != null) {
                attrLong.setValue(underlineMode);
            } else {
                attrLong=new IxAttributeLong(InAttributeClassEnum.kTextAttrUnderlineBoss.value);
                attrLong.setValue(underlineMode);
                trs.addCharOverride(attrLong);
            }

            // Position
            if ((attrLong= (IxAttributeLong) trs.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value, null)) != null) {
                attrLong.setValue(posMode);
            } else {
                attrLong=new IxAttributeLong(InAttributeClassEnum.kTextAttrPositionModeBoss.value);
                attrLong.setValue(posMode);
                trs.addCharOverride(attrLong);
            }
        }



        // Called once after the loop rather than inside it, since the loop relies on the indexes
        // in arrIndex.
        clearEmptyRuns();
    }

    /**
     * Returns the font UID override's name at pStart, with the widest range of adjacent runs
     * sharing that name. Returns start -1, length -1 and an empty name when none is found. For
     * example, runs 0-4 and 5-9 with the same name and pStart 7 give start 0, length 10.
     */
    public FontName getFontName(int pStart) {
        FontName result = null;

        IxAttributeIdName attrIdName = null;
        int [] arrIndex = new int[1];
        InTextRunStyle charOverride = null;

        if ((charOverride = this.findCharOverStyle(pStart, arrIndex)) != null &&
                (attrIdName=(IxAttributeIdName)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontUIDBoss.value, null)) != null) {

            int start = charOverride.getStart();
            int end = charOverride.getEnd();
            String name = attrIdName.getName();

            int i, imax;
            for(i = arrIndex[0]; i > 0; i--) {
                charOverride = getCharOverStyle(i - 1);
                if(charOverride.getStart() <= start - 1 && start - 1 <= charOverride.getEnd()) {

                    if ((attrIdName = (IxAttributeIdName)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontUIDBoss.value, null)) != null &&
                            name.equals(attrIdName.getName())) {
                        start = charOverride.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            for(i = arrIndex[0] + 1, imax= getCharOverStyleCount(); i <imax; i++) {
                // get the style in this position
                charOverride = getCharOverStyle(i);
                if(charOverride.getStart() <= end + 1 && end + 1 <= charOverride.getEnd()) {

                    if ((attrIdName = (IxAttributeIdName)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontUIDBoss.value, null)) != null &&
                            name.equals(attrIdName.getName())) {
                        end = charOverride.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            int len = end - start + 1;
            result = new FontName(start, len, name);

        }

        if(result == null) {
            result = new FontName(-1, -1, "");
        }

        return result;

    }

    /**
     * Works like getFontName, but for the name held in the font style override.
     */
    public FontFaceName getFontFaceName(int pStart) {

        FontFaceName result = null;

        InAttributeFont attrFontStyle = null;
        int[] arrIndex = new int[1];
        InTextRunStyle charOverride = null;

        if ((charOverride = this.findCharOverStyle(pStart, arrIndex)) != null &&
                (attrFontStyle = (InAttributeFont)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null) {

            int start = charOverride.getStart();
            int end = charOverride.getEnd();
            String name = attrFontStyle.getFontName();

            int i, imax;
            for(i = arrIndex[0]; i > 0; i--) {
                // get the style in this position


                charOverride = getCharOverStyle(i - 1);
                if(charOverride.getStart() <= start - 1 && start - 1 <= charOverride.getEnd()) {

                    if ((attrFontStyle = (InAttributeFont)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null &&
                            name.equals(attrFontStyle.getFontName())) {
                        start = charOverride.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            for(i = arrIndex[0] + 1, imax = getCharOverStyleCount(); i < imax; i++) {
                // get the style in this position


                charOverride = getCharOverStyle(i);
                if(charOverride.getStart() <= end + 1 && end + 1 <= charOverride.getEnd()) {

                    if ((attrFontStyle = (InAttributeFont)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null &&
                            name.equals(attrFontStyle.getFontName())) {
                        end = charOverride.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            int len = end - start + 1;
            result = new FontFaceName(start, len, name);

        }

        if(result == null) {
            result = new FontFaceName(-1, -1, "");

        }

        return result;

    }

    /**
     * Sets the font UID override's name on every run in the range. Runs that already carry this
     * name are left as they are.
     */
    public void setFontName(FontName fontName) {
        ArrayList<Integer> arrIndex = new ArrayList<>();

        int tStart, tLength;
        String name;
        int[] arrInt = new int[1];

        tStart = fontName.getStartPos();
        tLength = fontName.getLength();
        name = fontName.getName();

        splitCharOverStyleRun(tStart, tLength, arrIndex);

        //kTextAttrFontUIDBoss

        IxAttributeIdName attrIdNames = null;
        InTextRunStyle trs;
        int i, imax;

        for(i = 0, imax = arrIndex.size(); i < imax; i++) {
            trs = getCharOverStyle(arrIndex.get(i));

            if ((attrIdNames = (IxAttributeIdName)trs.findCharOverride(InAttributeClassEnum.kTextAttrFontUIDBoss.value, null)) != null) {

                // An unchanged name leaves the run alone, including its id and its font style
                // override.
                if(!name.equals(attrIdNames.getName())) {

                    // a new font invalidates the font style override
                    if (trs.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, arrInt) != null) {
                        trs.delCharOverride(arrInt[0]);
                    }
                    // The id is reset to 0 whenever the name changes, just as for a newly created
                    // override.
                    attrIdNames.setId(0);
                    attrIdNames.setName(name);
                }
            } else {
                attrIdNames = new IxAttributeIdName(InAttributeClassEnum.kTextAttrFontUIDBoss.value);
                attrIdNames.setId(0);
                attrIdNames.setName(name);

                trs.addCharOverride(attrIdNames);
            }
        }

        clearEmptyRuns();



    }

}
