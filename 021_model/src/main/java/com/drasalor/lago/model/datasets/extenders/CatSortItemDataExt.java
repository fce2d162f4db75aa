/*
 * Maps the numeric sort keys 0 to 30 of the Cat dataset to kat-prefixed column names through the
 * static getSortFieldName, while the constructor only forwards a SortItemData to the
 * SortItemDataExt superclass. Like CatTypeSortItemDataExt, the class is not declared final. Its
 * switch assigns to a local variable and breaks, rather than returning from each case.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public class CatSortItemDataExt extends SortItemDataExt {
    
    /**
     * Values run from 0 to 30 without gaps. CatSortKeyNone is the only declared key with no case
     * in getSortFieldName, so it is the one declared key that yields an empty string.
     */
    public final static short CatSortKeyNone                    = 0;
    public final static short CatSortKeyCatKey                  = 1;
    public final static short CatSortKeyCatType                 = 2;
    public final static short CatSortKeySeason                  = 3;
    public final static short CatSortKeyFolio                   = 4;
    public final static short CatSortKeyVariant                 = 5;
    public final static short CatSortKeyDocTemplate             = 6;
    public final static short CatSortKeyWorkingPlan             = 7;
    public final static short CatSortKeyName                    = 8;
    public final static short CatSortKeyPageNumber              = 9;
    public final static short CatSortKeyDueDate                 = 10;
    public final static short CatSortKeyInfo                    = 11;
    public final static short CatSortKeyStatus                  = 12;
    public final static short CatSortKeyImportKey               = 13;
    public final static short CatSortKeyPageWidth               = 14;
    public final static short CatSortKeyPageHeight              = 15;
    public final static short CatSortKeyImportName              = 16;
    public final static short CatSortKeyPF1                     = 17;
    public final static short CatSortKeyPF2                     = 18;
    public final static short CatSortKeyPF3                     = 19;
    public final static short CatSortKeyPF4                     = 20;
    public final static short CatSortKeyPF5                     = 21;
    public final static short CatSortKeyPF6                     = 22;
    public final static short CatSortKeyPF7                     = 23;
    public final static short CatSortKeyPF8                     = 24;
    public final static short CatSortKeyPF9                     = 25;
    public final static short CatSortKeyPF10                    = 26;
    public final static short CatSortKeyValidDate               = 27;
    public final static short CatSortKeyFlags                   = 28;
    public final static short CatSortKeyDateOfLastModification   = 29;
    public final static short CatSortKeyValidToDate             = 30;


    /**
     * The dataset is passed to the SortItemDataExt superclass without being kept here.
     */
    public CatSortItemDataExt(SortItemData dataSet) {
        super(dataSet);
    }

    public static String getSortFieldName(short aField) {
        // The variable starts as "" so that a key with no matching case, such as 0
        // (CatSortKeyNone) or 31, leaves it unchanged; the switch has no default, so the method
        // then returns an empty string.
        String fieldName = "";
        switch ( aField) {

            // Every case ends in break. Dropping one would let the next case overwrite fieldName;
            // for example, removing the break after katkeyi would make key 1 return "katktykeyi".
            case CatSortKeyCatKey:                  fieldName = "katkeyi";  break;
            // Keys 2 to 7 map to columns ending in "keyi", the same suffix as the key column
            // katkeyi.
            case CatSortKeyCatType:                 fieldName = "katktykeyi";  break;
            case CatSortKeySeason:                  fieldName = "katsaikeyi";  break;
            case CatSortKeyFolio:                   fieldName = "katpavkeyi";  break;
            case CatSortKeyVariant:                 fieldName = "katkavkeyi";  break;
            case CatSortKeyDocTemplate:             fieldName = "katvgbkeyi";  break;
            case CatSortKeyWorkingPlan:             fieldName = "katabpkeyi";  break;
            case CatSortKeyName:                    fieldName = "katbezc";  break;
            case CatSortKeyPageNumber:              fieldName = "katszls";  break;
            case CatSortKeyDueDate:                 fieldName = "katdfsd";  break;
            case CatSortKeyInfo:                    fieldName = "katinfc";  break;
            case CatSortKeyStatus:                  fieldName = "katspes";  break;
            case CatSortKeyImportKey:               fieldName = "katimpc";  break;
            case CatSortKeyPageWidth:               fieldName = "katpwii";  break;
            case CatSortKeyPageHeight:              fieldName = "katphei";  break;
            case CatSortKeyImportName:              fieldName = "katinac";  break;
            // The ten PF keys occupy 17 to 26 and map, in the same order, to katpf1c through
            // katpf10c.
            case CatSortKeyPF1:                     fieldName = "katpf1c";  break;
            case CatSortKeyPF2:                     fieldName = "katpf2c";  break;
            case CatSortKeyPF3:                     fieldName = "katpf3c";  break;
            case CatSortKeyPF4:                     fieldName = "katpf4c";  break;
            case CatSortKeyPF5:                     fieldName = "katpf5c";  break;
            case CatSortKeyPF6:                     fieldName = "katpf6c";  break;
            case CatSortKeyPF7:                     fieldName = "katpf7c";  break;
            case CatSortKeyPF8:                     fieldName = "katpf8c";  break;
            case CatSortKeyPF9:                     fieldName = "katpf9c";  break;
            case CatSortKeyPF10:                    fieldName = "katpf10c";  break;
            case CatSortKeyValidDate:               fieldName = "katvfrd";  break;
            case CatSortKeyFlags:                   fieldName = "katflgi";  break;
            case CatSortKeyDateOfLastModification:  fieldName = "katdlad";  break;
            case CatSortKeyValidToDate:             fieldName = "katvtod";  break;
        }
        // This returns the value set by the matched case, or the initial "" when no case matched,
        // so the result is never null.
        return fieldName;
    }

}
