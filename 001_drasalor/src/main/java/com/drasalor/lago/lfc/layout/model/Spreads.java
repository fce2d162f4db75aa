package com.drasalor.lago.lfc.layout.model;

import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 *A collection of spreads belonging to the same document
 */
public final class Spreads {
	
	/**
	 * The different spreads of the complete document page count.
	 * A SINGLE page is represented by a spread which starts and ends with the same number
	 */
	Spread[] spreads=null;
	
	/**
	 * Create a new spreads object from the document.
	 * @param document one document of this library
	 * @param pages the different pages of one document
	 */
	public Spreads(DokData document,DpgData[] pages){
		
		// Spreads come from stored page values only when every page has a spread number; otherwise
		// they are computed from the document's page range.
		init(document, pages);
		
	}

	public Spreads() {
		spreads=new Spread[0];
	}

	void init(DokData document,DpgData[] pages){
		// Both branches assign a non-null array, so the other methods need no null check after
		// construction.
		spreads=null;
		
		if (isSpreadInfoValid(pages)) {
			spreads=readSpreadInfo(document, pages);
			
		} else {
			spreads=guessSpreadInfo(document, pages);
		}
	}
	
	
	/**
	 * The number of spreads contained in this document
	 * @return the number of the spreads
	 */
	public int getSpreadCount(){
		// Never null after either constructor; the no-argument constructor gives zero spreads.
		return spreads.length;
	}
	/**
	 * Get one specific spread of the document
	 * @param index index number of the required spread
	 * @return the spread
	 */
	public Spread getSpread(int index){
		// The index is not checked; an index outside 0..getSpreadCount()-1 throws
		// ArrayIndexOutOfBoundsException.
		return spreads[index];
	}
	/**
	 * Get the spread number for any given absolute document page number 
	 * @param pagenumber the absolute page number of a document
	 * @return the spread number or -1 if not found for that page
	 */
	public int getSpreadnumberByAbsPage(int pagenumber){
		// Linear scan; the first spread whose range holds the page wins.
		for(int i=0;i<spreads.length;i++){
			Spread spread=spreads[i];
			if(pagenumber>=spread.getFirstPage() && pagenumber<=spread.getLastPage()){
				return i;
			}
		}
		return -1;
	}
	/**
	 * Get the spread number object for any given absolute document page number
	 * @param pagenumber the absolute page number of a document
	 * @return the spread object and null if not found for that page
	 */
	public Spread getSpreadByAbsPage(int pagenumber){
		for(int i=0;i<spreads.length;i++){
			Spread spread=spreads[i];
			if(pagenumber>=spread.getFirstPage() && pagenumber<=spread.getLastPage()){
				return spread;
			}
		}
		return null;
	}
	
	/**
	 * Read method to check if the document has already spread information set or if it must be calculated anew.
	 * It is valid if all pages of the document have values.
	 * @param pages The pages, which belong to one document
	 * @return true if all pages belong to a spread
	 */
	private static boolean isSpreadInfoValid(DpgData[] pages){

		boolean valid=true;
		int i=0;
		// Stops at the first page without a spread number. An empty page array counts as valid and
		// yields zero spreads.
		while(valid && i<pages.length){
			valid=pages[i].getDpgspns()>0;
			i++;			
		}
		return valid;
	}

	private static Spread[] readSpreadInfo(DokData document,DpgData[] documentPages){
		
		// Sorting a copy leaves the caller's array order unchanged.
		DpgData[] tmp=new DpgData[documentPages.length];
		for(int i=0;i<documentPages.length;i++){
			tmp[i]=documentPages[i];
		}
		documentPages=tmp;
		
		// sort by spread number, spread position and page number
		Arrays.sort(documentPages, new Comparator<DpgData>() {

			@Override
			public int compare(DpgData p1, DpgData p2) {
				if(p1.getDpgspns()>p2.getDpgspns())return 1;
				if(p1.getDpgspns()<p2.getDpgspns())return -1;

				if(p1.getDpgspos()>p2.getDpgspos())return 1;
				if(p1.getDpgspos()<p2.getDpgspos())return -1;

				if(p1.getDpgsnrs()>p2.getDpgsnrs())return 1;
				if(p1.getDpgsnrs()<p2.getDpgsnrs())return -1;

				return 0;
			}
			
		});
		int curFirstPage=-1;
		int curLastPage=-1;
		// -1 marks that no group is open yet; stored spread numbers are always greater than 0 on
		// this path.
		int curGroup=-1;
		List<Spread> spreads=new ArrayList<Spread>();
		if(documentPages.length>0){
			for(int i=0;i<documentPages.length;i++){
				DpgData page=documentPages[i];
				if(page.getDpgspns()!=curGroup){
					if(curGroup!=-1){
						//finish last
						spreads.add(new Spread(document.getDoksnei()+curFirstPage,document.getDoksnei()+curLastPage));
					}
					//start new
					curGroup=page.getDpgspns();
					curFirstPage=page.getDpgsnrs();
					curLastPage=curFirstPage;
				}else{
					//expand current
					curLastPage=page.getDpgsnrs();
				}
			}
			// The group still open after the loop is closed here.
			spreads.add(new Spread(document.getDoksnei()+curFirstPage,document.getDoksnei()+curLastPage));
		}
		
		return spreads.toArray(new Spread[spreads.size()]);
		
	}

	
	private static Spread[] guessSpreadInfo(DokData document,DpgData[] pages){
		
		final List<Spread> spreads=new ArrayList<Spread>();
		
		final int nPagesPerSpread=2;
		
		int nFirstPage=document.getDoksnei();
		final int nLastPage=document.getDoksnli();
		
		// Example: pages 1..6 give [1,1], [2,3], [4,5], [6,6].
		if(nFirstPage%2==1){
			//an odd first page forms a single-page spread
			spreads.add(new Spread(nFirstPage,nFirstPage));
			nFirstPage++;
		}
		
		// 0 means no range is open.
		int nRangeStart=0;
		
		for(int nPage=nFirstPage;nPage<=nLastPage;nPage++){
			
			if(nRangeStart==0){
				nRangeStart=nPage;
			}
			
			if(nPage-nRangeStart==nPagesPerSpread-1){
				spreads.add(new Spread(nRangeStart,nPage));
				nRangeStart=0;
			}
		}
		
		// A trailing page without a partner becomes a single-page spread.
		if(nRangeStart!=0){
			spreads.add(new Spread(nRangeStart,nLastPage));
		}

		return spreads.toArray(new Spread[spreads.size()]);
	}
	
}
