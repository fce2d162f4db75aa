package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStoryAttrib;
import com.drasalor.lago.lfc.blob.IxStoryUtils;
import com.drasalor.lago.lfc.blob.IxStyle;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeBuffer;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;
import com.drasalor.lago.lfc.blob.inxp.ix.IxInlineObjectFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunInline;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunMark;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunString;
import com.drasalor.lago.lfc.blob.story.attribute.FontAttributes;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * Holds one story thread as a text run plus parallel run lists for paragraph styles, paragraph
 * overrides, character styles, character overrides, marks, inline objects and hyperlinks. Run
 * positions are inclusive: a run covers start through end.
 */
public class InStoryThread extends StructuredBinary
{
    private List<IxTextRunString>                 textRunArr         = new ArrayList<IxTextRunString>();

    private List<InTextRunStyle>                  paraStyleRunArr;

    private List<InTextRunStyle>                  paraOverStyleRunArr;

    private List<InTextRunStyle>                  charStyleRunArr;

    private List<InTextRunStyle>                  charOverStyleRunArr;

    private List<IxTextRunMark>                   markRunArr;

    private List<IxTextRunInline>                 inlineRunArr;

    private List<InTextRunHyperlink>              hyperlinkRunArr;

    /**
     * setEditData sets start to 0 and length to the new text's length. Attribute ranges are
     * clamped against length there.
     */
    private int                                   start;

    private int                                   length;

    /**
     * Attaches the content of a text mark to the mark run covering its inclusive range, reusing an
     * existing attribute of the same mark class where the ranges allow it. Throws ComoException if
     * the mark overlaps another mark of the same class in any other way.
     */
    public void setMark( IxMarkData data ) throws ComoException
    {
        MarkTypeEnum markType = data.getMarkType();
        // Each mark type gets its own attribute class id, offset from the mark base class.
        // getEditAttribs and setEditData build the placeholder id the same way.
        int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value
                       + markType.getValue();
        ArrayList<Integer> runList = new ArrayList<Integer>();
        IxAttributeFactory factory = new InAttributeFactory();
        int foundIndex = -1;
        int foundMarkIndex = -1;
        int tStart = data.getStartPosition();
        int tLength = data.getLength();
        // The end is inclusive. For example, start 10 with length 5 gives end 14.
        int end = tStart + tLength - 1;
        // A zero length would make end fall before start, so it is rejected before any run is
        // touched.
        if( tLength == 0 )
        {
            throw new IllegalArgumentException( "Text mark length must be > 0" );
        }
        if( findMark( tStart, end, runList ) )
        {
            int index;
            int markIndex;
            int count = runList.size();
            // The first pass looks for a run that already holds an attribute of this mark class.
            // Both loops stop at the first match.
            for( index = 0; foundIndex == -1 && index < count; ++index )
            {
                IxTextRunMark markRun = getMark( runList.get( index ) );
                int markCount = markRun.getCount();
                for( markIndex = 0; foundMarkIndex == -1
                                    && markIndex < markCount; ++markIndex )
                {
                    IxAttribute attribute = markRun.get( markIndex );
                    if( attribute.getClassType() == 10 )
                    {
                        if( attribute.getClassId() == nClassId )
                        {
                            // Only three shapes are accepted for an existing mark of the same
                            // class: the same range, the same start with a later end, or an
                            // earlier start with the same end. Any other overlap throws.
                            if( (markRun.getStart() == tStart && end == markRun
                                .getEnd())
                                || (markRun.getStart() == tStart && end < markRun
                                    .getEnd())
                                || (markRun.getStart() < tStart && end == markRun
                                    .getEnd()) )
                            {
                                foundMarkIndex = markIndex;
                            }
                            else
                                throw new ComoException(
                                                         "Text marks overlaps.",
                                                         ErrorType.UNDEFINED );
                        }
                    }
                }
                if( foundMarkIndex != -1 )
                {
                    foundIndex = runList.get( index );
                }
            }
            // The second pass runs only when no attribute of this class was found. It reuses a run
            // with exactly the same range so the new attribute joins it.
            int count1 = runList.size();
            for( index = 0; foundIndex == -1 && index < count1; ++index )
            {
                IxTextRunMark markRun = getMark( runList.get( index ) );
                if( markRun.getStart() == tStart && end == markRun.getEnd() )
                {
                    foundIndex = runList.get( index );
                }
            }
        }
        IxTextRunMark markRun = null;
        if( foundIndex != -1 )
        {
            markRun = getMark( foundIndex );
            if( foundMarkIndex != -1 )
            {
                // The run also carries other attributes, so only this mark's attribute is removed.
                // The mark then moves to a new run of its own with the exact range, placed where
                // findMark reports; -1 means append.
                if( markRun.getCount() > 1 )
                {
                    markRun.del( foundMarkIndex );
                    markRun = new IxTextRunMark( tStart, end, factory );
                    int[] indexArr = new int[1];
                    findMark( tStart, end, indexArr );
                    if( indexArr[0] != -1 )
                    {
                        insertMarkAt( indexArr[0], markRun );
                    }
                    else
                    {
                        addMark( markRun );
                    }
                    // Resetting the index makes the code below add a fresh buffer attribute to the
                    // new run rather than read from the old one.
                    foundMarkIndex = -1;
                }
                else
                {
                    // The run holds only this mark, so it is resized in place to the new range and
                    // its attribute is reused.
                    markRun.setStart( tStart );
                    markRun.setEnd( end );
                }
            }
        }
        else
        {
            markRun = new IxTextRunMark( tStart, end, factory );
            int[] indexArr = new int[1];
            findMark( tStart, end, indexArr );
            if( indexArr[0] != -1 )
            {
                insertMarkAt( indexArr[0], markRun );
            }
            else
            {
                addMark( markRun );
            }
        }
        IxAttributeBuffer attribute = null;
        // foundMarkIndex is still set only when an existing attribute is being overwritten. Every
        // other path appends a new attribute.
        if( foundMarkIndex != -1 )
        {
            attribute = (IxAttributeBuffer) markRun.get( foundMarkIndex );
        }
        else
        {
            attribute = new IxAttributeBuffer( nClassId );
            markRun.add( attribute );
        }
        try (ByteArrayOutputStream os = new ByteArrayOutputStream();)
        {
            // The mark writes its own bytes and returns the version stored alongside them. An
            // IOException is rethrown as CANNOT_PARSE_MARK.
            short version = data.getContent( os );
            CMBuffer buffer = new CMBuffer( os.toByteArray() );
            attribute.setBuffer( version, buffer );
        }
        catch( IOException e )
        {
            throw new ComoException( "Cannot get content of a  mark.",
                                     ErrorType.CANNOT_PARSE_MARK,
                                     e );
        }
    }

    /**
     * Packs a run kind (top 4 bits) and index + 1 (low 28 bits) into one id. The +1 keeps every id
     * apart from -1, which setEditData treats as a new attribute.
     */
    private static int getRunId( int runCode, int idx )
    {
        if( idx >= 0x0fffffff )
        {
            throw new IllegalArgumentException( "RunID index range overflow" );
        }
        else
        {
            // For example, runCode 2 with idx 5 gives 6 + 0x20000000 = 0x20000006. Indexes from
            // 0x0fffffff up are rejected because idx + 1 would spill into the code bits.
            return (idx + 1) + (runCode << 28);
        }
    }

    /**
     * Kinds 0 to 5 are used in this class, so the shifted value is the kind itself.
     */
    private static int getRunCode( int runId )
    {
        return runId >> 28;
    }

    /**
     * Reverses the +1 from getRunId. For example, 0x20000006 gives 5.
     */
    private static int getRunIdx( int runId )
    {
        return (runId & 0x0fffffff) - 1;
    }

    /**
     * Flattens the run lists into one sorted list of edit attributes. Each id records the source
     * list and index, so setEditData can find the original run again. Hyperlink runs are not
     * included.
     */
    public List<IxStoryAttrib> getEditAttribs( List<IxStyle> charStyleArr,
                                               List<IxStyle> paraStyleArr,
                                               List<String> boldNameArr,
                                               List<String> italicNameArr )
    {
        int i;
        List<IxStoryAttrib> attribList = new ArrayList<IxStoryAttrib>();
        int classId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value
                       + MarkTypeEnum.PLHMARK.getValue();
        IxMarkData markData = null;
        // Kind 0 is paragraph style runs. A skipped run still uses up its index i, so ids keep
        // matching positions in paraStyleRunArr.
        for( i = 0; i < paraStyleRunArr.size(); ++i )
        {
            InTextRunStyle runStyle = paraStyleRunArr.get( i );
            int runId = getRunId( 0, i );
            String name = runStyle.getParaStyle().getStyleName();
            // Runs tagged with the "no paragraph style" name yield no attribute.
            if( false == InXMLTagEnum.IN_XMLSTORY_TAG_NOPSTYLE.value
                               .equals( name ) )
            {
                IxStoryAttrib storyAttrib = new IxStoryAttrib( runId,
                                                               runStyle
                                                                   .getStart(),
                                                               runStyle.getEnd(),
                                                               name,
                                                               true ) // Paragraph
                                                                      // style
                                                                      // flag
                ;
                // Font size and character attributes come from the first paragraph style with the
                // same name. With a null style list, or no match, they stay unset.
                if( paraStyleArr != null )
                {
                    for( int sIdx = 0; sIdx < paraStyleArr.size(); ++sIdx )
                    {
                        IxStyle style = paraStyleArr.get( sIdx );
                        if( style.getStyleName().equals( name ) )
                        {
                            double fontSize = IxStoryUtils
                                .getFontSize( style, paraStyleArr, charStyleArr );
                            storyAttrib.setFontSize( fontSize );
                            IxAttributeShort attribShort = null;
                            try
                            {
                                attribShort = IxStoryUtils
                                    .getFontAttributes( style,
                                                        charStyleArr,
                                                        paraStyleArr,
                                                        boldNameArr,
                                                        italicNameArr );
                            }
                            catch( ComoException e )
                            {
                                // ignored: the character attributes stay unset
                            }
                            // attribShort stays null when getFontAttributes threw, so a failed
                            // lookup leaves only the font size set.
                            if( attribShort != null )
                            {
                                storyAttrib.setCharAttribs(
                                                            attribShort
                                                                .getValue() );
                            }
                            break;
                        }
                    }
                }
                attribList.add( storyAttrib );
            }
        }
        // Kind 1 is paragraph override runs. They carry only their range and type.
        for( i = 0; i < paraOverStyleRunArr.size(); ++i )
        {
            InTextRunStyle runStyle = paraOverStyleRunArr.get( i );
            int runId = getRunId( 1, i );
            IxStoryAttrib storyAttrib = new IxStoryAttrib( runId,
                                                           runStyle.getStart(),
                                                           runStyle.getEnd(),
                                                           IxStoryAttrib.StoryAttribType.ATTRTYPE_PARAGRAPH );
            attribList.add( storyAttrib );
        }
        // Kind 2 is character style runs. Those tagged with the "no character style" name are
        // skipped, but their index is still used up.
        for( i = 0; i < charStyleRunArr.size(); ++i )
        {
            InTextRunStyle runStyle = charStyleRunArr.get( i );
            int runId = getRunId( 2, i );
            String name = runStyle.getCharStyle().getStyleName();
            if( false == InXMLTagEnum.IN_XMLSTORY_TAG_NOCSTYLE.value
                               .equals( name ) )
            {
                IxStoryAttrib storyAttrib = new IxStoryAttrib( runId,
                                                               runStyle
                                                                   .getStart(),
                                                               runStyle.getEnd(),
                                                               runStyle
                                                                   .getCharStyle()
                                                                   .getStyleName(),
                                                               false );
                if( charStyleArr != null )
                {
                    for( int sIdx = 0; sIdx < charStyleArr.size(); ++sIdx )
                    {
                        IxStyle style = charStyleArr.get( sIdx );
                        if( style.getStyleName().equals( name ) )
                        {
                            double fontSize = IxStoryUtils.getFontSize( style,
                                                                        charStyleArr );
                            storyAttrib.setFontSize( fontSize );
                            IxAttributeShort attribShort = null;
                            try
                            {
                                attribShort = IxStoryUtils
                                    .getFontAttributes( style,
                                                        charStyleArr,
                                                        boldNameArr,
                                                        italicNameArr );
                            }
                            catch( ComoException e )
                            {
                                // ignored: the character attributes stay unset
                            }
                            if( attribShort != null )
                            {
                                storyAttrib.setCharAttribs(
                                                            attribShort
                                                                .getValue() );
                            }
                            break;
                        }
                    }
                }
                attribList.add( storyAttrib );
            }
        }
        // Kind 3 is character override runs.
        for( i = 0; i < charOverStyleRunArr.size(); ++i )
        {
            InTextRunStyle runStyle = charOverStyleRunArr.get( i );
            int runId = getRunId( 3, i );
            FontAttributes fontAttribs = null;
            IxStoryAttrib storyAttrib = new IxStoryAttrib( runId,
                                                           runStyle.getStart(),
                                                           runStyle.getEnd(),
                                                           IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER );
            IxAttributeDouble attribDouble;
            // The point size is set only when the run overrides it.
            if( (attribDouble =
                (IxAttributeDouble) runStyle.findCharOverride( InAttributeClassEnum.kTextAttrPointSizeBoss.value,
                                                               null )) != null )
            {
                storyAttrib.setFontSize( attribDouble.getValue() );
            }
            // Font attributes are looked up by the run's start position, not from the override
            // itself.
            fontAttribs = getFontAttributes( runStyle.getStart(),
                                             boldNameArr,
                                             italicNameArr );
            if( fontAttribs != null )
            {
                storyAttrib.setCharAttribs( fontAttribs.getAttributes() );
            }
            attribList.add( storyAttrib );
        }
        // Kind 4 is mark runs. markData is reset on every pass so a previous mark is never reused.
        for( i = 0; i < markRunArr.size(); ++i )
        {
            IxTextRunMark runMark = markRunArr.get( i );
            int runId = getRunId( 4, i );
            markData = null;
            IxAttribute attribute;
            // Only placeholder marks are decoded. Any other mark, or a placeholder that fails to
            // decode, becomes a plain character attribute with the run's range.
            if( (attribute = runMark.findMark( classId, null )) != null
                &&
                attribute.getClassType() == 10
                && attribute.getClassId() == classId )
            {
                CMBuffer buffer = ((IxAttributeBuffer) attribute).getBuffer();
                short version = ((IxAttributeBuffer) attribute).getVersion();
                // Inclusive range to length. For example, start 3 and end 7 give 5.
                int tLength = runMark.getEnd() - runMark.getStart() + 1;
                if( tLength > 0 )
                {
                    try
                    {
                        markData = MarkFactory
                            .createMark( runMark.getStart(),
                                         tLength,
                                         version,
                                         buffer.get() );
                    }
                    catch( ComoException e )
                    {
                        Logger.APPLICATION.error( "Cannot create mark.", e );
                    }
                }
            }
            IxStoryAttrib storyAttrib;
            if( markData != null )
            {
                storyAttrib = new IxStoryAttrib( runId,
                                                 runMark.getStart(),
                                                 runMark.getEnd(),
                                                 (IPlaceholderMark) markData );
            }
            else
            {
                storyAttrib = new IxStoryAttrib( runId,
                                                 runMark.getStart(),
                                                 runMark.getEnd(),
                                                 IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER );
            }
            attribList.add( storyAttrib );
        }
        // Kind 5 is inline runs. Object type 1 holds a layout object and type 2 a tab object; each
        // is handed out as a copy. Other types keep only their range.
        for( i = 0; i < inlineRunArr.size(); ++i )
        {
            IxTextRunInline runInline = inlineRunArr.get( i );
            int runId = getRunId( 5, i );
            int end = runInline.getEnd();
            IxStoryAttrib storyAttrib;
            if( runInline.getObjectType() == 1 )
            {
                storyAttrib = new IxStoryAttrib( runId,
                                                 runInline.getStart(),
                                                 new IxLayObjImpl( (IxLayObjImpl) runInline
                                                     .getObject() ) );
            }
            else if( runInline.getObjectType() == 2 )
            {
                storyAttrib = new IxStoryAttrib( runId,
                                                 runInline.getStart(),
                                                 new IxTabObjImpl( (IxTabObjImpl) runInline
                                                     .getObject() ) );
            }
            else
            {
                storyAttrib = new IxStoryAttrib( runId,
                                                 runInline.getStart(),
                                                 end,
                                                 IxStoryAttrib.StoryAttribType.ATTRTYPE_OBJECT );
            }
            attribList.add( storyAttrib );
        }
        // Sorting reorders the list but leaves ids unchanged, so each attribute still points back
        // to its source run.
        Collections.sort( attribList );
        return attribList;
    }

    /**
     * Replaces the text and rebuilds every run list from attribList. Existing ids copy their run
     * from the current lists; an id of -1 creates a new run. The hyperlink runs are left as they
     * are.
     */
    public void setEditData( String text, List<IxStoryAttrib> attribList )
                    throws ComoException
    {
        // All text goes into one run spanning 0 through length - 1.
        IxTextRunString runText = new IxTextRunString( 0, text.length() - 1 );
        int classId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value
                       + MarkTypeEnum.PLHMARK.getValue();
        ArrayList<InTextRunStyle> newParaStyleRunArr = new ArrayList<InTextRunStyle>();
        ArrayList<InTextRunStyle> newParaOverStyleRunArr = new ArrayList<InTextRunStyle>();
        ArrayList<InTextRunStyle> newCharStyleRunArr = new ArrayList<InTextRunStyle>();
        ArrayList<InTextRunStyle> newCharOverStyleRunArr = new ArrayList<InTextRunStyle>();
        ArrayList<IxTextRunMark> newMarkRunArr = new ArrayList<IxTextRunMark>();
        ArrayList<IxTextRunInline> newInlineRunArr = new ArrayList<IxTextRunInline>();
        runText.setText( text );
        textRunArr.clear();
        textRunArr.add( runText );
        start = 0;
        length = text.length();
        for( int idx = 0; idx < attribList.size(); ++idx )
        {
            IxStoryAttrib storyAttrib = attribList.get( idx );
            // Attributes starting at or after the new text length are dropped.
            if( storyAttrib.getStart() < length )
            {
                int end;
                // Ends past the text are clamped. For example, with 20 characters, 15..30 becomes
                // 15..19.
                if( (end = storyAttrib.getEnd()) >= length )
                {
                    end = length - 1;
                }
                int runId = storyAttrib.getId();
                // New attributes are tried in this order: style name, placeholder mark, layout
                // object, tab object. A new attribute matching none of them is dropped.
                if( runId == -1 ) // new attribute
                {
                    String styleName = storyAttrib.getStyleName();
                    if( styleName != null && styleName.length() > 0 ) // paragraph
                                                                      // or
                                                                      // character
                                                                      // style
                    {
                        InTextStyle inTextStyle = new InTextStyle();
                        inTextStyle.setStyle( styleName, 0 );
                        InTextRunStyle runStyle =
                            new InTextRunStyle( storyAttrib.getStart(), end );
                        // Only ATTRTYPE_CHARACTER becomes a character style run. Every other type
                        // with a style name becomes a paragraph style run.
                        if( storyAttrib.getAttribType() == IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER )
                        {
                            runStyle.setCharStyle( inTextStyle );
                            newCharStyleRunArr.add( runStyle );
                        }
                        else
                        {
                            runStyle.setParaStyle( inTextStyle );
                            newParaStyleRunArr.add( runStyle );
                        }
                    }
                    else
                    {
                        // New placeholder marks always use the placeholder class id, stored with
                        // the version and bytes the mark writes.
                        IPlaceholderMark markData;
                        if( (markData = storyAttrib.getPlaceholderMark()) != null )
                        {
                            IxAttributeFactory attrFactory = new InAttributeFactory();
                            IxTextRunMark placeHolder =
                                new IxTextRunMark( storyAttrib.getStart(),
                                                   end,
                                                   attrFactory );
                            IxAttributeBuffer attribute =
                                new IxAttributeBuffer( classId );
                            try (ByteArrayOutputStream os =
                                new ByteArrayOutputStream();)
                            {
                                short version = markData.getContent( os );
                                CMBuffer buffer = new CMBuffer( os
                                    .toByteArray() );
                                attribute.setBuffer( version, buffer );
                                placeHolder.add( attribute );
                                newMarkRunArr.add( placeHolder );
                            }
                            catch( IOException e )
                            {
                                throw new ComoException( "Cannot get content of a  mark.",
                                                         ErrorType.CANNOT_PARSE_MARK,
                                                         e );
                            }
                        }
                        else
                        {
                            IxLayObj layObj;
                            if( (layObj = storyAttrib.getLayObj()) != null )
                            {
                                IxInlineObjectFactory factory =
                                    new InInlineObjectFactory();
                                // Inline objects occupy a single position, so start and end are
                                // both the attribute's start.
                                IxTextRunInline inlineRun =
                                    new IxTextRunInline( storyAttrib.getStart(),
                                                         storyAttrib.getStart(),
                                                         (short) 0x23,
                                                         factory );
                                IxLayObjImpl layObjImpl =
                                    new IxLayObjImpl(
                                                      (IxLayObjImpl) layObj );
                                // Object types 1 (layout) and 2 (tab) must match the values
                                // getEditAttribs and getPictList test for.
                                inlineRun.setObject( layObjImpl,(short) 1 );
                                newInlineRunArr.add( inlineRun );
                            }
                            else
                            {
                                IxTabObj tabObj;
                                if( (tabObj =
                                    storyAttrib.getTabObj()) != null )
                                {
                                    IxInlineObjectFactory factory =
                                        new InInlineObjectFactory();
                                    IxTextRunInline inlineRun =
                                        new IxTextRunInline( storyAttrib.getStart(),
                                                             storyAttrib.getStart(),
                                                             (short) 0x23,
                                                             factory );
                                    IxTabObjImpl tabObjImpl =
                                        new IxTabObjImpl(
                                                          (IxTabObjImpl) tabObj );
                                    inlineRun.setObject( tabObjImpl,(short) 2 );
                                    newInlineRunArr.add( inlineRun );
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Decodes the kind and index set by getRunId. The run is copied from the
                    // current list and given the new, clamped range.
                    int type = getRunCode( runId );
                    int rIdx = getRunIdx( runId );
                    boolean logIndexOutOfBounds = false;
                    switch( type )
                    {
                    case 0:
                        if( rIdx < paraStyleRunArr.size() )
                        {
                            InTextRunStyle runStyle =
                                new InTextRunStyle( paraStyleRunArr.get( rIdx ) );
                            runStyle.setStart( storyAttrib.getStart() );
                            runStyle.setEnd( end );
                            newParaStyleRunArr.add( runStyle );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    case 1:
                        if( rIdx < paraOverStyleRunArr.size() )
                        {
                            InTextRunStyle runStyle =
                                new InTextRunStyle( paraOverStyleRunArr
                                    .get( rIdx ) );
                            runStyle.setStart( storyAttrib.getStart() );
                            runStyle.setEnd( end );
                            newParaOverStyleRunArr.add( runStyle );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    case 2:
                        if( rIdx < charStyleRunArr.size() )
                        {
                            InTextRunStyle runStyle =
                                new InTextRunStyle( charStyleRunArr.get( rIdx ) );
                            runStyle.setStart( storyAttrib.getStart() );
                            runStyle.setEnd( end );
                            newCharStyleRunArr.add( runStyle );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    case 3:
                        if( rIdx < charOverStyleRunArr.size() )
                        {
                            InTextRunStyle runStyle =
                                new InTextRunStyle( charOverStyleRunArr
                                    .get( rIdx ) );
                            runStyle.setStart( storyAttrib.getStart() );
                            runStyle.setEnd( end );
                            newCharOverStyleRunArr.add( runStyle );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    case 4:
                        if( rIdx < markRunArr.size() )
                        {
                            IxTextRunMark runMark =
                                new IxTextRunMark( markRunArr.get( rIdx ) );
                            runMark.setStart( storyAttrib.getStart() );
                            runMark.setEnd( end );
                            newMarkRunArr.add( runMark );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    case 5:
                        if( rIdx < inlineRunArr.size() )
                        {
                            IxTextRunInline runInline =
                                new IxTextRunInline( inlineRunArr.get( rIdx ) );
                            runInline.setStart( storyAttrib.getStart() );
                            runInline.setEnd( end );
                            newInlineRunArr.add( runInline );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    default:
                        break;
                    }
                    // An index past the end of its list is logged and the attribute is dropped. An
                    // unknown kind is dropped without a log entry.
                    if( logIndexOutOfBounds )
                    {
                        Logger.APPLICATION.error( getClass().getName()
                                                  + " - Index out of bounds!" );
                    }
                }
            }
        }
        // The new lists are swapped in only after the loop, because every lookup by index must
        // still read the old lists.
        paraStyleRunArr = newParaStyleRunArr;
        paraOverStyleRunArr = newParaOverStyleRunArr;
        charStyleRunArr = newCharStyleRunArr;
        charOverStyleRunArr = newCharOverStyleRunArr;
        markRunArr = newMarkRunArr;
        inlineRunArr = newInlineRunArr;
    }

    /**
     * Collects the picture keys of all inline layout and tab objects. The set removes duplicates,
     * so the array order is unspecified. Inline runs without an object are skipped.
     */
    BldKeyObj[] getPictList() throws ComoException
    {
        Set<BldKeyObj> result = new HashSet<BldKeyObj>();
        for( int index = 0; index < inlineRunArr.size(); index++ )
        {
            IxTextRunInline inline = inlineRunArr.get( index );
            if( inline.getObjectType() == 1 )
            {
                IxLayObjImpl inlineObject = (IxLayObjImpl) inline.getObject();
                if( inlineObject != null )
                {
                    result.addAll( Arrays.asList( inlineObject.getPictList() ) );
                }
            }
            else if( inline.getObjectType() == 2 )
            {
                IxTabObjImpl inlineObject = (IxTabObjImpl) inline.getObject();
                if( inlineObject != null )
                {
                    result.addAll( Arrays.asList( inlineObject.getPictList() ) );
                }
            }
        }
        return result.toArray( new BldKeyObj[result.size()] );
    }

    /**
     * Change hyperlink URL by mapping function
     * 
     * @param manipulator changes URL according to own implementation
     * @return true if at least one URL has changed
     */
    public boolean mapHyperlinkURLs( UnaryOperator<String> manipulator )
    {
        boolean result = false;
        for( int index = 0; index < hyperlinkRunArr.size(); index++ )
        {
            InTextRunHyperlink hyperlinkRun = hyperlinkRunArr.get( index );
            // Every run is mapped, even after one has changed, so no URL is left unmapped.
            if( hyperlinkRun.mapHyperlinkURLs( manipulator ) )
            {
                result = true;
            }
        }
        return result;
    }
}
