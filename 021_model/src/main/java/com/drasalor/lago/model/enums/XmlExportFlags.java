package com.drasalor.lago.model.enums;

/**
 * This enum describes a list of XML export flags for various incoming clients
 * 
 * 
 */
public enum XmlExportFlags
{
    // protocol 1.0, 1.1
    ARTREFERENCES(0x00000001)    // 0x01 references within articles $
    ,DOCUMENTS(0x00000002)       // 0x02
    ,SHOPS(0x00000004)           // 0x04: DEPRECATED $
     // shops are only exported for merch planning. and then with complete back
     // reference
    ,ARTICLES(0x00000008)        // 0x08
    ,TEXTCMPS(0x00000010)        // 0x10
    ,AUTOCMPART(0x00000020)      // 0x20: DEPRECATED
     // automatically export articles which are required within a workplan, no
     // matter if they got selected
    ,PICTCMPS(0x00000040)        // 0x40
    ,LOGOCMPS(0x00000080)        // 0x80
    ,PRODUCTS(0x00000100)        // 0x100
    ,IMGFILESFLAT(0x00000200)    // 0x200 OPTION REMOVED
    ,UPD_PLCH(0x00000400)        // 0x400 
    ,INETTXT(0x00000800)         // 0x800: DEPRECATED 
    ,TEXTCONTENT1(0x00001000)    // 0x1000 (OPTIONAL INCLUSION OF REFERENCES;
     // REFERENCED KAT -> TXC / AC)
    ,TEXTCONTENT2(0x00002000)    // 0x2000 (INCLUDING ALL REFERENCES; REFERENCED KAT/AC TO ALL DOT, 
     // BLD DEPENDS ON AC.DISP)
    ,INDEX(0x00004000)           // 0x4000

    ,PROREFERENCES(0x00008000)   // 0x8000: DEPRECATED referenced elements are included
     // and will be updated by clients on import
    ,PICTORIGINAL(0x00010000)    // 0x10000
    ,PICTPREVIEW(0x00020000)     // 0x20000
    ,PICTEXPORTSET(0x00040000)   // 0x40000
    ,PCDATA(0x00080000)          // 0x80000 put picture data into XML
    ,APPEND_LOG(0x00100000)      // 0x00100000
    ,BOZORIGINAL(0x00200000)     // 0x00200000
    ,BOZPREVIEW(0x00400000)      // 0x00400000
    ,MEDIA_PRINT(0x00800000)     // 0x00800000
    ,MEDIA_INET(0x01000000)      // 0x01000000
    ,BOZ(0x02000000)             // 0x02000000: DEPRECATED
    ,USEPREVIEWS(0x04000000)     // 0x04000000 
    ,NOOVERWR_TARGET(0x08000000) // 0x08000000
    ,STOPONERROR(0x10000000)     // 0x10000000
    ,DELETEONERROR(0x20000000)   // 0x20000000
    ,OMITDOCTYPE(0x40000000)     // 0x40000000
     // omit <?xml version="1.0" encoding="ISO-8859-1" ?> on top of xml file
    ,DONTAPPLYCLIPPATH(0x80000000) // 0x80000000 don't apply clip
    // path

   // protocol 2.0
    ,NOVERSIONFILES_F2(0x00000001)  			// 0x01 suppress export of versionfiles of objects
    ,FTY_F2(0x00000002)            				// 0x02 put FTY, version &  buildinfo into UOZ (BOZ content is not written into UOZ)
    ,VARIANT_FROM_WOB(0x00000008)    			// 8 creating new craphic schem -> WOB variants
    ,MEDIA_BRIEFING_F2(0x00000010)               	// 0x10 delivery of basic text for a xml media briefing (filled with unofficial text)
    ,MERGE_VARIANTS_F2(0x00000020) 	  		// 0x20 put all variant pro into one export file
    ,APPROVED_PRO_F2(0x00000040) 					// 0x40 supress export of unapproved objects for src_type PRO
    ,MINSIZE_AS_ERROR_F2(0x00000080)      		// 0x80 objects below minsize will not be exported if set - config parameter camp/config/wob - WarningMinSizeByOutput
    ,INDEX_DIFF_EXPORT_F2(0x00000100)	       		// 0x100 export only articles which are different to those where versionfiles in bgw existing be fore the last import of this bgw
    ,SHOP_VALIDITY_F2(0x00000200)        		// 0x200 shops export with validity
    ,DELETED_OBJECTS_F2(0x00000400)         		// 0x400 special export of only deleted objects
    ,ALL_WEB_CATALOGS_F2(0x00000800)         		// 0x800 only for producer: all export catalogs in wib with wib member GAT_WEB_CATALOGS
    ,ALL_ART_OF_ELE_F2(0x00001000)         	// 0x1000 exports all article of an element instead of articles concerning the respective destination
    ,CHANGED_ONLY_F2(0x00002000)         		// 0x2000 producer: only changes from last export are exported
    ,PICT_LFS_URL_F2(0x00004000)                     // 0x4000 pictures are linked to a lfs by url
    ,SHOP_MANDATORY_F2(0x00008000)       	// 0x8000 elements are generated only if shop is assigned
    ,MJB_OBJ_KEY_F2(0x00010000)       		// 0x10000 for shelfman: export media job object key (mjb oky)
    ,BOZ_ART_ELE_F2(0x00020000)       			// 0x20000 instead of BOZ_ART_F2
    ,BOZ_ART_F2(0x00040000) 					// 0x40000
    ,PICT_USERFIELDS_F2(0x00080000) 				// 0x80000: DEPRECATED
    ,REFERENCED_ARTICLES_WITHOUT_ELEMENTS_F2(0x00100000) 	// 0x100000 produces a xmlIndex, which is mandatory for Eins/LAGO Direct web->article export
    ,SHOP_USERFIELDS_F2(0x00200000) 		/** 0x200000 */
    ,VERIFY_ICF_F2(0x00400000) 		/** 0x400000 Planelemente mit ungültiger Version nicht exporieren (nur keyi, version) */
    ,PAGES_F2(0x00800000) 		/** 0x800000 does not create <content>-Node: old export mode which relies on page cmps*/
    ,DEL_AT_VAR_LVL_F2(0x01000000) 					// 0x01000000 assign deletions directly to variant instead of check
    ,MATERIALIZE_KKZ_F2(0x02000000) 					// 0x02000000 Kautschencollagen auflösen
    ,CREATE_ONE_FILE_PER_VARIANT_F2(0x04000000) 							// 0x04000000: One file per variant/catalog
    ,ELEMENT_LAYOUT_F2(0x08000000)   			// 0x08000000 additional data about cage relations for layouts
    ,CREATE_ONE_FILE_PER_PROJECT_F2(0x10000000) // 0x10000000: One file per variant/catalog
    ,CHANNELS_F2(0x20000000)   					// 0x20000000 include channel properties akt for shops, assinments & upl/dpl assets (channel range [0..63])
    ,EMPTY_PRICES_F2(0x40000000)   				// 0x40000000 include all elements of a variant at price page and truncate non sellable variants at artcmg
    ,PROPERTY_TYPE_TRANSLATIONS_F2(0x80000000)		// 0x80000000 include pts translations (for dbincharset utf-8/utf-16)

	// protocol 3.0
    ,INHERIT_MODIFIED_UPWARDS_F3(0x00000001)	// 0x01 if page comps inherited product row values (external pkp) are changed, the respective eps are marked as modified
    ,SKIP_INACTIVE_SHOPS_F3(0x00000002)   				// 0x02 shops export with shop state active
	 ,SHOP_DRIVEN_F2(0x00000004) 	   					// 0x04 Enables shop driven producer.
	 ,IS_411_Export(0x00000010) 		// 0x10 Is used for all 4.11 exports
	 ,EXPORT_ASSETS_FILE_NAME_AS_ASSETS_BLDKEYI_FIELD_VALUE(0x00000020)	// 0x20 the ASSET related BLD key will be used as "file" reference instead of ASSET related filename
	 ,EXPORT_ASSET_FILE_NAME_AS_ASSETS_ORIGNIAL_FILE_NAME(0x00000040)	// 0x40 the ASSET els. file entry "file" references will use the ASSET's ori_filename
	 ,EXPORT_ASSET_FILE_NAME_AS_ASSETS_NAME(0x00000080)	// 0x80 the ASSET els. file entry "file" references will use the ASSET's pro_name
	 ,EXPORT_ELEMEMT_PREVIEWS(0x00000100)		// 0x100 add pro_preview to the ASSET bld file collection	
	 ,CHANNELS_AFL_F3(0x00000200)	        // 0x200 channels for after last import
	 ,CHANNELS_CWO_F3(0x00000400)			    // 0x400 channels for current weekly objects
	 ;
	 
    /**
     * Each value is the bit mask of one flag. The protocol 1.0, 2.0 and 3.0 groups reuse the same
     * bits: ARTREFERENCES, NOVERSIONFILES_F2 and INHERIT_MODIFIED_UPWARDS_F3 are all 0x01. So a
     * value alone does not identify a constant, and flags from different groups cannot be told
     * apart once ORed into one word. Within a group, combine with | and test with (word &
     * flag.value) != 0; for example, DOCUMENTS | ARTICLES gives 0x0A. DONTAPPLYCLIPPATH and
     * PROPERTY_TYPE_TRANSLATIONS_F2 use bit 31, so their value is negative (-2147483648), and a
     * test with > 0 instead of != 0 misses them. The (int) casts change nothing, because every
     * literal already fits an int.
     */
    public final int value;

    private XmlExportFlags(final int value)
    {
        this.value = value;
    }
}
