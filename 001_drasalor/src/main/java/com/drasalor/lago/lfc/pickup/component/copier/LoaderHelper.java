/*
 * Finds the raster layout that governs a catalog element and returns that layout's raster-field
 * data for the element's field name, optionally overlaid with values from the document's RFA.
 * First the catalog is queried for documents whose page range overlaps the element's pages. Each
 * document is loaded in the element's variant, or in the head variant from the equivalence list
 * when the element's variant has none. The pages of those documents are then scanned for a layout
 * that matches the element's start and end page. A left-page match on a double-page layout is kept
 * as a fallback, and the chosen layout and document feed RasterFieldTools and loadProxyRfa.
 */
package com.drasalor.lago.lfc.pickup.component.copier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression.dve.EquivalenceListProvider;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.page.PageLoader;
import com.drasalor.lago.lfc.rasterfield.RasterFieldTools;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoaderHelper
    {
    /**
     * Returns null for a null element or when no page layout matches; otherwise returns the RFP
     * loaded from the chosen layout, after loadProxyRfa when loadProxyRfa is true.
     */
    public static RfpData getRasterFieldForElement(ProData theElement, SQLAccess acc, DataSetLoader loader, EquivalenceListProvider equiListProvider, boolean loadProxyRfa)
                                           throws ComoException
        {
            RasData result = null;
            // Fallback used only when no exact match is found: a double-page layout whose left
            // page, an even page, holds a single-page element.
            RasData allowDoublePageLayoutForLeftSideElement = null;
            if(theElement == null)
            {
                return null;
            } else
            {
                /**
                 * Es werden alle Dokumente vom Element vom Katalog geladen
                 */
                String command = "SELECT DISTINCT dokkeyi FROM dok WHERE dokkatkeyi =:1 AND doksnei <=:2 AND doksnli >=:3";
                // Binds are 0-based: the catalog key, then the element's last page against the
                // document start, then its first page against the document end. So a document is
                // selected when its page range overlaps the element's; for example, an element on
                // pages 12–13 matches a document spanning 10–15.
                acc.compile(command);
                acc.bind(0, theElement.getProkatkeyi());
                acc.bind(1, theElement.getProsnli());
                acc.bind(2, theElement.getProsnei());
                acc.execute();
                List<DokData> doksForElement = new ArrayList<DokData>();
                List<Integer> dokkeyis = new ArrayList<Integer>();
                while(acc.fetch())
                {
                    int dokkeyi = acc.getLongValue(0);
                    dokkeyis.add(dokkeyi);
                }
                // The select is ended before the loop below, because PageLoader later runs further
                // queries through the same acc.
                acc.endSelect();
                for (Integer dokkeyi : dokkeyis)
                {
                    DokKeyObj dokKey = new DokKeyObj(dokkeyi, theElement.getProkavkeyi());
                    DokData dok = (DokData) loader.load(dokKey);
                    // No document exists in the element's variant, so the head variant from the
                    // equivalence list is tried instead; the document is skipped if neither
                    // exists.
                    if (dok == null)
                    {
                        KavKeyObj headVariant = equiListProvider.getHeadVariant(dokkeyi, new KavKeyObj(theElement.getProkavkeyi()), 0);
                        if (headVariant != null)
                        {
                            dok = (DokData) loader.load(new DokKeyObj(dokkeyi, headVariant.getKavkeyi()));
                        }
                    }
                    if(dok != null)
                    {
                        // The duplicate check relies on DokData equality, so a document reached
                        // twice is scanned only once.
                        if(!doksForElement.contains(dok))
                        {
                            doksForElement.add(dok);
                        }
                    }
                }

                DokData theDocument = null;
                for(DokData document : doksForElement)
        	{
        		DpgData[] documentPages = PageLoader.loadDocumentPages(acc, document.createKeyObj());
        		if(documentPages != null && documentPages.length != 0)
        		{
        			List<DpgData> pgList = Arrays.asList(documentPages);
                		for (DpgData dpgData : pgList)
                		{
                			// Pages without a layout key (0) have no layout to match and are
                			// ignored.
                			if (dpgData.getDpgraskeyi() == 0)
                            		{
                            			continue;
                            		}
                			// The absolute catalog page is the document start page plus the page's
                			// offset; a document starting at page 20 with dpgsnrs 3 gives page 23.
                			int absoultePageOfDpg = document.getDoksnei() + dpgData.getDpgsnrs();
                			RasData rasData = (RasData) loader.load(new RasKeyObj(dpgData.getDpgraskeyi()));
                			if (rasData == null)
                	        	{
                				continue;
                	        	} 
                			else if (rasData.getRastyps() == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value)
                			{
                				// A double-page layout on the document's last page has no
                				// right-hand partner, so it matches only an element that starts on
                				// that page.
                				if (absoultePageOfDpg == document.getDoksnli())
                				{
                					// noetig da trotzdem Element auf einfachem Layout vorhanden sein kann
	        					if(theElement.getProsnei() == absoultePageOfDpg)
	        					{
	        						result = rasData;
	        						theDocument = document;
	        						break;
	        					}
                				}
                				else
                				{
                					// Element liegt auf der einzelnen Seite bei Doppelseite
                					if (( theElement.getProsnei() == absoultePageOfDpg) &&
                					        ( theElement.getProsnli() == absoultePageOfDpg + 1) )
                					{
                						// Exact match: the element spans this page and the next
                						// one, e.g. a layout on page 10 and an element on pages
                						// 10–11.
                						result = rasData;
    	        						theDocument = document;
                						break;
                					}
                					else if(theElement.getProsnei() == absoultePageOfDpg && theElement.getProsnei() == theElement.getProsnli())
                					{
                					    // A single-page element on the left page is only
                					    // remembered, and only if its page number is even; it is
                					    // never taken directly.
                					    if(theElement.getProsnei() % 2 == 0)
                					    {
                					    // evtl erbt das Element vom Layout für die linke Seite
                					    allowDoublePageLayoutForLeftSideElement = rasData;
                					    }
                					}
                					
                				}
                			}
                			else
                			{
                				// Any other layout type matches only an element lying on exactly
                				// this one page.
                				if (theElement.getProsnei() == absoultePageOfDpg && theElement.getProsnli() == absoultePageOfDpg)
                				{
                					result = rasData;
	        						theDocument = document;
                					break;
                				}
                			
                    			}
                		}
        		}

                
            }
                if(result == null)
                {
                    // erbt das Element vom Doppelseitenlayout fuer seine linke Seite
                    // Dann darf das Layout jedoch nicht ueber mehr als das Element gezogen werden
                    result = allowDoublePageLayoutForLeftSideElement;
                }
                
                if(result == null)
                {
                    return null;
                } else
                {
                    // The raster field is selected within the chosen layout by the element's field
                    // name (prorfns).
                    RfpData rfp = RasterFieldTools.loadRfpData(acc, result.getRaskeyi(), theElement.getProrfns());
                    
                    // theDocument is set only together with a direct match, so after the fallback
                    // it stays null and loadProxyRfa returns rfp unchanged.
                    if(loadProxyRfa)
                    {
                        rfp = loadProxyRfa(rfp, theElement, acc, theDocument);
                    }
                    
                    return rfp;
                }
            }
     
        }

        /**
         * Copies the position, raster key, field name and page number of the document's first
         * matching RFA onto rfp and returns the same object. Without a document, an RFP or an RFA,
         * rfp is returned as it is.
         */
        private static RfpData loadProxyRfa(RfpData rfp, ProData theElement, SQLAccess acc, DokData theDocument) throws ComoException
        {
            RfaData rfa;
            if(theDocument != null && rfp != null)
            {
                rfa = loadRfa(rfp, theElement, acc, theDocument);
                if(rfa != null)
                {
                	rfp.setRfppoxi(rfa.getRfapoxi());
                    rfp.setRfppoyi(rfa.getRfapoii());
                    rfp.setRfprafkeyi(rfa.getRfarafkeyi());
                    rfp.setRfprfns(rfa.getRfarfns());
                    rfp.setRfpsnrs(rfa.getRfasnrs());
                }
            }
            
            return rfp;
        }
    /**
     * Returns the first RFA that DocumentLoader finds for the document and the element's field
     * name, or null when that list is null or empty.
     */
    public static RfaData loadRfa(RfpData rfp, ProData theElement, SQLAccess acc, DokData theDocument) throws ComoException
    {
    	List<RfaData> rfas = DocumentLoader.loadRfa(acc, rfp, theDocument.createKeyObj(), theElement.getProrfns(), true);
    	if(rfas != null && rfas.size() > 0)
    	{
    		return rfas.get(0);
    	}
    	else
    	{
    		return null;
    	}
    }
    }
