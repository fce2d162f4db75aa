/*
 * Holds the document-related search criteria of a shared SearchConfig and turns them into a flat
 * list of SearchItemData terms. Typed getters and setters read and write SearchCriteria entries in
 * the inherited store, keyed by an EnumFields value and an index. Setting a null or out-of-range
 * value removes the entry instead of storing it. addCriteria walks the fields in a fixed order,
 * and each helper shown here adds ContainerStatic.AND before its term only when the list already
 * holds an item. The status criterion also keeps the full StaData in a side field, so the query
 * can match by key rather than by text.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

import java.util.List;

/**
 * Container for the search for documents.
 *
 */
public class ContainerDocument extends CriteriaContainer {

    /**
     * The SearchConfig is handed to the base class; clear below edits its criterias list directly,
     * so containers built on the same config see each other's removals.
     */
    public ContainerDocument(SearchConfig searchConfig) {
        super(searchConfig);
    }

    /* *********************
     * clear() + countXXX()
     * *********************/    
    
    /**
     * clear all criterias
     */
	public void clear() {
        // Dropped first so no cached StaData outlives the status criterion removed in the loop
        // below.
        docWorkplanStatus2 = null;
        // Walks backwards so remove(i) only shifts entries already visited; a forward loop would
        // skip the element after each removal. Entries that SearchConfig does not classify as
        // document criteria stay in the shared list.
        for (int i = searchConfig.criterias.size() - 1 ; i >= 0  ; i--) {
            SearchCriteria criteria = searchConfig.criterias.get(i);
            if (SearchConfig.isDocumentCriteria(criteria))
                searchConfig.criterias.remove(i);
        }
    }

    /**
     * counts all criterias set (members != null)
     *
     * @return
     *      Number of criterias in the container
     */
	public int countCriteria() {
        // Passes 'd' as the group code to the shared helper; ContainerElement passes 'e' for its
        // own criteria.
        int count = super.countCriteriaHelper('d');


        return count;
    }

    /* ********
     * DOK_xxx
     * ********/
    /**
     * field 'dokwob'
     *   Workplan
     */
    public AbpKeyObj getDocWorkplan() {
        // Index 0 holds the single workplan criterion; its stored int is wrapped in a new
        // AbpKeyObj, so callers never get back the object given to the setter.
        SearchCriteria criteria = getCriteria(EnumFields.ABPKEY_FOR_DOK, 0);
        if (null == criteria)
            return null;
        return new AbpKeyObj(criteria.intValue());
    }
    public void setDocWorkplan(AbpKeyObj abpkey) {
        // A key of 0 or less counts as unset: new AbpKeyObj(0) clears the filter rather than
        // searching for key 0.
        if (null != abpkey && 0 < abpkey.getAbpkeyi())
            setCriteria(EnumFields.ABPKEY_FOR_DOK, 0, abpkey.getAbpkeyi());
        else
            removeCriteria(EnumFields.ABPKEY_FOR_DOK, 0);
    }

    /**
     * field 'dokwobstakeys'
     *    Status
     */
    private StaData docWorkplanStatus2 = null;
    /**
     * Returns the stored text whichever overload set it, since the StaData setter stores its
     * stabezc here as well.
     */
    public String getDocWorkplanStatus() {
        return getCriteriaAsString(EnumFields.STABEZC_FOR_DOK, 0);
    }

    public void setDocWorkplanStatus(String status) {
        setCriteria(EnumFields.STABEZC_FOR_DOK, 0, status);
        // Plain text has no StaData, so the cache is cleared; addCriteriaDocumentStatus then uses
        // the stabezc subquery instead of matching the key.
        docWorkplanStatus2 = null;
    }

    /**
     * Setzt den Status. Der Status wird über die stabezc-Tabelle als Criteria
     * angegeben. Intern wird die stabezc verwendet.
     */
    public void setDocWorkplanStatus(StaData documentStatus) {
        if (null == documentStatus)
            removeCriteria(EnumFields.STABEZC_FOR_DOK, 0);
        else
            setCriteria(EnumFields.STABEZC_FOR_DOK, 0, documentStatus.getStabezc());
        // Cached after the criterion is written; the stored stabezc text still decides whether a
        // status term is emitted at all, and this object only selects the key-based form.
        docWorkplanStatus2 = documentStatus;
    }

    /**
     * field 'pagpag'
     *   Page no.
     */
    public Integer getFolio_From() {
        // Both page bounds share field PAG_PAGPAG at index 0 or 1 and are told apart only by
        // operator. Index 0 is checked first; if it holds the other bound, index 1 is read. E.g.
        // only To set, sitting at 0 with lessEqual: index 1 is read, is null, and null is
        // returned.
        int findex = 0;
        EnumFields field = EnumFields.PAG_PAGPAG;
        SearchCriteria criteria = getCriteria(field, findex);
        if (null != criteria && !SearchItemOperator.greaterEqual.equals(criteria.operator)) {
            findex = 1;
            criteria = getCriteria(field, findex);
        }
        if (null != criteria && SearchItemOperator.greaterEqual.equals(criteria.operator))
            return criteria.intValue();
        else
            return null;
    }
    public void setFolio_From(Integer folio_From) {
        // Finds the slot the same way the getter does: index 0 unless the lessEqual bound already
        // occupies it. E.g. To=50 set first sits at 0, so a later From=10 goes to index 1.
        int findex = 0;
        EnumFields field = EnumFields.PAG_PAGPAG;
        SearchCriteria criteria = getCriteria(field, findex);
        if (null != criteria && !SearchItemOperator.greaterEqual.equals(criteria.operator)) {
            findex = 1;
            criteria = getCriteria(field, findex);
        }
        if (null == criteria) {  // There is no CRITERIA-Object existing --> Create new one with DEFAULTS
            criteria = new SearchCriteria(EnumFields.PAG_PAGPAG);
            criteria.operator = SearchItemOperator.greaterEqual;
        }
        // Null and 0 both remove the bound at the found index; any other value, negatives
        // included, is stored.
        if (null != folio_From && 0 != folio_From) {
            criteria.setValue(folio_From.intValue());
            setCriteria(criteria, findex);
        } else
            removeCriteria(criteria.field, findex);
    }

    /**
     * Mirror of getFolio_From for the lessEqual bound, probing index 0 and then 1.
     */
    public Integer getFolio_To() {
        int findex = 0;
        EnumFields field = EnumFields.PAG_PAGPAG;
        SearchCriteria criteria = getCriteria(field, findex);
        if (null != criteria && !SearchItemOperator.lessEqual.equals(criteria.operator)) {
            findex = 1;
            criteria = getCriteria(field, findex);
        }
        if (null != criteria && SearchItemOperator.lessEqual.equals(criteria.operator))
            return criteria.intValue();
        else
            return null;
    }
    /**
     * Mirror of setFolio_From: a fresh criterion gets lessEqual, and null or 0 removes the bound
     * at the found index.
     */
    public void setFolio_To(Integer folio_To) {
        int findex = 0;
        EnumFields field = EnumFields.PAG_PAGPAG;
        SearchCriteria criteria = getCriteria(field, findex);
        if (null != criteria && !SearchItemOperator.lessEqual.equals(criteria.operator)) {
            findex = 1;
            criteria = getCriteria(field, findex);
        }
        if (null == criteria) {  // There is no CRITERIA-Object existing --> Create new one with DEFAULTS
            criteria = new SearchCriteria(EnumFields.PAG_PAGPAG);
            criteria.operator = SearchItemOperator.lessEqual;
        }
        if (null != folio_To && 0 != folio_To) {
            criteria.setValue(folio_To.intValue());
            setCriteria(criteria, findex);
        } else
            removeCriteria(criteria.field, findex);
    }

    /**
     * field 'pagpavkeyi'
     *   Buch-ID
     */
    public PavKeyObj getFolioVersion() {
        // Wraps the stored int in a new PavKeyObj, or returns null when no criterion exists at
        // index 0.
        SearchCriteria criteria = getCriteria(EnumFields.PAG_PAGPAVKEY, 0);
        if (null == criteria)
            return null;
        else
            return new PavKeyObj(criteria.intValue());
    }
    public void setFolioVersion(PavKeyObj folioVersion) {
        // Only a positive pavkeyi is stored; null or a key of 0 or less removes the filter.
        if (null != folioVersion && 0 < folioVersion.getPavkeyi())
            setCriteria(EnumFields.PAG_PAGPAVKEY, 0, folioVersion.getPavkeyi());
        else
            removeCriteria(EnumFields.PAG_PAGPAVKEY, 0);
    }

    /**
     * field 'dokstrkeyi'
     *   Section
     */
    public StrKeyObj getSection() {
        SearchCriteria criteria = getCriteria(EnumFields.DOK_DOKSTRKEY, 0);
        if (null == criteria)
            return null;
        else
            return new StrKeyObj(criteria.intValue());
    }
    public void setSection(StrKeyObj section) {
        // As with the other key setters, a section key of 0 or less removes the criterion.
        if (null != section && 0 < section.getStrkeyi())
            setCriteria(EnumFields.DOK_DOKSTRKEY, 0, section.getStrkeyi());
        else
            removeCriteria(EnumFields.DOK_DOKSTRKEY, 0);
    }

    /**
     * field 'doksnli'
     *   Working page from
     */
    public Integer getWorkingPage_From() {
        // Falls back to PRO_PROSNL when no document start page is set, so a value stored under the
        // element field is reported here too.
        Integer wpfrom = getCriteriaAsInteger(EnumFields.DOK_DOKSNL, 0);
        if (null == wpfrom)
            wpfrom = getCriteriaAsInteger(EnumFields.PRO_PROSNL, 0);
        return wpfrom;
    }

    public void setWorkingPage_From(Integer workingPage_From) {
        // A fresh greaterEqual criterion replaces whatever sits at index 0. Unlike the folio
        // setters, 0 is a valid page and only null or negatives remove it. Removal touches only
        // DOK_DOKSNL, so a PRO_PROSNL value would still come back from the getter.
        SearchCriteria criteria = new SearchCriteria(EnumFields.DOK_DOKSNL);
        criteria.operator = SearchItemOperator.greaterEqual;
        if (null != workingPage_From && 0 <= workingPage_From)  {
            criteria.setValue(workingPage_From.intValue());
            setCriteria(criteria, 0);
        } else
            removeCriteria(criteria.field, 0);
    }

    /**
     * field 'doksnei'
     *   Working page to
     */
    public Integer getWorkingPage_To() {
        // Same fallback as the start page, here from DOK_DOKSNE to PRO_PROSNE.
        Integer wpto = getCriteriaAsInteger(EnumFields.DOK_DOKSNE, 0);
        if (null == wpto)
            wpto = getCriteriaAsInteger(EnumFields.PRO_PROSNE, 0);
        return wpto;
    }

    public void setWorkingPage_To(Integer workingPage_To) {
        // Mirror of setWorkingPage_From with lessEqual on DOK_DOKSNE; 0 is kept, and only null or
        // negatives remove it.
        SearchCriteria criteria = new SearchCriteria(EnumFields.DOK_DOKSNE);
        criteria.operator = SearchItemOperator.lessEqual;
        if (null != workingPage_To && 0 <= workingPage_To) {
            criteria.setValue(workingPage_To.intValue());
            setCriteria(criteria, 0);
        } else
            removeCriteria(criteria.field, 0);
    }

    /* *****************
     * DOK_DOKVFx
     * ****************/

    /**
     * Folgende Textfelder bieten noch freie Suchgummikriterien
     */
    public static final EnumFields[] userFields = new EnumFields[] { EnumFields.DOK_DOKVF1, EnumFields.DOK_DOKVF2,
        EnumFields.DOK_DOKVF3, EnumFields.DOK_DOKVF4, EnumFields.DOK_DOKVF5, EnumFields.DOK_DOKVF6,
        EnumFields.DOK_DOKVF7, EnumFields.DOK_DOKVF8, EnumFields.DOK_DOKVF9, EnumFields.DOK_DOKVF10 };

	/**
	 * Appends terms in a fixed order: key fields, working page range, folio, folio page range,
	 * workplan, status, then the ten free text fields. The flags reach only the generic int and
	 * string helpers; the dedicated helpers ignore them.
	 */
	public void addCriteria(List<SearchItemData> list, short flags) throws ComoException {
        addCriteriaForIntFields(list, EnumFields.DOK_DOKKEY, flags);      // Dokument ID
        addCriteriaForIntFields(list, EnumFields.DOK_DOKSTRKEY, flags);   // Abschnitt
        addCriteriaWorkingPageFrom(list);                                 // Seitenbereich Von
        addCriteriaWorkingPageTo(list);                                   // Seitenbereich Bis
        addCriteriaFolio(list);                                           // Buch (mit Version)
        addCriteriaFolioFromTo(list);                                     // Seiten Von / Bis

        addCriteriaForIntFields(list, EnumFields.ABPKEY_FOR_DOK, flags);     // Arbeitsablaufstufe
        addCriteriaDocumentStatus(list);                                     // Status der Dokumente

        for (EnumFields userField : userFields)
            addCriteriaForStringFields(list, userField, flags);

        // Only document-folder searches add the DEP_DEPKEYI criteria; SearchUtils builds their
        // items and no AND is inserted before them here.
        if (HirDestinationTypeEnum.DEST_DOCUMENTFOLDER.equals(searchConfig.objectType)) {
            List<SearchCriteria> searchCriterias = getCriterias(EnumFields.DEP_DEPKEYI);
            list.addAll(SearchUtils.addSearchCriteria(searchCriterias));
        }
    }

    /**
     * Wraps SearchItemDataExt.create with operator code 1 and a trailing 0, the pair this file
     * uses for key matches.
     */
    private static SearchItemData createIntCriteria(int value, String tableName, String colName) {
        SearchItemData sid = SearchItemDataExt.create(tableName, colName, (short) 1, value, 0);
        return sid;
    }

    /**
     * field 'dokstrkeyi'
     *   Abschnitt
     */
    void addCriteriaSection(List<SearchItemData> list) {
        // Writes nothing when no section is set; otherwise matches dok.dokstrkeyi against the
        // section key.
        StrKeyObj section = getSection();
        if (null != section) {
            if (!list.isEmpty())
                list.add(ContainerStatic.AND);
            int value = section.getStrkeyi();
            list.add(createIntCriteria(value, EnumTables.dok.tablename, "dokstrkeyi"));
        }
    }

    /**
     * field 'doksnli'
     *   Seitenbereich Von
     */
    void addCriteriaWorkingPageFrom(List<SearchItemData> list) {
        // The value may come from DOK_DOKSNL or PRO_PROSNL; the column written depends on the
        // object type, not on which field held it.
        Integer from = getWorkingPage_From();
        if (from == null)
            return;
        if (!list.isEmpty())
            list.add(ContainerStatic.AND);
        // Article and product folder searches filter on pro.prosnli, and every other type on
        // dok.doksnli; both use operator code 5.
        switch (searchConfig.objectType) {
            case DEST_ARTICLEFOLDER:
            case DEST_PRODUCTFOLDER:
                list.add(SearchItemDataExt.create(EnumTables.pro.tablename, "prosnli", (short) 5, from.intValue(), 0));
                break;
            default:
                list.add(SearchItemDataExt.create(EnumTables.dok.tablename, "doksnli", (short) 5, from.intValue(), 0));
                break;
        }
    }

    /**
     * field 'doksnei'
     *   Seitenbereich Bis
     */
    void addCriteriaWorkingPageTo(List<SearchItemData> list) {
        Integer to = getWorkingPage_To();
        if (to == null)
            return;
        if (!list.isEmpty())
            list.add(ContainerStatic.AND);
        // Same split as the start page, onto prosnei or doksnei, with operator code 6.
        switch (searchConfig.objectType) {
            case DEST_ARTICLEFOLDER:
            case DEST_PRODUCTFOLDER:
                list.add(SearchItemDataExt.create(EnumTables.pro.tablename, "prosnei", (short) 6, to.intValue(), 0));
                break;
            default:
                list.add(SearchItemDataExt.create(EnumTables.dok.tablename, "doksnei", (short) 6, to.intValue(), 0));
                break;
        }
    }

    /**
     * field 'pagpavkeyi'
     *   Buch-ID
     */
    void addCriteriaFolio(List<SearchItemData> list) {
        // Table and column are given as the literals pav and pavkeyi rather than through
        // EnumTables.
        PavKeyObj folio = getFolioVersion();
        if (null != folio) {
            if (!list.isEmpty())
                list.add(ContainerStatic.AND);
            int value = folio.getPavkeyi();
            list.add(createIntCriteria(value, "pav", "pavkeyi"));
        }
    }

    /**
     * Traced with to=20 and from=5: pag.pagpags with code 6 and 20, AND, the raw dok expression
     * doksnli - doksnei + pagpags >= 5, AND, then pagpags with code 10 and 0. With only from set,
     * the first item is skipped. With only to set, the expression is skipped, but the trailing AND
     * and the code 10 item still follow.
     */
    void addCriteriaFolioFromTo(List<SearchItemData> list) {
        Integer from = getFolio_From();
        Integer to = getFolio_To();
        if (from == null && to == null)
            return;
        if (!list.isEmpty())
            list.add(ContainerStatic.AND);
        String pag = "pag";
        String pagpags = "pagpags";
        if (null != to) {
            list.add(SearchItemDataExt.create(pag, pagpags, (short) 6, to.intValue(), 0));
            // This inner AND is only needed when the from expression comes next.
            if (null != from)
                list.add(ContainerStatic.AND);
        }
        if (null != from)
            list.add(SearchItemDataExt.create(EnumTables.dok.tablename,
                    "doksnli - doksnei + pagpags >= " + from));
        // Unconditional, because at least one bound item was just added above it.
        list.add(ContainerStatic.AND);
        list.add(SearchItemDataExt.create(pag, pagpags, (short) 10, 0, 0));
    }

    /**
     * field 'dokwob'
     *   Workplan
     */
    void addCriteriaWorkplan(List<SearchItemData> list) {
        // Matches dokwob.wobabpkeyi with operator code 1 against the workplan key; nothing is
        // written when no workplan is set.
        AbpKeyObj workplan = getDocWorkplan();
        if (null != workplan) {
            if (!list.isEmpty()) list.add(ContainerStatic.AND);
            list.add(SearchItemDataExt.create("dokwob", "wobabpkeyi", (short) 1, workplan.getAbpkeyi(), 0));
        }
    }

    /**
     * field 'dokwob'
     *   Status
     */
    void addCriteriaDocumentStatus(List<SearchItemData> list) {
        // The stored text decides whether any filter is written, and the cached StaData only picks
        // its form. With a StaData, wobstakeys is compared with its key; without one, a subquery
        // maps the stabezc text to sta keys.
        StaData stadata = docWorkplanStatus2;
        String value = getDocWorkplanStatus();
        if (null != value) {
            if (!list.isEmpty()) list.add(ContainerStatic.AND);
            if (null != stadata) {
                list.add(SearchItemDataExt.create("dokwob", "wobstakeys", (short) 1, stadata
                        .getStakeys(), 0));
            } else {
                // Falls eine beliebige Stelle gesucht werden soll, so wird single LIKE verwendet.
                // Erkennung über % oder _ im Feld.
                short operator = ((value.indexOf('%') == -1 && value.indexOf('_') == -1) ? (short) 1
                        : (short) 2);
                // search for '  must be replaced by ''
                if (value.indexOf('\'') != -1)
                    value = StringTools.searchAndReplace(value, "'", "''");

                // Quotes were doubled above because the value is placed between single quotes.
                // E.g. Open% has a wildcard, so operator code 2 is used, giving dokwob.wobstakeys
                // IN (SELECT stakeys FROM sta WHERE stabezc <op> 'Open%' ).
                String sql = "dokwob.wobstakeys IN (SELECT stakeys FROM sta WHERE stabezc "+ SearchItemDataExt.getDbOperatorRepresentation(operator)+ "'"+ value+ "' )";
                list.add(SearchItemDataExt.create("dokwob", sql));
            }
        }
    }

}
