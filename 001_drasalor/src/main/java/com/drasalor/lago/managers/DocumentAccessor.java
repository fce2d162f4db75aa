package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Date;
import java.util.Map;

/**
 *  [Request title id="_accessor"]Accessor of document[/Request] 
 */
public final class DocumentAccessor extends ScheduleAccessor {

    private final String sid;

    /**
     * Single-slot array reused by getWobData; each call overwrites slot 0, so it only ever holds
     * the key of the latest lookup.
     */
    private final TypedKey[] typedKeyArr = new TypedKey[1];

    private DokKeyObj dokkey;

    private DokData dokData;

    private final DocumentPageMgr documentPageMgr;

    private final FolioMgr folioMgr;

    private final CorrDocumentMgr corrDocumentMgr;

    private Map<Integer, String> documentJobStatusValue;

    /**
     * [Request title id="_construct_docKey"]Constructor from docKey[/Request]
     * @param sid session ID
     * @param docKey key of document
     */
    public DocumentAccessor(String sid, DokKeyObj docKey) {
        super(sid);
        this.sid = sid;
        this.dokkey = docKey;
        this.dokData = null;
        this.documentPageMgr = new DocumentPageMgr(this.sid);
        this.folioMgr = new FolioMgr(this.sid);
        this.corrDocumentMgr = new CorrDocumentMgr(this.sid);
    }

    /**
     * [Request title id="_construct_document"]Constructor from document[/Request]
     * @param sid session ID
     * @param docData objects of document
     */
    public DocumentAccessor(String sid, DokData docData) {
        super(sid);
        this.sid = sid;
        this.dokData = docData;
        this.dokkey = null;
        this.documentPageMgr = new DocumentPageMgr(this.sid);
        this.folioMgr = new FolioMgr(this.sid);
        this.corrDocumentMgr = new CorrDocumentMgr(this.sid);
    }

    /**
     * [Request title id="_getDocument"]Get document object from database.[/Request]
     * @return DokData object
     * @throws ComoException
     */
    public DokData getDokData() throws ComoException {
        // The loaded record is not stored back into dokData, so while only a key is set, every
        // call loads through daoMgr again.
        DokData docData = this.dokData;
        if (docData == null) {
            docData = (DokData)daoMgr.load(dokkey);
        }
        return docData;
    }

    /**
     * [Request title id="_setDocument"]Set document.[/Request]
     * @param docData DokData objects of document
     */
    public void setDokData(DokData docData) {
        // Setting data clears the key. Methods that pick a source check dokkey first, so a stale
        // key would otherwise win over the new data.
        this.dokData = docData;
        this.dokkey = null;
    }

    /**
     * [Request title id="_setDocKey"]Set document.[/Request] 
     * @param docKey KeyObj of document
     */
    public void setDokKey(DokKeyObj docKey) {
        // Setting a key clears the data, so getDokData loads the record for this key instead of
        // returning an earlier object.
        this.dokData = null;
        this.dokkey = docKey;
    }

    /**
     * [Request title id="_getDocTemplate"]Get Document Template.[/Request]
     * @return Document template object, null if document or template doesn't exist.
     * @throws ComoException
     */
    public VgbData getDocTemplateData() throws ComoException {
        VgbData docTemplData = null;
        DokData dokData = getDokData();
        if (dokData != null) {
            docTemplData = (VgbData)daoMgr.load(new VgbKeyObj(dokData.getDokvgbkeyi()));
        }
        return docTemplData;
    }

    /**
     * [Request title id="_getDocVarModel"]Get document variant model.[/Request]
     * @return Document Variant object, null if document or varaiant model doesn't exist.
     * @throws ComoException
     */
    public DvaData getDocVarData() throws ComoException {
        DvaData dvaData = null;
        DokData dokData = getDokData();
        if (dokData != null) {
            dvaData = (DvaData)daoMgr.load(new DvaKeyObj(dokData.getDokdvakeyi()));
        }
        return dvaData;
    }
    
    /**
     * [Request title id="_getSecMainDocument"]Get the main document of whole document.[/Request]
     * @return main document
     * @throws ComoException
     */
    public StrData getSectionData() throws ComoException {
        StrData strData = null;
        DokData dokData = getDokData();
        // A section key of 0 means the document has none; no load is attempted and null is
        // returned.
        if(null != dokData && 0 != dokData.getDokstrkeyi()) {
            strData = (StrData)daoMgr.load(new StrKeyObj(dokData.getDokstrkeyi()));
        }
        return strData;
    }

    /**
     * [Request title id="_getPageUserFields"]Get page user field.[/Request]
     * @param fieldIdx the index of field to get.
     * @return content of user field.
     * @throws ComoException
     * @see DpgData#getString
     */
    public String getPageUserField(int fieldIdx) throws ComoException {
        DpgData[] dpgDatas = null;
        StringBuilder result = new StringBuilder();
        DokKeyObj tempDokKey = null;
        // Only field indexes 21 to 25 are collected. Any other index returns an empty string
        // without loading pages.
        if (fieldIdx >= 21 && fieldIdx <= 25) {
            // The key takes precedence; when only data was given, the key is derived from it.
            if (dokkey == null) {
                tempDokKey = dokData.createKeyObj();
            } else {
                tempDokKey = dokkey;
            }
            dpgDatas = documentPageMgr.loadAllDocumentPages(tempDokKey);
            if (dpgDatas != null) {
                for (int i = 0; i < dpgDatas.length; i++) {
                    // Empty values are skipped, so separators never double up: values "A", "" and
                    // "B" give "A, B".
                    if (dpgDatas[i].getString(fieldIdx).length() > 0) {
                        if (result.length() > 0) {
                            result.append(", ");
                        }
                        result.append(dpgDatas[i].getString(fieldIdx));
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * [Request title id="_getCorrDate"]Get correspondence date of document.[/Request]
     * @return correspondence date
     * @throws ComoException
     * @see CorrDocumentMgr
     */
    public Date getCorrDocumentDate() throws ComoException {
        return this.corrDocumentMgr.getCorrDocumentDate((this.dokkey != null ? this.dokkey : dokData.createKeyObj()));
    }

    /**
     * [Request title id="_getFromFolioPage"]Get Folio page increase when this document start.[/Request]
     * @return starting folio page.
     * @throws ComoException
     * @see PagData
     */
    public String getFromFolioPage() throws ComoException {
        // This local shadows the field and always holds a usable key, either the set one or one
        // derived from the data.
        DokKeyObj dokkey = this.dokkey != null ? this.dokkey : dokData.createKeyObj(); 
        KatData catData = getKatData();
        PavKeyObj folioVersion = new PavKeyObj(catData.getKatpavkeyi());
        PagData folio = folioMgr.getPagination(dokkey, folioVersion);
        String folioPage = null;
        // A page count of 0 means no pagination, and null is returned. Otherwise the page number
        // is joined with the prefix and suffix from the pagination record.
        if (folio != null && folio.getPagpags() != 0) {
            folioPage = folio.getPagprec() + folio.getPagpags() + folio.getPagposc();
        }
        return folioPage;
    }

    /**
     * [Request title id="_getToFolioPage"]Get Folio page increase when this document end.[/Request]
     * @return finishing folio page.
     * @throws ComoException
     * @see PagData
     */
    public String getToFolioPage() throws ComoException {
        DokKeyObj dokkey = this.dokkey != null ? this.dokkey : this.dokData.createKeyObj();
        KatData catData = getKatData();
        PavKeyObj folioVersion = new PavKeyObj(catData.getKatpavkeyi());
        PagData folio = folioMgr.getPagination(dokkey, folioVersion);
        String folioPage = null;
        if (folio != null && folio.getPagpags() != 0) {
            DokData dokData = getDokData();
            // The parentheses keep the page arithmetic numeric before it is joined with the prefix
            // and suffix. With 12 pages, getDoksnli 8 and getDoksnei 1, the number is 12 + 8 - 1 =
            // 19.
            folioPage = folio.getPagprec() + (folio.getPagpags() + dokData.getDoksnli() - dokData.getDoksnei()) + folio.getPagposc();
        }
        return folioPage;
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.managers.ScheduleAccessor#getKavKey()
     */
    @Override
    protected KavKeyObj getKavKey() throws ComoException {
        // With neither key nor data set, there is no version to report.
        if (null == this.dokkey && null == dokData) {
            return null;
        }

        int kav = this.dokkey != null ? this.dokkey.getDokkavkeyi() : dokData.getDokkavkeyi();
        return new KavKeyObj(kav);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.managers.ScheduleAccessor#getWobData()
     */
    @Override
    public WobData getWobData() throws ComoException{
        if (null == dokkey && null == dokData) {
            return null;
        }
        
        DokKeyObj dokkey = this.dokkey != null ? this.dokkey : dokData.createKeyObj();
        // The workflow lookup key combines document key, version key and the document object type.
        TypedKey typedKey = new TypedKey(dokkey.getDokkeyi(), dokkey.getDokkavkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
        
        typedKeyArr[0] = typedKey;
        WobData[] wobdata = workflowMgr.getWorkflowObjects(typedKeyArr);
        // Only an exact single match is returned; no result or several results both give null.
        return ((null != wobdata) && (1 == wobdata.length))? wobdata[0]: null;
    }
    
    /**
     * Get which job is involved
     * @return the relative jobids
     */
    public Map<Integer, String> getDocumentJobStatusValue() {
        // This class never fills this map; it holds only what the setter was given, or null.
        return documentJobStatusValue;
    }

    /**
     * Set the related jobs
     * @param documentJobStatusValue relative jobids
     */
    public void setDocumentJobStatusValue(Map<Integer, String> documentJobStatusValue) {
        this.documentJobStatusValue = documentJobStatusValue;
    }
}
