package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeBulletCharacter;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeColor;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeFactory;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeFont;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeGradient;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeTabs;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.InInlineObjectFactory;
import com.drasalor.lago.lfc.blob.inxp.in.InStory;
import com.drasalor.lago.lfc.blob.inxp.in.InStoryThread;
import com.drasalor.lago.lfc.blob.inxp.in.InTabStop;
import com.drasalor.lago.lfc.blob.inxp.in.InTabStopTable;
import com.drasalor.lago.lfc.blob.inxp.in.InTextRunStyle;
import com.drasalor.lago.lfc.blob.inxp.in.InTextStyle;
import com.drasalor.lago.lfc.blob.inxp.in.IxLayObjImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxTabObjImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxUIDRefImpl;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeBuffer;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeIdName;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeLong;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;
import com.drasalor.lago.lfc.blob.inxp.ix.IxInlineObjectFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunInline;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunMark;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunString;

import java.util.ArrayList;
import java.util.List;

/**
 * IXタイプのベースに対してデータを生成するためのドライバ
 */
public class StoryWriteDriver extends AbstractStoryDriver {
    //
    // メンバ
    //
    private InStory story = null;                                   /// ストーリ
    /**
     * Most write and set calls return early when this is null.
     */
    private InStoryThread storyThread = null;                           /// ストーリスレッド
    private TabObjWriteDriver tabObjWriter;                           /// タブ定義ドライバ
    private LayObjWriteDriver layObjWriter;                           /// レイアウトオブジェクト定義ドライバ
    /**
     * Pending paragraph style run. The first setPStyle creates it; after that it is only moved to
     * the current position and is never cleared.
     */
    private InTextRunStyle _pParaRun = null;                            //
    /**
     * Pending paragraph override run. Overrides from setP calls accumulate in it across writes,
     * and resetP removes them one class at a time.
     */
    private InTextRunStyle _pParaOverRun= null;
    /**
     * Pending character style run, handled like _pParaRun but by setCStyle.
     */
    private InTextRunStyle _pCharRun = null;
    /**
     * Pending character override run, handled like _pParaOverRun but by setC and resetC.
     */
    private InTextRunStyle _pCharOverRun = null;
    /**
     * Mark runs opened by setTMark. write() moves all their ends, and resetTMark moves their marks
     * to the story thread.
     */
    private List<IxTextRunMark> _aMarkRuns;
    private boolean _bParaRun; //新たにparaRun項目を登録するか
    private boolean _bParaOverRun; //新たにparaOverRun項目を登録するか
    private boolean _bCharRun; //新たにcharRun項目を登録するか
    private boolean _bCharOverRun; //新たにcharOverRun項目を登録するか
    //
    // コンストラクタ・デストラクタ
    //
    /**
     * IX ドライバ（書き込み用）コンストラクタ
     * @param story 書き込み先のストーリ
     */
    public StoryWriteDriver(InStory story) {
        // story must not be null. Its main thread is taken at once and becomes the target of all
        // text, runs and inlines.
        this.story = story;
        this.storyThread = story.getMainThread();
        tabObjWriter = null;
        layObjWriter = null;
        _pParaRun = null;
        _pParaOverRun = null;
        _pCharRun = null;
        _pCharOverRun = null;
        // Holds the mark runs that are still open. startWrite does not clear it, so it lives as
        // long as the driver.
        _aMarkRuns = new ArrayList<>();
        _bParaRun = false;
        _bParaOverRun = false;
        _bCharRun = false;
        _bCharOverRun = false;
    }

    /**
     * IX ドライバ（書き込み用）コンストラクタ
     * @param storyThread 書き込み先のストーリスレッド
     */
    public StoryWriteDriver(InStoryThread storyThread) {
        // Without a story, startWrite clears this thread alone and setFrameIDList does nothing.
        this.story = null;
        this.storyThread = storyThread;
        tabObjWriter = null;
        layObjWriter = null;
        _pParaRun = null;
        _pParaOverRun = null;
        _pCharRun = null;
        _pCharOverRun = null;
        _aMarkRuns = new ArrayList<>();
        _bParaRun = false;
        _bParaOverRun = false;
        _bCharRun = false;
        _bCharOverRun = false;
    }
    //
    // メソッド
    //
    public InStory getStory() { return story; }
    public InStoryThread getStoryThread() { return storyThread; }

    /// ストーリ書き込み開始
    @Override
    public void startWrite(boolean startDocument) {
        // A driver built from a story clears the story. Only the thread-only constructor makes
        // this clear the thread directly.
        if(story != null) {
            story.clear();
        }
        else
        if(storyThread != null) {
            storyThread.clear();
        }
    }

    /// ストーリ書き込み終了
    @Override
    public void endWrite(boolean startDocument) {
        // Only override runs and mark runs are pruned. Paragraph and character style runs are kept
        // as registered. With no thread, nothing happens.
        if(storyThread != null) {
            // charOverRunとparaOverRunとMarkRunを調査し、中身が空のものは削除する
            for(int nInx = storyThread.getCharOverStyleCount(); nInx > 0; nInx--) {
                InTextRunStyle pRunAttr = storyThread.getCharOverStyle(nInx - 1);
                // An override run can end up empty when resetC removed its last override and a
                // later write still registered it.
                if( pRunAttr.getCharOverridesCount() == 0 ) {
                    storyThread.delCharOverStyle(nInx - 1);
                }
            }
            for(int nInx = storyThread.getParaOverStyleCount(); nInx > 0; nInx--) {
                InTextRunStyle pRunAttr = storyThread.getParaOverStyle(nInx - 1);
                if( pRunAttr.getParaOverridesCount() == 0 ) {
                    storyThread.delParaOverStyle(nInx - 1);
                }
            }
            for(int nInx = storyThread.getMarkCount(); nInx > 0; nInx--) {
                IxTextRunMark pRunMark = storyThread.getMark(nInx - 1);
                if( pRunMark.getCount() == 0 ) {
                    storyThread.delMark(nInx - 1);
                }
            }
        }
    }

    /// タブ指定エクスポート書き込み開始
    @Override
    public AbstractTabObjDriver startExportTabObj() {
        // Each export starts from a fresh, empty object. endExportTabObj must follow, because it
        // reads tabObjWriter.
        IxTabObjImpl tabObj = new IxTabObjImpl();
        tabObjWriter = new TabObjWriteDriver(tabObj);
        return tabObjWriter;
    }
    /// タブ指定エクスポート書き込み終了
    @Override
    public void endExportTabObj() {
        // This throws NullPointerException unless startExportTabObj ran first. The field is
        // cleared below, so a second end call fails too.
        IxTabObjImpl tabObj = tabObjWriter.getTabObj();
        // タブ指定のIXがあれば、ストーリに登録する
        if(! tabObj.isEmpty()) {
            // The inline sits at the current end with start == end and does not advance the thread
            // length. Text written next starts at the same position.
            int start = storyThread.getStart() + storyThread.getLength();
            IxInlineObjectFactory factory = new InInlineObjectFactory();
            IxTextRunInline inlineRun = new IxTextRunInline(start, start, (short) 35, factory);
            // The second argument is 2 here and 1 for layout objects in endExportLayObj; the rest
            // of the inline is built the same way.
            inlineRun.setObject(tabObj, (short) 2);
            storyThread.addInline(inlineRun);
        }
        // The field is cleared even when nothing was registered, so each start/end pair is used
        // once.
        tabObjWriter = null;
    }

    /// レイアウトオブジェクト指定エクスポート書き込み開始
    @Override
    public AbstractLayObjDriver startExportLayObj() {
        // Each export starts from a fresh, empty object, and endExportLayObj must follow.
        IxLayObjImpl layObj = new IxLayObjImpl();
        layObjWriter = new LayObjWriteDriver(layObj);
        return layObjWriter;
    }
    /// レイアウトオブジェクト指定エクスポート書き込み終了
    @Override
    public void endExportLayObj() {
        // This throws NullPointerException unless startExportLayObj ran first. The field is
        // cleared below.
        IxLayObjImpl layObj = layObjWriter.getLayObj();
        // レイアウトオブジェクト指定のIXがあれば、ストーリに登録する
        if(! layObj.isEmpty()) {
            // Same zero-width placement at the current end as tab objects; the thread length is
            // not changed.
            int start = storyThread.getStart() + storyThread.getLength();
            IxInlineObjectFactory factory = new InInlineObjectFactory();
            IxTextRunInline inlineRun = new IxTextRunInline(start, start, (short) 35, factory);
            inlineRun.setObject(layObj, (short) 1);
            storyThread.addInline(inlineRun);
        }
        layObjWriter = null;
    }

    /// フレームのアサインをセット
    @Override
    public void setFrameIDList(List<Integer> valueArr) {
        // Only a driver built from a story holds frame assignments. For a thread-only driver the
        // list is ignored.
        if(story != null) {
            List<IxUIDRefImpl> frameUIDArr = story.getFrameUIDArr();
            // The existing list is replaced, not merged, so an empty valueArr leaves no frames.
            frameUIDArr.clear();
            int count = valueArr.size();
            for(int index = 0; index < count; index++) {
                // Every reference gets 0 as its first argument; only the second comes from
                // valueArr.
                IxUIDRefImpl uidRef = new IxUIDRefImpl(0, valueArr.get(index));
                frameUIDArr.add(uidRef);
            }
        }
    }

    /// 文字列の指定
    @Override
    public void write(String value) {
        // Appends text at the end of the thread. Any style runs flagged since the last write are
        // registered first, so they start exactly at this text.
        IxTextRunString pText = null;               //! テキストへのポインタ
        InTextRunStyle pStyle = null;
        IxTextRunMark pMark = null;
        int nStart = 0; //! 開始位置
        // value must not be null, because its length is read before any other check.
        int nLength = value.length();    //! 長さ
        boolean bParaRun = false;
        boolean bCharRun = false;
        boolean bParaOverRun = false;
        boolean bCharOverRun = false;
        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }
        //! 文字列の長さが０の場合は抜ける
        if(nLength == 0) {
            return;
        }
        //! ParaRunが有効かつ内容があれば、先にRunたちに登録する
        if(_bParaRun && _pParaRun != null) {
            // The pending object stays in _pParaRun and is reused by later setPStyle calls. The
            // thread receives a new InTextRunStyle built from it.
            pStyle = new InTextRunStyle(_pParaRun);
            storyThread.addParaStyle(pStyle);
            // With the flag cleared, later writes extend the run just added instead of adding
            // another. The next setPStyle raises the flag again.
            _bParaRun = false;
            bParaRun = true;
        }
        //! CharRunが有効かつ内容があれば、先にRunたちに登録する
        if(_bCharRun && _pCharRun != null) {
            pStyle = new InTextRunStyle(_pCharRun);
            storyThread.addCharStyle(pStyle);
            _bCharRun = false;
            bCharRun = true;
        }
        //! ParaOverRunが有効かつ内容があれば、先にRunたちに登録する
        if(_bParaOverRun && _pParaOverRun != null) {
            pStyle = new InTextRunStyle(_pParaOverRun);
            storyThread.addParaOverStyle(pStyle);
            _bParaOverRun = false;
            bParaOverRun = true;
        }
        //! CharOverRunが有効かつ内容があれば、先にRunたちに登録する
        if(_bCharOverRun && _pCharOverRun != null) {
            // _pCharOverRun keeps every override added since the driver was built, less those
            // removed by resetC. Each run registered here is built from that accumulated set, not
            // from the latest setC call alone.
            pStyle = new InTextRunStyle(_pCharOverRun);
            storyThread.addCharOverStyle(pStyle);
            _bCharOverRun = false;
            bCharOverRun = true;
        }

        //! 文字列を追加する
        nStart = storyThread.getStart() + storyThread.getLength();
        // End positions are inclusive, so nStart 10 with "Hello" gives 10..14. Positions count
        // UTF-16 chars as String.length does, so a surrogate pair takes two.
        pText = new IxTextRunString(nStart, nStart + nLength - 1);
        pText.setText(value);
        storyThread.addText(pText);


        //! ParaRunRunsに含まれるParaRunに対し、indexを補正する
        //!   -> Runが新たに登録された場合は、開始位置 = 終了位置 のため
        //!      終了位置 = 開始位置 + Length - 1 とする
        if(storyThread.getParaStyleCount() != 0) {
            pStyle = storyThread.getParaStyle(storyThread.getParaStyleCount() - 1);
            if(bParaRun) {
                // A run registered earlier in this call still has start == end == nStart, so
                // adding nLength - 1 makes its inclusive end the last character just written. For
                // example, nStart 5 and "abc" give 5..7.
                pStyle.setEnd(pStyle.getEnd() + nLength - 1);
            }
            else {
                // A run registered by an earlier write already ends at nStart - 1, so it grows by
                // the full length and keeps covering the new text. For example, end 4 plus "abc"
                // gives 7. Only the last run in the list grows, so each run stays in force until a
                // newer one is registered.
                pStyle.setEnd(pStyle.getEnd() + nLength);
            }
        }

        //! ParaRunRunsのParaRunに含まれるParaRunに対し、indexを補正する
        //!   -> Runが新たに登録された場合は、Length - 1 を加算する
        if(storyThread.getParaOverStyleCount() != 0) {
            pStyle = storyThread.getParaOverStyle(storyThread.getParaOverStyleCount() - 1);
            if(bParaOverRun) {
                // Same inclusive-end rule as for paragraph style runs: a new run gets nLength - 1,
                // and an older run gets nLength.
                pStyle.setEnd(pStyle.getEnd() + nLength - 1);
            }
            else {
                pStyle.setEnd(pStyle.getEnd() + nLength);
            }
        }

        //! CharRunRunsのCharRunに含まれるCharRunに対し、Lengthを補正する
        //!   -> Runが新たに登録された場合は、Length - 1 を加算する
        if(storyThread.getCharStyleCount() != 0) {
            pStyle = storyThread.getCharStyle(storyThread.getCharStyleCount() - 1);
            if(bCharRun) {
                // Same rule for the last character style run.
                pStyle.setEnd(pStyle.getEnd() + nLength - 1);
            }
            else {
                pStyle.setEnd(pStyle.getEnd() + nLength);
            }
        }

        //! CharOverRunRunsのCharOverRunに含まれるCharOverRunに対し、Lengthを補正する
        //!   -> Runが新たに登録された場合は、Length - 1 を加算する
        if(storyThread.getCharOverStyleCount() != 0) {
            pStyle = storyThread.getCharOverStyle(storyThread.getCharOverStyleCount() - 1);
            if(bCharOverRun) {
                // Same rule for the last character override run.
                pStyle.setEnd(pStyle.getEnd() + nLength - 1);
            }
            else {
                pStyle.setEnd(pStyle.getEnd() + nLength);
            }
        }

        //! MarkRunsのMarkRunに含まれるMarkRunに対し、Lengthを補正する
        //!   -> 新しい文字列分の終了位置を設定する
        for(int nInx = 0; nInx < _aMarkRuns.size(); nInx++) {
            pMark = _aMarkRuns.get(nInx);
            // Every mark run opened by setTMark is stretched to the end of this text, not just the
            // newest one. A mark keeps spanning all later text until resetTMark hands it to the
            // story thread.
            pMark.setEnd(nStart + nLength - 1);
        }

        //! ストーリに新しい文字列の長さを加算する
        storyThread.setLength(storyThread.getLength() + nLength);
    }

    //! @return @c none@
    //! @param  styleName @c string@
    //! 段落スタイルの指定
    @Override
    public void setPStyle(String styleName) {
        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にParaRunが設定されていないかチェック
        int nStart = storyThread.getStart() + storyThread.getLength();
        // Calling again before a write moves the same object rather than queueing a second run.
        if(_pParaRun == null) {
            _pParaRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pParaRun.setStart(nStart);
            // start == end marks a run not yet written. write() relies on this to add nLength - 1
            // to a newly registered run.
            _pParaRun.setEnd(nStart);
        }

        InTextStyle pStyle = _pParaRun.getParaStyle();
        pStyle.setStyle(styleName, 0);
        // Registration waits for the next non-empty write. A style set with no text after it never
        // reaches the thread.
        _bParaRun = true;
    }

    //! @return @c none@
    //! @param  styleName @c string@
    //! 文字スタイルの指定
    @Override
    public void setCStyle(String styleName) {
        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharRunが設定されていないかチェック
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharRun == null) {
            _pCharRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharRun.setStart(nStart);
            _pCharRun.setEnd(nStart);
        }

        InTextStyle pStyle = _pCharRun.getCharStyle();
        pStyle.setStyle(styleName, 0);
        // Registration waits for the next non-empty write, as in setPStyle.
        _bCharRun = true;
    }

    //! @return @c none@
    //! @param  attributeClass @c InAttributeClassEnum@
    //! 文字属性のリセット
    public void resetC(InAttributeClassEnum attributeClass) {
        // attributeClass must not be null, because its value is read before the thread check.
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        int nStart = storyThread.getStart() + storyThread.getLength();
        // With no pending override run there is nothing to reset and nothing is registered. A
        // reset issued before any setC has no effect.
        if(_pCharOverRun != null) {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);

            //! 見つかった場合は、属性を削除する
            int[] indexArr = new int[1];
            // findCharOverride reports the position through indexArr, and delCharOverride uses it.
            if(_pCharOverRun.findCharOverride(nClassId, indexArr) != null) {
                _pCharOverRun.delCharOverride(indexArr[0]);
            }
            // The flag is raised even when the class was not found. The next write then registers
            // a run with the unchanged override set.
            _bCharOverRun = true;
        }
    }

    //! @return @c none@
    //! @param  attributeClass @c InAttributeClassEnum@
    //! 段落属性のリセット
    public void resetP(InAttributeClassEnum attributeClass) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にParaOverrunが設定されていないかチェック
        int nStart = storyThread.getStart() + storyThread.getLength();
        // With no pending paragraph override run, a reset does nothing and registers nothing.
        if(_pParaOverRun != null) {
            _pParaOverRun.setStart(nStart);
            _pParaOverRun.setEnd(nStart);

            //! 見つかった場合は、属性を削除する
            int[] indexArr = new int[1];
            if(_pParaOverRun.findParaOverride(nClassId, indexArr) != null) {
                _pParaOverRun.delParaOverride(indexArr[0]);
            }
            // The flag is raised even when nothing was removed, so the next write registers the
            // current set again.
            _bParaOverRun = true;
        }
    }

    /**
     * All setC overloads follow one pattern: create or move the pending override run to the
     * current position, add one attribute under attributeClass, and flag it for the next write.
     * They differ only in the attribute type.
     */
    public void setC(InAttributeClassEnum attributeClass, short value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharOverRun == null) {
            _pCharOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);
        }

        IxAttributeShort attribute = new IxAttributeShort(nClassId);
        attribute.setValue(value);
        _pCharOverRun.addCharOverride(attribute);
        _bCharOverRun = true;
    }

    public void setC(InAttributeClassEnum attributeClass, int value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharOverRun == null) {
            _pCharOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);
        }

        IxAttributeLong attribute = new IxAttributeLong(nClassId);
        attribute.setValue(value);
        _pCharOverRun.addCharOverride(attribute);
        _bCharOverRun = true;
    }

    public void setC(InAttributeClassEnum attributeClass, double value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharOverRun == null) {
            _pCharOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);
        }

        IxAttributeDouble attribute = new IxAttributeDouble(nClassId);
        attribute.setValue(value);
        _pCharOverRun.addCharOverride(attribute);
        _bCharOverRun = true;
    }

    public void setC(InAttributeClassEnum attributeClass, int id, String name) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharOverRun == null) {
            _pCharOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);
        }

        IxAttributeIdName attribute = new IxAttributeIdName(nClassId);
        attribute.setId(id);
        attribute.setName(name);
        _pCharOverRun.addCharOverride(attribute);
        _bCharOverRun = true;
    }

    public void setC(InAttributeClassEnum attributeClass, String colorName, InGradientData value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharOverRun == null) {
            _pCharOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);
        }

        InAttributeGradient attribute = new InAttributeGradient(nClassId);
        attribute.setColorName(colorName);
        attribute.setGradientData(value);
        _pCharOverRun.addCharOverride(attribute);
        _bCharOverRun = true;
    }

    public void setC(InAttributeClassEnum attributeClass, String colorName, InColorData value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharOverRun == null) {
            _pCharOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);
        }

        InAttributeColor attribute = new InAttributeColor(nClassId);
        attribute.setColorName(colorName);
        attribute.setColorData(value);
        _pCharOverRun.addCharOverride(attribute);
        _bCharOverRun = true;
    }

    /**
     * Here the double is stored as the tint of a color attribute, unlike setC(attributeClass,
     * double), which stores a plain double.
     */
    public void setC(InAttributeClassEnum attributeClass, String colorName, double value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharOverRun == null) {
            _pCharOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);
        }

        InAttributeColor attribute = new InAttributeColor(nClassId);
        attribute.setColorName(colorName);
        attribute.setTint(value);
        _pCharOverRun.addCharOverride(attribute);
        _bCharOverRun = true;
    }

    /**
     * The setP overloads follow the setC pattern against the paragraph override run.
     */
    public void setP(InAttributeClassEnum attributeClass, short value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にParaOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pParaOverRun == null) {
            _pParaOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pParaOverRun.setStart(nStart);
            _pParaOverRun.setEnd(nStart);
        }

        IxAttributeShort attribute = new IxAttributeShort(nClassId);
        attribute.setValue(value);
        _pParaOverRun.addParaOverride(attribute);
        _bParaOverRun = true;
    }

    public void setP(InAttributeClassEnum attributeClass, int value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にParaOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pParaOverRun == null) {
            _pParaOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pParaOverRun.setStart(nStart);
            _pParaOverRun.setEnd(nStart);
        }

        IxAttributeLong attribute = new IxAttributeLong(nClassId);
        attribute.setValue(value);
        _pParaOverRun.addParaOverride(attribute);
        _bParaOverRun = true;
    }

    public void setP(InAttributeClassEnum attributeClass, double value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にParaOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pParaOverRun == null) {
            _pParaOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pParaOverRun.setStart(nStart);
            _pParaOverRun.setEnd(nStart);
        }

        IxAttributeDouble attribute = new IxAttributeDouble(nClassId);
        attribute.setValue(value);
        _pParaOverRun.addParaOverride(attribute);
        _bParaOverRun = true;
    }

    public void setP(InAttributeClassEnum attributeClass, String colorName, InGradientData value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にParaOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pParaOverRun == null) {
            _pParaOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pParaOverRun.setStart(nStart);
            _pParaOverRun.setEnd(nStart);
        }

        InAttributeGradient attribute = new InAttributeGradient(nClassId);
        attribute.setColorName(colorName);
        attribute.setGradientData(value);
        _pParaOverRun.addParaOverride(attribute);
        _bParaOverRun = true;
    }

    public void setP(InAttributeClassEnum attributeClass, String colorName, InColorData value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にParaOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pParaOverRun == null) {
            _pParaOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pParaOverRun.setStart(nStart);
            _pParaOverRun.setEnd(nStart);
        }

        InAttributeColor attribute = new InAttributeColor(nClassId);
        attribute.setColorName(colorName);
        attribute.setColorData(value);
        _pParaOverRun.addParaOverride(attribute);
        _bParaOverRun = true;
    }

    public void setP(InAttributeClassEnum attributeClass, String colorName, double value) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にParaOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pParaOverRun == null) {
            _pParaOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pParaOverRun.setStart(nStart);
            _pParaOverRun.setEnd(nStart);
        }

        InAttributeColor attribute = new InAttributeColor(nClassId);
        attribute.setColorName(colorName);
        attribute.setTint(value);
        _pParaOverRun.addParaOverride(attribute);
        _bParaOverRun = true;
    }

    /**
     * The id and name go into a single id-name attribute, matching setC(attributeClass, id, name).
     */
    public void setP(InAttributeClassEnum attributeClass, int value, String name) {
        int nClassId = attributeClass.value;

        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にParaOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pParaOverRun == null) {
            _pParaOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pParaOverRun.setStart(nStart);
            _pParaOverRun.setEnd(nStart);
        }

        IxAttributeIdName attribute = new IxAttributeIdName(nClassId);
        attribute.setId(value);
        attribute.setName(name);
        _pParaOverRun.addParaOverride(attribute);
        _bParaOverRun = true;
    }

    //! @return @c none@
    //! @param  rFontName @c string@
    //! 文字 > フォントの指定
    @Override
    public void setCFont(String rFontName) {
        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharOverRun == null) {
            _pCharOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);
        }

        // The font is stored by name, with id 0.
        IxAttributeIdName attribute = new IxAttributeIdName(InAttributeClassEnum.kTextAttrFontUIDBoss.value);
        attribute.setId(0);
        attribute.setName(rFontName);
        _pCharOverRun.addCharOverride(attribute);
        _bCharOverRun = true;
    }

    //! @return @c none@
    //! @param  rFontName @c string@
    //! @param  rFontFace @c string@
    //! 文字 > フォントとフォントスタイルの指定
    @Override
    public void setCFont(String rFontName, String rFontFace) {
        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharOverRun == null) {
            _pCharOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);
        }

        // Font and face are added as two separate overrides, and resetCFont removes both classes.
        IxAttributeIdName pAttrFont = new IxAttributeIdName(InAttributeClassEnum.kTextAttrFontUIDBoss.value);
        pAttrFont.setId(0);
        pAttrFont.setName(rFontName);

        InAttributeFont pAttrFace = new InAttributeFont(InAttributeClassEnum.kTextAttrFontStyleBoss.value);
        pAttrFace.setFontName(rFontFace);
        // Axis inheritance is fixed to false here, whereas setCFace takes it from the caller.
        pAttrFace.setInheritAxis(false);

        _pCharOverRun.addCharOverride(pAttrFont);
        _pCharOverRun.addCharOverride(pAttrFace);
        _bCharOverRun = true;
    }

    //! @return @c none@
    //! 文字 > フォントとフォントスタイルの指定解除
    @Override
    public void resetCFont() {
        // Each resetC call does nothing when no pending override run exists.
        resetC(InAttributeClassEnum.kTextAttrFontUIDBoss);
        resetC(InAttributeClassEnum.kTextAttrFontStyleBoss);
    }

    //! @return @c none@
    //! @param [in] rFontName  @c string@
    //! @param [in] nIaxis     @c boolean@
    //! @param [in] nNaxe      @c sint4@
    //! 文字 > フォントスタイルの指定
    @Override
    public void setCFace(String rFontName, boolean nIaxis, int nNaxe) {
        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharOverRun == null) {
            _pCharOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);
        }

        InAttributeFont attribute = new InAttributeFont(InAttributeClassEnum.kTextAttrFontStyleBoss.value);
        attribute.setFontName(rFontName);
        attribute.setInheritAxis(nIaxis);
        _pCharOverRun.addCharOverride(attribute);
        _bCharOverRun = true;
    }
    //! @return @c none@
    //! 文字 > フォントスタイルの指定解除
    @Override
    public void resetCFace() { resetC(InAttributeClassEnum.kTextAttrFontStyleBoss); }
    //! @return @c none@
    //! @param  colorName @c string@
    //! 文字 > 塗り色の指定
    @Override
    public void setCClr(String colorName, InGradientData value) { setC(InAttributeClassEnum.kTextAttrColorBoss, colorName, value); }
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 塗り色の指定
    @Override
    public void setCClr(String colorName, InColorData value) { setC(InAttributeClassEnum.kTextAttrColorBoss, colorName, value); }
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 塗り色の指定
    @Override
    public void setCClr(String colorName, double value) { setC(InAttributeClassEnum.kTextAttrColorBoss, colorName, value); }
    //! @return @c none@
    //! 文字 > 塗り色の指定解除
    @Override
    public void resetCClr() { resetC(InAttributeClassEnum.kTextAttrColorBoss); }
    //! @return @c none@
    //! @param  nSize @c float4@
    //! 文字 > サイズの指定
    @Override
    public void setCSize(double nSize) { setC(InAttributeClassEnum.kTextAttrPointSizeBoss, nSize); }
    //! @return @c none@
    //! 文字 > サイズの指定解除
    @Override
    public void resetCSize() { resetC(InAttributeClassEnum.kTextAttrPointSizeBoss); }
    //! @return @c none@
    //! @param  nLead @c float4@
    //! 文字 > 行送りの指定
    @Override
    public void setCLead(double nLead) { setC(InAttributeClassEnum.kTextAttrLeadBoss, nLead); }
    //! @return @c none@
    //! 文字 > 行送りをリセット
    @Override
    public void resetCLead() { resetC(InAttributeClassEnum.kTextAttrLeadBoss); }
    //! @return @c none@
    //! @param  nTrack @c float4@
    //! 文字 > カーニング、トラッキングの指定
    @Override
    public void setCTrack(double nTrack) { setC(InAttributeClassEnum.kTextAttrTrackKernBoss, nTrack); }
    //! @return @c none@
    //! 文字 > カーニング、トラッキングの解除
    @Override
    public void resetCTrack() { resetC(InAttributeClassEnum.kTextAttrTrackKernBoss); }
    //! @return @c none@
    //! @param  nVerts @c float4@
    //! 文字 > 縦組み比率の指定
    @Override
    public void setCVerts(double nVerts) { setC(InAttributeClassEnum.kTextAttrYGlyphScaleBoss, nVerts); }
    //! @return @c none@
    //! 文字 > 縦組み比率のリセット
    @Override
    public void resetCVerts() { resetC(InAttributeClassEnum.kTextAttrYGlyphScaleBoss); }
    //! @return @c none@
    //! @param  nHScale @c float4@
    //! 文字 > 横組み比率の指定
    @Override
    public void setCHScale(double nHScale) { setC(InAttributeClassEnum.kTextAttrXGlyphScaleBoss, nHScale); }
    //! @return @c none@
    //! 文字 > 横組み比率のリセット
    @Override
    public void resetCHScale() { resetC(InAttributeClassEnum.kTextAttrXGlyphScaleBoss); }
    //! @return @c none@
    //! @param  nSkew @c float4@
    //! 文字 > スキューの指定
    @Override
    public void setCSkew(double nSkew) { setC(InAttributeClassEnum.kTextAttrSkewAngleBoss, nSkew); }
    //! @return @c none@
    //! 文字 > スキューのリセット
    @Override
    public void resetCSkew() { resetC(InAttributeClassEnum.kTextAttrSkewAngleBoss); }
    //! @return @c none@
    //! @param  nAutoPK @c sint4@
    //! 文字 > ペアカーニングの指定
    @Override
    public void setCAutoPK(int nAutoPK) { setC(InAttributeClassEnum.kTextAttrPairKernMethodBoss, nAutoPK); }
    //! @return @c none@
    //! 文字 > ペアカーニングのリセット
    @Override
    public void resetCAutoPK() { resetC(InAttributeClassEnum.kTextAttrPairKernMethodBoss); }
    //! @return @c none@
    //! @param  nIlgs @c float4@
    //! 文字 > 文字送りシフトの指定
    @Override
    public void setCIlgs(double nIlgs) { setC(InAttributeClassEnum.kTextAttrILGShiftBoss, nIlgs); }
    //! @return @c none@
    //! 文字 > 文字送りシフトのリセット
    @Override
    public void resetCIlgs() { resetC(InAttributeClassEnum.kTextAttrILGShiftBoss); }
    //! @return @c none@
    //! @param  nKern @c float4@
    //! 文字 > ペアカーニング調整値の指定
    @Override
    public void setCKern(double nKern) { setC(InAttributeClassEnum.kTextAttrPairKernBoss, nKern); }
    //! @return @c none@
    //! 文字 > カーニング調整値のリセット
    @Override
    public void resetCKern() { resetC(InAttributeClassEnum.kTextAttrPairKernBoss); }
    //! @return @c none@
    //! @param  nCase @c sint4@
    //! 文字 > 字形フラグの指定
    @Override
    public void setCCase(int nCase) { setC(InAttributeClassEnum.kTextAttrCapitalModeBoss, nCase); }
    //! @return @c none@
    //! 文字 > 字形フラグの解除
    @Override
    public void resetCCase() { resetC(InAttributeClassEnum.kTextAttrCapitalModeBoss); }
    //! @return @c none@
    //! @param  nPos @c sint4@
    //! 文字 > 上付き/下付の指定
    @Override
    public void setCPos(int nPos) { setC(InAttributeClassEnum.kTextAttrPositionModeBoss, nPos); }
    //! @return @c none@
    //! 文字 > 上付き/下付の解除
    @Override
    public void resetCPos() { resetC(InAttributeClassEnum.kTextAttrPositionModeBoss); }
    //! @return @c none@
    //! @param  nUnd @c sint4@
    //! 文字 > 下線スタイルの指定
    @Override
    public void setCUnd(int nUnd) { setC(InAttributeClassEnum.kTextAttrUnderlineBoss, nUnd); }
    //! @return @c none@
    //! 文字 > 下線スタイルの解除
    @Override
    public void resetCUnd() { resetC(InAttributeClassEnum.kTextAttrUnderlineBoss); }
    //! @return @c none@
    //! @param  nGlyphID @c sint4@
    //! @param  rValue @c string@
    //! 文字 > スペシャルグリフを指定する
    @Override
    public void setCSpecG(int nGlyphID, String rValue) { setC(InAttributeClassEnum.kTextAttrSpecialGlyphBoss, nGlyphID, rValue); }
    //! @return @c none@
    //! 文字 > スペシャルグリフを解除する
    @Override
    public void resetCSpecG() { resetC(InAttributeClassEnum.kTextAttrSpecialGlyphBoss); }
    //! @return @c none@
    //! @param  nSThru @c sint2@
    //! 文字 > 打ち消し線スタイルの指定
    @Override
    public void setCSThru(short nSThru) { setC(InAttributeClassEnum.kTextAttrStrikethruBoss, nSThru); }
    //! @return @c none@
    //! 文字 > 打ち消し線スタイルの解除
    @Override
    public void resetCSThru() { resetC(InAttributeClassEnum.kTextAttrStrikethruBoss); }
    //! @return @c none@
    //! @param  value @c string@
    //! 文字 > 言語の指定
    @Override
    public void setCLang(String value) {
        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にCharOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pCharOverRun == null) {
            _pCharOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pCharOverRun.setStart(nStart);
            _pCharOverRun.setEnd(nStart);
        }

        IxAttributeIdName attribute = new IxAttributeIdName(InAttributeClassEnum.kTextAttrLanguageBoss.value);
        attribute.setName(value);
        _pCharOverRun.addCharOverride(attribute);
        _bCharOverRun = true;
    }
    //! @return @c none@
    //! 文字 > 言語の解除
    @Override
    public void resetCLang() { resetC(InAttributeClassEnum.kTextAttrLanguageBoss); }
    //! @return @c none@
    //! @param  nNBrk @c sint2@
    //! 文字 > ノーブレークの指定
    @Override
    public void setCNBrk(short nNBrk) { setC(InAttributeClassEnum.kTextAttrNoBreakBoss, nNBrk); }
    //! @return @c none@
    //! 文字 > ノーブレークの解除
    @Override
    public void resetCNBrk() { resetC(InAttributeClassEnum.kTextAttrNoBreakBoss); }
    //! @return @c none@
    //! @param  nOTFFrac @c sint2@
    //! 文字 > 分数の指定
    @Override
    public void setCOTFFrac(short nOTFFrac) { setC(InAttributeClassEnum.kTextAttrOTFFractionBoss, nOTFFrac); };
    //! @return @c none@
    //! 文字 > 分数の解除
    @Override
    public void resetCOTFFrac() { resetC(InAttributeClassEnum.kTextAttrOTFFractionBoss); };
    //! @return @c none@
    //! @param  nOTFDLig @c sint2@
    //! 文字 > 任意の合字の指定
    @Override
    public void setCOTFDLig(short nOTFDLig) { setC(InAttributeClassEnum.kTextAttrOTFDiscLigBoss, nOTFDLig); };
    //! @return @c none@
    //! 文字 > 任意の合字の解除
    @Override
    public void resetCOTFDLig() { resetC(InAttributeClassEnum.kTextAttrOTFDiscLigBoss); };
    //! @return @c none@
    //! @param  nOTFOrd @c sint2@
    //! 文字 > 序数の指定
    @Override
    public void setCOTFOrd(short nOTFOrd) { setC(InAttributeClassEnum.kTextAttrOTFOrdinalBoss, nOTFOrd); };
    //! @return @c none@
    //! 文字 > 序数の解除
    @Override
    public void resetCOTFOrd() { resetC(InAttributeClassEnum.kTextAttrOTFOrdinalBoss); };
    //! @return @c none@
    //! @param  nOTFSwa @c sint2@
    //! 文字 > スワッシュの指定
    @Override
    public void setCOTFSwa(short nOTFSwa) { setC(InAttributeClassEnum.kTextAttrOTFSwashBoss, nOTFSwa); };
    //! @return @c none@
    //! 文字 > スワッシュの解除
    @Override
    public void resetCOTFSwa() { resetC(InAttributeClassEnum.kTextAttrOTFSwashBoss); };
    //! @return @c none@
    //! @param  nOTFTia @c sint2@
    //! 文字 > タイトルの指定
    @Override
    public void setCOTFTia(short nOTFTia) { setC(InAttributeClassEnum.kTextAttrOTFTitlingBoss, nOTFTia); };
    //! @return @c none@
    //! 文字 > タイトルの解除
    @Override
    public void resetCOTFTia() { resetC(InAttributeClassEnum.kTextAttrOTFTitlingBoss); };
    //! @return @c none@
    //! @param  nOTFSta @c sint2@
    //! 文字 > 装飾的な字形の指定
    @Override
    public void setCOTFSta(short nOTFSta) { setC(InAttributeClassEnum.kTextAttrOTFStylisticAltBoss, nOTFSta); };
    //! @return @c none@
    //! 文字 > 装飾的な字形の解除
    @Override
    public void resetCOTFSta() { resetC(InAttributeClassEnum.kTextAttrOTFStylisticAltBoss); };
    //! @return @c none@
    //! @param  nLeadMod @c sint4@
    //! 文字 > 欧文ベースラインの基準の指定
    @Override
    public void setCLeadMod(int nLeadMod) { setC(InAttributeClassEnum.kTALeadingModelBoss, nLeadMod); };
    //! @return @c none@
    //! 文字 > 欧文ベースラインの基準の解除
    @Override
    public void resetCLeadMod() { resetC(InAttributeClassEnum.kTALeadingModelBoss); };
    //! @return @c none@
    //! @param  nLig @c sint2@
    //! 文字 > 標準の合字の指定
    @Override
    public void setCLig(short nLig) { setC(InAttributeClassEnum.kTextAttrLigaturesBoss, nLig); };
    //! @return @c none@
    //! 文字 > 標準の合字の解除
    @Override
    public void resetCLig() { resetC(InAttributeClassEnum.kTextAttrLigaturesBoss); };
    //! @return @c none@
    //! @param  nCa @c sint2@
    //! 文字 > 前後関係に依存する字形の指定
    @Override
    public void setCOTFCa(short nCa) { setC(InAttributeClassEnum.kTextAttrOTFContextAltBoss, nCa); };
    //! @return @c none@
    //! 文字 > 前後関係に依存する字形の解除
    @Override
    public void resetCOTFCa() { resetC(InAttributeClassEnum.kTextAttrOTFContextAltBoss); };
//! @return @c none@
//! @param  nRi @c sint2@
//! 文字 > 立ち/寝かせの指定
    @Override
    public void setCOTFRi(short nRi) { setC(InAttributeClassEnum.kTAOTFRomanItalicsBoss, nRi); };
//! @return @c none@
//! 文字 > 立ち/寝かせの解除
    @Override
    public void resetCOTFRi() { resetC(InAttributeClassEnum.kTAOTFRomanItalicsBoss); };
//! @return @c none@
//! @param  nUhvk @c sint2@
//! 文字 > 仮名幅の指定
    @Override
    public void setCOTFUhvk(short nUhvk) { setC(InAttributeClassEnum.kTAOTFHVKanaBoss, nUhvk); };
//! @return @c none@
//! 文字 > 仮名幅の解除
    @Override
    public void resetCOTFUhvk() { resetC(InAttributeClassEnum.kTAOTFHVKanaBoss); };
//! @return @c none@
//! @param  nUpm @c sint2@
//! 文字 > 約物の字面の指定
    @Override
    public void setCOTFUpm(short nUpm) { setC(InAttributeClassEnum.kTAOTFProportionalBoss, nUpm); };
//! @return @c none@
//! 文字 > 約物の字面の解除
    @Override
    public void resetCOTFUpm() { resetC(InAttributeClassEnum.kTAOTFProportionalBoss); };
//! @return @c none@
//! @param  nFigs @c sint4@
//! 文字 > 数字スタイルの指定
    @Override
    public void setCFigs(int nFigs) { setC(InAttributeClassEnum.kTextAttrFigureStyleBoss, nFigs); };
//! @return @c none@
//! 文字 > 数字スタイルの解除
    @Override
    public void resetCFigs() { resetC(InAttributeClassEnum.kTextAttrFigureStyleBoss); };
//! @return @c none@
//! @param  nOp @c sint2@
//! 文字 > オーバープリントの指定
    @Override
    public void setCOp(short nOp) { setC(InAttributeClassEnum.kTextAttrOverprintBoss, nOp); };
//! @return @c none@
//! 文字 > オーバープリントの解除
    @Override
    public void resetCOp() { resetC(InAttributeClassEnum.kTextAttrOverprintBoss); };
//! @return @c none@
//! @param  nNextXC @c sint4@
//! 文字 > グローバルスレッドの最終ページの所属スレッド
//! 　　　 であるかどうかを指定
    @Override
    public void setCNextXC(int nNextXC) { setC(InAttributeClassEnum.kTextAttrGotoNextXBoss, nNextXC); };
//! @return @c none@
//! 文字 > グローバルスレッドの最終ページの所属スレッド
//! 　　　 であるかどうかを指定の解除
    @Override
    public void resetCNextXC() { resetC(InAttributeClassEnum.kTextAttrGotoNextXBoss); };
//! @return @c none@
//! @param  nNType @c sint4@
//! 文字 > ページ番号に使う文字種を指定
    @Override
    public void setCNType(int nNType) { setC(InAttributeClassEnum.kTextAttrPageNumberTypeBoss, nNType); };
//! @return @c none@
//! 文字 > ページ番号に使う文字種の解除
    @Override
    public void resetCNType() { resetC(InAttributeClassEnum.kTextAttrPageNumberTypeBoss); };
//! @return @c none@
//! @param  nSOp @c sint2@
//! 文字 > 線オーバープリントを指定
    @Override
    public void setCSOp(short nSOp) { setC(InAttributeClassEnum.kTextAttrStrokeOverprintBoss, nSOp); };
//! @return @c none@
//! 文字 > 線オーバープリントの解除
    @Override
    public void resetCSOp() { resetC(InAttributeClassEnum.kTextAttrStrokeOverprintBoss); };
//! @return @c none@
//! @param  nAGlyph @c sint4@
//! 文字 > 外字の組み方を指定
    @Override
    public void setCAGlyph(int nAGlyph) { setC(InAttributeClassEnum.kTextAttrAlternateCharBoss, nAGlyph); };
//! @return @c none@
//! 文字 > 外字の組み方の解除
    @Override
    public void resetCAGlyph() { resetC(InAttributeClassEnum.kTextAttrAlternateCharBoss); };
//! @return @c none@
//! @param  oJoin @c sint4@
//! 文字 > 文字輪郭の角を丸めたり斜めにカットする
    @Override
    public void setOJoin(int oJoin) { setC(InAttributeClassEnum.kTextAttrOutlineJoinBoss, oJoin); };
//! @return @c none@
//! 文字 > 文字輪郭の角を丸めたり斜めにカットするの解除
    @Override
    public void resetOJoin() { resetC(InAttributeClassEnum.kTextAttrOutlineJoinBoss); };
//! @return @c none@
//! @param  nClrTint @c float4@
//! 文字 > 文字色のアミ％を指定
    @Override
    public void setCClrTint(double nClrTint) { setC(InAttributeClassEnum.kTextAttrTintBoss, nClrTint); };
//! @return @c none@
//! 文字 > 文字色のアミ％の解除
    @Override
    public void resetCClrTint() { resetC(InAttributeClassEnum.kTextAttrTintBoss); };
//! @return @c none@
//! @param  nForceVG @c sint2@
//! 文字 > 欧文をすべて縦組みの時に90度傾けるかを指定
    @Override
    public void setCForceVG(short nForceVG) { setC(InAttributeClassEnum.kTextAttrForceVerticalGlyphsBoss, nForceVG); };
//! @return @c none@
//! 文字 > 欧文をすべて縦組みの時に90度傾けるの解除
    @Override
    public void resetCForceVG() { resetC(InAttributeClassEnum.kTextAttrForceVerticalGlyphsBoss); };
//! @return @c none@
//! @param  nSTint @c float4@
//! 文字 > 線のアミ％を指定
    @Override
    public void setCSTint(double nSTint) { setC(InAttributeClassEnum.kTextAttrStrokeTintBoss, nSTint); };
//! @return @c none@
//! 文字 > 線のアミ％の解除
    @Override
    public void resetCSTint() { resetC(InAttributeClassEnum.kTextAttrStrokeTintBoss); };
//! @return @c none@
//! @param  nBShift @c float4@
//! 文字 > ベースラインシフトを指定
    @Override
    public void setCBShift(double nBShift) { setC(InAttributeClassEnum.kTextAttrBLShiftBoss, nBShift); };
//! @return @c none@
//! 文字 > ベースラインシフトの解除
    @Override
    public void resetCBShift() { resetC(InAttributeClassEnum.kTextAttrBLShiftBoss); };
//! @return @c none@
//! @param  nGradAng @c float4@
//! 文字 > グラデーションの角度を指定
    @Override
    public void setCGradAng(double nGradAng) { setC(InAttributeClassEnum.kTextAttrGradAngleBoss, nGradAng); };
//! @return @c none@
//! 文字 > グラデーションの角度の解除
    @Override
    public void resetCGradAng() { resetC(InAttributeClassEnum.kTextAttrGradAngleBoss); };
//! @return @c none@
//! @param  nGradCent @c float4@
//! 文字 > グラデーションの中心オフセットを指定
    @Override
    public void setCGradCent(double nGradCent) { setC(InAttributeClassEnum.kTextAttrGradCenterBoss, nGradCent); };
//! @return @c none@
//! 文字 > グラデーションの中心オフセットの解除
    @Override
    public void resetCGradCent() { resetC(InAttributeClassEnum.kTextAttrGradCenterBoss); };
//! @return @c none@
//! @param  nGradLen @c float4@
//! 文字 > グラデーションの長さを指定
    @Override
    public void setCGradLen(double nGradLen) { setC(InAttributeClassEnum.kTextAttrGradLengthBoss, nGradLen); };
//! @return @c none@
//! 文字 > グラデーションの長さの解除
    @Override
    public void resetCGradLen() { resetC(InAttributeClassEnum.kTextAttrGradLengthBoss); };
//! @return @c none@
//! @param  nHang @c sint4@
//! 文字 > 行長をきり揃える
    @Override
    public void setCHang(int nHang) { setC(InAttributeClassEnum.kTextAttrCharacterHangBoss, nHang); };
//! @return @c none@
//! 文字 > 行長をきり揃えるの解除
    @Override
    public void resetCHang() { resetC(InAttributeClassEnum.kTextAttrCharacterHangBoss); };
//! @return @c none@
//! @param  nHla @c float4@
//! 文字 > ハイライトの角度を指定
    @Override
    public void setCHla(double nHla) { setC(InAttributeClassEnum.kTextAttrHiliteAngleBoss, nHla); };
//! @return @c none@
//! 文字 > ハイライトの角度の解除
    @Override
    public void resetCHla() { resetC(InAttributeClassEnum.kTextAttrHiliteAngleBoss); };
//! @return @c none@
//! @param  nHll @c float4@
//! 文字 > ハイライトの長さを指定
    @Override
    public void setCHll(double nHll) { setC(InAttributeClassEnum.kTextAttrHiliteLengthBoss, nHll); };
//! @return @c none@
//! 文字 > ハイライトの長さの解除
    @Override
    public void resetCHll() { resetC(InAttributeClassEnum.kTextAttrHiliteLengthBoss); };
//! @return @c none@
//! @param  nGradAng @c float4@
//! 文字 > 線のグラデーションの角度を指定
    @Override
    public void setCSGradAng(double nGradAng) { setC(InAttributeClassEnum.kTextAttrStrokeGradAngleBoss, nGradAng); };
//! @return @c none@
//! 文字 > 線のグラデーションの角度を解除
    @Override
    public void resetCSGradAng() { resetC(InAttributeClassEnum.kTextAttrStrokeGradAngleBoss); };
//! @return @c none@
//! @param  nGradCent @c float4@
//! 文字 > 線のグラデーションの中心オフセットを指定
    @Override
    public void setCSGradCent(double nGradCent) { setC(InAttributeClassEnum.kTextAttrStrokeGradCenterBoss, nGradCent); };
//! @return @c none@
//! 文字 > 線のグラデーションの中心オフセットの解除
    @Override
    public void resetCSGradCent() { resetC(InAttributeClassEnum.kTextAttrStrokeGradCenterBoss); };
//! @return @c none@
//! @param  nGradLen @c float4@
//! 文字 > 線のグラデーションの長さを指定
    @Override
    public void setCSGradLen(double nGradLen) { setC(InAttributeClassEnum.kTextAttrStrokeGradLengthBoss, nGradLen); };
//! @return @c none@
//! 文字 > 線のグラデーションの長さの解除
    @Override
    public void resetCSGradLen() { resetC(InAttributeClassEnum.kTextAttrStrokeGradLengthBoss); };
//! @return @c none@
//! @param  nHla @c float4@
//! 文字 > 線ハイライトの角度を指定
    @Override
    public void setCStrHla(double nHla) { setC(InAttributeClassEnum.kTextAttrStrokeHiliteAngleBoss, nHla); };
//! @return @c none@
//! 文字 > 線ハイライトの角度の解除
    @Override
    public void resetCStrHla() { resetC(InAttributeClassEnum.kTextAttrStrokeHiliteAngleBoss); };
//! @return @c none@
//! @param [in] nHll @c float4@
//! 文字 > 線ハイライトの長さの指定
    @Override
    public void setCStrHll(double nHll) { setC(InAttributeClassEnum.kTextAttrStrokeHiliteLengthBoss, nHll); };
//! @return @c none@
//! 文字 > 線ハイライトの長さの解除
    @Override
    public void resetCStrHll() { resetC(InAttributeClassEnum.kTextAttrStrokeHiliteLengthBoss); };
//! @return @c none@
//! @param [in] value @c sint4@
//! 文字 > 線の位置揃えの指定
    @Override
    public void setCStrAlign(int value) { setC(InAttributeClassEnum.kTextAttrStrokeAlignmentBoss, value); };
//! @return @c none@
//! 文字 > 線の位置揃えの解除
    @Override
    public void resetCStrAlign() { resetC(InAttributeClassEnum.kTextAttrStrokeAlignmentBoss); };
    //! @return @c none@
    //! @param  nRot @c float4@
    //! 文字 > 文字回転角を指定
    @Override
    public void setCRot(double nRot) { setC(InAttributeClassEnum.kTACharRotateAngleReportBoss, nRot); };
    //! @return @c none@
    //! 文字 > 文字回転角の解除
    @Override
    public void resetCRot() { resetC(InAttributeClassEnum.kTACharRotateAngleReportBoss); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 線色の指定
    @Override
    public void setCStrokeClr(String colorName, InGradientData value) { setC(InAttributeClassEnum.kTextAttrStrokeColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 線色の指定
    @Override
    public void setCStrokeClr(String colorName, InColorData value) { setC(InAttributeClassEnum.kTextAttrStrokeColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 線色の指定
    @Override
    public void setCStrokeClr(String colorName, double value) { setC(InAttributeClassEnum.kTextAttrStrokeColorBoss, colorName, value); };
    //! @return @c none@
    //! 文字 > 線色の解除
    @Override
    public void resetCStrokeClr() { resetC(InAttributeClassEnum.kTextAttrStrokeColorBoss); };
    //! @return @c none@
    //! @param [in] nSWeight @c float4@
    //! 文字 > 線の太さの指定
    @Override
    public void setCSWeight(double nSWeight) { setC(InAttributeClassEnum.kTextAttrOutlineBoss, nSWeight); };
    //! @return @c none@
    //! 文字 > 線太さの解除
    @Override
    public void resetCSWeight() { resetC(InAttributeClassEnum.kTextAttrOutlineBoss); };
    //! @return @c none@
    //! @param [in] nTaCJkgt @c sint2@
    //! 文字 > 文字間隔：原稿用紙タイプの指定
    @Override
    public void setTaCJkgt(short nTaCJkgt) { setC(InAttributeClassEnum.kTACJKGridTrackingBoss, nTaCJkgt); };
    //! @return @c none@
    //! 文字 > 文字間隔：原稿用紙タイプの解除
    @Override
    public void resetTaCJkgt() { resetC(InAttributeClassEnum.kTACJKGridTrackingBoss); };
    //! @return @c none@
    //! @param [in] nTaImecm @c sint4@
    //! 文字 > IME 編集時（変換前）の下線：日本語
    @Override
    public void setTaImecm(int nTaImecm) { setC(InAttributeClassEnum.kTAIMECompModeBoss, nTaImecm); };
    //! @return @c none@
    //! 文字 > IME 編集時（変換前）の下線：日本語の解除
    @Override
    public void resetTaImecm() { resetC(InAttributeClassEnum.kTAIMECompModeBoss); };
    //! @return @c none@
    //! @param [in] nTaSelh @c sint2@
    //! 文字 > 文字送りをアップ／レディング JIS 組版時
    @Override
    public void setTaSelh(short nTaSelh) { setC(InAttributeClassEnum.kTAScaleAffectsLineHeightBoss, nTaSelh); };
    //! @return @c none@
    //! 文字 > 文字送りをアップ／レディング JIS 組版時の解除
    @Override
    public void resetTaSelh() { resetC(InAttributeClassEnum.kTAScaleAffectsLineHeightBoss); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の色
    @Override
    public void setTCStsc(String colorName, InGradientData value) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の色
    @Override
    public void setTCStsc(String colorName, InColorData value) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の色
    @Override
    public void setTCStsc(String colorName, double value) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughColorBoss, colorName, value); };
    //! @return @c none@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の色の解除
    @Override
    public void resetTCStsc() { resetC(InAttributeClassEnum.kTextAttrCharStrikeThroughColorBoss); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の間隙の色
    @Override
    public void setTCStgc(String colorName, InGradientData value) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughGapColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の間隙の色
    @Override
    public void setTCStgc(String colorName, InColorData value) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughGapColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の間隙の色
    @Override
    public void setTCStgc(String colorName, double value) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughGapColorBoss, colorName, value); };
    //! @return @c none@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の間隙の色の解除
    @Override
    public void resetTCStgc() { resetC(InAttributeClassEnum.kTextAttrCharStrikeThroughGapColorBoss); };
    //! @return @c none@
    //! @param [in] nTCStgo @c sint2@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の間隙のオーバープリント
    @Override
    public void setTCStgo(short nTCStgo) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughGapOverprintBoss, nTCStgo); };
    //! @return @c none@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の間隙のオーバープリントの解除
    @Override
    public void resetTCStgo() { resetC(InAttributeClassEnum.kTextAttrCharStrikeThroughGapOverprintBoss); };
    //! @return @c none@
    //! @param [in] nTCStgt @c float4@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の間隙％の指定
    @Override
    public void setTCStgt(double nTCStgt) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughGapTintBoss, nTCStgt); };
    //! @return @c none@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の間隙％の解除
    @Override
    public void resetTCStgt() { resetC(InAttributeClassEnum.kTextAttrCharStrikeThroughGapTintBoss); };
    //! @return @c none@
    //! @param [in] nTCStof @c float4@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の垂直方向オフセット
    @Override
    public void setTCStof(double nTCStof) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughOffsetBoss, nTCStof); };
    //! @return @c none@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の垂直方向オフセットの解除
    @Override
    public void resetTCStof() { resetC(InAttributeClassEnum.kTextAttrCharStrikeThroughOffsetBoss); };
    //! @return @c none@
    //! @param [in] nTCStov @c sint2@
    //! 文字 > 文字打ち消し線の定義：打ち消し線のオーバープリント
    @Override
    public void setTCStov(short nTCStov) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughOverprintBoss, nTCStov); };
    //! @return @c none@
    //! 文字 > 文字打ち消し線の定義：打ち消し線のオーバープリントの解除
    @Override
    public void resetTCStov() { resetC(InAttributeClassEnum.kTextAttrCharStrikeThroughOverprintBoss); };
    //! @return @c none@
    //! @param [in] nTCStti @c float4@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の％の指定
    @Override
    public void setTCStti(double nTCStti) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughTintBoss, nTCStti); };
    //! @return @c none@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の％の解除
    @Override
    public void resetTCStti() { resetC(InAttributeClassEnum.kTextAttrCharStrikeThroughTintBoss); };
    //! @return @c none@
    //! @param [in] nTCStty @c sint4@
    //! 文字 > 文字打ち消し線の定義：打ち消し線のタイプ
    @Override
    public void setTCStty(int nTCStty) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughTypeBoss, nTCStty); };
    //! @return @c none@
    //! 文字 > 文字打ち消し線の定義：打ち消し線のタイプの解除
    @Override
    public void resetTCStty() { resetC(InAttributeClassEnum.kTextAttrCharStrikeThroughTypeBoss); };
    //! @return @c none@
    //! @param [in] nTCStwo @c float4@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の太さオフセットの指定
    @Override
    public void setTCStwo(double nTCStwo) { setC(InAttributeClassEnum.kTextAttrCharStrikeThroughWeightOffsetBoss, nTCStwo); };
    //! @return @c none@
    //! 文字 > 文字打ち消し線の定義：打ち消し線の太さオフセットの解除
    @Override
    public void resetTCStwo() { resetC(InAttributeClassEnum.kTextAttrCharStrikeThroughWeightOffsetBoss); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字下線の定義：下線の色
    @Override
    public void setTCuc(String colorName, InGradientData value) { setC(InAttributeClassEnum.kTextAttrCharUnderlineColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字下線の定義 下線の色
    @Override
    public void setTCuc(String colorName, InColorData value) { setC(InAttributeClassEnum.kTextAttrCharUnderlineColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字下線の定義 下線の色
    @Override
    public void setTCuc(String colorName, double value) { setC(InAttributeClassEnum.kTextAttrCharUnderlineColorBoss, colorName, value); };
    //! @return @c none@
    //! 文字 > 文字下線の定義：下線の色の解除
    @Override
    public void resetTCuc() { resetC(InAttributeClassEnum.kTextAttrCharUnderlineColorBoss); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字下線の定義：下線の間隙の色
    @Override
    public void setTCugc(String colorName, InGradientData value) { setC(InAttributeClassEnum.kTextAttrCharUnderlineGapColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字下線の定義 下線の間隙の色
    @Override
    public void setTCugc(String colorName, InColorData value) { setC(InAttributeClassEnum.kTextAttrCharUnderlineGapColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in] colorName @c string@
    //! 文字 > 文字下線の定義 下線の間隙の色
    @Override
    public void setTCugc(String colorName, double value) { setC(InAttributeClassEnum.kTextAttrCharUnderlineGapColorBoss, colorName, value); };
    //! @return @c none@
    //! 文字 > 文字下線の定義：下線の間隙の色の解除
    @Override
    public void resetTCugc() { resetC(InAttributeClassEnum.kTextAttrCharUnderlineGapColorBoss); };
    //! @return @c none@
    //! @param [in] nTCugo @c sint2@
    //! 文字 > 文字下線の定義：下線の間隙のオーバープリント
    @Override
    public void setTCugo(short nTCugo) { setC(InAttributeClassEnum.kTextAttrCharUnderlineGapOverprintBoss, nTCugo); };
    //! @return @c none@
    //! 文字 > 文字下線の定義：下線の間隙のオーバープリントの解除
    @Override
    public void resetTCugo() { resetC(InAttributeClassEnum.kTextAttrCharUnderlineGapOverprintBoss); };
    //! @return @c none@
    //! @param [in] nTCugt @c float4@
    //! 文字 > 文字下線の定義：下線の間隙％
    @Override
    public void setTCugt(double nTCugt) { setC(InAttributeClassEnum.kTextAttrCharUnderlineGapTintBoss, nTCugt); };
    //! @return @c none@
    //! 文字 > 文字下線の定義：下線の間隙％の解除
    @Override
    public void resetTCugt() { resetC(InAttributeClassEnum.kTextAttrCharUnderlineGapTintBoss); };
    //! @return @c none@
    //! @param [in] nTCuof @c float4@
    //! 文字 > 文字下線の定義：下線の垂直方向オフセット
    @Override
    public void setTCuof(double nTCuof) { setC(InAttributeClassEnum.kTextAttrCharUnderlineOffsetBoss, nTCuof); };
    //! @return @c none@
    //! 文字 > 文字下線の定義：下線の垂直方向オフセットの解除
    @Override
    public void resetTCuof() { resetC(InAttributeClassEnum.kTextAttrCharUnderlineOffsetBoss); };
    //! @return @c none@
    //! @param [in] nTCuov @c sint2@
    //! 文字 > 文字下線の定義：下線のオーバープリント
    @Override
    public void setTCuov(short nTCuov) { setC(InAttributeClassEnum.kTextAttrCharUnderlineOverprintBoss, nTCuov); };
    //! @return @c none@
    //! 文字 > 文字下線の定義：下線のオーバープリントの解除
    @Override
    public void resetTCuov() { resetC(InAttributeClassEnum.kTextAttrCharUnderlineOverprintBoss); };
    //! @return @c none@
    //! @param [in] nTCuti @c float4@
    //! 文字 > 文字下線の定義：下線の％
    @Override
    public void setTCuti(double nTCuti) { setC(InAttributeClassEnum.kTextAttrCharUnderlineTintBoss, nTCuti); };
    //! @return @c none@
    //! 文字 > 文字下線の定義：下線の％の解除
    @Override
    public void resetTCuti() { resetC(InAttributeClassEnum.kTextAttrCharUnderlineTintBoss); };
    //! @return @c none@
    //! @param [in] nTCuty @c sint4@
    //! 文字 > 文字下線の定義：下線のタイプ
    @Override
    public void setTCuty(int nTCuty) { setC(InAttributeClassEnum.kTextAttrCharUnderlineTypeBoss, nTCuty); };
    //! @return @c none@
    //! 文字 > 文字下線の定義：下線のタイプの解除
    @Override
    public void resetTCuty() { resetC(InAttributeClassEnum.kTextAttrCharUnderlineTypeBoss); };
    //! @return @c none@
    //! @param [in] nTCuwo @c float4@
    //! 文字 > 文字下線の定義 下線の太さオフセットの指定
    @Override
    public void setTCuwo(double nTCuwo) { setC(InAttributeClassEnum.kTextAttrCharUnderlineWeightOffsetBoss, nTCuwo); };
    //! @return @c none@
    //! 文字 > 文字下線の定義 下線の太さオフセットの解除
    @Override
    public void resetTCuwo() { resetC(InAttributeClassEnum.kTextAttrCharUnderlineWeightOffsetBoss); };
    //! @return @c none@
    //! @param [in]  nAutoLP @c float4@
    //! 段落 > 自動行送り(倍)を指定する
    @Override
    public void setPAutoLP(double nAutoLP) { setP(InAttributeClassEnum.kTextAttrAutoLeadBoss, nAutoLP); };
    //! @return @c none@
    //! 段落 > 自動行送り(倍)を解除する
    @Override
    public void resetPAutoLP() { resetP(InAttributeClassEnum.kTextAttrAutoLeadBoss); };
    //! @return @c none@
    //! @param [in]  nBrkB @c sint4@
    //! 段落 > 段落前で改ページする
    @Override
    public void setPBrkB(int nBrkB) { setP(InAttributeClassEnum.kTextAttrBreakBeforeBoss, nBrkB); };
    //! @return @c none@
    //! 段落 > 段落前で改ページするの解除
    @Override
    public void resetPBrkB() { resetP(InAttributeClassEnum.kTextAttrBreakBeforeBoss); };
    //! @return @c none@
    //! @param [in]  nComp @c sint4@
    //! 段落 > 禁則処理コンポーザを指定する
    @Override
    public void setPComp(int nComp) { setP(InAttributeClassEnum.kTextAttrComposerBoss, nComp); };
    //! @return @c none@
    //! 段落 > 禁則処理コンポーザの解除
    @Override
    public void resetPComp() { resetP(InAttributeClassEnum.kTextAttrComposerBoss); };
    //! @return @c none@
    //! @param [in]  nDCChars @c sint2@
    //! 段落 > ドロップキャップする文字数を指定
    @Override
    public void setPDCChars(short nDCChars) { setP(InAttributeClassEnum.kTextAttrDropCapCharsBoss, nDCChars); };
    //! @return @c none@
    //! 段落 > ドロップキャップする文字数を解除
    @Override
    public void resetPDCChars() { resetP(InAttributeClassEnum.kTextAttrDropCapCharsBoss); };
    //! @return @c none@
    //! @param [in]  nDCLines @c sint2@
    //! 段落 > ドロップキャップする行数を指定
    @Override
    public void setPDCLines(short nDCLines) { setP(InAttributeClassEnum.kTextAttrDropCapLinesBoss, nDCLines); };
    //! @return @c none@
    //! 段落 > ドロップキャップする行数を解除
    @Override
    public void resetPDCLines() { resetP(InAttributeClassEnum.kTextAttrDropCapLinesBoss); };
    //! @return @c none@
    //! @param [in]  nDesGS @c float4@
    //! 段落 > 欧文の字面サイズ(%)を指定
    @Override
    public void setPDesGS(double nDesGS) { setP(InAttributeClassEnum.kTextAttrGlyphscaleDesBoss, nDesGS); };
    //! @return @c none@
    //! 段落 > 欧文の字面サイズ(%)を解除
    @Override
    public void resetPDesGS() { resetP(InAttributeClassEnum.kTextAttrGlyphscaleDesBoss); };
    //! @return @c none@
    //! @param [in]  nDesLS @c float4@
    //! 段落 > 欧文の字間(H+-)を指定
    @Override
    public void setPDesLS(double nDesLS) { setP(InAttributeClassEnum.kTextAttrLetterspaceDesBoss, nDesLS); };
    //! @return @c none@
    //! 段落 > 欧文の字間(H+-)を解除
    @Override
    public void resetPDesLS() { resetP(InAttributeClassEnum.kTextAttrLetterspaceDesBoss); };
    //! @return @c none@
    //! @param [in]  nDesWS @c float4@
    //! 段落 > 欧文の語間(H+-)を指定
    @Override
    public void setPDesWS(double nDesWS) { setP(InAttributeClassEnum.kTextAttrWordspaceDesBoss, nDesWS); };
    //! @return @c none@
    //! 段落 > 欧文の語間(H+-)を解除
    @Override
    public void resetPDesWS() { resetP(InAttributeClassEnum.kTextAttrWordspaceDesBoss); };
    //! @return @c none@
    //! @param [in]  nFirstLI @c float4@
    //! 段落 > 最初の行前へのインデント量を指定
    @Override
    public void setPFirstLI(double nFirstLI) { setP(InAttributeClassEnum.kTextAttrIndent1LBoss, nFirstLI); };
    //! @return @c none@
    //! 段落 > 最初の行前へのインデント量を解除
    @Override
    public void resetPFirstLI() { resetP(InAttributeClassEnum.kTextAttrIndent1LBoss); };
//! @return @c none@
//! @param [in]  nGAlign @c sint4@
//! 段落 > 原稿用紙タイプの基準を指定
    @Override
    public void setPGAlign(int nGAlign) { setP(InAttributeClassEnum.kTextAttrGridAlignmentBoss, nGAlign); };
    //! @return @c none@
    //! 段落 > 原稿用紙タイプの基準を解除
    @Override
    public void resetPGAlign() { resetP(InAttributeClassEnum.kTextAttrGridAlignmentBoss); };
    //! @return @c none@
    //! @param [in]  nGFirst @c sint2@
    //! 段落 > 原稿用紙グリッドの最初に合わせる
    @Override
    public void setPGFirst(short nGFirst) { setP(InAttributeClassEnum.kTAGridAlignOnlyFirstLineReportBoss, nGFirst); };
    //! @return @c none@
    //! 段落 > 原稿用紙グリッドの最初に合わせるの解除
    @Override
    public void resetPGFirst() { resetP(InAttributeClassEnum.kTAGridAlignOnlyFirstLineReportBoss); };
    //! @return @c none@
    //! @param [in]  nHyph @c sint4@
    //! 段落 > ハイフネーションを指定
    @Override
    public void setPHyph(int nHyph) { setP(InAttributeClassEnum.kTextAttrHyphenModeBoss, nHyph); };
    //! @return @c none@
    //! 段落 > ハイフネーションの解除
    @Override
    public void resetPHyph() { resetP(InAttributeClassEnum.kTextAttrHyphenModeBoss); };
    //! @return @c none@
    //! @param [in]  nHyphCap @c sint2@
    //! 段落 > 固有名詞のハイフネーションを指定
    @Override
    public void setPHyphCap(short nHyphCap) { setP(InAttributeClassEnum.kTextAttrHyphenCapBoss, nHyphCap); };
    //! @return @c none@
    //! 段落 > 固有名詞のハイフネーションの解除
    @Override
    public void resetPHyphCap() { resetP(InAttributeClassEnum.kTextAttrHyphenCapBoss); };
    //! @return @c none@
    //! @param [in]  nHyphLL @c sint2@
    //! 段落 > ハイフンのはしご行数を指定
    @Override
    public void setPHyphLL(short nHyphLL) { setP(InAttributeClassEnum.kTextAttrHyphenLadderBoss, nHyphLL); };
    //! @return @c none@
    //! 段落 > ハイフンのはしご行数を解除
    @Override
    public void resetPHyphLL() { resetP(InAttributeClassEnum.kTextAttrHyphenLadderBoss); };
    //! @return @c none@
    //! @param [in]  nHyphW @c sint2@
    //! 段落 > ハイフネーションの重みを指定
    @Override
    public void setPHyphW(short nHyphW) { setP(InAttributeClassEnum.kTextAttrHyphenWeightBoss, nHyphW); };
    //! @return @c none@
    //! 段落 > ハイフネーションの重みを解除
    @Override
    public void resetPHyphW() { resetP(InAttributeClassEnum.kTextAttrHyphenWeightBoss); };
    //! @return @c none@
    //! @param [in]  nHyphZ @c float4@
    //! 段落 > ハイフネーションゾーンを指定
    @Override
    public void setPHyphZ(double nHyphZ) { setP(InAttributeClassEnum.kTextAttrHyphenZoneBoss, nHyphZ); };
    //! @return @c none@
    //! 段落 > ハイフネーションゾーンの解除
    @Override
    public void resetPHyphZ() { resetP(InAttributeClassEnum.kTextAttrHyphenZoneBoss); };
    //! @return @c none@
    //! @param [in]  nKFirst @c sint2@
    //! 段落 > 段落前に最低限残す行数を指定
    @Override
    public void setPKFirst(short nKFirst) { setP(InAttributeClassEnum.kTextAttrKeepFirstNLinesBoss, nKFirst); };
    //! @return @c none@
    //! 段落 > 段落前に最低限残す行数を解除
    @Override
    public void resetPKFirst() { resetP(InAttributeClassEnum.kTextAttrKeepFirstNLinesBoss); };
    //! @return @c none@
    //! @param [in]  nKLast @c sint2@
    //! 段落 > 段落後に最低限残す行数を指定
    @Override
    public void setPKLast(short nKLast) { setP(InAttributeClassEnum.kTextAttrKeepLastNLinesBoss, nKLast); };
    //! @return @c none@
    //! 段落 > 段落後に最低限残す行数を解除
    @Override
    public void resetPKLast() { resetP(InAttributeClassEnum.kTextAttrKeepLastNLinesBoss); };
    //! @return @c none@
    //! @param [in]  nKLines @c sint2@
    //! 段落 > 段落内に最低限残す行数を指定
    @Override
    public void setPKLines(short nKLines) { setP(InAttributeClassEnum.kTextAttrKeepLinesBoss, nKLines); };
    //! @return @c none@
    //! 段落 > 段落内に最低限残す行数を解除
    @Override
    public void resetPKLines() { resetP(InAttributeClassEnum.kTextAttrKeepLinesBoss); };
    //! @return @c none@
    //! @param [in]  nKTog @c sint2@
    //! 段落 > 段落を分割しない
    @Override
    public void setPKTog(short nKTog) { setP(InAttributeClassEnum.kTextAttrKeepTogetherBoss, nKTog); };
    //! @return @c none@
    //! 段落 > 段落を分割しないの解除
    @Override
    public void resetPKTog() { resetP(InAttributeClassEnum.kTextAttrKeepTogetherBoss); };
    //! @return @c none@
    //! @param [in]  nKTog @c sint2@
    //! 段落 > 後続段落と段落をまとめる
    @Override
    public void setPKWith(short nKTog) { setP(InAttributeClassEnum.kTextAttrKeepWithNextBoss, nKTog); };
    //! @return @c none@
    //! 段落 > 後続段落と段落をまとめるの解除
    @Override
    public void resetPKWith() { resetP(InAttributeClassEnum.kTextAttrKeepWithNextBoss); };
    //! @return @c none@
    //! @param [in]  nLeftI @c float4@
    //! 段落 > 左インデントを指定
    @Override
    public void setPLeftI(double nLeftI) { setP(InAttributeClassEnum.kTextAttrIndentBLBoss, nLeftI); };
    //! @return @c none@
    //! 段落 > 左インデントの解除
    @Override
    public void resetPLeftI() { resetP(InAttributeClassEnum.kTextAttrIndentBLBoss); };
    //! @return @c none@
    //! @param [in]  nMaxGS @c float4@
    //! 段落 > 欧文の字面サイズ(%)最大値を指定
    @Override
    public void setPMaxGS(double nMaxGS) { setP(InAttributeClassEnum.kTextAttrGlyphscaleMaxBoss, nMaxGS); };
    //! @return @c none@
    //! 段落 > 欧文の字面サイズ(%)最大値を解除
    @Override
    public void resetPMaxGS() { resetP(InAttributeClassEnum.kTextAttrGlyphscaleMaxBoss); };
    //! @return @c none@
    //! @param [in]  nMaxLS @c float4@
    //! 段落 > 欧文の字間(H+-)最大値を指定
    @Override
    public void setPMaxLS(double nMaxLS) { setP(InAttributeClassEnum.kTextAttrLetterspaceMaxBoss, nMaxLS); };
    //! @return @c none@
    //! 段落 > 欧文の字間(H+-)最大値を解除
    @Override
    public void resetPMaxLS() { resetP(InAttributeClassEnum.kTextAttrLetterspaceMaxBoss); };
    //! @return @c none@
    //! @param [in]  nMaxWS @c float4@
    //! 段落 > 欧文の語間(H+-)最大値を指定
    @Override
    public void setPMaxWS(double nMaxWS) { setP(InAttributeClassEnum.kTextAttrWordspaceMaxBoss, nMaxWS); };
    //! @return @c none@
    //! 段落 > 欧文の語間(H+-)最大値を解除
    @Override
    public void resetPMaxWS() { resetP(InAttributeClassEnum.kTextAttrWordspaceMaxBoss); };
    //! @return @c none@
    //! @param [in]  nMinCAH @c sint2@
    //! 段落 > ハイフン後の最小文字数を指定
    @Override
    public void setPMinCAH(short nMinCAH) { setP(InAttributeClassEnum.kTextAttrMinAfterBoss, nMinCAH); };
    //! @return @c none@
    //! 段落 > ハイフン後の最小文字数を解除
    @Override
    public void resetPMinCAH() { resetP(InAttributeClassEnum.kTextAttrMinAfterBoss); };
    //! @return @c none@
    //! @param [in]  nMinCBH @c sint2@
    //! 段落 > ハイフン前の最小文字数を指定
    @Override
    public void setPMinCBH(short nMinCBH) { setP(InAttributeClassEnum.kTextAttrMinBeforeBoss, nMinCBH); };
    //! @return @c none@
    //! 段落 > ハイフン前の最小文字数を解除
    @Override
    public void resetPMinCBH() { resetP(InAttributeClassEnum.kTextAttrMinBeforeBoss); };
    //! @return @c none@
    //! @param [in]  nMinGS @c float4@
    //! 段落 > 欧文の字面サイズ(%)最小値を指定
    @Override
    public void setPMinGS(double nMinGS) { setP(InAttributeClassEnum.kTextAttrGlyphscaleMinBoss, nMinGS); };
    //! @return @c none@
    //! 段落 > 欧文の字面サイズ(%)最小値を解除
    @Override
    public void resetPMinGS() { resetP(InAttributeClassEnum.kTextAttrGlyphscaleMinBoss); };
    //! @return @c none@
    //! @param [in]  nMinLS @c float4@
    //! 段落 > 欧文の字間(H+-)最小値を指定
    @Override
    public void setPMinLS(double nMinLS) { setP(InAttributeClassEnum.kTextAttrLetterspaceMinBoss, nMinLS); };
    //! @return @c none@
    //! 段落 > 欧文の字間(H+-)最小値を解除
    @Override
    public void resetPMinLS() { resetP(InAttributeClassEnum.kTextAttrLetterspaceMinBoss); };
    //! @return @c none@
    //! @param [in]  nMinWS @c float4@
    //! 段落 > 欧文の語間(H+-)最小値を指定
    @Override
    public void setPMinWS(double nMinWS) { setP(InAttributeClassEnum.kTextAttrWordspaceMinBoss, nMinWS); };
    //! @return @c none@
    //! 段落 > 欧文の語間(H+-)最小値を解除
    @Override
    public void resetPMinWS() { resetP(InAttributeClassEnum.kTextAttrWordspaceMinBoss); };
    //! @return @c none@
    //! @param [in]  colorName @c string@
    //! 段落 > PRA の線の色の指定
    @Override
    public void setPRaClr(String colorName, InGradientData value) { setP(InAttributeClassEnum.kTextAttrPRAColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in]  colorName @c string@
    //! 段落 > PRA の線の色の指定
    @Override
    public void setPRaClr(String colorName, InColorData value) { setP(InAttributeClassEnum.kTextAttrPRAColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in]  colorName @c string@
    //! 段落 > PRA の線の色の指定
    @Override
    public void setPRaClr(String colorName, double value) { setP(InAttributeClassEnum.kTextAttrPRAColorBoss, colorName, value); };
    //! @return @c none@
    //! 段落 > PRA の線の色の解除
    @Override
    public void resetPRaClr() { resetP(InAttributeClassEnum.kTextAttrPRAColorBoss); };
    //! @return @c none@
    //! @param [in]  nRaLeftI @c float4@
    //! 段落 > PRA の線の左インデント
    @Override
    public void setPRaLeftI(double nRaLeftI) { setP(InAttributeClassEnum.kTextAttrPRAIndentLBoss, nRaLeftI); };
    //! @return @c none@
    //! 段落 > PRA の線の左インデントの指定の解除
    @Override
    public void resetPRaLeftI() { resetP(InAttributeClassEnum.kTextAttrPRAIndentLBoss); };
    //! @return @c none@
    //! @param [in]  nRaMode @c sint4@
    //! 段落 > PRA の線のモードの指定
    @Override
    public void setPRaMode(int nRaMode) { setP(InAttributeClassEnum.kTextAttrPRAModeBoss, nRaMode); };
    //! @return @c none@
    //! 段落 > PRA の線のモードの解除
    @Override
    public void resetPRaMode() { resetP(InAttributeClassEnum.kTextAttrPRAModeBoss); };
    //! @return @c none@
    //! @param [in]  nRaOff @c float4@
    //! 段落 > PRA の線のオフセットの指定
    @Override
    public void setPRaOff(double nRaOff) { setP(InAttributeClassEnum.kTextAttrPRAOffsetBoss, nRaOff); };
    //! @return @c none@
    //! 段落 > PRA の線のオフセットの解除
    @Override
    public void resetPRaOff() { resetP(InAttributeClassEnum.kTextAttrPRAOffsetBoss); };
    //! @return @c none@
    //! @param [in]  nRaOp @c sint2@
    //! 段落 > PRA の線のオーバープリントの指定
    @Override
    public void setPRaOp(short nRaOp) { setP(InAttributeClassEnum.kTextAttrPRAOverprintBoss, nRaOp); };
    //! @return @c none@
    //! 段落 > PRA の線のオーバープリントの解除
    @Override
    public void resetPRaOp() { resetP(InAttributeClassEnum.kTextAttrPRAOverprintBoss); };
    //! @return @c none@
    //! @param [in]  nRaRightI @c float4@
    //! 段落 > PRA の線の右インデント
    @Override
    public void setPRaRightI(double nRaRightI) { setP(InAttributeClassEnum.kTextAttrPRAIndentRBoss, nRaRightI); };
    //! @return @c none@
    //! 段落 > PRA の線の右インデントの解除
    @Override
    public void resetPRaRightI() { resetP(InAttributeClassEnum.kTextAttrPRAIndentRBoss); };
    //! @return @c none@
    //! @param [in]  nRaStroke @c float4@
    //! 段落 > PRA の線の線の太さを指定
    @Override
    public void setPRaStroke(double nRaStroke) { setP(InAttributeClassEnum.kTextAttrPRAStrokeBoss, nRaStroke); };
    //! @return @c none@
    //! 段落 > PRA の線の線の太さの解除
    @Override
    public void resetPRaStroke() { resetP(InAttributeClassEnum.kTextAttrPRAStrokeBoss); };
    //! @return @c none@
    //! @param [in]  nRaTint @c float4@
    //! 段落 > PRA の線の濃度を指定
    @Override
    public void setPRaTint(double nRaTint) { setP(InAttributeClassEnum.kTextAttrPRATintBoss, nRaTint); };
    //! @return @c none@
    //! 段落 > PRA の線の線濃度の解除
    @Override
    public void resetPRaTint() { resetP(InAttributeClassEnum.kTextAttrPRATintBoss); };
    //! @return @c none@
    //! @param [in]  colorName @c string@
    //! 段落 > PRB の線の色の指定
    @Override
    public void setPRbClr(String colorName, InGradientData value) { setP(InAttributeClassEnum.kTextAttrPRBColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in]  colorName @c string@
    //! 段落 > PRB の線の色の指定
    @Override
    public void setPRbClr(String colorName, InColorData value) { setP(InAttributeClassEnum.kTextAttrPRBColorBoss, colorName, value); };
    //! @return @c none@
    //! @param [in]  colorName @c string@
    //! 段落 > PRB の線の色の指定
    @Override
    public void setPRbClr(String colorName, double value) { setP(InAttributeClassEnum.kTextAttrPRBColorBoss, colorName, value); };
    //! @return @c none@
    //! 段落 > PRB の線の色の解除
    @Override
    public void resetPRbClr() { resetP(InAttributeClassEnum.kTextAttrPRBColorBoss); };
    //! @return @c none@
    //! @param [in]  nRbLeftI @c float4@
    //! 段落 > PRB の線の左インデント
    @Override
    public void setPRbLeftI(double nRbLeftI) { setP(InAttributeClassEnum.kTextAttrPRBIndentLBoss, nRbLeftI); };
    //! @return @c none@
    //! 段落 > PRB の線の左インデントの指定の解除
    @Override
    public void resetPRbLeftI() { resetP(InAttributeClassEnum.kTextAttrPRBIndentLBoss); };
    //! @return @c none@
    //! @param [in]  nRbMode @c sint4@
    //! 段落 > PRB の線のモードの指定
    @Override
    public void setPRbMode(int nRbMode) { setP(InAttributeClassEnum.kTextAttrPRBModeBoss, nRbMode); };
    //! @return @c none@
    //! 段落 > PRB の線のモードの解除
    @Override
    public void resetPRbMode() { resetP(InAttributeClassEnum.kTextAttrPRBModeBoss); };
    //! @return @c none@
    //! @param [in]  nRbOff @c float4@
    //! 段落 > PRB の線のオフセットの指定
    @Override
    public void setPRbOff(double nRbOff) { setP(InAttributeClassEnum.kTextAttrPRBOffsetBoss, nRbOff); };
    //! @return @c none@
    //! 段落 > PRB の線のオフセットの解除
    @Override
    public void resetPRbOff() { resetP(InAttributeClassEnum.kTextAttrPRBOffsetBoss); };
    //! @return @c none@
    //! @param [in]  nRbOp @c sint2@
    //! 段落 > PRB の線のオーバープリントの指定
    @Override
    public void setPRbOp(short nRbOp) { setP(InAttributeClassEnum.kTextAttrPRBOverprintBoss, nRbOp); };
    //! @return @c none@
    //! 段落 > PRB の線のオーバープリントの解除
    @Override
    public void resetPRbOp() { resetP(InAttributeClassEnum.kTextAttrPRBOverprintBoss); };
    //! @return @c none@
    //! @param [in]  nRbRightI @c float4@
    //! 段落 > PRB の線の右インデント
    @Override
    public void setPRbRightI(double nRbRightI) { setP(InAttributeClassEnum.kTextAttrPRBIndentRBoss, nRbRightI); };
    //! @return @c none@
    //! 段落 > PRB の線の右インデントの解除
    @Override
    public void resetPRbRightI() { resetP(InAttributeClassEnum.kTextAttrPRBIndentRBoss); };
    //! @return @c none@
    //! @param [in]  nRbStroke @c float4@
    //! 段落 > PRB の線の線の太さを指定
    @Override
    public void setPRbStroke(double nRbStroke) { setP(InAttributeClassEnum.kTextAttrPRBStrokeBoss, nRbStroke); };
    //! @return @c none@
    //! 段落 > PRB の線の線の太さの解除
    @Override
    public void resetPRbStroke() { resetP(InAttributeClassEnum.kTextAttrPRBStrokeBoss); };
    //! @return @c none@
    //! @param [in]  nRbTint @c float4@
    //! 段落 > PRB の線の濃度を指定
    @Override
    public void setPRbTint(double nRbTint) { setP(InAttributeClassEnum.kTextAttrPRBTintBoss, nRbTint); };
    //! @return @c none@
    //! 段落 > PRB の線の線濃度の解除
    @Override
    public void resetPRbTint() { resetP(InAttributeClassEnum.kTextAttrPRBTintBoss); };
    //! @return @c none@
    //! @param [in]  nRightI @c float4@
    //! 段落 > 右インデントを指定
    @Override
    public void setPRightI(double nRightI) { setP(InAttributeClassEnum.kTextAttrIndentBRBoss, nRightI); };
    //! @return @c none@
    //! 段落 > 右インデントの解除
    @Override
    public void resetPRightI() { resetP(InAttributeClassEnum.kTextAttrIndentBRBoss); };
    //! @return @c none@
    //! @param [in]  nRotR @c sint2@
    //! 段落 > [縦組み] 回転ローマを指定
    @Override
    public void setPRotR(short nRotR) { setP(InAttributeClassEnum.kTARotateRomanBoss, nRotR); };
    //! @return @c none@
    //! 段落 > [縦組み] 回転ローマの解除
    @Override
    public void resetPRotR() { resetP(InAttributeClassEnum.kTARotateRomanBoss); };
    //! @return @c none@
    //! @param [in]  nRuleA @c sint2@
    //! 段落 > PRA の罫線のオン／オフを指定
    @Override
    public void setPRuleA(short nRuleA) { setP(InAttributeClassEnum.kTextAttrPRARuleOnBoss, nRuleA); };
    //! @return @c none@
    //! 段落 > PRA の罫線のオン／オフの解除
    @Override
    public void resetPRuleA() { resetP(InAttributeClassEnum.kTextAttrPRARuleOnBoss); };
    //! @return @c none@
    //! @param [in]  nRuleB @c sint2@
    //! 段落 > PRB の罫線のオン／オフを指定
    @Override
    public void setPRuleB(short nRuleB) { setP(InAttributeClassEnum.kTextAttrPRBRuleOnBoss, nRuleB); };
    //! @return @c none@
    //! 段落 > PRB の罫線のオン／オフの解除
    @Override
    public void resetPRuleB() { resetP(InAttributeClassEnum.kTextAttrPRBRuleOnBoss); };
    //! @return @c none@
    //! @param [in]  nSpaceA @c float4@
    //! 段落 > 段落後のスペースを指定
    @Override
    public void setPSpaceA(double nSpaceA) { setP(InAttributeClassEnum.kTextAttrSpaceAfterBoss, nSpaceA); };
    //! @return @c none@
    //! 段落 > 段落後のスペースの解除
    @Override
    public void resetPSpaceA() { resetP(InAttributeClassEnum.kTextAttrSpaceAfterBoss); };
    //! @return @c none@
    //! @param [in]  nSpaceB @c float4@
    //! 段落 > 段落前のスペースを指定
    @Override
    public void setPSpaceB(double nSpaceB) { setP(InAttributeClassEnum.kTextAttrSpaceBeforeBoss, nSpaceB); };
    //! @return @c none@
    //! 段落 > 段落前のスペースの解除
    @Override
    public void resetPSpaceB() { resetP(InAttributeClassEnum.kTextAttrSpaceBeforeBoss); };
    //! @return @c none@
    //! @param [in]  nSWAlign @c sint4@
    //! 段落 > 単語内の揃え基準を指定
    @Override
    public void setPSWAlign(int nSWAlign) { setP(InAttributeClassEnum.kTextAttrAlignSingleBoss, nSWAlign); };
    //! @return @c none@
    //! 段落 > 単語内の揃え基準の解除
    @Override
    public void resetPSWAlign() { resetP(InAttributeClassEnum.kTextAttrAlignSingleBoss); };
    //! @return @c none@
    //! @param [in]  nSWHyph @c sint2@
    //! 段落 > ハイフネーションを行う単語の最小長を指定
    @Override
    public void setPSWHyph(short nSWHyph) { setP(InAttributeClassEnum.kTextAttrShortestWordBoss, nSWHyph); };
    //! @return @c none@
    //! 段落 > ハイフネーションを行う単語の最小長を解除
    @Override
    public void resetPSWHyph() { resetP(InAttributeClassEnum.kTextAttrShortestWordBoss); };
    //! @return @c none@
    //! @param [in]  valueArr @c List<InTabStop>@
    //! 段落 > タブを指定する
    @Override
    public void setPTabR(List<InTabStop> valueArr) {
        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にParaOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pParaOverRun == null) {
            _pParaOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pParaOverRun.setStart(nStart);
            _pParaOverRun.setEnd(nStart);
        }

        // All tab stops live in one attribute, so resetPTabR removes them together.
        InAttributeTabs attribute = new InAttributeTabs(InAttributeClassEnum.kTextAttrTabsBoss.value);
        InTabStopTable tabStopTable = attribute.getTabStopTable();
        tabStopTable.setSortedTable(valueArr);
        _pParaOverRun.addParaOverride(attribute);
        _bParaOverRun = true;
    }
    //! @return @c none@
    //! 段落 > タブを解除する
    @Override
    public void resetPTabR() { resetP(InAttributeClassEnum.kTextAttrTabsBoss); };

//! @return @c none@
//! @param [in]  nTAlign @c sint4@
//! 段落 > 揃え基準を指定
    @Override
    public void setTAlign(int nTAlign) { setP(InAttributeClassEnum.kTextAttrAlignmentBoss, nTAlign); };
//! @return @c none@
//! 段落 > 揃え基準の指定解除
    @Override
    public void resetTAlign() { resetP(InAttributeClassEnum.kTextAttrAlignmentBoss); };
//! @return @c none@
//! @param [in]  nTapG @c sint2@
//! 段落 > 段落行取りを指定
    @Override
    public void setTapG(short nTapG) { setP(InAttributeClassEnum.kTAParaGyoudoriBoss, nTapG); };
//! @return @c none@
//! 段落 > 段落行取りの指定解除
    @Override
    public void resetTapG() { resetP(InAttributeClassEnum.kTAParaGyoudoriBoss); };
//! @return @c none@
//! @param [in]  nTbl @c sint2@
//! 段落 > 行末を均等にする
    @Override
    public void setTbl(short nTbl) { setP(InAttributeClassEnum.kTextAttrBalancedLinesBoss, nTbl); };
//! @return @c none@
//! 段落 > 行末を均等にするの指定解除
    @Override
    public void resetTbl() { resetP(InAttributeClassEnum.kTextAttrBalancedLinesBoss); };
//! @return @c none@
//! @param  colorName @c string@
//! 段落 > PRA の線の間隙色の指定
    @Override
    public void setTPraGC(String colorName, InGradientData value) { setP(InAttributeClassEnum.kTextAttrPRAGapColorBoss, colorName, value); };
//! @return @c none@
//! @param  colorName @c string@
//! 段落 > PRA の線の間隙色の指定
    @Override
    public void setTPraGC(String colorName, InColorData value) { setP(InAttributeClassEnum.kTextAttrPRAGapColorBoss, colorName, value); };
//! @return @c none@
//! @param  colorName @c string@
//! 段落 > PRA の線の間隙色の指定
    @Override
    public void setTPraGC(String colorName, double value) { setP(InAttributeClassEnum.kTextAttrPRAGapColorBoss, colorName, value); };
//! @return @c none@
//! 段落 > PRA の線の間隙色の指定解除
    @Override
    public void resetTPraGC() { resetP(InAttributeClassEnum.kTextAttrPRAGapColorBoss); };
//! @return @c none@
//! @param  nTPraGO @c sint2@
//! 段落 > PRA の線の間隙のオーバープリントの指定
    @Override
    public void setTPraGO(short nTPraGO) { setP(InAttributeClassEnum.kTextAttrPRAGapOverprintBoss, nTPraGO); };
//! @return @c none@
//! 段落 > PRA の線の間隙のオーバープリントの指定解除
    @Override
    public void resetTPraGO() { resetP(InAttributeClassEnum.kTextAttrPRAGapOverprintBoss); };
//! @return @c none@
//! @param  nTPraGT @c float4@
//! 段落 > PRA の線の間隙の濃度の指定
    @Override
    public void setTPraGT(double nTPraGT) { setP(InAttributeClassEnum.kTextAttrPRAGapTintBoss, nTPraGT); };
//! @return @c none@
//! 段落 > PRA の線の間隙の濃度の指定解除
    @Override
    public void resetTPraGT() { resetP(InAttributeClassEnum.kTextAttrPRAGapTintBoss); };
//! @return @c none@
//! @param  nTPraST @c sint4@
//! 段落 > PRA の線のタイプを指定
    @Override
    public void setTPraST(int nTPraST) { setP(InAttributeClassEnum.kTextAttrPRAStrokeTypeBoss, nTPraST); };
//! @return @c none@
//! 段落 > PRA の線のタイプの指定解除
    @Override
    public void resetTPraST() { resetP(InAttributeClassEnum.kTextAttrPRAStrokeTypeBoss); };
//! @return @c none@
//! @param  colorName @c string@
//! 段落 > PRB の線の間隙色の指定
    @Override
    public void setTPrbGC(String colorName, InGradientData value) { setP(InAttributeClassEnum.kTextAttrPRBGapColorBoss, colorName, value); };
//! @return @c none@
//! @param  colorName @c string@
//! 段落 > PRB の線の間隙色の指定
    @Override
    public void setTPrbGC(String colorName, InColorData value) { setP(InAttributeClassEnum.kTextAttrPRBGapColorBoss, colorName, value); };
//! @return @c none@
//! @param  colorName @c string@
//! 段落 > PRB の線の間隙色の指定
    @Override
    public void setTPrbGC(String colorName, double value) { setP(InAttributeClassEnum.kTextAttrPRBGapColorBoss, colorName, value); };
//! @return @c none@
//! 段落 > PRB の線の間隙色の指定解除
    @Override
    public void resetTPrbGC() { resetP(InAttributeClassEnum.kTextAttrPRBGapColorBoss); };
//! @return @c none@
//! @param  nTPrbGO @c sint2@
//! 段落 > PRB の線の間隙のオーバープリントの指定
    @Override
    public void setTPrbGO(short nTPrbGO) { setP(InAttributeClassEnum.kTextAttrPRBGapOverprintBoss, nTPrbGO); };
//! @return @c none@
//! 段落 > PRB の線の間隙のオーバープリントの指定解除
    @Override
    public void resetTPrbGO() { resetP(InAttributeClassEnum.kTextAttrPRBGapOverprintBoss); };
//! @return @c none@
//! @param  nTPrbGT @c float4@
//! 段落 > PRB の線の間隙の濃度の指定
    @Override
    public void setTPrbGT(double nTPrbGT) { setP(InAttributeClassEnum.kTextAttrPRBGapTintBoss, nTPrbGT); };
//! @return @c none@
//! 段落 > PRB の線の間隙の濃度の指定解除
    @Override
    public void resetTPrbGT() { resetP(InAttributeClassEnum.kTextAttrPRBGapTintBoss); };
//! @return @c none@
//! @param  nTPrbST @c sint4@
//! 段落 > PRB の線のタイプを指定
    @Override
    public void setTPrbST(int nTPrbST) { setP(InAttributeClassEnum.kTextAttrPRBStrokeTypeBoss, nTPrbST); };
//! @return @c none@
//! 段落 > PRB の線のタイプの指定解除
    @Override
    public void resetTPrbST() { resetP(InAttributeClassEnum.kTextAttrPRBStrokeTypeBoss); };
//! @return @c none@
//! @param [in]  markType @c sint4@
//! @param [in]  version  @c sint2@
//! @param [in]  buffer   @c CMBuffer@
//! 索引 > インデックス
    @Override
    public void setTMark(int markType, short version, CMBuffer buffer) {
        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        // 現在位置と同じ開始位置のMarkRunがあれば使い、無ければ新規に作成する
        IxTextRunMark pMarkRun = null;

        //! 最後に登録したMarkRunを取得する
        int nStart = storyThread.getStart() + storyThread.getLength();
        // Only the newest driver mark run is checked. Marks set at the same position share one
        // run, and any other position always opens a new run.
        if(! _aMarkRuns.isEmpty()) {
            pMarkRun = _aMarkRuns.get(_aMarkRuns.size() - 1);
        }

        //! 開始位置が異なれば新規作成
        if(pMarkRun == null || pMarkRun.getStart() != nStart) {
            IxAttributeFactory factory = new InAttributeFactory();
            // The new run starts and ends at the current position and is kept only in _aMarkRuns.
            // write() moves its end, and its marks reach the story thread only through resetTMark.
            pMarkRun = new IxTextRunMark(nStart, nStart, factory);
            _aMarkRuns.add(pMarkRun);
        }

        // 同じマークが登録されていなければ追加する
        int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value + markType;
        // A second mark of the same type at the same position is ignored, so the first buffer
        // wins.
        if(pMarkRun.findMark(nClassId, null) == null) {
            IxAttributeBuffer attribute = new IxAttributeBuffer(nClassId);
            attribute.setBuffer(version, buffer);
            pMarkRun.add(attribute);
        }
    }
    //! @return @c none@
    //! 索引 > インデックスをリセット
    @Override
    public void resetTMark(int markType) {
        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }
        //! MarkRunsの全てから該当のMarkを削除する
        //! 削除する際に、実体がストーリにない場合は、ストーリに複製を保存する
        int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value + markType;
        // findMark writes the hit index here. The array is reused across runs and read only after
        // a hit.
        int[] deleteIndexArr = new int[1];
        // Every driver run holding this mark type gives it up, so one reset ends the mark at every
        // position where it was set.
        for(int nInx = 0; nInx < _aMarkRuns.size(); nInx++) {
            IxTextRunMark pSrcMarkRun = _aMarkRuns.get(nInx);
            IxAttribute pSrcAttr = null;
            if((pSrcAttr = pSrcMarkRun.findMark(nClassId, deleteIndexArr)) != null) {
                resetTMarkForRun(nClassId, pSrcMarkRun, pSrcAttr);
                // The driver run stays in _aMarkRuns even when this leaves it empty, and write()
                // keeps moving its end.
                pSrcMarkRun.del(deleteIndexArr[0]);
            }
        }
    }
    /**
     * Moves one mark attribute into the story thread's mark run that has the same start and end,
     * creating that run if it is absent.
     */
    private void resetTMarkForRun(int nClassId, IxTextRunMark pSrcMarkRun, IxAttribute pSrcAttr) {
        //! 解除対象が一時リストから見つかった場合
        //!   ＞ ストーリ側の実体が一致した位置を取得し、
        //!      無ければ新しい位置に登録する
        int[] insertIndexArr = new int[1];
        IxAttributeFactory factory = new InAttributeFactory();

        IxTextRunMark pDstMarkRun = null;
        // On a miss, insertIndexArr[0] is expected to hold the position that insertMarkAt uses
        // below.
        if((pDstMarkRun = storyThread.findMark(pSrcMarkRun.getStart(), pSrcMarkRun.getEnd(), insertIndexArr)) != null) {
            //! ストーリのMarkRun群内に既に同等のMarkRunが存在する
            //!   ＞ 同じマークが無ければ追加する
            IxAttribute pDstAttr = pDstMarkRun.findMark(nClassId, null);
            // If the story run already holds this mark type, the incoming attribute is dropped and
            // the existing one is kept.
            if(pDstAttr == null) {
                pDstMarkRun.add(pSrcAttr);
            }
        }
        else {
            //! ストーリのMarkRun群内に該当の要素が無いので、新規追加
            pDstMarkRun = new IxTextRunMark(pSrcMarkRun.getStart(), pSrcMarkRun.getEnd(), factory);
            // The run is inserted at the index findMark reported rather than appended.
            storyThread.insertMarkAt(insertIndexArr[0], pDstMarkRun);
            pDstMarkRun.add(pSrcAttr);
        }
    }

    //! @return @c none@
    //! @param [in] value @c sint4@
    //! 箇条書き（旧自動番号、箇条書き）
    @Override
    public void setBNListType(int value) {
        setP(InAttributeClassEnum.kBNListTypeBoss, value);
    }
    @Override
    public void resetBNListType() {
        resetP(InAttributeClassEnum.kBNListTypeBoss);
    }

    //! @return @c none@
    //! @param [in] type  @c sint4@
    //! @param [in] value @c sint4@
    //! 箇条書き（記号）
    @Override
    public void setBNBulletCharacter(int type, int value) {
        //! ストーリが無い場合は抜ける
        if(storyThread == null) {
            return;
        }

        //! 既にParaOverrunが設定されていないかチェック
        //! あれば、そちらを使う
        int nStart = storyThread.getStart() + storyThread.getLength();
        if(_pParaOverRun == null) {
            _pParaOverRun = new InTextRunStyle(nStart, nStart);
        }
        else {
            _pParaOverRun.setStart(nStart);
            _pParaOverRun.setEnd(nStart);
        }

        // Bullet type and value are kept together in one attribute.
        InAttributeBulletCharacter attribute = new InAttributeBulletCharacter(InAttributeClassEnum.kBNBulletCharacterBoss.value);
        attribute.setCharType(type);
        attribute.setCharValue(value);
        _pParaOverRun.addParaOverride(attribute);
        _bParaOverRun = true;
    }
    @Override
    public void resetBNBulletCharacter() {
        resetP(InAttributeClassEnum.kBNBulletCharacterBoss);
    }

    //! @return @c none@
    //! @param [in] value @c sint4@
    //! 箇条書き（数字）
    @Override
    public void setBNNumberingStyle(int value) {
        setP(InAttributeClassEnum.kBNNumberingStyleBoss, value);
    }
    @Override
    public void resetBNNumberingStyle() {
        resetP(InAttributeClassEnum.kBNNumberingStyleBoss);
    }

    //! @return @c none@
    //! @param [in]  value @c sint4@
    //! @param [in]  name @c string@
    //! リストリファレンス（リストスタイルの指定）
    @Override
    public void setBNListStyle(int value, String name) {
        setP(InAttributeClassEnum.kBNListStyleBoss, value, name);
    }
    @Override
    public void resetBNListStyle() {
        resetP(InAttributeClassEnum.kBNListStyleBoss);
    }

    //! @return @c none@
    //! @param [in]  value @c sint4@
    //! @param [in]  name @c string@
    //! リストリファレンス（箇条書き記号の文字スタイルの指定）
    @Override
    public void setBNBulletCharStyle(int value, String name) {
        setP(InAttributeClassEnum.kBNBulletCharStyleBoss, value, name);
    }
    @Override
    public void resetBNBulletCharStyle() {
        resetP(InAttributeClassEnum.kBNBulletCharStyleBoss);
    }

    //! @return @c none@
    //! @param [in]  value @c sint4@
    //! @param [in]  name @c string@
    //! リストリファレンス（番号の文字スタイルの指定）
    @Override
    public void setBNNumberCharStyle(int value, String name) {
        setP(InAttributeClassEnum.kBNNumberCharStyleBoss, value, name);
    }
    @Override
    public void resetBNNumberCharStyle() {
        resetP(InAttributeClassEnum.kBNNumberCharStyleBoss);
    }

    //! @return @c none@
    //! @param [in]  value @c sint4@
    //! リストリファレンス（箇条書き揃え基準）
    @Override
    public void setBNBulletAlignment(int value) {
        setP(InAttributeClassEnum.kBNBulletAlignmentBoss, value);
    }
    @Override
    public void resetBNBulletAlignment() {
        resetP(InAttributeClassEnum.kBNBulletAlignmentBoss);
    }

    //! @return @c none@
    //! @param [in]  value @c sint4@
    //! リストリファレンス（番号揃え基準）
    @Override
    public void setBNNumberAlignment(int value) {
        setP(InAttributeClassEnum.kBNNumberAlignmentBoss, value);
    }
    @Override
    public void resetBNNumberAlignment() {
        resetP(InAttributeClassEnum.kBNNumberAlignmentBoss);
    }

    //! @return @c none@
    //! @param [in]  value @c string@
    //! リストリファレンス（番号の文字列）
    @Override
    public void setBNNumberingNumber(String value) {
        // The numbering text is stored as the name of an id-name attribute with id 0.
        setP(InAttributeClassEnum.kBNNumberingNumberBoss, 0, value);
    }
    @Override
    public void resetBNNumberingNumber() {
        resetP(InAttributeClassEnum.kBNNumberingNumberBoss);
    }

    //! @return @c none@
    //! @param [in]  value @c string@
    //! リストリファレンス（記号の後の文字列）
    @Override
    public void setBNBulletTextAfter(String value) {
        // The text after the bullet is stored as the name of an id-name attribute with id 0.
        setP(InAttributeClassEnum.kBNBulletTextAfterBoss, 0, value);
    }
    @Override
    public void resetBNBulletTextAfter() {
        resetP(InAttributeClassEnum.kBNBulletTextAfterBoss);
    }

}
