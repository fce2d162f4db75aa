package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxVisitors;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeBuffer;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunInline;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Story text whose marks are stored as attributes on mark runs; accept also visits the nested
 * inline runs.
 */
public class InStoryThread extends StructuredBinary {
	private List<IxTextRunInline> inlineRunArr;
	
	private List<IxTextRunMark> markRunArr;
	
	/**
	 * 在pStart处插入一条story。
	 * 插入位置两侧的mark先被删除，插入后重新设置，右侧的mark向后移动插入的长度。
	 * 
     * @param pStart 目标story的插入位置
     * @param story 被插入的story
     * @throws ComoException 
     */
    public void insertMarkedAt(int pStart, InStoryThread story) throws ComoException{
        // Read before any change, because each right-hand mark is moved right by exactly this many
        // positions once insertAt has run.
        int storyLength = story.getLength();
        IxMarkData leftKomMark = null, rightKomMark = null;
        // Each mark type follows the same pattern. A mark that starts at pStart is lifted out and
        // later moved right. A mark that ends at pStart is lifted out and put back unchanged. A
        // mark with pStart strictly inside it is left in place.
        if((rightKomMark = getMark(pStart, MarkTypeEnum.KOMMARK)) != null){
            if(pStart == rightKomMark.getStartPosition()){
                delMark(rightKomMark.getStartPosition(), rightKomMark.getLength(), MarkTypeEnum.KOMMARK);
                // Position 0 has no left neighbour, so pStart - 1 is only looked up when pStart is
                // not 0.
                if(pStart != 0 && (leftKomMark = getMark(pStart - 1, MarkTypeEnum.KOMMARK)) != null){
                    delMark(leftKomMark.getStartPosition(), leftKomMark.getLength(), MarkTypeEnum.KOMMARK);
                }
            }else if(pStart == rightKomMark.getStartPosition() + rightKomMark.getLength()){
                leftKomMark = rightKomMark;
                delMark(rightKomMark.getStartPosition(), rightKomMark.getLength(), MarkTypeEnum.KOMMARK);
                rightKomMark = null;
            }else{
                // pStart lies inside this mark, so it is neither removed nor restored and stays in
                // the thread during insertAt.
                rightKomMark = null;
            }
        }else if(pStart != 0 && (leftKomMark = getMark(pStart - 1, MarkTypeEnum.KOMMARK)) != null){
            delMark(leftKomMark.getStartPosition(), leftKomMark.getLength(), MarkTypeEnum.KOMMARK);
        }
        
        IxMarkData leftPlhMark = null, rightPlhMark = null;
        if((rightPlhMark = getMark(pStart, MarkTypeEnum.PLHMARK)) != null){
            if(pStart == rightPlhMark.getStartPosition()){
                delMark(rightPlhMark.getStartPosition(), rightPlhMark.getLength(), MarkTypeEnum.PLHMARK);
                if(pStart != 0 && (leftPlhMark = getMark(pStart - 1, MarkTypeEnum.PLHMARK)) != null){
                    delMark(leftPlhMark.getStartPosition(), leftPlhMark.getLength(), MarkTypeEnum.PLHMARK);
                }
            }else if(pStart == rightPlhMark.getStartPosition() + rightPlhMark.getLength()){
                leftPlhMark = rightPlhMark;
                delMark(rightPlhMark.getStartPosition(), rightPlhMark.getLength(), MarkTypeEnum.PLHMARK);
                rightPlhMark = null;
            }else{
                rightPlhMark = null;
            }
        }else if(pStart != 0 && (leftPlhMark = getMark(pStart - 1, MarkTypeEnum.PLHMARK)) != null){
            delMark(leftPlhMark.getStartPosition(), leftPlhMark.getLength(), MarkTypeEnum.PLHMARK);
        }
        
        IxMarkData leftKorMark = null, rightKorMark = null;
        if((rightKorMark = getMark(pStart, MarkTypeEnum.KORMARK)) != null){
            if(pStart == rightKorMark.getStartPosition()){
                delMark(rightKorMark.getStartPosition(), rightKorMark.getLength(), MarkTypeEnum.KORMARK);
                if(pStart != 0 && (leftKorMark = getMark(pStart - 1, MarkTypeEnum.KORMARK)) != null){
                    delMark(leftKorMark.getStartPosition(), leftKorMark.getLength(), MarkTypeEnum.KORMARK);
                }
            }else if(pStart == rightKorMark.getStartPosition() + rightKorMark.getLength()){
                leftKorMark = rightKorMark;
                delMark(rightKorMark.getStartPosition(), rightKorMark.getLength(), MarkTypeEnum.KORMARK);
                rightKorMark = null;
            }else{
                rightKorMark = null;
            }
        }else if(pStart != 0 && (leftKorMark = getMark(pStart - 1, MarkTypeEnum.KORMARK)) != null){
            delMark(leftKorMark.getStartPosition(), leftKorMark.getLength(), MarkTypeEnum.KORMARK);
        }
        
        IxMarkData leftTableMark = null, rightTableMark = null;
        if((rightTableMark = getMark(pStart, MarkTypeEnum.TABLEMARK)) != null){
            if(pStart == rightTableMark.getStartPosition()){
                delMark(rightTableMark.getStartPosition(), rightTableMark.getLength(), MarkTypeEnum.TABLEMARK);
                if(pStart != 0 && (leftTableMark = getMark(pStart - 1, MarkTypeEnum.TABLEMARK)) != null){
                    delMark(leftTableMark.getStartPosition(), leftTableMark.getLength(), MarkTypeEnum.TABLEMARK);
                }
            }else if(pStart == rightTableMark.getStartPosition() + rightTableMark.getLength()){
                leftTableMark = rightTableMark;
                delMark(rightTableMark.getStartPosition(), rightTableMark.getLength(), MarkTypeEnum.TABLEMARK);
                rightTableMark = null;
            }else{
                rightTableMark = null;
            }
        }else if(pStart != 0 && (leftTableMark = getMark(pStart - 1, MarkTypeEnum.TABLEMARK)) != null){
            delMark(leftTableMark.getStartPosition(), leftTableMark.getLength(), MarkTypeEnum.TABLEMARK);
        }
        
        IxMarkData leftStrikeMark = null, rightStrikeMark = null;
        if((rightStrikeMark = getMark(pStart, MarkTypeEnum.STRIKEMARK)) != null){
            if(pStart == rightStrikeMark.getStartPosition()){
                delMark(rightStrikeMark.getStartPosition(), rightStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
                if(pStart != 0 && (leftStrikeMark = getMark(pStart - 1, MarkTypeEnum.STRIKEMARK)) != null){
                    delMark(leftStrikeMark.getStartPosition(), leftStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
                }
            }else if(pStart == rightStrikeMark.getStartPosition() + rightStrikeMark.getLength()){
                leftStrikeMark = rightStrikeMark;
                delMark(rightStrikeMark.getStartPosition(), rightStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
                rightStrikeMark = null;
            }else{
                rightStrikeMark = null;
            }
        }else if(pStart != 0 && (leftStrikeMark = getMark(pStart - 1, MarkTypeEnum.STRIKEMARK)) != null){
            delMark(leftStrikeMark.getStartPosition(), leftStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
        }
        
        IxMarkData leftInetMark = null, rightInetMark = null;
        if((rightInetMark = getMark(pStart, MarkTypeEnum.INETMARK)) != null){
            if(pStart == rightInetMark.getStartPosition()){
                delMark(rightInetMark.getStartPosition(), rightInetMark.getLength(), MarkTypeEnum.INETMARK);
                if(pStart != 0 && (leftInetMark = getMark(pStart - 1, MarkTypeEnum.INETMARK)) != null){
                    delMark(leftInetMark.getStartPosition(), leftInetMark.getLength(), MarkTypeEnum.INETMARK);
                }
            }else if(pStart == rightInetMark.getStartPosition() + rightInetMark.getLength()){
                leftInetMark = rightInetMark;
                delMark(rightInetMark.getStartPosition(), rightInetMark.getLength(), MarkTypeEnum.INETMARK);
                rightInetMark = null;
            }else{
                rightInetMark = null;
            }
        }else if(pStart != 0 && (leftInetMark = getMark(pStart - 1, MarkTypeEnum.INETMARK)) != null){
            delMark(leftInetMark.getStartPosition(), leftInetMark.getLength(), MarkTypeEnum.INETMARK);
        }
        
        IxMarkData leftHtmlMark = null, rightHtmlMark = null;
        if((rightHtmlMark = getMark(pStart, MarkTypeEnum.HTMLMARK)) != null){
            if(pStart == rightHtmlMark.getStartPosition()){
                delMark(rightHtmlMark.getStartPosition(), rightHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
                if(pStart != 0 && (leftHtmlMark = getMark(pStart - 1, MarkTypeEnum.HTMLMARK)) != null){
                    delMark(leftHtmlMark.getStartPosition(), leftHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
                }
            }else if(pStart == rightHtmlMark.getStartPosition() + rightHtmlMark.getLength()){
                leftHtmlMark = rightHtmlMark;
                delMark(rightHtmlMark.getStartPosition(), rightHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
                rightHtmlMark = null;
            }else{
                rightHtmlMark = null;
            }
        }else if(pStart != 0 && (leftHtmlMark = getMark(pStart - 1, MarkTypeEnum.HTMLMARK)) != null){
            delMark(leftHtmlMark.getStartPosition(), leftHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
        }
        
        // Marks touching pStart have been taken out of the thread at this point. They are added
        // back below with the ranges computed there.
        insertAt(pStart, story);
        
        // A left mark returns with its old start and length, so the inserted text is not added to
        // it.
        if(leftKomMark != null){
            setMark(leftKomMark);
        }
        if(rightKomMark != null){
            // For example, a mark at 10 with storyLength 4 is set back at 14 with its length
            // unchanged.
            rightKomMark.setStartPosition(rightKomMark.getStartPosition() + storyLength);
            setMark(rightKomMark);
        }
        if(leftPlhMark != null){
            setMark(leftPlhMark);
        }
        if(rightPlhMark != null){
            rightPlhMark.setStartPosition(rightPlhMark.getStartPosition() + storyLength);
            setMark(rightPlhMark);
        }
        if(leftTableMark != null){
            setMark(leftTableMark);
        }
        if(rightTableMark != null){
            rightTableMark.setStartPosition(rightTableMark.getStartPosition() + storyLength);
            setMark(rightTableMark);
        }
        if(leftKorMark != null){
            setMark(leftKorMark);
        }
        if(rightKorMark != null){
            rightKorMark.setStartPosition(rightKorMark.getStartPosition() + storyLength);
            setMark(rightKorMark);
        }
        if(leftStrikeMark != null){
            setMark(leftStrikeMark);
        }
        if(rightStrikeMark != null){
            rightStrikeMark.setStartPosition(rightStrikeMark.getStartPosition() + storyLength);
            setMark(rightStrikeMark);
        }
        if(leftInetMark != null){
            setMark(leftInetMark);
        }
        if(rightInetMark != null){
            rightInetMark.setStartPosition(rightInetMark.getStartPosition() + storyLength);
            setMark(rightInetMark);
        }
        if(leftHtmlMark != null){
            setMark(leftHtmlMark);
        }
        if(rightHtmlMark != null){
            rightHtmlMark.setStartPosition(rightHtmlMark.getStartPosition() + storyLength);
            setMark(rightHtmlMark);
        }
    }

    /**
	 * 获取某个位置的mark
	 * @param pStart 检索位置
	 * @param markType mark类型
	 * @return 找到的mark，没有则为null
	 * @throws ComoException
	 */
	public IxMarkData getMark(int pStart, MarkTypeEnum markType) throws ComoException {
		// The attribute class id is the mark base id plus the type value. Only attributes with
		// class type 10 and this id count as marks of this type.
		int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value + markType.getValue();
		
		// Find mark.
        ArrayList<Integer> runList = new ArrayList<Integer>();
        // Stays null when findMark reports no runs or none of the reported runs carries this type.
        IxMarkData markData = null;
        
        // Return mark if is exists.
        if (findMark(pStart, runList)) {
            int count = runList.size();
            // Every listed run and attribute is checked without stopping early, so if several
            // match, the last one is returned.
            for (int index = 0; index < count; index++) {
                IxTextRunMark markRun = getMark(runList.get(index));
                
                // Search mark in attributes.
                int markCount = markRun.getCount();
                for (int markIndex = 0; markIndex < markCount; markIndex++) {
                    IxAttribute attribute = markRun.get(markIndex);
                    if (attribute.getClassType() == 10 && attribute.getClassId() == nClassId) {
                        CMBuffer buffer = ((IxAttributeBuffer)attribute).getBuffer();
                        short version = ((IxAttributeBuffer)attribute).getVersion();
                        int rangeStart = markRun.getStart();
                        int rangeEnd = markRun.getEnd();
                        // The run end is inclusive: start 5 and end 7 give length 3.
                        int rangeLength = rangeEnd -rangeStart + 1;
                        
                        // Create mark object.
                        markData = MarkFactory.createMark(rangeStart, rangeLength, version, buffer.get());
                    }
                }
            }            
        }
        
		return markData;
	}
	
	/**
	 * 遍历此story中指定类型的标签
	 * @return 被修改的标签数
	 * @throws ComoException 
	 */
    public <T extends IxMarkData> int accept(IxVisitors.MarkVisitor<T> visitor, Class<T> cls, int x, int y) throws ComoException{
		// The total counts this thread's marks plus those reported by every inline run.
		int count = visitMarks(visitor, x, y, cls);
		
		for (IxTextRunInline inlineRun : inlineRunArr) {
			count += inlineRun.accept(visitor, cls, x, y);
		}
		return count;
	}
	
    public <T extends IxMarkData> int visitMarks(IxVisitors.MarkVisitor<T> visitor, int x, int y, Class<T> cls) 
            throws ComoException {
        int count = 0;
        MarkTypeEnum markType = MarkTypeEnum.getEnum(cls);
        int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value + markType.getValue();
        
        for (final IxTextRunMark markRun : markRunArr) {
            // Search mark in attributes.
            for(IxAttribute attr : markRun.getAttributeArr()){
                if(attr.getClassType() == 10 && attr.getClassId() == nClassId && attr instanceof IxAttributeBuffer) {
                    IxAttributeBuffer attrBuffer = (IxAttributeBuffer)attr;
                    CMBuffer buffer = attrBuffer.getBuffer();
                    short version = attrBuffer.getVersion();
                    int rangeStart = markRun.getStart();
                    int rangeEnd = markRun.getEnd();
                    int rangeLength = rangeEnd -rangeStart + 1;
                    
                    // Runs with an empty or inverted range are skipped and never reach the
                    // visitor.
                    if(rangeLength > 0){
                        // Create mark object.
                        IxMarkData markData = MarkFactory.createMark(rangeStart, rangeLength, version, buffer.get());
                        if(cls.isInstance(markData)) {
                            // Write the content back when the visitor changed the mark.
                            if(visitor.visit(cls.cast(markData), x, y)) {
                                try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                                    // The version returned by serialization replaces the stored
                                    // version together with the bytes.
                                    short newVersion = markData.getContent(os);
                                    CMBuffer newBuffer = new CMBuffer(os.toByteArray());
                                    attrBuffer.setBuffer(newVersion, newBuffer);
                                }
                                catch(IOException e) {
                                    // Wrapped so that ComoException remains the only checked
                                    // exception this method throws.
                                    throw new ComoException("Cannot set content of a  mark.", ErrorType.CANNOT_PARSE_MARK, e);
                                }
                                ++count;
                            }
                        }
                    }
                }
            }
        }
        
        return count;
    }
	
    /**
	 * @param pStart start position of mark.
	 * @param markType mark类型
	 * @return 找到的mark，没有则为null
	 * @throws ComoException 
	 */
	public IxMarkData findMark(int pStart, MarkTypeEnum markType) throws ComoException {
		int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value + markType.getValue();
		
		
        IxMarkData markData = null;
        
        // Search mark in marks.
        int count = getMarkCount();
        // The search stops at the first run, in run order, that yields a mark.
        for (int index = 0; markData == null && index < count; index++) {
            IxTextRunMark markRun = getMark(index);
            
            // A run qualifies when it starts at or after pStart, or ends at or after pStart. The
            // result can therefore be a mark lying wholly after pStart, not only one that covers
            // it.
            if ((markRun.getStart() >= pStart) || (pStart <= markRun.getEnd())) {
                
                // Search mark in attributes.
                int markCount = markRun.getCount();
                // Within the chosen run, the last matching attribute is the one used.
                for (int markIndex = 0; markIndex < markCount; markIndex++) {
                    IxAttribute attribute = markRun.get(markIndex);
                    if(attribute.getClassType() == 10 && attribute.getClassId() == nClassId && attribute instanceof IxAttributeBuffer) {
                        IxAttributeBuffer attrBuffer = (IxAttributeBuffer)attribute;
                        CMBuffer buffer = attrBuffer.getBuffer();
                        short version = attrBuffer.getVersion();
                        int rangeStart = markRun.getStart();
                        int rangeEnd = markRun.getEnd();
                        int rangeLength = rangeEnd -rangeStart + 1;
                        if(rangeLength > 0){
                            // Create mark object.
                            markData = MarkFactory.createMark(rangeStart, rangeLength, version, buffer.get());
                        }
                    }
                }
            }
        }
        
		return markData;
	}
	
    /**
     * 删除mark，mark区间与给定区间不一致时抛出异常。
     * 此接口只删除mark信息，未删除影响到的样式或者hyperlink等信息。用户需要自行处理。
     * @param pStart mark的起始位置
     * @param pLength mark的长度
     * @param markType mark类型
     * @exception ComoException
     */
    private void delMark(int pStart, int pLength, MarkTypeEnum markType) throws ComoException {
        // Only a length of zero is rejected here. Beyond that, the range must match an existing
        // mark exactly.
        if (pLength == 0) {
            throw new IllegalArgumentException("Text mark length must be > 0");
        }

        int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value + markType.getValue();

        // Find text run index and mark attribute index
        ArrayList<Integer> runList = new ArrayList<Integer>();
        int foundIndex = -1;
        int foundMarkIndex = -1;
        
        // The end is inclusive: pStart 4 and pLength 3 give end 6.
        int end = pStart + pLength - 1;
        
        // Find text run ad mark attribute index.
        if (findMark(pStart, runList)) {
            int count = runList.size();
            for (int index = 0; index < count; index++) {
                IxTextRunMark markRun = getMark(runList.get(index));
                int markCount = markRun.getCount();
                for (int markIndex = 0; markIndex < markCount; markIndex++) {
                    IxAttribute attribute = markRun.get(markIndex);
                    if (attribute.getClassType() == 10 && attribute.getClassId() == nClassId) {
                        // If a run carrying this type has a range different from the requested
                        // one, the call throws before anything is removed.
                        if (markRun.getStart() != pStart || end != markRun.getEnd()) {
                            throw new ComoException("Text marks overlaps.", ErrorType.UNDEFINED);
                        }
                        foundMarkIndex = markIndex;
                    }
                }
                
                // The run is picked by range alone, whichever attributes it carries.
                if (markRun.getStart() == pStart && end == markRun.getEnd()) {
                    foundIndex = runList.get(index);
                }
            }
        }

        // Delete mark attribute and mark run if there is not any attribute left.
        if (foundIndex != -1 && foundMarkIndex != -1) {
            IxTextRunMark markRun = getMark(foundIndex);
            markRun.del(foundMarkIndex);
            // A run left with no attributes is dropped from the mark runs.
            if (markRun.getCount() == 0) {
                delMark(foundIndex);
            }
        }
    }
    /**
     * 删除区间内的mark，超出区间的部分保留。
     * 此接口只删除mark信息，未删除影响到的样式或者hyperlink等信息。用户需要自行处理。
     * @param pStart 删除区间的起始位置
     * @param pLength 删除区间的长度
     * @param markType mark类型
     * @exception ComoException
     */
    public void deleteMark(int pStart, int pLength, MarkTypeEnum markType) throws ComoException {
        // Same zero-length check as delMark.
        if (pLength == 0) {
            throw new IllegalArgumentException("Text mark length must be > 0");
        }
        
        int currentStart = pStart;
        
        // For example, a mark at 2 with length 8 and a deletion at 5 with length 2 leave one piece
        // at 2 with length 3 and another at 7 with length 3.
        while(currentStart < pStart+pLength) {
           IxMarkData markData = null;
           
            if((markData = getMark(currentStart, markType)) != null){
                int markStart = markData.getStartPosition();
                int markLength = markData.getLength();
                // The whole mark is removed first. Only the parts outside the deletion range are
                // written back.
                delMark(markStart, markLength, markType);
                
                // The part before pStart keeps the original start and is cut off at pStart.
                if(markStart < pStart) {
                    markData.setLength(pStart-markStart);
                    setMark(markData);
                }
                
                // The part past the deletion range begins at its end and keeps the original end.
                if((markStart+markLength) > (pStart+pLength)) {
                    markData.setStartPosition(pStart+pLength);
                    markData.setLength(markStart+markLength-pStart-pLength);
                    setMark(markData);
                }
                
                // Jumps past the mark just handled so it is not found again. Positions without a
                // mark advance by one.
                currentStart = (markStart+markLength);
            }
            else ++currentStart;
        }
        
    }
}
