/*
 * Builds an in-memory table for one catalog element, or for every member of a group element, with
 * one row per element, article and price, and answers text, placeholder, grouping, sorting,
 * summing and selection queries on it. setElement loads PTBDataRecord rows into dataHash from
 * IProTableDataSource, then setColInfo fills colHash with PTBColInfo column descriptors keyed by
 * numeric field ids. Most queries go through getFldText and compare. When getSelRows sets
 * useGroup, public queries forward to groupData, a second instance loaded for the enclosing group.
 * Section and sort flags are static and shared by every instance.
 */
package com.drasalor.lago.lfc.tabledata;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.lfc.blob.IxTabGenHelper;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PvgData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Columns are rebuilt by every setElement or getPlhSelArr call, and both begin with clear(), so
 * one instance can be reused for many elements but only serves the last one loaded.
 */
public class ProTableData implements ITableData {

	/**
	 * Category stored on each column; getSummText uses it to decide whether values are summed per
	 * row, once per article, once per element or only once, and getFieldCategory reports it, with
	 * PFLFCTGR_MISC as the default.
	 */
	private enum PTBFldCategory
    {
		PFLFCTGR_ELEMENT((short)0),
        PFLFCTGR_ARTICLE((short)1),
        PFLFCTGR_ATTRIBUTE((short)2),
        PFLFCTGR_PRICE((short)3),
        PFLFCTGR_CATVARIANT((short)4),
        PFLFCTGR_MISC((short)5);

        private final short value;

        PTBFldCategory(short value) {
            this.value = value;
        }

    }

    
    /**
     * Numeric field ids in bands: 1–13 element fields, 100–101 numbers, 200–214 article fields,
     * 300–359 price fields, 400–409 catalog-variant fields. The POFFS values are offsets added to
     * other ids: 1000 plus a price user-field index 0–19 names a price-group field, 2000 or 4000
     * plus a field id names the front part or the last two digits of its text, and 6000 plus an
     * attribute type key names an attribute column. Example: PFLDPRSPRS 301 + 2000 = 2301.
     */
    public enum PTBFieldIds {

        PFLDELEIDX(1), 
        PFLDELEBEZ(2),
        PFLDELEVF1(3),
        PFLDELEVF2(4),
        PFLDELEVF3(5),
        PFLDELEVF4(6),
        PFLDELEVF5(7),
        PFLDELEVF6(8),
        PFLDELEVF7(9),
        PFLDELEVF8(10),
        PFLDELEVF9(11),
        PFLDELEVF10(12),
        PFLDELEPRS(13),
        PFLDPROPNR(100),
        PFLDPROPOS(101),
        PFLDARTKEY(200),
        PFLDARTBEZ(201),
        PFLDARTANR(202),
        PFLDARTBNR(203),
        PFLDARTVF1(204),
        PFLDARTVF2(205),
        PFLDARTVF3(206),
        PFLDARTVF4(207),
        PFLDARTVF5(208),
        PFLDARTVF6(209),
        PFLDARTVF7(210),
        PFLDARTVF8(211),
        PFLDARTVF9(212),
        PFLDARTVF10(213),
        PFLDARTIDX(214),
        PFLDPRSNUM(300),
        PFLDPRSPRS(301),
        PFLDPRSVF1(302),
        PFLDPRSVF2(303),
        PFLDPRSVF3(304),
        PFLDPRSVF4(305),
        PFLDPRSVF5(306),
        PFLDPRSVF6(307),
        PFLDPRSVF7(308),
        PFLDPRSVF8(309),
        PFLDPRSVF9(310),
        PFLDPRSVF10(311),
        PFLDMISSPRS1(320),
        PFLDMISSPRS2(321),
        PFLDMISSPRS3(322),
        PFLDMISSPRS4(323),
        PFLDMISSPRS5(324),
        PFLDMISSPRS6(325),
        PFLDMISSPRS7(326),
        PFLDMISSPRS8(327),
        PFLDMISSPRS9(328),
        PFLDMISSPRS10(329),
        PFLDPRSGRP(340),
        PSELPREISLAUF(341),
        PFLDPRSVF11(350),
        PFLDPRSVF12(351),
        PFLDPRSVF13(352),
        PFLDPRSVF14(353),
        PFLDPRSVF15(354),
        PFLDPRSVF16(355),
        PFLDPRSVF17(356),
        PFLDPRSVF18(357),
        PFLDPRSVF19(358),
        PFLDPRSVF20(359),
        PFLDKAVVF1  (400),
        PFLDKAVVF2  (401),
        PFLDKAVVF3  (402),
        PFLDKAVVF4  (403),
        PFLDKAVVF5  (404),
        PFLDKAVVF6  (405),
        PFLDKAVVF7  (406),
        PFLDKAVVF8  (407),
        PFLDKAVVF9  (408),
        PFLDKAVVF10 (409),
        POFFSPRSGROUP(1000),
        POFFSPRSVK(2000),
        POFFSPRSNK(4000),
        POFFSARTFLD(6000);

        public final int value;

        PTBFieldIds(int value) {
            this.value = value;
        }

    }
    
    /**
     * Virtual selection keys placed in getSelGroups lists; they are negative because row keys come
     * from ++curDataId and so start at 1, and getSelRows recognises them by the range -102 to
     * -100.
     */
    private final static int SELFLD_INTERSECTION  = -100; 
    private final static int SELFLD_ADDTOSECTION  = -101; 
    private final static int SELFLD_MISSFROMUNION = -102; 
    
    /**
     * Text forms of the three virtual keys; getSelKey maps them back only when the string starts
     * with '<', and getSelString returns them in place of a display name.
     */
    private final static String TABPLH_INTERSECTION  = "<GS>"; 
    private final static String TABPLH_ADDTOSECTION  = "<GA>"; 
    private final static String TABPLH_MISSFROMUNION = "<GM>";

    /**
     * Static switches shared by every instance: useSection enables the intersection,
     * add-to-section and missing-from-union selections, and the two sort flags pick the comparator
     * mode that clear() applies.
     */
    private static boolean useSection = false;    
    private static boolean smartSorting	= false;
    private static boolean fractionSort	= false;
    
    private final static String emptyStr = "";


    /**
     * Supplies all catalog data, texts and tag helpers; set once in the constructor, never null,
     * and handed on to the group instance built by getGroupData.
     */
    private IProTableDataSource dataSource;

    /**
     * Last row key handed out; clear() resets it to 0, so row keys restart at 1 for each loaded
     * element.
     */
    private int curDataId;
    /**
     * When true, setArtFldInfo keeps only attribute types present on every article; otherwise it
     * keeps the union of all of them.
     */
    private boolean commonAttribFlag;
    /**
     * While true, most public queries forward to groupData, so the row keys passed in must belong
     * to that instance; getSelRows sets and resets it.
     */
    private boolean useGroup;
    /**
     * Hides catalog-variant ids 400 to 499 from getColArr; setUsedFields derives it from the
     * fields in use.
     */
    private boolean noKav;
    
    private ProKeyObj proKey;
    /**
     * Stays null unless a non-group element belongs to exactly one group; it is set back to null
     * when that group cannot be loaded.
     */
    private ProKeyObj grpKey; //Key of product group containing this product 
    private VgbKeyObj vgbKey;
    /**
     * kvtKey is filled from the element's catalog variant in setColInfo and, together with vgbKey,
     * selects the prefix and postfix settings in setPrePostInfo; ktyKey selects catalog-variant
     * field definitions, is passed to the data source and is not touched by clear().
     */
    private KvtKeyObj kvtKey;
    private KtyKeyObj ktyKey;
    /**
     * isGroupEle marks that the rows came from all members of a group element; the section methods
     * return nothing unless it is set.
     */
    private boolean isGroupEle;
    /**
     * hasArt and hasPrs record whether any loaded row had an article or a price, and decide
     * whether setColInfo adds the article and price columns.
     */
    private boolean hasArt;
    private boolean hasPrs;
    /**
     * mayPrsGrp asks setColInfo to add the three price-group columns; setCritArr sets it, and
     * callers of clear() save and restore it. usePrsGrp gates the price-group shortcut in
     * isAGroup.
     */
    private boolean usePrsGrp;
    private boolean mayPrsGrp;
    /**
     * Lets maySummarize return true, so getListText sums numeric columns instead of listing their
     * values.
     */
    private boolean sumLists;
    /**
     * Columns are keyed by fldId and rows by row key, both through getCMHash.
     */
    private CMHash<PTBColInfo> colHash;
    private CMHash<PTBDataRecord> dataHash;
    /**
     * Position of the reference element in the group's member list, or -1. With a reference,
     * setColInfo uses context placeholders, and the add-to-section and missing-from-union tests
     * compare against that member's rows.
     */
    private int refEleIdx;
    /**
     * Passed to IPlaceholderMark.toNameType in getFieldNamePlh to pick the name variant.
     */
    private boolean altNameFlag;
    /**
     * Comparator used for attribute text when smartSorting is on; clear() resets its mode.
     */
    private CMComparator comparator;
    /**
     * Instance loaded for the enclosing group with this element as reference; getGroupData creates
     * it lazily and clear() drops it.
     */
    private ProTableData groupData;

    /**
     * Allocates the reusable key objects and hash tables once; clear() then only empties them, so
     * the objects returned by getProKey and getVgbKey stay the same across reloads.
     */
    public ProTableData(IProTableDataSource dataSource) {
        if (dataSource == null) {
            throw new IllegalArgumentException("dataSource must not be null");
        }
        this.dataSource = dataSource;
        this.proKey = new ProKeyObj(); 
        this.vgbKey = new VgbKeyObj();
        this.kvtKey = new KvtKeyObj(); 
        this.ktyKey = new KtyKeyObj();
        this.colHash = new CMHash<PTBColInfo>();
        this.dataHash = new CMHash<PTBDataRecord>();
        this.noKav = false;
        this.altNameFlag = false;
        this.comparator = new CMComparator();
        clear();
    }

 
    /**
     * Maps a price user-field id to its price-group id, which is 1000 plus the 0-based field
     * index. Example: PFLDPRSVF3 304 - 302 = 2 gives 1002; PFLDPRSVF12 351 - 340 = 11 gives 1011.
     */
    private static int getPrsGrpField(int field) {
        if (field >= PTBFieldIds.PFLDPRSVF11.value) {
            field -= (PTBFieldIds.PFLDPRSVF11.value - 10);
        } else {
            field -= (PTBFieldIds.PFLDPRSVF1.value);
        }
        return (field + PTBFieldIds.POFFSPRSGROUP.value);
    }
    
    /**
     * Inverse step for placeholder codes: strips the 1000 offset and turns index 0–9 into
     * FLDK_USER0 onward and 10–19 into FLDK_USER10 onward, returned as a single char. Example:
     * 1011 gives index 11, which is FLDK_USER10 + 1.
     */
    private static char getPrsPlhFromGrp(int field) {
        field -= PTBFieldIds.POFFSPRSGROUP.value;
        if (field >= 10) {
            field += (PlchFieldEnum.FLDK_USER10.getValue() - 10);
        } else {
            field += (PlchFieldEnum.FLDK_USER0.getValue()); 
        }
        return (char)field;
    }


    /**
     * Resets per-element state before a reload. dataSource, ktyKey and the static flags are kept;
     * mayPrsGrp is reset, which is why getPlhSelArr and setElement save and restore it around this
     * call.
     */
    public void clear() {
        curDataId = 0;
        commonAttribFlag = false;
        useGroup = false;
        noKav = false;
        this.proKey.clear(); 
        this.grpKey = null; 
        this.vgbKey.clear();
        this.kvtKey.clear(); 
        isGroupEle = false;
        hasArt = false;
        hasPrs = false;
        usePrsGrp = false;
        mayPrsGrp = false;
        sumLists = false;
        colHash.clear();
        dataHash.clear();
        refEleIdx = -1;
        altNameFlag = false;
        comparator.clear();
        
        //set default sorting mode
        if (smartSorting){
          // Fraction mode applies only when smart sorting is on; with smartSorting off, the mode
          // left by comparator.clear() stays in place.
          if (fractionSort){ 
            comparator.setMode(CMComparator.Mode.FRACTION);
          } else { 
            comparator.setMode(CMComparator.Mode.FLOAT);  	
          }
        }
        
        // Dropping groupData makes getSelGroups and getSelRows load the enclosing group again for
        // the new element.
        groupData = null;
    }

    /**
     * Returns the keys of every row of one article ordered by price number; the sort is needed
     * because dataHash iterates in hash order. Example: rows with prsNum 3, 1, 2 come back as the
     * keys for 1, 2, 3.
     */
    private IntArray getArtPrices(int artKey) {
        List<PTBDataRecord> dataArr = new ArrayList<PTBDataRecord>();
        IntArray keys = new IntArray();

        Iterator<PTBDataRecord> dataIter = dataHash.getIterator();
        
        while (dataIter.hasNext()) {
        	PTBDataRecord dataRecord = dataIter.next();
        	if (dataRecord.artKey == artKey) {
        		dataArr.add(dataRecord);
        	}
        }
        //order by price num
        Collections.sort(dataArr, new PTBDataPrsNumComp());
        for (int idx = 0; idx < dataArr.size(); idx++) {
        	keys.add(dataArr.get(idx).key);
        }
        return (keys); 
    }
    
    /**
     * Orders two rows by one field and returns negative, zero or positive. Catalog-variant fields
     * are equal for all rows and give 0 before any key is looked up; an unknown key throws
     * IllegalArgumentException. getGroups, getGroup, oderBy and the section methods all depend on
     * it.
     */
    private int compare(int key1, int key2, int field) {
    	int comp = 0;
        PTBDataRecord dataRecord1, dataRecord2;

        if (isStatic(field)) {
            return(comp); 
        }
        dataRecord1 = dataHash.find(key1);
        if (dataRecord1 == null) {
            throw new IllegalArgumentException("No data for key1");
        }
        dataRecord2 = dataHash.find(key2);
        if (dataRecord2 == null) {
            throw new IllegalArgumentException("No data for key2");
        }
        // Ids between 2001 and 5999 that name a front part or last two digits are reduced to their
        // base field, so both parts sort by the whole value. Example: 4013 becomes 13, the element
        // price.
        if (field < PTBFieldIds.POFFSARTFLD.value) {
            if (field > PTBFieldIds.POFFSPRSNK.value) {
                field -= PTBFieldIds.POFFSPRSNK.value;
            } else if (field > PTBFieldIds.POFFSPRSVK.value) {
                field -= PTBFieldIds.POFFSPRSVK.value;
            }
        }
        
        // Shortcut: element fields of rows from the same element, and article or attribute fields
        // of rows of the same article, are equal without reading text; this keeps the several
        // price rows of one article in one group.
        if ((field < PTBFieldIds.PFLDARTKEY.value && dataRecord1.proIdx == dataRecord2.proIdx) ||
            ((field >= PTBFieldIds.PFLDARTKEY.value && field < PTBFieldIds.PFLDPRSNUM.value) || field > PTBFieldIds.POFFSARTFLD.value) && dataRecord1.artKey == dataRecord2.artKey) {
        	;
        } else if (field == PTBFieldIds.PSELPREISLAUF.value) {
        	if (dataRecord1.artKey != dataRecord2.artKey) {
        		IntArray art1 = getArtPrices(dataRecord1.artKey);
        		IntArray art2 = getArtPrices(dataRecord2.artKey);
        		comp = art1.size() - art2.size();
        		
        		for (int idx = 0; comp == 0 && idx < art1.size(); idx++) {
        			dataRecord1 = dataHash.find(art1.get(idx));
        			dataRecord2 = dataHash.find(art2.get(idx));
        			//order by price
        			if ((comp = dataRecord1.prsPrs.compareTo(dataRecord2.prsPrs))!= 0) {
        				break;
        			}
               	 	//order by variant field
          		 	for (int pIdx = 0; comp == 0 && pIdx < dataRecord1.prsVfc.length; pIdx++) { 
          			 	comp = dataRecord1.prsVfc[pIdx].compareTo(dataRecord2.prsVfc[pIdx]);
          		 	}
        		}
        	}
        } else if (field == PTBFieldIds.PFLDELEIDX.value) {
            // Integer members compare by plain subtraction of element index, number, article key,
            // article index or price number.
            comp = dataRecord1.proIdx - dataRecord2.proIdx;
        } else if (field == PTBFieldIds.PFLDPROPNR.value) {
            comp = dataRecord1.proPnr - dataRecord2.proPnr;
        } else if (field == PTBFieldIds.PFLDARTKEY.value) {
            comp = dataRecord1.artKey - dataRecord2.artKey;
        } else if (field == PTBFieldIds.PFLDARTIDX.value) {
            comp = dataRecord1.artIdx - dataRecord2.artIdx;
        } else if (field == PTBFieldIds.PFLDPRSNUM.value) {
            comp = dataRecord1.prsNum - dataRecord2.prsNum;
        } else if (field == PTBFieldIds.PFLDPRSGRP.value) {
            // Price groups compare by group number and then by price string, so equal group
            // numbers of different articles still get an order.
            comp = dataRecord1.prsGrp - dataRecord2.prsGrp;
            if (comp == 0) {
                comp = dataRecord1.prsPrs.compareTo(dataRecord2.prsPrs);
            }
        } else {
        	
        	
            // Remaining fields compare by text. Identical strings give 0; date columns parse as
            // locale-independent date-times and numeric columns as doubles, and a parse failure
            // falls back to string comparison. Example: numeric '9' and '10' give -1, while as
            // strings '9' would sort after '10'.
            String str1 = getFldText(key1, field);
            String str2 = getFldText(key2, field);
            
            if (!str1.equals(str2)) {
                boolean doString = true;
                PTBColInfo colInfo = colHash.find(field);
                if (colInfo != null && colInfo.isDate()) {
                	try {
                		Date date1 = CMDate.stringLocaleIndependentToDatetime(str1);
                		Date date2 = CMDate.stringLocaleIndependentToDatetime(str2);
                		comp = date1.compareTo(date2);
                        doString = false;
                	} catch (Exception e) {
                		;
                	}
                } else if (colInfo != null && colInfo.isNumeric()) {
                    try {
                        double num1 = Double.parseDouble(str1);
                        double num2 = Double.parseDouble(str2);
                        if (num1 > num2) {
                            comp = 1;
                        } else if (num1 < num2) {
                            comp = -1;
                        }
                        doString = false;
                    } catch (Exception e) {
                        ;               //no number
                    }
                }
                if (doString)
                {
                    //smart sorting only for attribute fields
                    if (field > PTBFieldIds.POFFSARTFLD.value && smartSorting)
                      comp = comparator.compare(str1,str2);
                    else 
                      comp = str1.compareTo(str2);
                }
            }
        }
        return (comp); 
    }

    /**
     * Column heading for a field: the column name, the data source text for the price series
     * (which has no column), or an empty string.
     */
    private String getFldBez(int field) {
        String tStr;
        PTBColInfo colInfo;

        if ( (colInfo = colHash.find(field)) != null) {
            tStr = colInfo.name;
        } else if (field == PTBFieldIds.PSELPREISLAUF.value) {
            tStr = dataSource.getText(TableGenTextEnum.FLSL_SELPREISLAUF);
        } else {
            tStr = "";
        }
        return tStr;
    }

    /**
     * Counts the rows that share the given row's article and price group, the row itself included;
     * 0 when the key is unknown.
     */
    private int prsGrpCount(int key) {
        int count = 0;
        short prsGrp;
        int artKey;
        
        PTBDataRecord dataRecord = dataHash.find(key);             
        if (dataRecord != null) {
        	prsGrp = dataRecord.prsGrp;
        	artKey = dataRecord.artKey;
        	Iterator<PTBDataRecord> dataIter = dataHash.getIterator();
        	while (dataIter.hasNext()) {
        		dataRecord = dataIter.next();
        		if (dataRecord.artKey == artKey && dataRecord.prsGrp == prsGrp) {
        			count++;
        		}
        	}
        }
        return count; 
    }

    /**
     * True only when price-group use is on, the field is a price user field, and the keys are
     * exactly all rows of one price group of one article; getList, getListEle and addPlhList then
     * emit one group placeholder instead of one per row. Example: keys 5 and 6 of article 9, group
     * 1, with prsGrpCount 2 qualify; adding a row of group 2 does not. The keys must exist in
     * dataHash.
     */
    private boolean isAGroup(IntArray group, int field) {
        if (usePrsGrp && group.size() > 0 && (
           (field >= PTBFieldIds.PFLDPRSVF1.value && field <= PTBFieldIds.PFLDPRSVF10.value) ||
           (field >= PTBFieldIds.PFLDPRSVF11.value && field <= PTBFieldIds.PFLDPRSVF20.value))) {            
            PTBDataRecord dataRecord = dataHash.find(group.get(0));
            short prsGrp = dataRecord.prsGrp;
            int artKey = dataRecord.artKey;
            for (int idx = 1; idx < group.size(); idx++) {
                dataRecord = dataHash.find(group.get(idx));
                if (prsGrp != dataRecord.prsGrp || artKey != dataRecord.artKey) {
                    return (false);
                }
            }
            return (prsGrpCount(group.get(0)) == group.size());
        } 
        return (false);
    }
    
    /**
     * Builds the price-series text: each price of the row's article in price-number order, as raw
     * price string, '/' and the first price user field, joined by ', '. Example: prices 1000 and
     * 1200 with fields S and M give '1000/S, 1200/M'. The key must exist.
     */
    private String getPLaufText(int key)
    {
        StringBuilder buffer = new StringBuilder();
        PTBDataRecord dataRecord = dataHash.find(key);
        int artKey = dataRecord.artKey;
        IntArray keys = getArtPrices(artKey);
        for (int idx = 0; idx < keys.size(); idx++) {
            dataRecord = dataHash.find(keys.get(idx));
            if (idx > 0) {
                buffer.append(", ");
            }
            buffer.append(dataRecord.prsPrs);
            buffer.append("/");
            buffer.append(dataRecord.prsVfc[0]);
        }
    	return (buffer.toString());
    }
        
    /**
     * All row keys in hash iteration order, unsorted; getSelRows sorts the result before returning
     * it.
     */
    private IntArray getAllRows() {
        IntArray allRows = new IntArray();
        Iterator<PTBDataRecord> dataIter = dataHash.getIterator();
        while (dataIter.hasNext()) {
        	PTBDataRecord dataRecord = dataIter.next();
        	allRows.add(dataRecord.key);
        }
        return (allRows);
    }

	/**
	 * Works only for group elements with sections on. Splits all rows by selFld and returns true
	 * as soon as one value group holds a row of every member element. Example: members 0 and 1
	 * both have a row with value red, so true; values found in only one member never count.
	 */
	private boolean hasIntersection(int selFld)
	{
		if (useSection && isGroupEle)
		{
            int selEle = PTBFieldIds.PFLDELEIDX.value;
            IntArray groups;
            IntArray allArr = this.getAllRows();
            IntArray eleArr = this.getGroups(allArr,selEle);
            IntArray section;
            IntArray[] eleKeys = new IntArray[eleArr.size()];
            for (int eIdx = 0; eIdx < eleArr.size(); eIdx++)
            {
            	eleKeys[eIdx] = this.getGroup(allArr,selEle,eleArr.get(eIdx));
            }

            groups = this.getGroups(allArr, selFld);
            
			for (int gIdx= 0; gIdx<groups.size(); gIdx++)
			{
				boolean complete = true;
					
				IntArray group = this.getGroup(allArr, selFld,groups.get(gIdx));

				for (int eIdx= 0; eIdx < eleKeys.length; eIdx++)
				{
               		section = group.section(eleKeys[eIdx]);
                		
               		if (section == null || section.isEmpty())
               		{
               			complete = false;
               			break;
               		}
				}
				if (complete) 
					return (true);
			}
		}	
		return (false);
	}
	
	/**
	 * Same test as hasIntersection, but collects the rows of every value group that occurs in all
	 * member elements. tArr is reset for each value group and added only when no member lacked it.
	 * Returns an empty array when sections are off or the element is not a group.
	 */
	private IntArray getIntersection(int selFld)
	{
        final IntArray interSection = new IntArray();
		if (useSection && isGroupEle)
		{
			IntArray groups;
            IntArray section;
			IntArray tArr = new IntArray();
            
            int selEle = PTBFieldIds.PFLDELEIDX.value;
            IntArray allArr = this.getAllRows();
            IntArray eleArr = this.getGroups(allArr,selEle);
            IntArray[] eleKeys = new IntArray[eleArr.size()];
            for (int eIdx = 0; eIdx < eleArr.size(); eIdx++)
            {
            	eleKeys[eIdx] = this.getGroup(allArr,selEle,eleArr.get(eIdx));
            }

            groups = this.getGroups(allArr, selFld);
            
			for (int gIdx= 0; gIdx<groups.size(); gIdx++)
			{
				boolean complete = true;
				
				tArr.clear();
				
				final IntArray group = this.getGroup(allArr, selFld,groups.get(gIdx));

				for (int eIdx= 0; eIdx < eleKeys.length; eIdx++)
				{
               		section = group.section(eleKeys[eIdx]);
                		
               		if (section == null || section.isEmpty())
               		{
               			complete = false;
               			break;
               		} else
               		{
               			tArr.addAll(section);
               		}
               		
				}
				if (complete) 
				{
					interSection.addAll(tArr);
				}
			}
		}	
		return (interSection);
	}
	
	/**
	 * Keys of the rows that belong to the reference element, matched by refEleIdx; empty when
	 * there is no reference.
	 */
	private IntArray getRefKeys()
	{
        IntArray refArr = new IntArray();
        
        Iterator<PTBDataRecord> dataIter = dataHash.getIterator();
        while (dataIter.hasNext()) {
        	PTBDataRecord dataRecord = dataIter.next();
			if (dataRecord.proIdx == refEleIdx)
			{
				refArr.add(dataRecord.key);
			}
		}
        
		return (refArr);
	}
	
	/**
	 * Called on groupData. True when the reference element has more distinct selFld values than
	 * the intersection rows, so some of its values are not shared by all members. Example:
	 * reference values S, M, L against an intersection holding S and M gives 3 > 2.
	 */
	private boolean hasAddToSection(int selFld)
	{
        if (useSection && isGroupEle && refEleIdx >= 0 && this.hasIntersection(selFld))
        {
        	IntArray sectArr = this.getIntersection(selFld);
    		IntArray sectGroups = this.getGroups(sectArr,selFld);
    		IntArray refArr = this.getRefKeys();
       		IntArray refGroups = this.getGroups(refArr,selFld);
       		
       		return (refGroups.size() > sectGroups.size());
        }
        return (false);
	}
	
	/**
	 * Reference-element rows whose value matches none of the intersection groups. sectGroups holds
	 * one representative key per value, so each reference row is compared against representatives
	 * only; the loop index reaching the end means no match was found.
	 */
	private IntArray getAddToSection(int selFld)
	{   
        IntArray addSection = new IntArray();
        int sIdx;
        if (useSection && isGroupEle && refEleIdx >= 0)
        {
			int refKey;
			int sectKey;
			
			IntArray sectArr = this.getIntersection(selFld);
    		IntArray sectGroups = this.getGroups(sectArr,selFld);
    		IntArray refArr = this.getRefKeys();
       		
        	for (int rIdx = 0; rIdx < refArr.size() ; rIdx++)
        	{
        		refKey = refArr.get(rIdx);
        		for (sIdx = 0; sIdx < sectGroups.size(); sIdx++)
        		{
        	        //Compare with the first key of each group
        			sectKey =  sectGroups.get(sIdx);
        			if (compare(refKey, sectKey, selFld) == 0)
        				break;
        		}
        		if (sIdx >= sectGroups.size())
        		{
        			addSection.add(refKey);
        		}
        	}
        }
		
        return (addSection);
	}
	
	/**
	 * True when the whole group shows more distinct selFld values than the reference element, so
	 * some members offer values the reference element lacks; an intersection must exist as well.
	 */
	private boolean hasMissFromUnion(int selFld)
	{
        if (useSection && isGroupEle && refEleIdx >= 0 && this.hasIntersection(selFld))
        {
        	IntArray allArr =  this.getAllRows();
        	IntArray allGroups = this.getGroups(allArr,selFld);
        	IntArray refArr = this.getRefKeys();
        	IntArray refGroups = this.getGroups(refArr,selFld);
        		
        	if (refGroups.size() < allGroups.size())
        	{
        		return (true);
        	}
        }
        return (false);
	}
	
	/**
	 * Rows of any member whose value does not occur in the reference element, found by comparing
	 * each row with one representative per reference value. Rows of the reference element itself
	 * always match their own value group.
	 */
	private IntArray getMissFromUnion(int selFld)
	{   
        IntArray addSection = new IntArray();
        int rIdx;
        if (useSection && isGroupEle && refEleIdx >= 0)
        {
			IntArray allArr = this.getAllRows();
    		IntArray refArr = this.getRefKeys();
    		IntArray refGroups = this.getGroups(refArr, selFld);
    		int allKey;
    		int refKey;
       		
        	for (int aIdx = 0;aIdx < allArr.size(); aIdx++)
        	{
        		allKey = allArr.get(aIdx);
        		for (rIdx = 0; rIdx < refGroups.size(); rIdx++)
        		{
        	        //Compare with the first key of each group
        			refKey = refGroups.get(rIdx);
        			if (compare(refKey,allKey,selFld) == 0)
        				break;
        		}
        		if (rIdx >= refGroups.size())
        		{
        			addSection.add(allKey);
        		}
        	}
        }
        return (addSection);
	}

    /**
     * Rebuilds the columns for one element type and one article type without loading rows, to list
     * the fields a user can choose. clear() drops any loaded rows, while mayPrsGrp is kept across
     * it. A null or zero element type leaves etyArr empty, which makes setColInfo add the generic
     * field set.
     */
    public LBArray getPlhSelArr(EtyKeyObj etyKey, AtyKeyObj atyKey) throws ComoException
    {
        LBArray lbArr = new LBArray();
        PTBColInfo colInfo;
        IntArray etyArr = new IntArray();
        IntArray atyArr = new IntArray();
        FtyKeyObj[] attrList = null;
        

        boolean keepPrsGrp = this.mayPrsGrp;
        clear();
        this.mayPrsGrp = keepPrsGrp;
        if (etyKey != null && etyKey.getEtykeyi() != 0) {
            etyArr.add(etyKey.getEtykeyi());
        }
        
        if (atyKey != null && atyKey.getAtykeyi() != 0) {
            atyArr.add(atyKey.getAtykeyi());
            // Attribute types assigned to the article type; with no rows loaded setArtFldInfo
            // finds no attributes, so these are added afterwards through setFtyInfo.
            attrList = dataSource.getAssignedAttributes(atyKey);
        }
        setColInfo(etyArr, atyArr, false);

        if (attrList != null && attrList.length > 0) {
            atyArr.clear();
            for(int idx = 0; idx < attrList.length; idx++) {
            	atyArr.add(attrList[idx].getFtykeyi()); 
            }
            setFtyInfo(atyArr);
        }
        Iterator<PTBColInfo> colIter = colHash.getIterator();
    	while (colIter.hasNext()) {
    		colInfo = colIter.next();
            // Keeps every column except the missing-price ids 320–329 and ids 400 to 6000, which
            // covers the catalog-variant fields and the front-part and last-two-digit offsets.
            if (colInfo.fldId < PTBFieldIds.PFLDMISSPRS1.value || 
                (colInfo.fldId > PTBFieldIds.PFLDMISSPRS10.value && colInfo.fldId < PTBFieldIds.PFLDKAVVF1.value) || 
                colInfo.fldId > PTBFieldIds.POFFSARTFLD.value) {
            	lbArr.add(colInfo.fldId, colInfo.name);
            }
        }
        // The price series has no column, so it is appended by hand at the end.
        lbArr.add(PTBFieldIds.PSELPREISLAUF.value, getFldBez(PTBFieldIds.PSELPREISLAUF.value));
        return (lbArr);
    	
    }
                
	/**
	 * Lists the fields worth selecting by: those whose values split the current rows into more
	 * than one group, plus addField without that test when it passes the filter. useGroup is
	 * switched off meanwhile so grouping runs on this instance's own rows, and it is restored
	 * before returning. Uses the same filter as getPlhSelArr.
	 */
	public LBArray getSelArr(int addField) {
        LBArray lbArr = new LBArray();
        PTBColInfo colInfo;
        IntArray groups; 
        IntArray fldArr = new IntArray();
        int field;
        groups = new IntArray();
        
        boolean savedUseGroup = useGroup;
        useGroup = false;
        Iterator<PTBColInfo> colIter = colHash.getIterator();
        IntArray allArr =  this.getAllRows();
    	while (colIter.hasNext()) {
    		colInfo = colIter.next();
            if (colInfo.fldId < PTBFieldIds.PFLDMISSPRS1.value ||
               (colInfo.fldId > PTBFieldIds.PFLDMISSPRS10.value && colInfo.fldId < PTBFieldIds.PFLDKAVVF1.value) || 
               (colInfo.fldId > PTBFieldIds.POFFSARTFLD.value)) {
            	fldArr.addUni(colInfo.fldId);
            }
        }
    	fldArr.addUni(PTBFieldIds.PSELPREISLAUF.value);
        for (int idx = 0; idx < fldArr.size(); idx++) {
            field = fldArr.get(idx);
            // When addField is skipped, groups keeps the previous field's result, which does not
            // matter because addField is listed regardless.
            if (field != addField) {
                groups = getGroups(allArr, field);
            }
            if (field == addField || groups.size() > 1) {
                lbArr.add(field, getFldBez(field));
            }
        }
        useGroup = savedUseGroup;
        return (lbArr);
    }

    //Attributes
    
    private void setFtyInfo(IntArray ftyArr) throws ComoException {
        PTBColInfo colInfo; 
        IField userField;
        int ftyKey; 
        FtyKeyObj ftyKeyObj = new FtyKeyObj();

        for (int idx = 0; idx < ftyArr.size(); idx++) {
            ftyKey = ftyArr.get(idx);
            ftyKeyObj.setFtykeyi(ftyKey);
            userField =  dataSource.getFtyFieldDef(ftyKeyObj);
            if (userField != null) {
                if (!userField.getName().isEmpty()) { 
                    colInfo = new PTBColInfo(ftyKey + PTBFieldIds.POFFSARTFLD.value);
                    colInfo.type = PlchTypeEnum.FLDT_AFL;
                    colInfo.field = PlchFieldEnum.FLDK_AFL;
                    colInfo.setUserField(userField);
                    colInfo.category = PTBFldCategory.PFLFCTGR_ATTRIBUTE;
                    colInfo.dbName="aflfldc";
                    colHash.add(colInfo);
                }
            }
        }
    }       
    
    /**
     * Collects attribute type keys from the rows, visiting each article once, and merges them:
     * union when commonAttribFlag is false, only types shared by all articles when true. Example:
     * article A with types 1, 2 and article B with 2, 3 give 1, 2, 3 or just 2.
     */
    private void setArtFldInfo() throws ComoException {
        PTBDataRecord dataRecord;
        PTBArtAttrib artAttrib;
        
        IntArray ftyArr = new IntArray(); 
        IntArray artArr = new IntArray(); 
        
        IntArray tFtyArr = new IntArray(); 

        Iterator<PTBDataRecord> dataIter = dataHash.getIterator();
        ftyArr.setSortFlag(true);
        artArr.setSortFlag(true);
        
        while(dataIter.hasNext()) { 
            dataRecord = dataIter.next();
            
            //Each article is evaluated only once, even with several prices
            if (artArr.find(dataRecord.artKey) >= 0)
            {
            	continue;
            }
            tFtyArr.clear();
            tFtyArr.setSortFlag(true);
            artArr.add(dataRecord.artKey);

        	Iterator<PTBArtAttrib> attribIter = dataRecord.fldArr.getIterator();
        	while (attribIter.hasNext()) {
            	artAttrib = attribIter.next();
        		tFtyArr.addUni(artAttrib.ftyKey);
        	}
            if (artArr.size() == 1)                 //first article 
            {
                ftyArr.addAll(tFtyArr);             //Merge without test
            } else 
            {
                if (!commonAttribFlag)              //Merge all but test for duplicates
                {
                    ftyArr.addAllUni(tFtyArr.getArray()) ;
                } else 
                {
                    // section() yields a new array, so its sort flag is set again before the next
                    // merge.
                    ftyArr = ftyArr.section(tFtyArr);
                    ftyArr.setSortFlag(true);
                }
            }
        } 
        setFtyInfo(ftyArr); 
    }
    
    /**
     * Marks columns that started as text, and turns text columns from user-field definitions into
     * FLOAT when every non-empty value in the rows parses as a double. Example: '1.5', '' and '2'
     * make the column FLOAT; one 'abc' keeps it text; all-empty values keep it text because maxLen
     * stays 0. isString is set before that change, so it still records the original text type that
     * maySummarize checks.
     */
    private void adaptFldTypes() {
        PTBColInfo colInfo;

        IntArray allArr = this.getAllRows();

        Iterator<PTBColInfo> colIter = colHash.getIterator();
        while(colIter.hasNext()) {
            colInfo = colIter.next();
       		if (colInfo.fldType == FieldTypesEnum.FIELDTYPE_CHAR) {
       			colInfo.isString = true;
       		}
            /* Set field type to FLOAT for all number fields that can have fractions */
            if (colInfo.dynamic && colInfo.fldType == FieldTypesEnum.FIELDTYPE_CHAR) {
                /* Is this a numeric field ? */
                int field = colInfo.fldId;
                boolean isNum = true;
                int maxLen = 0;
                for (int idx = 0; isNum && idx < allArr.size(); idx++) {
                    String tStr = getFldText(allArr.get(idx),field);
                    if (!tStr.isEmpty()) {
                        try {
                            Double.parseDouble(tStr);
                            if (tStr.length() > maxLen) {
                                maxLen = tStr.length();
                            }
                        } catch (Exception ex) {
                            isNum = false;
                        }
                    }
                }
                if (isNum && maxLen > 0) {
                    colInfo.fldType = FieldTypesEnum.FIELDTYPE_FLOAT;
                }
            }
        }
    }

    /**
     * Returns the settings entry whose field code equals the column's placeholder code from
     * getPlhCode, or null when none does.
     */
    private PvgData findPvgData(final PvgData[] pvgArr, int field) {
        String plhCode = getPlhCode(field);
        for (int idx = 0; idx < pvgArr.length; idx++) {
            if (plhCode.equals(pvgArr[idx].getPvgfldc())) {
                return (pvgArr[idx]);
            }
        }
        return (null);
    }
        
    /**
     * Copies prefix, postfix and list separator per column from the settings for vgbKey and
     * kvtKey. It runs at the end of setColInfo, after kvtKey has been taken from the catalog
     * variant and after every column exists.
     */
    private void setPrePostInfo() throws ComoException {
        PvgData pvgData, pvgArr[];
        PTBColInfo colInfo;
        
        pvgArr = dataSource.getPvgArr(vgbKey,kvtKey);

        Iterator<PTBColInfo> colInfoIter = colHash.getIterator();
    	while (colInfoIter.hasNext()) {
    		colInfo = colInfoIter.next();
            if((pvgData = findPvgData(pvgArr, colInfo.fldId)) != null) {
                colInfo.prefix = pvgData.getPvgprec();
                colInfo.postfix = pvgData.getPvgposc();
                colInfo.listSep = pvgData.getPvgsepc();
            }
        }
    }

    /**
     * Builds colHash from the element types in etyArr and the article types in atyArr, which hold
     * one entry per loaded element and article and may repeat. For user fields the first type
     * creates the column, and each later type removes it again if its definition differs in name,
     * printability or type. missPrs asks for the missing-prices column.
     */
    private void setColInfo(final IntArray etyArr, final IntArray atyArr, boolean missPrs) throws ComoException {
        PTBColInfo colInfo;
        KavData kavData = null;
        KavKeyObj kavKey;
        PlchTypeEnum elePlh, ePrsPlh; 
        IField userField;
        String tStr;
        String tStr2;
        int curFld;
        EtyKeyObj etyKey = new EtyKeyObj();
        AtyKeyObj atyKey = new AtyKeyObj();
        
        // The catalog variant supplies kvtKey for setPrePostInfo and the fixed texts of the
        // catalog-variant columns.
        if (proKey.getProkavkeyi() != 0) {
            kavKey = new KavKeyObj(proKey.getProkavkeyi());
            kavData = dataSource.getKavData(kavKey);
            if(kavData != null) {
                kvtKey.setKvtkeyi(kavData.getKavkvtkeyi());
            }
        }

        // A group element with no reference member uses group-relative placeholder types, resolved
        // per row by element index in getPlhMark; every other case uses context types.
        if (this.isGroupEle && this.refEleIdx < 0) {
            elePlh = PlchTypeEnum.FLDT_PEG;
            ePrsPlh = PlchTypeEnum.FLDT_PRSG;
        } else {
            elePlh = PlchTypeEnum.FLDT_PEC;
            ePrsPlh = PlchTypeEnum.FLDT_PRSC;
        }
        //catalog variant Fields
        for(int fIdx = 0; fIdx < 10; fIdx++ ) {
            curFld = PTBFieldIds.PFLDKAVVF1.value + fIdx;
            userField = dataSource.getKavFieldDef(ktyKey, fIdx);
            if (userField != null) { 
                if (!userField.getName().isEmpty()) {
                    colInfo = new PTBColInfo(curFld);
                    colInfo.type = PlchTypeEnum.FLDT_KAVC;
                    colInfo.field = PlchFieldEnum.valueOf(colInfo.type, (byte) (PlchFieldEnum.FLDK_USER0.getValue() + fIdx));
                    colInfo.setUserField(userField);
                    colInfo.category = PTBFldCategory.PFLFCTGR_CATVARIANT;
                    if (kavData != null) {
                        colInfo.content = kavData.getString(9+fIdx);
                    }
                    colInfo.dbName = "kavvf" + (fIdx+1) + "c";
                    colHash.add(colInfo);                   
                }
            }
        }
        //Element Fields
        curFld = PTBFieldIds.PFLDELEBEZ.value;
        // Fixed element columns: name, position string, number and order index. Of these only name
        // and position string, and the price columns below, are printable.
        colInfo = new PTBColInfo(curFld);
        colInfo.name = dataSource.getText(TableGenTextEnum.FLDS_PROBEZ);
        colInfo.type = elePlh;
        colInfo.field = PlchFieldEnum.FLDK_PROBEZ;
        colInfo.mayPrint = true;
        colInfo.fldType = FieldTypesEnum.FIELDTYPE_CHAR;
        colInfo.category = PTBFldCategory.PFLFCTGR_ELEMENT;
        colInfo.dbName = "probezc";
        colHash.add(colInfo); 

        curFld = PTBFieldIds.PFLDPROPOS.value;
        colInfo = new PTBColInfo(curFld);
        colInfo.name = dataSource.getText(TableGenTextEnum.FLDS_PROPNR);
        colInfo.type = elePlh;
        colInfo.field = PlchFieldEnum.FLDK_PROPNR;
        colInfo.mayPrint = true;
        colInfo.fldType = FieldTypesEnum.FIELDTYPE_CHAR;
        colInfo.category = PTBFldCategory.PFLFCTGR_ELEMENT;
        colInfo.dbName = "propnrs";
        colHash.add(colInfo); 
            
        curFld = PTBFieldIds.PFLDPROPNR.value;
        colInfo = new PTBColInfo(curFld);
        colInfo.name = dataSource.getText(TableGenTextEnum.FLDS_PRONUM);
        colInfo.fldType = FieldTypesEnum.FIELDTYPE_INTEGER;
        colInfo.category = PTBFldCategory.PFLFCTGR_ELEMENT;
        colInfo.dbName = "pronums";
        colHash.add(colInfo); 
            
        curFld = PTBFieldIds.PFLDELEIDX.value;
        colInfo = new PTBColInfo(curFld);
        colInfo.name = dataSource.getText(TableGenTextEnum.FLDS_PPZORDER);
        colInfo.fldType = FieldTypesEnum.FIELDTYPE_INTEGER;
        colInfo.category = PTBFldCategory.PFLFCTGR_ELEMENT;
        colInfo.dbName = "ppzeidi";
        colHash.add(colInfo); 

        // Element price column and its front part and last two digits at 13 + 2000 and 13 + 4000;
        // the part names join the price heading with a suffix text.
        curFld = PTBFieldIds.PFLDELEPRS.value;
        colInfo = new PTBColInfo(curFld);
        tStr = dataSource.getText(TableGenTextEnum.FLDS_PROPRS);
        colInfo.name = tStr; 
        colInfo.type = ePrsPlh;
        colInfo.field = PlchFieldEnum.FLDK_PRSPRS;
        colInfo.mayPrint = true;
        colInfo.fldType = FieldTypesEnum.FIELDTYPE_MONEY;
        colInfo.category = PTBFldCategory.PFLFCTGR_ELEMENT;
        colHash.add(colInfo); 
            
        curFld = PTBFieldIds.PFLDELEPRS.value + PTBFieldIds.POFFSPRSVK.value;
        colInfo = new PTBColInfo(curFld);
        tStr2 = dataSource.getText(TableGenTextEnum.FLDS_PRSVK);
        colInfo.name = tStr + " " + tStr2; 
        colInfo.type = ePrsPlh;
        colInfo.field = PlchFieldEnum.FLDK_PRSPRSVK;
        colInfo.mayPrint = true;
        colInfo.fldType = FieldTypesEnum.FIELDTYPE_MONEY;
        colInfo.category = PTBFldCategory.PFLFCTGR_ELEMENT;
        colHash.add(colInfo); 
            
        curFld = PTBFieldIds.PFLDELEPRS.value + PTBFieldIds.POFFSPRSNK.value;
        colInfo = new PTBColInfo(curFld);
        tStr2 = dataSource.getText(TableGenTextEnum.FLDS_PRSNK);
        colInfo.name = tStr + " " + tStr2; 
        colInfo.type = ePrsPlh;
        colInfo.field = PlchFieldEnum.FLDK_PRSPRSNK;
        colInfo.mayPrint = true;
        colInfo.fldType = FieldTypesEnum.FIELDTYPE_MONEY;
        colInfo.category = PTBFldCategory.PFLFCTGR_ELEMENT;
        colHash.add(colInfo); 
            
        // Element user fields 3–12; a later element type whose definition differs drops the
        // column, so only fields identical across all loaded types survive. A later type that
        // lacks the field leaves the column in place.
        for(int idx = 0; idx < etyArr.size(); idx++) {
            etyKey.setEtykeyi(etyArr.get(idx)); 
            for(int fIdx = 0; fIdx < 10; fIdx++ ) {
                curFld = PTBFieldIds.PFLDELEVF1.value + fIdx;
                userField = dataSource.getEleFieldDef(etyKey, fIdx);
                if (userField != null ) { 
                    if (!userField.getName().isEmpty()) { 
                        if (idx == 0) {                                   //create new entry
                            colInfo = new PTBColInfo(curFld);
                            colInfo.type = elePlh;
                            colInfo.field = colInfo.field = PlchFieldEnum.valueOf(colInfo.type, (byte) (PlchFieldEnum.FLDK_USER0.getValue() + fIdx));
                            colInfo.setUserField(userField);
                            colInfo.category = PTBFldCategory.PFLFCTGR_ELEMENT;
                            colInfo.dbName = "provf" + (fIdx+1) + "c";
                            colHash.add(colInfo); 
                        } else {                                        //test if attributes are identical 
                            colInfo = colHash.find(curFld);
                            if (colInfo != null && !colInfo.isEqual(userField)) {
                                colHash.removeKey(curFld);
                            }
                        }
                    }
                }
            }
        }

        //If no element types are given include all fields
        if (etyArr.isEmpty() ) {
            // No element types also forces the article and price sections on, which is what
            // getColArr gets when it builds columns before any element is loaded.
            hasArt = true;
            hasPrs = true;
            tStr = dataSource.getText(TableGenTextEnum.FLDS_PROUSER);
            for(int fIdx = 0; fIdx < 10; fIdx++ ) {
                curFld = PTBFieldIds.PFLDELEVF1.value + fIdx;
                colInfo = new PTBColInfo(curFld);
                colInfo.name = tStr + (fIdx+1);
                colInfo.type = elePlh;
                colInfo.field = colInfo.field = PlchFieldEnum.valueOf(colInfo.type, (byte) (PlchFieldEnum.FLDK_USER0.getValue() + fIdx));
                colInfo.mayPrint = true;
                colInfo.category = PTBFldCategory.PFLFCTGR_ELEMENT;
                colInfo.dbName = "provf" + (fIdx+1) + "c";
                colHash.add(colInfo); 
            }
        }
        // Article columns exist only when some row had an article or no element types were given.
        // PFLDARTKEY is not printable and serves grouping and summing.
        if (hasArt) {
            curFld = PTBFieldIds.PFLDARTKEY.value;
            colInfo = new PTBColInfo(curFld);
            colInfo.name = dataSource.getText(TableGenTextEnum.FLDS_ARTID);
            colInfo.fldType = FieldTypesEnum.FIELDTYPE_INTEGER;
            colInfo.category = PTBFldCategory.PFLFCTGR_ARTICLE;
            colInfo.dbName = "artkeyi";
            colHash.add(colInfo); 
                
            curFld = PTBFieldIds.PFLDARTBEZ.value;
            colInfo = new PTBColInfo(curFld);
            colInfo.name = dataSource.getText(TableGenTextEnum.FLDS_ARTBEZ);
            colInfo.type = PlchTypeEnum.FLDT_ART;
            colInfo.field = PlchFieldEnum.FLDK_ARTBEZ;
            colInfo.mayPrint = true;
            colInfo.fldType = FieldTypesEnum.FIELDTYPE_CHAR;
            colInfo.category = PTBFldCategory.PFLFCTGR_ARTICLE;
            colInfo.dbName = "artbezc";
            colHash.add(colInfo); 
               
            curFld = PTBFieldIds.PFLDARTBNR.value;
            colInfo = new PTBColInfo(curFld);
            colInfo.name = dataSource.getText(TableGenTextEnum.FLDS_ARTBNR);
            colInfo.type = PlchTypeEnum.FLDT_ART;
            colInfo.field = PlchFieldEnum.FLDK_ARTBNR;
            colInfo.mayPrint = true;
            colInfo.fldType = FieldTypesEnum.FIELDTYPE_CHAR;
            colInfo.category = PTBFldCategory.PFLFCTGR_ARTICLE;
            colInfo.dbName = "artbnrc";
            colHash.add(colInfo); 
                
            curFld = PTBFieldIds.PFLDARTANR.value;
            colInfo = new PTBColInfo(curFld);
            colInfo.name = dataSource.getText(TableGenTextEnum.FLDS_ARTANR);
            colInfo.type = PlchTypeEnum.FLDT_ART;
            colInfo.field = PlchFieldEnum.FLDK_ARTANR;
            colInfo.mayPrint = true;
            colInfo.fldType = FieldTypesEnum.FIELDTYPE_CHAR;
            colInfo.category = PTBFldCategory.PFLFCTGR_ARTICLE;
            colInfo.dbName = "artanrc";
            colHash.add(colInfo); 
                
            curFld = PTBFieldIds.PFLDARTIDX.value;
            colInfo = new PTBColInfo(curFld);
            colInfo.name = dataSource.getText(TableGenTextEnum.FLDS_ARTNUM);
            colInfo.type = PlchTypeEnum.FLDT_ART;
            colInfo.field = PlchFieldEnum.FLDK_AEZNUM;
            colInfo.mayPrint = true;
            colInfo.fldType = FieldTypesEnum.FIELDTYPE_INTEGER;
            colInfo.category = PTBFldCategory.PFLFCTGR_ARTICLE;
            colInfo.dbName = "aeznums";
            colHash.add(colInfo); 
                
            
            // Article user fields 204–213, merged across article types the same way as the element
            // user fields.
            for(int idx = 0; idx < atyArr.size(); idx++) {
                atyKey.setAtykeyi(atyArr.get(idx));
                for(int fIdx = 0; fIdx < 10; fIdx++ ) {
                    curFld = PTBFieldIds.PFLDARTVF1.value + fIdx;
                    userField = dataSource.getArtFieldDef(atyKey, fIdx);
                    if (userField != null ) { 
                        if (!userField.getName().isEmpty()) {
                            if (idx == 0) {                                   //create new entry
                                colInfo = new PTBColInfo(curFld);
                                colInfo.type = PlchTypeEnum.FLDT_ART;
                                colInfo.field = colInfo.field = PlchFieldEnum.valueOf(colInfo.type, (byte) (PlchFieldEnum.FLDK_USER0.getValue() + fIdx));
                                colInfo.setUserField(userField);
                                colInfo.category = PTBFldCategory.PFLFCTGR_ARTICLE;
                                colInfo.dbName = "artvf" + (fIdx+1) + "c";
                                colHash.add(colInfo); 
                            } else {                                        //test if attributes are identical 
                                colInfo = colHash.find(curFld);
                                if (colInfo != null && !colInfo.isEqual(userField)) {
                                    colHash.removeKey(curFld);
                                }
                            }
                        }
                    }
                }
            }
            //If no article types are given include all fields
            if (atyArr.isEmpty()) {
                tStr = dataSource.getText(TableGenTextEnum.FLDS_ARTUSER);
                for(int fIdx = 0; fIdx < 10; fIdx++ ) {
                    curFld = PTBFieldIds.PFLDARTVF1.value + fIdx;
                    colInfo = new PTBColInfo(curFld);
                    colInfo.name = tStr + (fIdx+1);
                    colInfo.type = PlchTypeEnum.FLDT_ART;
                    colInfo.field = colInfo.field = PlchFieldEnum.valueOf(colInfo.type, (byte) (PlchFieldEnum.FLDK_USER0.getValue() + fIdx));
                    colInfo.mayPrint = true;
                    colInfo.category = PTBFldCategory.PFLFCTGR_ARTICLE;
                    colInfo.dbName = "artvf" + (fIdx+1) + "c";
                    colHash.add(colInfo); 
                }
            }
        }
        // Price columns: price number, price, and the price's front part and last two digits at
        // 2301 and 4301.
        if (hasPrs) {
            curFld = PTBFieldIds.PFLDPRSNUM.value;
            colInfo = new PTBColInfo(curFld);
            colInfo.name = dataSource.getText(TableGenTextEnum.FLDS_PRSNUM);
            colInfo.fldType = FieldTypesEnum.FIELDTYPE_INTEGER;
            colInfo.category = PTBFldCategory.PFLFCTGR_PRICE;
            colInfo.dbName = "prsnums";
            colHash.add(colInfo); 
                
            curFld = PTBFieldIds.PFLDPRSPRS.value;
            colInfo = new PTBColInfo(curFld);
            tStr = dataSource.getText(TableGenTextEnum.FLDS_PRSPRS);
            colInfo.name = tStr; 
            colInfo.type = PlchTypeEnum.FLDT_PRS;
            colInfo.field = PlchFieldEnum.FLDK_PRSPRS;
            colInfo.mayPrint = true;
            colInfo.fldType = FieldTypesEnum.FIELDTYPE_MONEY;
            colInfo.category = PTBFldCategory.PFLFCTGR_PRICE;
            colInfo.dbName = "prsprsc";
            colHash.add(colInfo); 
                
            curFld = PTBFieldIds.PFLDPRSPRS.value + PTBFieldIds.POFFSPRSVK.value;
            colInfo = new PTBColInfo(curFld);
            tStr2 = dataSource.getText(TableGenTextEnum.FLDS_PRSVK);
            colInfo.name = tStr + " " + tStr2; 
            colInfo.type = PlchTypeEnum.FLDT_PRS;
            colInfo.field = PlchFieldEnum.FLDK_PRSPRSVK;
            colInfo.mayPrint = true;
            colInfo.fldType = FieldTypesEnum.FIELDTYPE_MONEY;
            colHash.add(colInfo); 
                
            curFld = PTBFieldIds.PFLDPRSPRS.value + PTBFieldIds.POFFSPRSNK.value;
            colInfo = new PTBColInfo(curFld);
            tStr2 = dataSource.getText(TableGenTextEnum.FLDS_PRSNK);
            colInfo.name = tStr + " " + tStr2; 
            colInfo.type = PlchTypeEnum.FLDT_PRS;
            colInfo.field = PlchFieldEnum.FLDK_PRSPRSNK;
            colInfo.mayPrint = true;
            colInfo.fldType = FieldTypesEnum.FIELDTYPE_MONEY;
            colHash.add(colInfo); 
                
            //Option for group columns
            if (this.mayPrsGrp) {
                    // Price-group columns at 340, 2340 and 4340, requested through setCritArr;
                    // their text is the row's own price.
                    curFld = PTBFieldIds.PFLDPRSGRP.value;
                    colInfo = new PTBColInfo(curFld);
                    tStr = dataSource.getText(TableGenTextEnum.FLDS_PRSGRP);
                    colInfo.name = tStr; 
                    colInfo.type = PlchTypeEnum.FLDT_PGR;
                    colInfo.field = PlchFieldEnum.FLDK_PRSPRS;
                    colInfo.mayPrint = true;
                    colInfo.fldType = FieldTypesEnum.FIELDTYPE_MONEY;
                    colHash.add(colInfo); 
                        
                    curFld = PTBFieldIds.PFLDPRSGRP.value + PTBFieldIds.POFFSPRSVK.value;
                    colInfo = new PTBColInfo(curFld);
                    tStr2 = dataSource.getText(TableGenTextEnum.FLDS_PRSVK);
                    colInfo.name = tStr + " " + tStr2; 
                    colInfo.type = PlchTypeEnum.FLDT_PGR;
                    colInfo.field = PlchFieldEnum.FLDK_PRSPRSVK;
                    colInfo.mayPrint = true;
                    colInfo.fldType = FieldTypesEnum.FIELDTYPE_MONEY;
                    colHash.add(colInfo); 

                    curFld = PTBFieldIds.PFLDPRSGRP.value + PTBFieldIds.POFFSPRSNK.value;
                    colInfo = new PTBColInfo(curFld);
                    tStr2 = dataSource.getText(TableGenTextEnum.FLDS_PRSNK);
                    colInfo.name = tStr + " " + tStr2; 
                    colInfo.type = PlchTypeEnum.FLDT_PGR;
                    colInfo.field = PlchFieldEnum.FLDK_PRSPRSNK;
                    colInfo.mayPrint = true;
                    colInfo.fldType = FieldTypesEnum.FIELDTYPE_MONEY;
                    colHash.add(colInfo); 
            }

            // Twenty price user fields: index 0–9 maps to ids 302–311 and 10–19 to ids 350–359.
            // Example: fIdx 12 gives 350 + 2 = 352 with placeholder field FLDK_USER10 + 2.
            for(int idx = 0; idx < atyArr.size(); idx++) {
                atyKey.setAtykeyi(atyArr.get(idx));
                for(int fIdx = 0; fIdx < 20; fIdx++ ) {
                    if (fIdx < 10) {
                        curFld = PTBFieldIds.PFLDPRSVF1.value + fIdx;
                    } else {
                        curFld = PTBFieldIds.PFLDPRSVF11.value + fIdx - 10;
                    }
                    userField = dataSource.getPrsFieldDef(atyKey, fIdx);
                    if (userField != null ) { 
                        if (!userField.getName().isEmpty()){
                            if (idx == 0 ) {                                   //create new entry
                                colInfo = new PTBColInfo(curFld);
                                colInfo.type = PlchTypeEnum.FLDT_PRS;
                                if (fIdx < 10){
                                    colInfo.field = colInfo.field = PlchFieldEnum.valueOf(colInfo.type, (byte) (PlchFieldEnum.FLDK_USER0.getValue() + fIdx));
                                } else {
                                    colInfo.field = colInfo.field = PlchFieldEnum.valueOf(colInfo.type, (byte) (PlchFieldEnum.FLDK_USER10.getValue() + fIdx - 10));
                                }
                                colInfo.setUserField(userField);
                                colInfo.category = PTBFldCategory.PFLFCTGR_PRICE;
                                colInfo.dbName = "prsvf" + (fIdx+1) + "c";
                                colHash.add(colInfo); 
                            } else {                                        //test if attributes are identical 
                                colInfo = colHash.find(curFld);
                                if (colInfo != null && !colInfo.isEqual(userField)) {
                                    colHash.removeKey(curFld);
                                }
                            }
                        }
                    }
                }
            }
            //If no article types are given include all fields
            if (atyArr.isEmpty()) {
                tStr = dataSource.getText(TableGenTextEnum.FLDS_PRSUSER);
                for(int fIdx = 0; fIdx < 20; fIdx++ ) {
                    if (fIdx < 10) {
                        curFld = PTBFieldIds.PFLDPRSVF1.value + fIdx;
                    } else {
                        curFld = PTBFieldIds.PFLDPRSVF11.value + fIdx - 10;
                    }
                    colInfo = new PTBColInfo(curFld);
                    colInfo.name = tStr + (fIdx+1);
                    colInfo.type = PlchTypeEnum.FLDT_PRS;
                    if (fIdx < 10){
                        colInfo.field = colInfo.field = PlchFieldEnum.valueOf(colInfo.type, (byte) (PlchFieldEnum.FLDK_USER0.getValue() + fIdx));
                    } else {
                        colInfo.field = colInfo.field = PlchFieldEnum.valueOf(colInfo.type, (byte) (PlchFieldEnum.FLDK_USER10.getValue() + fIdx - 10));
                    }
                    colInfo.mayPrint = true;
                    colInfo.category = PTBFldCategory.PFLFCTGR_PRICE;
                    colInfo.dbName = "prsvf" + (fIdx+1) + "c";
                    colHash.add(colInfo); 
                }
            }
        }
        //Missing prices of the articles in the product
        if (missPrs) {
            // The column exists only if the first price user field is a printable column, because
            // the missing prices are listed by that field's values and its name is appended to the
            // heading.
            PTBColInfo refCol = colHash.find(PTBFieldIds.PFLDPRSVF1.value);
            if (refCol != null && refCol.mayPrint) {
                curFld = PTBFieldIds.PFLDMISSPRS1.value;
                colInfo = new PTBColInfo(curFld);
                colInfo.name = dataSource.getText(TableGenTextEnum.APFLD_MISSING);
                colInfo.name = colInfo.name + " (" + refCol.name + ")";
                colInfo.type = PlchTypeEnum.FLDT_ART;
                colInfo.field = PlchFieldEnum.FLDK_MISSPFLD1;
                colInfo.fldType = FieldTypesEnum.FIELDTYPE_CHAR;
                colInfo.mayPrint = true;
                colHash.add(colInfo); 
            }
        }
                        
        // These steps must follow the column set-up: setArtFldInfo reads the rows' attributes,
        // setPrePostInfo needs every column's code, and adaptFldTypes reads the values of all
        // rows.
        setArtFldInfo();
        setPrePostInfo();
        adaptFldTypes();
        
    }

    /**
     * Code string of a column for matching the pre/post settings. Price-group ids become the price
     * context type plus the user-field char; other columns give their own code when printable,
     * else ''. With useGroup the group instance answers.
     */
    private String getPlhCode(int field) { 
        PTBColInfo colInfo;
        StringBuilder buffer = new StringBuilder();
        
        if (useGroup) {
            return(groupData.getPlhCode(field)); 
        }
        // field - 1000 < 1000 limits the test to ids 1000–1999.
        if (field >= PTBFieldIds.POFFSPRSGROUP.value && field - PTBFieldIds.POFFSPRSGROUP.value < PTBFieldIds.POFFSPRSGROUP.value) {
            buffer.append((char) PlchTypeEnum.FLDT_PRSC.getValue());
            buffer.append(getPrsPlhFromGrp(field));
            return(buffer.toString());
        }
        if ((colInfo = colHash.find(field)) != null && colInfo.mayPrint) {
            return (colInfo.getPlhCode()); 
        } else {
            return("");
        }
    }

    /**
     * Loads the enclosing group into a new instance sharing the data source, with this element as
     * reference so that refEleIdx points at it. Returns null when the group key is 0; grpKey must
     * be non-null, which the callers check.
     */
    private ProTableData getGroupData() throws ComoException {
        ProTableData newGroupData = null;
        if (this.grpKey.getProkeyi() != 0) {
            newGroupData = new ProTableData(this.dataSource);
            newGroupData.setElement(this.grpKey, this.vgbKey, this.proKey);
        }
        return newGroupData;
    }
    
    
    /**
     * Returns the internal key object, which setElement overwrites in place.
     */
    public final ProKeyObj getProKey() {
        return (proKey);
    }

    public final VgbKeyObj getVgbKey(){
        return (vgbKey);
    }

    public boolean getCommonAttribFlag() {
        return commonAttribFlag; 
    }
    
    public void setCommonAttribFlag(boolean commonAttribFlag) {
        this.commonAttribFlag = commonAttribFlag; 
    }

    public void setNoKav(boolean noKav) {
        this.noKav = noKav; 
    }
    
    public void setAltNameFlag(boolean altNameFlag) {
        this.altNameFlag = altNameFlag; 
    }
    
    public void setSumLists(boolean sumLists) {
        this.sumLists = sumLists; 
    }
    
    public boolean isGroupElement() {
        return this.isGroupEle;
    }

    /**
     * Unknown fields report PFLFCTGR_MISC.
     */
    public PTBFldCategory getFieldCategory(int field) {
        PTBFldCategory fldCategory = PTBFldCategory.PFLFCTGR_MISC;
        if (useGroup) {
        	fldCategory = groupData.getFieldCategory(field);
        } else {
            PTBColInfo colInfo = colHash.find(field);
            if (colInfo != null) {
                fldCategory = colInfo.category;
            }
        }
        return (fldCategory);
    }

    public String getDbFieldName(int field) {
    	String dbName = "";
        if (useGroup) {
        	dbName = groupData.getDbFieldName(field);
        } else {
            PTBColInfo colInfo = colHash.find(field);
            if (colInfo != null) {
                dbName = colInfo.dbName;
            }
        }
        return (dbName);
    }
    
    /**
     * Column list as id and heading. If no columns exist yet they are built from empty type lists,
     * which yields the generic set. With noKav the catalog-variant ids 400–499 are left out.
     */
    public LBArray getColArr() throws ComoException {
        LBArray lbArr;
        if (useGroup) {
            lbArr = groupData.getColArr();
        } else {
            lbArr = new LBArray();
            if (this.colHash.isEmpty()) {
                IntArray dummy = new IntArray();
                setColInfo(dummy, dummy, false);
            }
            Iterator<PTBColInfo> colIter = colHash.getIterator();
            while (colIter.hasNext()) {
                PTBColInfo colInfo = colIter.next();
                if (!noKav || colInfo.fldId < PTBFieldIds.PFLDKAVVF1.value || colInfo.fldId >= (PTBFieldIds.PFLDKAVVF1.value + 100)) {
                	lbArr.add(colInfo.fldId, colInfo.name);
                }
            }
        }
        return (lbArr);
    }

    /**
     * Unknown fields are not printable.
     */
    public boolean mayPrint(int field) {
        boolean mayPrint = false;
        if (useGroup) {
            mayPrint = groupData.mayPrint(field);
        } else {                                            
            PTBColInfo colInfo = colHash.find(field);
            if (colInfo != null) {
                mayPrint = colInfo.mayPrint;
            }
        }
        return (mayPrint);
    }
    
    /**
     * Catalog-variant fields have one value for the whole table, so compare, isCriterion and
     * maySort treat them as constant.
     */
    public boolean isStatic(int field) {
        return (field >= PTBFieldIds.PFLDKAVVF1.value && field <= PTBFieldIds.PFLDKAVVF10.value);
    }

    /**
     * Missing-price ids 320–329 and every id from 2000 to 6000 are never listed; all other fields
     * follow mayPrint.
     */
    public boolean mayList(int field) {
    	if (field >= PTBFieldIds.PFLDMISSPRS1.value && (field <= PTBFieldIds.PFLDMISSPRS10.value || field >= PTBFieldIds.POFFSPRSVK.value) && field <= PTBFieldIds.POFFSARTFLD.value) {
    		return false;
    	}
        return mayPrint(field);
    }

    /**
     * Only with sumLists, and only for listable numeric columns that did not start as text.
     */
    public boolean maySummarize(int field) {
        if (sumLists && mayList(field)){
        	PTBColInfo colInfo = colHash.find(field);

        	return colInfo.isNumeric() && !colInfo.isString;
        }
        return (false);
    }

    /**
     * Attribute ids, and ids below 4000 other than catalog-variant fields; this admits front parts
     * (2000–3999) but not the last-two-digit parts.
     */
    public boolean isCriterion(int field) {
        return (field > PTBFieldIds.POFFSARTFLD.value || (field < PTBFieldIds.POFFSPRSNK.value && !isStatic(field))); 
    }

    /**
     * Like isCriterion, but the bound is 2000, so neither price part is sortable.
     */
    public boolean maySort(int field) {
        return (field > PTBFieldIds.POFFSARTFLD.value || (field < PTBFieldIds.POFFSPRSVK.value && !isStatic(field))); 
    }

    /**
     * Column prefix; '' when the column is unknown or has none.
     */
    public String getListHead(int field) {
        String tStr = null;
        PTBColInfo colInfo = colHash.find(field);
        if (colInfo != null) {
            tStr = colInfo.prefix;
        }
        if (tStr == null) {
            tStr = emptyStr;
        }
        return (tStr); 
    }
    /**
     * Column postfix, with the same defaults as the prefix.
     */
    public String getListTail(int field) {
        String tStr = null;
        PTBColInfo colInfo = colHash.find(field);
        if (colInfo != null) {
            tStr = colInfo.postfix;
        }
        if (tStr == null) {
            tStr = emptyStr;
        }
        return (tStr); 
    }

    /**
     * The separator falls back to ', ' when the column is unknown or its setting is empty.
     */
    public String getListSep(int field) {
        String tStr = null;
        PTBColInfo colInfo = colHash.find(field);
        if (colInfo != null) {
            tStr = colInfo.listSep;
        }
        if (tStr == null || tStr.isEmpty()) {
            tStr = ", ";
        }
        return (tStr); 
    }

    /**
     * Renders the row's placeholder as start tag, '.', end tag from the tag helper. Head and tail
     * are added only outside lists, since getList wraps the whole list once. A ComoException from
     * the helper is swallowed and leaves the text built so far; the result is '' when there is no
     * placeholder.
     */
    public String getField(int key, int field, boolean listFlag) {
        if (useGroup) {
            return(groupData.getField(key, field, listFlag)); 
        }
		StringBuilder buffer = new StringBuilder();
        IPlaceholderMark plhMark = getPlhMark(key, field);
        if(plhMark != null && plhMark.getPlaceholderType() != null && plhMark.getPlaceholderType() != PlchTypeEnum.FLDT_UNKNOWN) {
            IxTabGenHelper tabGenHelper = getTabGenHelper();
            if (!listFlag) {
                buffer.append(getListHead(field)); 
            }
            try {
                buffer.append(tabGenHelper.getMarkStartTag(plhMark));
                buffer.append('.');
                buffer.append(tabGenHelper.getMarkEndTag(plhMark));
            }
            catch (ComoException ex)
            {
                
            }
            
            if (!listFlag) {
                buffer.append(getListTail(field)); 
            }
        }
        return(buffer.toString()); 
    }

    
    /**
     * Joins the fields of several rows. A complete price group collapses to one group placeholder
     * with its own head and tail. Otherwise empty entries are skipped and head and tail wrap the
     * result only if something was written. Example: entries A, '', B with separator '; ' give
     * head + 'A; B' + tail.
     */
    public String getList(IntArray keys, int field) {
        String result = null;
        if (useGroup) {
            result = groupData.getList(keys, field);
        } else if (isAGroup(keys, field)) {
            result = getField(keys.get(0), getPrsGrpField(field), false);
        } else {
            String listSep = getListSep(field);
            StringBuilder buffer = new StringBuilder();
            for (int idx = 0; idx < keys.size(); idx++) {
                String tStr = getField(keys.get(idx), field, true);

                if (!tStr.isEmpty()) {
                    if (buffer.length() > 0) {
                        buffer.append(listSep);
                    }
                    buffer.append(tStr);
                }
            } 
            if (buffer.length() > 0) {
                String tStr = getListHead(field);
                if (!tStr.isEmpty()) {
                    buffer.insert(0, tStr);
                }
                tStr = getListTail(field);
                if (!tStr.isEmpty()) {
                    buffer.append(tStr);
                }
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Makes the same choices as getList but returns the entries separately and without head or
     * tail.
     */
    public String[] getListEle(IntArray keys, int field) {
        String[] strArr = null;
        List<String> strList;
        if (useGroup) {
            strArr = groupData.getListEle(keys, field);
        } else if (isAGroup(keys, field)) {
            strArr = new String[1];
            strArr[0] = getField(keys.get(0), getPrsGrpField(field), true);
        } else {
            strList = new ArrayList<String>(keys.size());
            for (int idx = 0; idx < keys.size(); idx++) {
                String tStr = getField(keys.get(idx), field, true);

                if (!tStr.isEmpty()) {
                    strList.add(tStr); 
                }
            } 
            strArr = strList.toArray(new String[strList.size()]); 
        }
        return(strArr);
    }
                        
    /**
     * Sets mayPrsGrp when the criteria hold the price-group id 340 or its front part 2340; ids
     * from 2001 to 5999 lose 2000, so 4340 becomes 2340 and does not match. Columns are built in
     * setElement, so the flag takes effect at the next load.
     */
    public void setCritArr(IntArray critArr){
        if (!useGroup) {
            int field;
            mayPrsGrp = false;
            for (int idx = 0; idx < critArr.size(); idx++) {
                field = critArr.get(idx);
                if (field > PTBFieldIds.POFFSPRSVK.value && field < PTBFieldIds.POFFSARTFLD.value) {
                    field -= PTBFieldIds.POFFSPRSVK.value;
                }
                if (field == PTBFieldIds.PFLDPRSGRP.value) {
                    mayPrsGrp = true;
                    break;
                }
            }
        } else {
            groupData.setCritArr(critArr);
        }
    }
    
    /**
     * True if any id lies in the catalog-variant band 400–499; false for a null list.
     */
    static boolean hasKavField(final IntArray fldArr) {
        boolean ret = false;
        if (fldArr != null) {
            for (int idx = 0; idx < fldArr.size(); idx++) {
                int field = fldArr.get(idx);
                if (field >= PTBFieldIds.PFLDKAVVF1.value && field < (PTBFieldIds.PFLDKAVVF1.value + 100)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
    
    /**
     * Catalog-variant columns are hidden unless the fields in use include one.
     */
    public void setUsedFields(final IntArray fldArr){
        if (hasKavField(fldArr)) {
            noKav = false;
        } else {
            noKav = true;
        }
    }
    
    /**
     * Maps a placeholder mark back to a field id, the inverse of the column set-up. FLDK_USER0–9
     * give user index 0–9 and FLDK_USER10–19 give 10–19. Unmatched marks give 0, plus the group
     * offset for price-group marks.
     */
    public int getFieldId(IPlaceholderMark plhMark){
        int fieldId = 0;
        int offs = 0;
        boolean isUser = false;
        int userIdx = 0;
        PlchTypeEnum plchType;

        plchType = plhMark.getPlaceholderType();
		if (plhMark.getField().getValue() >= PlchFieldEnum.FLDK_USER0.getValue() &&
			plhMark.getField().getValue() <= PlchFieldEnum.FLDK_USER9.getValue()) {
			isUser = true;
			userIdx = (plhMark.getField().getValue() - PlchFieldEnum.FLDK_USER0.getValue());
		} else if (plhMark.getField().getValue() >= PlchFieldEnum.FLDK_USER10.getValue() &&
			plhMark.getField().getValue() <= PlchFieldEnum.FLDK_USER19.getValue()) {
			isUser = true;
			userIdx = (plhMark.getField().getValue() + 10 - PlchFieldEnum.FLDK_USER10.getValue());
		}
            
		// Price-group marks: the three price fields map to 340 and its parts; user fields are
		// handled as price user fields, with offs chosen so the sum is 1000 plus the index.
		// Example: USER10 + 2 gives index 12, id 352, offs 1000 - 340 = 660, total 1012.
		if (plchType == PlchTypeEnum.FLDT_PGR) {
			if (plhMark.getField() == PlchFieldEnum.FLDK_PRSPRS) {
				fieldId = PTBFieldIds.PFLDPRSGRP.value;             
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_PRSPRSVK) {
				fieldId = PTBFieldIds.PFLDPRSGRP.value + PTBFieldIds.POFFSPRSVK.value;             
			} else  if (plhMark.getField() == PlchFieldEnum.FLDK_PRSPRSNK) {
				fieldId = PTBFieldIds.PFLDPRSGRP.value + PTBFieldIds.POFFSPRSNK.value;  
			} else {
				offs = PTBFieldIds.POFFSPRSGROUP.value;             
				plchType = PlchTypeEnum.FLDT_PRS;
				if (isUser) {
					if (userIdx < 10) {
						offs = offs - PTBFieldIds.PFLDPRSVF1.value;             
					} else {
						offs = offs - (PTBFieldIds.PFLDPRSVF11.value - 10);             
					} 
				}
			}
    	}                
		if (plchType == PlchTypeEnum.FLDT_PEC || plchType == PlchTypeEnum.FLDT_PEG) {
			if (isUser) {
				fieldId = PTBFieldIds.PFLDELEVF1.value + userIdx;             
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_PROBEZ) {
				fieldId = PTBFieldIds.PFLDELEBEZ.value;             
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_PROPNR) {
				fieldId = PTBFieldIds.PFLDPROPOS.value;             
			}
		} else if (plchType == PlchTypeEnum.FLDT_ART) {
			if (isUser) {
				fieldId = PTBFieldIds.PFLDARTVF1.value + userIdx;             
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_ARTBEZ) {
				fieldId = PTBFieldIds.PFLDARTBEZ.value;             
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_ARTANR) {
				fieldId = PTBFieldIds.PFLDARTANR.value;             
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_ARTBNR) {
				fieldId = PTBFieldIds.PFLDARTBNR.value;             
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_AEZNUM) {
				fieldId = PTBFieldIds.PFLDARTIDX.value;             
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_MISSPFLD1) {
				fieldId = PTBFieldIds.PFLDMISSPRS1.value;
			}
		} else if (plchType == PlchTypeEnum.FLDT_PRS) {
			if (isUser) {
				if (userIdx < 10) {
					fieldId = PTBFieldIds.PFLDPRSVF1.value + userIdx;		
				} else {
					fieldId = PTBFieldIds.PFLDPRSVF11.value + userIdx - 10;		
				}
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_PRSPRS) {
				fieldId = PTBFieldIds.PFLDPRSPRS.value;             
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_PRSPRSVK) {
				fieldId = PTBFieldIds.PFLDPRSPRS.value + PTBFieldIds.POFFSPRSVK.value;
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_PRSPRSNK) {
				fieldId = PTBFieldIds.PFLDPRSPRS.value + PTBFieldIds.POFFSPRSNK.value;

			} else if (plhMark.getField().getValue() >= PlchFieldEnum.FLDK_UF0VK.getValue()&& plhMark.getField().getValue() <= PlchFieldEnum.FLDK_UF9VK.getValue()) {
				userIdx = (plhMark.getField().getValue() - PlchFieldEnum.FLDK_UF0VK.getValue());
				fieldId = PTBFieldIds.PFLDPRSVF1.value + PTBFieldIds.POFFSPRSVK.value + userIdx;		
			} else if (plhMark.getField().getValue() >= PlchFieldEnum.FLDK_UF0NK.getValue() && plhMark.getField().getValue() <= PlchFieldEnum.FLDK_UF9NK.getValue()) {
				userIdx = (plhMark.getField().getValue() - PlchFieldEnum.FLDK_UF0NK.getValue());
				fieldId = PTBFieldIds.PFLDPRSVF1.value + PTBFieldIds.POFFSPRSNK.value + userIdx;		
			}
		} else if (plchType == PlchTypeEnum.FLDT_PRSG || plchType == PlchTypeEnum.FLDT_PRSC) {
			if (plhMark.getField() == PlchFieldEnum.FLDK_PRSPRS) {
				fieldId = PTBFieldIds.PFLDELEPRS.value;             
			} else if (plhMark.getField() == PlchFieldEnum.FLDK_PRSPRSVK) {
				fieldId = PTBFieldIds.PFLDELEPRS.value + PTBFieldIds.POFFSPRSVK.value;             
			} else  if (plhMark.getField() == PlchFieldEnum.FLDK_PRSPRSNK) {
				fieldId = PTBFieldIds.PFLDELEPRS.value + PTBFieldIds.POFFSPRSNK.value;             
			}
		} else if (plchType == PlchTypeEnum.FLDT_KAVC) {
			if(isUser) {
				fieldId = PTBFieldIds.PFLDKAVVF1.value + userIdx;             
			}
		} else if (plchType == PlchTypeEnum.FLDT_AFL) {
			// Attribute marks carry their type key, so the id is 6000 plus that key.
			if (plhMark.getField() == PlchFieldEnum.FLDK_AFL) {
				fieldId = PTBFieldIds.POFFSARTFLD.value + plhMark.getFieldTypeKey(); 
 			}
		}
		return (fieldId + offs);
	}

    /**
     * Raw text of one field of one row, '' when absent. The key must be in dataHash for every
     * field except catalog-variant ones, which read the column's fixed content.
     */
    private String getFldText(int key, int field) {
        String text = null;
        PTBColInfo colInfo;
        PTBDataRecord dataRecord = dataHash.find(key);             

        if (isStatic(field)) {
            //from KAV
            colInfo = colHash.find(field);
            if (colInfo != null) {
                text = colInfo.content;
            }
        } else if (field > PTBFieldIds.POFFSARTFLD.value) {
            //article attribute field found in map
            PTBArtAttrib artAttrib = dataRecord.fldArr.find(field - PTBFieldIds.POFFSARTFLD.value);
            if (artAttrib != null){
                text = artAttrib.field;             
            }
        } else if (field > PTBFieldIds.POFFSPRSVK.value) {
        	int idx;
            //price fields for VK/NK
            int tField = field;
            if (tField > PTBFieldIds.POFFSPRSNK.value) {
                tField -= PTBFieldIds.POFFSPRSNK.value;
            } else {
                tField -= PTBFieldIds.POFFSPRSVK.value;
            }
            //NK are the last two digits, VK the rest
            String tStr = getFldText(key, tField);
            // Texts shorter than three characters give '' for both parts, e.g. '99'; '12345' gives
            // front part '123' and last two digits '45'.
            if ((idx = tStr.length() - 2) >= 1) {
                if (field > PTBFieldIds.POFFSPRSNK.value) {
                    text = tStr.substring(idx);
                } else {
                    text = tStr.substring(0, idx);
                }
            }
        } else if (field >= PTBFieldIds.PFLDELEVF1.value  && field <= PTBFieldIds.PFLDELEVF10.value) {
            text = dataRecord.proVfc[field - PTBFieldIds.PFLDELEVF1.value];
        } else if (field >= PTBFieldIds.PFLDARTVF1.value  && field <= PTBFieldIds.PFLDARTVF10.value) {
            text = dataRecord.artVfc[field - PTBFieldIds.PFLDARTVF1.value];
        } else if (field >= PTBFieldIds.PFLDPRSVF1.value  && field <= PTBFieldIds.PFLDPRSVF10.value) {
            text = dataRecord.prsVfc[field - PTBFieldIds.PFLDPRSVF1.value];
        } else if (field >= PTBFieldIds.PFLDPRSVF11.value  && field <= PTBFieldIds.PFLDPRSVF20.value) {
            // Price user fields 11–20 sit at array positions 10–19: 352 + 10 - 350 = 12.
            text = dataRecord.prsVfc[field + 10 - PTBFieldIds.PFLDPRSVF11.value];
        } else if (field >= PTBFieldIds.PFLDMISSPRS1.value  && field <= PTBFieldIds.PFLDMISSPRS10.value) {
            text = dataRecord.missPrs[field - PTBFieldIds.PFLDMISSPRS1.value];
        } else if (field == PTBFieldIds.PFLDELEBEZ.value) {
            text = dataRecord.proBez;
        } else if (field == PTBFieldIds.PFLDELEIDX.value) {
            text = String.valueOf(dataRecord.proIdx);
        } else if (field == PTBFieldIds.PFLDELEPRS.value) {
            text = dataRecord.proPrs;
        } else if (field == PTBFieldIds.PFLDPROPOS.value) {
            text = dataRecord.proPos;
        } else if (field == PTBFieldIds.PFLDPROPNR.value) {
            text = String.valueOf(dataRecord.proPnr);
        } else if (field == PTBFieldIds.PFLDARTKEY.value) {
            text = String.valueOf(dataRecord.artKey);
        } else if (field == PTBFieldIds.PFLDARTIDX.value) {
            // Shown 1-based; artIdx counts articles from 0 across all members of the element.
            text = String.valueOf(dataRecord.artIdx + 1);
        } else if (field == PTBFieldIds.PFLDARTBEZ.value) {
            text = dataRecord.artBez;
        } else if (field == PTBFieldIds.PFLDARTANR.value) {
            text = dataRecord.artAnr;
        } else if (field == PTBFieldIds.PFLDARTBNR.value) {
            text = dataRecord.artBnr;
        } else if (field == PTBFieldIds.PFLDPRSPRS.value || field == PTBFieldIds.PFLDPRSGRP.value) {
            text = dataRecord.prsPrs;
        } else if (field == PTBFieldIds.PFLDPRSNUM.value) {
            text = String.valueOf(dataRecord.prsNum);
        } else if (field == PTBFieldIds.PSELPREISLAUF.value) {
            text = getPLaufText(key);
        }
        
        // Unmatched ids, such as the price-group ids 1000–1999, also end here as ''.
        if (text == null || text.isEmpty()) {
            text = emptyStr;
        }
        return text; 
    }

    /**
     * Display text: money columns are converted by PTBDataRecord.formatPrice, and head and tail
     * are added unless listing or showing the price series. Empty text is returned unchanged.
     */
    public String getFieldText(int key, int field, boolean listFlag) {
        String text, pre = null, post = null;
        PTBColInfo colInfo;

        if (useGroup){
            return (groupData.getFieldText(key, field, listFlag)); 
        }

        text = getFldText(key, field);
        if (!text.isEmpty()) {
        	if ((colInfo = colHash.find(field)) != null && colInfo.isMoney()) {
        		text = PTBDataRecord.formatPrice(text); 
        	}
            if (!listFlag && field != PTBFieldIds.PSELPREISLAUF.value) {
                pre = getListHead(field);
            }
            if (pre != null) {
                post = getListTail(field);
                text = pre + text + post;
            }
        }
        return text;
    }

    /**
     * Rows of rowArr whose field value equals refKey's. refKey is included only if it is in
     * rowArr, and it must exist in dataHash for the comparison.
     */
    public IntArray getGroup(final IntArray rowArr, int field, int refKey) {
        IntArray group;

        if (useGroup){
            group = groupData.getGroup(rowArr, field, refKey);
        } else {
            group = new IntArray();
            for (int idx = 0; idx < rowArr.size(); idx++) {
                int key = rowArr.get(idx);
                if (key == refKey || compare(refKey,key,field) == 0){ 
                    group.add(key);
                }
            }
        }
        return(group);
    }

    /**
     * One representative key per distinct value, kept in ascending compare order by binary search
     * and insertion; the first row seen with a value represents it. Example with values b, a, b
     * for rows 1, 2, 3: row 1 starts the list, row 2 compares below it and goes in front, row 3
     * matches row 1 and is dropped, giving [2, 1].
     */
    public IntArray getGroups(final IntArray rowArr, int field) {
        IntArray groups;
        if (useGroup){
            groups = groupData.getGroups(rowArr, field);
        } else {
            int first, last, cur = 0, curKey, key, newCur;
            int comp = 1;
            groups = new IntArray();
            for (int idx = 0; idx < rowArr.size(); idx++) {
                key = rowArr.get(idx);
                if (groups.size() > 0){
                    //Search for same group in list
                    first = 0; 
                    last = groups.size()-1;
                    cur = -1;
                    // Binary search over the representatives; cur ends at the last probe and comp
                    // holds its result, which decides the insert slot below.
                    while (true){
                        newCur = (first + last) >> 1;
                        if (newCur != cur) {
                            cur = newCur;
                            curKey = groups.get(cur);
                            comp = compare(curKey, key, field);
                            if (comp == 0) {
                                break;
                            }
                        }
                        if (first == last) {
                            break;
                        }
                        if (comp > 0) {
                            if (first == cur) {
                                break;
                            }
                            last = cur;
                        } else {
                            if (first == cur) {
                                first = last; 
                            } else {
                                first = cur; 
                            }
                        }
                    }
                }
                //Insert if no key equal
                if (comp != 0) {
                    // A key that compares above the last probe goes right after it.
                    if (comp < 0){
                        cur++;
                    }
                    if (cur < groups.size()) {
                        groups.insertAt(cur, key);
                    } else {
                        groups.add(key);
                    }
                }
            }
        }
        return (groups); 
    }

    public short getID() {
        return ((short)2);
    }
    
    /**
     * Creates the placeholder mark for one field of one row, its form chosen by the column's type:
     * context marks, marks relative to the element index, or marks bound to the article, price
     * number or price group. Returns null when the row or column is missing or mark creation
     * throws.
     */
    public IPlaceholderMark getPlhMark(int key, int field) {
        IPlaceholderMark placeholderMark = null;
        if (useGroup) {
            placeholderMark = groupData.getPlhMark(key, field);
        } else {
            PTBDataRecord dataRecord = dataHash.find(key);             
            PlchTypeEnum type = null;
            PTBColInfo colInfo = null;

            // Price-group ids 1000–1999: an index below 10 maps to 302 onward, else to 350 onward,
            // e.g. 1012 gives 352; that column supplies the placeholder field and the type becomes
            // FLDT_PGR.
            if (field >= PTBFieldIds.POFFSPRSGROUP.value && field - PTBFieldIds.POFFSPRSGROUP.value < PTBFieldIds.POFFSPRSGROUP.value) {
                type = PlchTypeEnum.FLDT_PGR;
                field = field - PTBFieldIds.POFFSPRSGROUP.value;               
                if (field < 10) {
                    field += PTBFieldIds.PFLDPRSVF1.value;
                } else {
                    field +=(PTBFieldIds.PFLDPRSVF11.value - 10);
                }
                colInfo = colHash.find(field);
            } else {
                colInfo = colHash.find(field);
                if (colInfo != null) {
                    type = colInfo.type;
                }
            }
            if (colInfo != null && dataRecord != null) {
                try {
                    if (type == PlchTypeEnum.FLDT_PEC) {
                        placeholderMark = MarkFactory.createPlaceholderMarkProContext(0, 1, colInfo.field);
                    } else if (type == PlchTypeEnum.FLDT_PEG) {
                        placeholderMark = MarkFactory.createPlaceholderMarkProRelativeProGroup(0, 1, colInfo.field,(short) dataRecord.proIdx);
                    } else if (type == PlchTypeEnum.FLDT_ART) {
                        placeholderMark = MarkFactory.createPlaceholderMarkArtKey(0, 1, colInfo.field, dataRecord.artKey);
                    } else if (type == PlchTypeEnum.FLDT_PRS) {
                        placeholderMark = MarkFactory.createPlaceholderMarkPriceArtKeyPriceNum(0, 1, colInfo.field, dataRecord.artKey, dataRecord.prsNum);
                    } else if (type == PlchTypeEnum.FLDT_PGR) {
                        placeholderMark = MarkFactory.createPlaceholderMarkPriceArtKeyGroupIdx(0, 1, colInfo.field, dataRecord.artKey, dataRecord.prsGrp);
                    } else if (type == PlchTypeEnum.FLDT_PRSC) {
                        placeholderMark = MarkFactory.createPlaceholderMarkPriceContext(0, 1, colInfo.field);
                    } else if (type == PlchTypeEnum.FLDT_PRSG) {
                        placeholderMark = MarkFactory.createPlaceholderMarkPriceRelativeProGroup(0, 1, colInfo.field,(short) dataRecord.proIdx);
                    } else if (type == PlchTypeEnum.FLDT_AFL) {
                        // An attribute mark is made only if this row's article has that attribute.
                        int ftyKey = field - PTBFieldIds.POFFSARTFLD.value;
                        if (dataRecord.fldArr.find(ftyKey) != null) {
                            placeholderMark = MarkFactory.createPlaceholderMarkArtPropertyKey(0, 1, colInfo.field, ftyKey, dataRecord.artKey);
                        }
                    } else if (type == PlchTypeEnum.FLDT_KAVC) {
                        placeholderMark = MarkFactory.createPlaceholderMarkCatalogVariantContext(0, 1, colInfo.field); 
                    }
                }
                catch (Exception ex){
                    placeholderMark = null;
                }
            }
        }
        return (placeholderMark);
    }

    /**
     * Appends the marks for a set of rows: one group mark for a complete price group, otherwise
     * one per row that has a mark.
     */
    public void addPlhList(final IntArray keys, int field, List<IPlaceholderMark> plhList) {
        IPlaceholderMark plhMark;

        if (useGroup) {
            groupData.addPlhList(keys, field, plhList);
        } else if (isAGroup(keys, field)) {
            plhMark = getPlhMark(keys.get(0), getPrsGrpField(field));
            if (plhMark.getPlaceholderType() != null && plhMark.getPlaceholderType() != PlchTypeEnum.FLDT_UNKNOWN) {
                plhList.add(plhMark);
            }
        } else {
            for (int idx = 0; idx < keys.size(); idx++) {
                plhMark = getPlhMark(keys.get(idx), field);
                if (plhMark != null) {
                    plhList.add(plhMark);
                }
            }
        }
    }
    
	public static boolean getUseSection()
	{
		return(useSection);
	}

	public static void setUseSection(boolean useSection)
	{
		ProTableData.useSection = useSection;
	}

	/**
	 * fractionSort counts only with smartSorting; the comparator picks the mode up at the next
	 * clear().
	 */
	public static void setSortFlags(boolean smartSorting,boolean fractionSort)
	{
		ProTableData.smartSorting = smartSorting;
		if (smartSorting){
			ProTableData.fractionSort = fractionSort;
		} else{
		        ProTableData.fractionSort = false;	
		}
	}
	
    /**
     * Selection list for selField: one entry per distinct value, keyed by its representative row
     * and showing its display text without head and tail. With sections on it can add virtual
     * entries for the intersection and, through the enclosing group's data, for add-to-section and
     * missing-from-union.
     */
    public LBArray getSelGroups(int selField) throws ComoException {
        IntArray allArr;
        IntArray groups;
        String tStr;
        LBArray lbArr = new LBArray();

        boolean savedUseGroup = useGroup;
        useGroup = false;
        allArr =  this.getAllRows();
        groups =  this.getGroups(allArr, selField);
        
        for (int idx = 0; idx < groups.size(); idx++) {
            final int key = groups.get(idx);
            tStr = getFieldText(key, selField, true);
            lbArr.add(key, tStr);
        }
        
        // Virtual entries are offered only for article and price fields, ids 200–319.
        if (ProTableData.useSection && selField >= PTBFieldIds.PFLDARTKEY.value && selField < PTBFieldIds.PFLDMISSPRS1.value) {
            if (this.hasIntersection(selField)){
                tStr = dataSource.getText(TableGenTextEnum.FLSL_INTERSECTION);
                lbArr.add(SELFLD_INTERSECTION, tStr);
            }
            // groupData is loaded once and reused; it is a separate instance whose rows and keys
            // are independent of this one. A group that cannot be loaded drops grpKey so later
            // calls skip it.
            if (this.grpKey != null) {
                if (this.groupData == null) {
                    this.groupData = this.getGroupData();
                
                }
                if (this.groupData != null) {
                    if (groupData.hasAddToSection(selField)) {
                        tStr = dataSource.getText(TableGenTextEnum.FLSL_ADDTOSECTION);
                        lbArr.add(SELFLD_ADDTOSECTION, tStr);
                    }
                    if (groupData.hasMissFromUnion(selField)) {
                        tStr = dataSource.getText(TableGenTextEnum.FLSL_MISSFROMUNION);
                        lbArr.add(SELFLD_MISSFROMUNION, tStr);
                    }
                } else {
                    this.grpKey = null;
                }
            }
        }
        useGroup = savedUseGroup;
        return (lbArr);
    }
    
    /**
     * Turns a selection string back into a key: 0 when selField is not selectable, a negative
     * virtual key for '<GS>', '<GA>' or '<GM>' when that entry is offered, else the key of the
     * entry with that display name, or 0. selStr must not be empty.
     */
    public int getSelKey(int selField, final String selStr) throws ComoException {
        int selKey = 0, tKey, pos;
        boolean found = false;
        LBArray lbArr;

        lbArr = getSelArr(selField);
        
        if ((pos = lbArr.findKey(selField)) < 0) {
            return (selKey);
        }
        lbArr = getSelGroups(selField);
        // Only a leading '<' is tested for the virtual forms; an unmatched '<' string is still
        // looked up by name.
        if (selStr.charAt(0) == '<') {
            tKey = -5;
            if (selStr.equals(TABPLH_INTERSECTION)) {
                tKey = SELFLD_INTERSECTION;
            } else if (selStr.equals(TABPLH_ADDTOSECTION)) {
                tKey = SELFLD_ADDTOSECTION;
            } else if (selStr.equals(TABPLH_MISSFROMUNION)) {
                tKey = SELFLD_MISSFROMUNION;
            }
            if ((pos = lbArr.findKey(tKey)) >= 0) {
                found = true;
                selKey = tKey;
            }
        }
        if (!found) {
            if ((pos = lbArr.findName(selStr)) >= 0) {
                selKey = lbArr.getKey(pos);
            }
        }
        return (selKey);
    }

    /**
     * Inverse of getSelKey; null when the field or key is not offered.
     */
    public String getSelString(int selField, int selKey) throws ComoException {
        int pos;
        String selStr = null;
        LBArray lbArr = this.getSelArr(selField);
        if ((pos = lbArr.findKey(selField)) < 0) {
            return (selStr);
        }
        lbArr = this.getSelGroups(selField);
        if ((pos = lbArr.findKey(selKey)) < 0) {
            return (selStr);
        }
        
        if (selKey == SELFLD_INTERSECTION) {
            selStr = TABPLH_INTERSECTION;
        } else if (selKey == SELFLD_ADDTOSECTION) {
            selStr = TABPLH_ADDTOSECTION;
        } else if (selKey == SELFLD_MISSFROMUNION) {
            selStr = TABPLH_MISSFROMUNION;
        } else {
            selStr = lbArr.getName(pos);
        }
        
        return (selStr);
    }

    /**
     * Returns the rows for a selection. Virtual keys -100 to -102 return intersection rows or rows
     * of groupData; the latter set useGroup so later queries on those keys go to groupData.
     * Otherwise an unknown row key or a field without a column gives an empty result, selKey 0
     * gives every row and any other key the rows sharing its value, sorted by key.
     */
    public IntArray getSelRows(int selField, int selKey) throws ComoException {
        IntArray keys = new IntArray();


        // Every call starts on this instance's own rows; only the add and missing selections
        // switch to groupData.
        useGroup = false;

        // Without a usable enclosing group the add and missing selections return no rows.
        if (ProTableData.useSection && selField != 0 && selKey <= SELFLD_INTERSECTION && selKey >= SELFLD_MISSFROMUNION) {
            if (selKey == SELFLD_INTERSECTION) {
                keys = this.getIntersection(selField);
            } else if ((selKey == SELFLD_ADDTOSECTION || selKey == SELFLD_MISSFROMUNION) && this.grpKey != null) {
                if (this.groupData == null) {
                    this.groupData = this.getGroupData();
                }
                if (this.groupData != null) {
                    if (selKey == SELFLD_ADDTOSECTION) {
                        keys = this.groupData.getAddToSection(selField);
                    } else {
                        keys = this.groupData.getMissFromUnion(selField);
                    }
                    useGroup = true;
                } else {
                    this.grpKey = null;
                }
            }
            return (keys);
        } else if (selField != 0 && selKey != 0) {
            // A real selKey must be a loaded row key.
            if (dataHash.find(selKey) == null) {
                return(keys);
            }
        }
        // Apart from the price series, the field must have a column here.
        if (selField != 0 && selField != PTBFieldIds.PSELPREISLAUF.value) {
            if (colHash.find(selField) == null) {
                return(keys);
            }
        }
        keys = getAllRows();
        if (selField != 0 && selKey != 0){
            keys = this.getGroup(keys, selField, selKey);
        }
        keys.sort();
        return (keys); 
    }

	@Override
	public IxTabGenHelper getTabGenHelper()
	{
		return (this.dataSource.getTabGenHelper());
	}

	/**
	 * Sorts keys in place, ascending by compare, with heap sort; rows that compare equal may
	 * change order. l counts down while the heap is built, then each pass swaps the largest key to
	 * position r and sifts the new root down.
	 */
	@Override
	public void oderBy(IntArray keys, int field)  {
		int l,r,i,j;
		
		if (useGroup){
			groupData.oderBy( keys, field);
			return;
		}
		//heap sort
		if (keys.size() > 1) {
			r = keys.size() - 1;
			l = (r / 2) + 1;
			while (true) {
				if (l > 0) {
					l--;
				} else {
					keys.swap(l,r);
					r--;
					if (r == 0) {
						break;
					}
				}
				j = l;
				// Sift-down: j moves to the larger child, and the loop stops once the parent is
				// not smaller.
				while (j + j < r) {
					i = j;
					j += j + 1;
					if (j < r && compare(keys.get(j), keys.get(j + 1), field) < 0) {
						j++;
					}
					if (compare(keys.get(i), keys.get(j), field) >= 0) {
						break;
					}
					keys.swap(i,j);
				}
			}
		}
	}

    public int rowCount() {
        return dataHash.size();
    }

    /**
     * '-' for every field.
     */
    public String getEmptyString(int field) {
        return "-";
    }

    /**
     * Sums a numeric column without double counting: article and attribute values once per
     * article, element values once per element, a catalog-variant value once, price and other
     * values once per row. Example: two articles with three price rows each and article values 2
     * and 5 give 7, not 21. The field must have a column; empty or unparseable texts are skipped.
     */
    private String getSummText(final IntArray keys, int field){
        int curFrac, maxFrac = 0;
        String tStr;
        String summStr = emptyStr;
        double val = 0.0, summ = 0.0;
        int catFldId = 0;

        PTBColInfo colInfo;
        IntArray eKeys = keys;

        if (useGroup) {
            summStr = groupData.getSummText(keys, field);
        } else if (keys.size() > 0) {
            colInfo = colHash.find(field);
            if (colInfo.category == PTBFldCategory.PFLFCTGR_ARTICLE || colInfo.category == PTBFldCategory.PFLFCTGR_ATTRIBUTE) {
                catFldId = PTBFieldIds.PFLDARTKEY.value;
            } else if (colInfo.category == PTBFldCategory.PFLFCTGR_ELEMENT) {
                catFldId = PTBFieldIds.PFLDELEIDX.value;
            } else if (colInfo.category == PTBFldCategory.PFLFCTGR_CATVARIANT) {
                eKeys = new IntArray();
                eKeys.add(keys.get(0));
            }
            if (catFldId != 0) {
                // getGroups by article key or element index yields one representative row per
                // article or element.
                eKeys = getGroups(keys, catFldId);
            }
            for (int idx = 0; idx < eKeys.size(); idx++) {
                tStr = getFldText(eKeys.get(idx), field);
                if (!tStr.isEmpty()) {
                    try {
                        val = Double.parseDouble(tStr);
                        // For FLOAT the fraction width comes from the longest tail after the last
                        // separator; curFrac counts the separator too, so '1.25' gives 3.
                        if (colInfo.fldType == FieldTypesEnum.FIELDTYPE_FLOAT && !tStr.isEmpty()) {
                            boolean done = false;
                            
                            if ((curFrac = tStr.lastIndexOf('.')) >= 0) done = true;
                            else 
                              if ((curFrac = tStr.lastIndexOf(',')) >= 0) done = true;
                            if (done)
                            {
                              curFrac = tStr.length() - curFrac;
                            if (curFrac > maxFrac) {
                                maxFrac = curFrac;
                            	}
                            }
                        }
                        summ += val;
                    }
                    catch (Exception ex) {
                        ;
                    }
                }
            }
            // INTEGER truncates the sum to int. MONEY texts count hundredths, so the sum is
            // divided by 100 and shown with up to two decimals; '1999' and '501' give 25.
            // Formatting uses a default-locale DecimalFormat with up to 20 integer digits.
            if (colInfo.fldType == FieldTypesEnum.FIELDTYPE_INTEGER) {
            	summStr = String.valueOf((int)summ);
            } else {
                DecimalFormat decFormat = new DecimalFormat();
                if (colInfo.fldType == FieldTypesEnum.FIELDTYPE_MONEY) {
                    summ = summ / 100.0d;
                    maxFrac = 2;
                }
                decFormat.setMaximumFractionDigits(maxFrac);
                int maxIntDigits = 20;
                decFormat.setMaximumIntegerDigits(maxIntDigits);
                if (maxFrac == 0) {
                	decFormat.setDecimalSeparatorAlwaysShown(false);
                }
                summStr = decFormat.format(summ);
            }
        }
        return (summStr);

    }
    public String getFieldName(int field) {
        String name = emptyStr;
        PTBColInfo colInfo;

        if (useGroup) {
            name = groupData.getFieldName(field);
        } else {
            if ((colInfo = colHash.find(field)) != null) {
                name = colInfo.name;
            }
        }
        return (name);
    }
    
    /**
     * Name placeholder for a field: the row's mark turned into its name form, with altNameFlag
     * picking the variant, and then into context form, rendered as tags. Falls back to the plain
     * column name when any of these steps yields null.
     */
    public String getFieldNamePlh(int key, int field) {
        IPlaceholderMark plhMark;
        if (useGroup) {
            return (groupData.getFieldNamePlh(key, field));
        } else if ((plhMark = getPlhMark(key, field)) != null && (plhMark = plhMark.toNameType(altNameFlag)) != null
                && (plhMark = plhMark.toContext()) != null) {
            StringBuilder buffer = new StringBuilder();
            IxTabGenHelper tabGenHelper = getTabGenHelper();
            try {
                buffer.append(tabGenHelper.getMarkStartTag(plhMark));
                buffer.append('.');
                buffer.append(tabGenHelper.getMarkEndTag(plhMark));
            	
            }
            catch (ComoException ex)
            {
                
            }
            return (buffer.toString());
        }
        return (getFieldName(field));
    }
    
    /**
     * Sums summarizable columns; otherwise lists the non-empty texts of all rows joined by a fixed
     * ', ' rather than the column separator, wrapped in head and tail.
     */
    public String getListText(final IntArray keys, int field){
        int idx;
        String tstr;
                            
        if (maySummarize(field)) {
            return (getSummText(keys,field));
        }
        StringBuilder buffer = new StringBuilder();

        for (idx = 0; idx < keys.size(); idx++) {
            tstr = getFieldText(keys.get(idx), field, true);
            if (!tstr.isEmpty()) {
                if (buffer.length() > 0) {
                    buffer.append(", ");
                }
                buffer.append(tstr);
            }
        }
        if (buffer.length() > 0) {
            tstr = getListHead(field);
            if (!tstr.isEmpty()) {
                buffer.insert(0, tstr); 
            }
            tstr = getListTail(field);
            if (!tstr.isEmpty()) {
                buffer.append(tstr); 
            }
        }
        return (buffer.toString());
    }
    
    public boolean hasHead(int field){
        return (mayPrint(field));

    }

    /**
     * Copies the value so the caller's object is not shared; null selects 0. setElement later
     * overwrites it from the catalog data.
     */
    public void setCatalogType(final KtyKeyObj ktyKey) {
        if (ktyKey != null) {
        	this.ktyKey.setKtykeyi(ktyKey.getKtykeyi());
        } else {
        	this.ktyKey.setKtykeyi(0);
        }
    }

    /**
     * Loads rows for one element or, for a group element, for every member in order. Each member
     * gets one row per price of each undeleted article, one row for an article without prices, and
     * one row when it has no articles. Per member it also derives a position string, a shared
     * element price, price groups and missing-price remarks, then builds the columns once.
     */
    private void setElement(ProKeyObj proKey, final VgbKeyObj vgbKey, final ProKeyObj refProKey) throws ComoException {
        int proIdx, artIdx, prsIdx;
        double minPrs, tPrs;
        int artKey, artCount, prsCount, eCount;
        int artPos = -1;
        PTBDataRecord dataRecord;

        AezData aezData;
        AezData[] aezArr;
        ArtData artData;
        ArtKeyObj artKeyObj = new ArtKeyObj();
        ArtData[] artArr;
        PrsData prsData;
        PrsData[] prsArr;
        AflData[] aflArr;
        ProData proData;
        VgbData vgbData;
        KatData katData;
        List<PTBDataRecord> artRecords = new ArrayList<PTBDataRecord>();
        List<PTBDataRecord> proRecords = new ArrayList<PTBDataRecord>();
        String posNumStr, flashPrice = "";
        PTBDataPrsPrsComp prsPrsComp = new PTBDataPrsPrsComp();
        IntArray artKeys = new IntArray();
        boolean prsMissing = false;

        final LBArray allPrices = new LBArray();

        IntArray etyArr = new IntArray();
        IntArray atyArr = new IntArray();

        // Null keys throw IllegalArgumentException; key 0, an unknown element and a page element
        // throw ComoException with TAB_NODATA.
        if (proKey == null) {
            throw new IllegalArgumentException("proKey must not be null");
        }
        if (vgbKey == null) {
            throw new IllegalArgumentException("vgbKey must not be null");
        }
        if (proKey.getProkeyi() == 0) {
            throw new ComoException("proKey is 0", ErrorType.TAB_NODATA);
        }
    	
        // clear() resets mayPrsGrp, which must survive the reload because setColInfo reads it.
        boolean keepPrsGrp = this.mayPrsGrp;
        clear();
        this.mayPrsGrp = keepPrsGrp;
        this.proKey.assign(proKey);
        this.vgbKey.assign(vgbKey);
        artKeyObj.setArtkavkeyi(proKey.getProkavkeyi());

        vgbData = dataSource.getVgbData(vgbKey);
        proData = dataSource.getProData(proKey);
        
        // The catalog type comes from vgbData, or from the element's catalog when there is none,
        // and the data source is told which one to use.
        if (vgbData == null) {
            katData = dataSource.getKatData(new KatKeyObj(proData.getProkatkeyi()));
            ktyKey.setKtykeyi(katData.getKatktykeyi());
        } else {
            ktyKey.setKtykeyi(vgbData.getVgbktykeyi());
        }
        dataSource.setKtyKey(ktyKey);
        if (proData == null) {
            throw new ComoException("proKey is invalid", ErrorType.TAB_NODATA);
        }
        if (proData.getProtyps()== ElementKindEnum.KIND_PAGE.value) {
            throw new ComoException("No table data for page element", ErrorType.TAB_NODATA);
        }
        ProKeyObj[] proKeys;
        ProKeyObj[] grpKeys;
        // Group element: rows for every member; refEleIdx becomes the index of refProKey among
        // them and stays -1 when it is absent.
        if (proData.getProtyps() == ElementKindEnum.KIND_GROUP.value){
            proKeys = dataSource.getProGroup(proKey);
            this.isGroupEle = true;
            if (refProKey !=null)
            {
                for (proIdx = 0; proIdx < proKeys.length; proIdx++ ) 
                {
                    if (proKeys[proIdx].equals(refProKey))
                    {
                        this.refEleIdx = proIdx;
                        break;
                    }
                }
            }
        } else {
            // Single element: grpKey is kept only when exactly one enclosing group exists, for the
            // section selections.
            grpKeys = dataSource.getGroups(proKey);
            if (grpKeys != null && grpKeys.length == 1) {
                this.grpKey = grpKeys[0];
            }
            proKeys = new ProKeyObj[1];
            proKeys[0] = proKey;
            
        }
        for ( proIdx = 0; proIdx < proKeys.length; proIdx++) {
            proKey = proKeys[proIdx];
            // proData already holds the element itself, so a member's data is fetched only when
            // its key differs.
            if (proData.getProkeyi() != proKey.getProkeyi()) {
                proData = dataSource.getProData(proKey);
            }
            etyArr.add(proData.getProetykeyi());
            // minPrs starts above any real price; a price that matches the element's own article
            // and price number pushes it below any price, so that one wins.
            minPrs = 1.e28d; 
            flashPrice = "";
            artKeys.setSortFlag(true);
            
            allPrices.setSortMode(3);
            
            // Position string: numeric types as digits, alpha types as letters: 1 gives A, 26
            // gives Z, 27 gives eCount 26, hence B then A, 'BA'.
            if (proData.getProptys() == PosNumberTypeEnum.Numeric.value || proData.getProptys() == PosNumberTypeEnum.Numeric_New.value) {
                posNumStr = String.valueOf(proData.getPropnrs());
            } else if (proData.getProptys() == PosNumberTypeEnum.Alpha.value || proData.getProptys() == PosNumberTypeEnum.Alpha_New.value) {
                StringBuilder buffer = new StringBuilder();
                eCount = proData.getPropnrs() - 1;
                if (proData.getPropnrs() <= 26) {
                    buffer.append((char)('A' + eCount));
                } else {
                    buffer.append((char)('A' + (eCount / 26)));
                    buffer.append((char)('A' + (eCount % 26)));
                }
                posNumStr = buffer.toString();
            } else {
                posNumStr = emptyStr;
            }
            aezArr = dataSource.getProArtAssign(proKey);
            artArr = dataSource.getProArticles(proKey);
            // Deleted articles are removed by shifting the later entries of both artArr and aezArr
            // down, so the two arrays must be parallel. If none remain, one row without article is
            // made.
            if (artArr != null && artArr.length != 0) {
                artCount = artArr.length;
                for (int idx = artCount - 1; idx >= 0; idx--) {
                    artData = artArr[idx];
                    if (artData.getArtdels() != 0) {
                        //Delete this entry
                        for (int tIdx = idx + 1; tIdx < artCount; tIdx++) {
                            artArr[tIdx -  1] = artArr[tIdx]; 
                            aezArr[tIdx -  1] = aezArr[tIdx];
                        }
                        artCount--;
                    }
                }
                if (artCount == 0) {
                    artCount = 1;
                    artArr = null;
                }
            } else {
                artCount = 1;
            }
            for (artIdx = 0; artIdx < artCount; artIdx++) {
                artRecords.clear();
                artData = null;
                aezData = null;
                prsArr = null;
                aflArr = null;
                if (artArr != null && artArr.length != 0) {
                    artData = artArr[artIdx];
                    this.hasArt = true;
                    artPos++;
    
                    aezData = aezArr[artIdx];
                    atyArr.add(artData.getArtatykeyi());
                    artKeys.addUni(artData.getArtkeyi());
                    artKeyObj.setArtkeyi(artData.getArtkeyi());
                    prsArr = dataSource.getArtPrices(artKeyObj);
                    aflArr = dataSource.getArtAttributes(artKeyObj); 

                }
                if (prsArr != null && prsArr.length != 0) {
                    prsCount = prsArr.length;
                } else {
                    prsCount = 1;
                }
                // One row per price, or one row without price; only priced rows take part in the
                // price groups.
                for (prsIdx = 0; prsIdx < prsCount; prsIdx++) {
                    prsData = null;
                    if (prsArr != null && prsArr.length != 0) {
                        this.hasPrs = true;
                        prsData = prsArr[prsIdx];
                        // The element's own price is taken when article and price number match its
                        // reference; otherwise the lowest parsed price wins, with unparseable
                        // prices counting as 0.
                        if (prsData.getPrsartkeyi() == proData.getProartkeyi() && prsData.getPrsnums() == proData.getProprsnums()) {
                            flashPrice = prsData.getPrsprsc();
                            minPrs = -1.e28d;
                        } else {
                            try {
                                tPrs = Double.parseDouble(prsData.getPrsprsc());
                            }
                            catch (Exception ex) {
                                tPrs = 0.0d;
                            }
                            if (tPrs < minPrs) {
                                minPrs = tPrs;
                                flashPrice = prsData.getPrsprsc();
                            }
                        }
                        // allPrices gathers each distinct value of the first price user field in
                        // this member, keyed by price number, for the missing-price remarks.
                        if (allPrices.findName(prsData.getPrsvf1c())<0) {
                            allPrices.add(prsData.getPrsnums(),prsData.getPrsvf1c());
                        }
                    }

                    dataRecord = new PTBDataRecord();
                    // Row keys are 1, 2, 3 and so on in load order.
                    dataRecord.key = ++this.curDataId;
                    dataRecord.setProData(proData, proIdx, posNumStr);
                    dataRecord.setArtData(artData, aezData, artPos);
                    dataRecord.setAflData(aflArr);
                    dataRecord.setPrsData(prsData);
    
                    dataHash.add(dataRecord);
                    proRecords.add(dataRecord);
                    if (prsData != null) {
                        artRecords.add(dataRecord);
                    }
                }
                // Price groups of one article: rows are sorted by numeric price, and the group
                // number rises whenever a price differs from the previous row's. Example: 10, 10,
                // 12 give groups 0, 0, 1. Prices that do not parse compare as equal.
                if (artRecords.size() > 1) {
                    short prsGrp = 0;
                    // Sort for price amount
                    Collections.sort(artRecords, prsPrsComp);
                    for (prsIdx = 0; prsIdx < artRecords.size(); prsIdx++) {
                        dataRecord = artRecords.get(prsIdx);
                        if (prsIdx > 0) {
                            if (prsPrsComp.compare(artRecords.get(prsIdx - 1), dataRecord) != 0) {
                                prsGrp++;
                            }
                        }
                        dataRecord.prsGrp = prsGrp;
                    }
                }
            }
            //Assign the price of the product to all lines of the record
            if (!flashPrice.isEmpty()){
            	for (prsIdx = 0; prsIdx < proRecords.size(); prsIdx++) {
            		dataRecord = proRecords.get(prsIdx);
            		dataRecord.proPrs = flashPrice; 
            	}
            }
            //Add remarks if article has less prices
            if (artKeys.size() > 1) {
                for (int aIdx = 0; aIdx < artKeys.size(); aIdx++) {
                    artKey = artKeys.get(aIdx);
                    // For each article sharing the member with others, the variant values the
                    // member offers but this article lacks go, joined by ', ', into missPrs[0] of
                    // its rows. Example: A has S and M, B only S, so B's rows get 'M'. Any remark
                    // turns on the missing-prices column.
                    LBArray artPrices = allPrices.clone();
		            artPrices.setSortMode(3);
                    //Remove prices for this article
                    for (int idx = 0; idx < proRecords.size(); idx++) {
                        dataRecord = proRecords.get(idx);
                        if (dataRecord.artKey == artKey) {
                        	int found = artPrices.findName(dataRecord.prsVfc[0]);
                        	if (found >= 0) {
                                artPrices.remove(found);
                            }
                        }
                    }
                    if (artPrices.size() > 0) {
                        StringBuilder buffer = new StringBuilder();
                        artPrices.setSortMode(1);
                        prsMissing = true;
                        for(int idx = 0; idx < artPrices.size(); idx++) {
                            if (idx > 0) {
                                buffer.append(", ");
                            }
                            buffer.append(artPrices.getName(idx));
                        }
                        String missPrs = buffer.toString();
                        for(int idx = 0; idx < proRecords.size(); idx++) {
                            dataRecord = proRecords.get(idx);
                            if (dataRecord.artKey == artKey) {
                                dataRecord.missPrs[0] = missPrs;
                            }
                        }
                    }
                }
            }
            // The per-member collections are emptied before the next member is read.
            proRecords.clear(); 
            artKeys.clear();
            allPrices.clear();
        }
        // Columns are built once after all members, from every element and article type seen.
        setColInfo(etyArr, atyArr, prsMissing);
    }

    public void setElement(ProKeyObj proKey, VgbKeyObj vgbKey) throws ComoException {
    	setElement(proKey, vgbKey, null);
    }
    
    /**
     * One table row: the element's data, optionally one article with its attributes, and
     * optionally one price. clear() starts every string at ''.
     */
    private static class PTBDataRecord implements Cloneable, CMHashable {
        private int key;
        private int proIdx;
        private String proBez;
        private String[] proVfc = new String[10];
        private String proPrs;
        private int proPnr;
        private String proPos;
        private int artKey;
        private int artIdx;
        private String artBez, artAnr, artBnr;
        private String[] artVfc = new String[10];
        private short prsNum; 	//Sort field
        private short prsGrp;	//Sort field
        private String prsPrs;
        private String[] prsVfc = new String[20];
        private String[] missPrs = new String[20];
    	private CMHash<PTBArtAttrib> fldArr;
    	
        private PTBDataRecord()
        {
            fldArr = new CMHash<PTBArtAttrib>();
            clear();
        }
        
        /**
         * Returns the converted price, or the input unchanged when the conversion throws.
         */
        private static String formatPrice(String prsStr){
                try {
                    prsStr = CMPrice.convertToRealPrice(prsStr);
                } catch(Exception ex) {
                        ;
                }
                
                return prsStr;
        }

        private void clear() {
            this.key = 0;
            this.proIdx = 0;
            this.proBez = ProTableData.emptyStr;
            for (int idx = 0; idx < this.proVfc.length; idx++ ) {
                this.proVfc[idx] = ProTableData.emptyStr;
            }
            this.proPrs = ProTableData.emptyStr;
            this.proPnr = 0;
            this.proPos = ProTableData.emptyStr;
            this.artKey = 0;
            this.artIdx = 0;
            this.artBez = ProTableData.emptyStr;
            this.artAnr = ProTableData.emptyStr;
            this.artBnr = ProTableData.emptyStr;
            for (int idx = 0; idx < this.artVfc.length; idx++ ) {
                this.artVfc[idx] = ProTableData.emptyStr;
            }
            this.prsNum = 0; 
            this.prsGrp = 0; 
            this.prsPrs = ProTableData.emptyStr;
            for (int idx = 0; idx < this.prsVfc.length; idx++ ) {
                this.prsVfc[idx] = ProTableData.emptyStr;
            }
            for (int idx = 0; idx < this.missPrs.length; idx++ ) {
                this.missPrs[idx] = ProTableData.emptyStr;
            }
            this.fldArr.clear();
        }
        
        /**
         * Element user fields come from ten consecutive string columns of ProData.
         */
        private void setProData(final ProData proData, int proIdx, final String posNumStr) {
            this.proIdx = proIdx;
            this.proBez = proData.getProbezc();
            for (int idx = 0; idx < this.proVfc.length; idx++ ) {
                this.proVfc[idx] = proData.getString(idx + 27);
            }
            this.proPnr = proData.getPronums();
            this.proPos = posNumStr;
        }
        
        /**
         * Filled only when both article and assignment exist; the order number is wrapped by the
         * assignment's two strings.
         */
        private void setArtData(ArtData artData, AezData aezData, int artIdx) {
            if (artData != null && aezData != null) {
                this.artIdx = artIdx;
                this.artKey = artData.getArtkeyi();
                this.artBez = artData.getArtbezc();
                this.artAnr = artData.getArtanrc();
                this.artBnr = aezData.getAezbprc() + artData.getArtbnrc() + aezData.getAezbpoc();
                
                for (int idx = 0; idx < this.artVfc.length; idx++ ) {
                    this.artVfc[idx] = artData.getString(idx + 13);
                }
            }
        }
        
        /**
         * Price user fields come from twenty consecutive string columns of PrsData.
         */
        private void setPrsData(final PrsData prsData) {
            if (prsData != null) {
            	this.prsPrs = prsData.getPrsprsc(); 
                this.prsNum = prsData.getPrsnums(); 
                for (int idx = 0; idx < this.prsVfc.length; idx++ ) {
                    this.prsVfc[idx] = prsData.getString(idx + 5);
                }
            }
        }
        
        /**
         * Stores each attribute value in fldArr under its type key.
         */
        private void setAflData(final AflData[] aflArr) {
        	if (aflArr != null && aflArr.length > 0) {
                for(int idx = 0; idx < aflArr.length; idx++) {
                	final AflData aflData = aflArr[idx]; 
                    PTBArtAttrib artAttrib = new PTBArtAttrib();
                    artAttrib.ftyKey = aflData.getAflftykeyi();
                    artAttrib.field = aflData.getAflfldc();
                    this.fldArr.add(artAttrib); 
                }
        	}
        }
        
        /**
         * Copies arrays and attributes into a new record so they are not shared with the source;
         * the strings themselves are shared.
         */
        @Override
        protected PTBDataRecord clone(){
         	PTBDataRecord tabProData = new PTBDataRecord();
        	tabProData.key = this.key;
        	tabProData.proIdx = this.proIdx;
        	tabProData.proBez = this.proBez;
        	System.arraycopy(this.proVfc, 0, tabProData.proVfc, 0, this.proVfc.length);
        	tabProData.proPrs = this.proPrs;
        	tabProData.proPnr = this.proPnr;
        	tabProData.proPos = this.proPos;
        	tabProData.artKey = this.artKey;
        	tabProData.artIdx = this.artIdx;
        	tabProData.artBez = this.artBez;
        	tabProData.artAnr = this.artAnr;
        	tabProData.artBnr = this.artBnr;
        	System.arraycopy(this.artVfc, 0, tabProData.artVfc, 0, this.artVfc.length);
        	tabProData.prsNum = this.prsNum; 
        	tabProData.prsGrp = this.prsGrp; 
        	tabProData.prsPrs = this.prsPrs;
        	System.arraycopy(this.prsVfc, 0, tabProData.prsVfc, 0, this.prsVfc.length);
        	System.arraycopy(this.missPrs, 0, tabProData.missPrs, 0, this.missPrs.length);
            Iterator<PTBArtAttrib> attrIter = this.fldArr.getIterator();
        	while (attrIter.hasNext()) {
            	PTBArtAttrib artAttr = attrIter.next();
        		tabProData.fldArr.add(artAttr.clone());
        	}
            
    		return tabProData;
        }

		@Override
		public int getCMHash() {
			return(this.key);
		}
    }
    
    /**
     * Value of one article attribute, hashed by its type key.
     */
    private static class PTBArtAttrib implements Cloneable, CMHashable {
    	private int ftyKey;
        private String field;
        
        private PTBArtAttrib() {
        	ftyKey = 0; 
        	field = emptyStr;
		}
        
        @Override
        protected PTBArtAttrib clone() {
        	PTBArtAttrib artAttrib = new PTBArtAttrib();
        	artAttrib.ftyKey = ftyKey;
        	artAttrib.field = field;
			return artAttrib;
    	}

		@Override
		public int getCMHash() {
			return (ftyKey);
		}
    }

    /**
     * Describes one column for placeholders, display and sorting, hashed by fldId.
     */
    private static class PTBColInfo implements CMHashable {
    	private int fldId;
    	private PlchTypeEnum type;  
    	private PlchFieldEnum field;
    	private int plhKey;
        private boolean mayPrint;
        private FieldTypesEnum fldType;
        private boolean isString; 
        private PTBFldCategory category;
        private String name;
        private boolean dynamic;        //Definition comes from a user field
        /**
         * Fixed text of a catalog-variant column, the same for every row.
         */
        private String content;
        private String dbName;
        private String prefix, postfix, listSep;
        
        private PTBColInfo(int fldId) {
            this.fldId = fldId;     

            type = PlchTypeEnum.FLDT_UNKNOWN;
            field = PlchFieldEnum.FLDK_UNKNOWN;
            plhKey = 0;
            mayPrint = false;
            fldType = FieldTypesEnum.FIELDTYPE_CHAR;
            isString = false;
            category = PTBFldCategory.PFLFCTGR_MISC;
            name = null;
            dynamic = false;
            content = null;
            dbName = null;
            prefix = emptyStr;
            postfix = emptyStr;
            listSep = emptyStr;
        }
        
        @Override
        public int getCMHash() {
    		return (fldId);
        }
        
        /**
         * A user field is printable unless it carries the NOTPLACEHOLDER flag.
         */
        private static boolean isPlaceholder(IField userField) {
        	return !LagoFieldFlags.NOTPLACEHOLDER.isSet(userField.getFlags());
        }

        /**
         * Takes name, printability and type from a user-field definition and marks the column as
         * user-defined, which adaptFldTypes checks.
         */
        private void setUserField(IField userField) {
            name = userField.getName();
            mayPrint = isPlaceholder(userField);
            fldType = userField.getType();
            dynamic = true;
        }
        
        /**
         * Same name, printability and type; setColInfo drops a column when a later type's
         * definition fails this test.
         */
        private boolean isEqual(IField userField) {
            return name.equals(userField.getName()) && mayPrint == isPlaceholder(userField) && fldType == userField.getType();
        }
        
        private boolean isNumeric() {
            return (fldType == FieldTypesEnum.FIELDTYPE_INTEGER || fldType == FieldTypesEnum.FIELDTYPE_FLOAT || fldType == FieldTypesEnum.FIELDTYPE_MONEY);
        }
        
        private boolean isMoney() {
            return (fldType == FieldTypesEnum.FIELDTYPE_MONEY);
        }

        private boolean isDate() {
            return (fldType == FieldTypesEnum.FIELDTYPE_DATE || fldType == FieldTypesEnum.FIELDTYPE_DATETIME);
        }

        /**
         * Code for matching settings: row-bound types are replaced by their context form (ART to
         * ARTC, PRS and PGR to PRSC, AFL to AFLC, PEG to PEC except for the position number),
         * followed by the field char; attribute codes also get plhKey in decimal.
         */
        private String getPlhCode() {
        	char typeChar;
        	StringBuilder buffer = new StringBuilder();
        	
        	typeChar = (char) type.getValue();
            if (type == PlchTypeEnum.FLDT_ART) {
            	typeChar = (char) PlchTypeEnum.FLDT_ARTC.getValue();
            } else if (type == PlchTypeEnum.FLDT_PRS || type == PlchTypeEnum.FLDT_PGR) {
            	typeChar = (char) PlchTypeEnum.FLDT_PRSC.getValue();
            } else if (type == PlchTypeEnum.FLDT_PEG && field != PlchFieldEnum.FLDK_PROPNR) {
            	typeChar = (char) PlchTypeEnum.FLDT_PEC.getValue();
            } else if (type == PlchTypeEnum.FLDT_AFL) {
            	typeChar = (char) PlchTypeEnum.FLDT_AFLC.getValue();
            }
            
        	buffer.append(typeChar);
        	buffer.append((char) field.getValue());
        	if (type == PlchTypeEnum.FLDT_AFL) {
            	buffer.append(plhKey);
        	}
            return (buffer.toString()); 
        }
    }
    
    /**
     * Orders rows by price number; getArtPrices uses it.
     */
    private static class PTBDataPrsNumComp implements Comparator<PTBDataRecord> {
    	@Override
        public int compare(PTBDataRecord dataRecord1, PTBDataRecord dataRecord2) {
            return (dataRecord1.prsNum - dataRecord2.prsNum);
        }
    }
    
    /**
     * Orders rows by numeric price; if either price fails to parse, the two rows count as equal.
     */
    private static class PTBDataPrsPrsComp implements Comparator<PTBDataRecord> {
    	@Override
        public int compare(PTBDataRecord dataRecord1, PTBDataRecord dataRecord2) {
            double prs1, prs2;
            int comp = 0;

            try {
                prs1 = Double.parseDouble(dataRecord1.prsPrs);
                prs2 = Double.parseDouble(dataRecord2.prsPrs);
                if (prs1 > prs2) {
                    comp =  1;
                } else if (prs1 < prs2) {
                    comp = -1;
                }
            }
            catch (Exception ex) {
                ;               //No sort possible
            }
                return (comp);
        }
    }
    
}
