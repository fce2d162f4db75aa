package com.drasalor.lago.lfc.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.random.CMRandom;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HirExtractor {

	private final SQLAccess sqlAcc;
	private final DataSetLoader loader;
	private final HirLoader hirLoader;
	private final HirCreator hirCreator;
	private final OhzLoader ohzLoader;
	private final HirUpdater hirUpdater;
	private final HirEraser hirEraser;
	
	private Map<Integer, Integer> map_oldKey_newKey;
	private List<HirKeyObj> deleted;

	private List<OhzKeyObj> savedOhzs;
	private List<OhzKeyObj> delOhzs;

	public HirExtractor(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
		
		this.savedOhzs = new ArrayList<OhzKeyObj>();
		this.deleted = new ArrayList<HirKeyObj>();
		this.delOhzs = new ArrayList<OhzKeyObj>();
		
		loader = new DataSetLoader(sqlAcc);
		hirLoader = new HirLoader(sqlAcc);
		hirCreator = new HirCreator(sqlAcc);
		ohzLoader = new OhzLoader(sqlAcc);
		hirUpdater = new HirUpdater(sqlAcc);
		hirEraser = new HirEraser(sqlAcc);
	}
	
	/**
	 * 
	 * @param hirkeyi key of the root hir of the source hierarchy
	 * @param vars the variants which have to be extracted
	 * @return the keys of the copied hirs
	 * @throws ComoException if loading, deleting or saving fails
	 */
	public HirKeyObj[] extract(int hirkeyi, int[] vars) throws ComoException{
		// No root key or no variants means nothing to copy, so an empty array is returned and
		// nothing is deleted.
		if(hirkeyi == 0 || vars == null || vars.length == 0){
			return new HirKeyObj[0];
		}
		
		// The head is read from the first variant only; its master and destination types are used
		// to load the hierarchy of every variant.
		HirData head = loader.load(new HirKeyObj(hirkeyi, vars[0]));
		
		// Keyed by hirkeyi alone. A hir that appears under several variants gets a new key at its
		// first insert, and its later variant rows reuse that key.
		map_oldKey_newKey = new HashMap<>();
		
		List<HirData> sourceHirs = new ArrayList<HirData>();

		//Find all necessary hirs of the source hierarchy
		for(int var : vars){
			HirData h = loader.load(new HirKeyObj(hirkeyi, var));
			
			sourceHirs.add(h);
			
			sourceHirs.addAll(HirSynchronizer.loadHierarchy(null, head.getHirkeyi(), head.getHirmaskeyi(), 
					HirMasterTypeEnum.getEnum(head.getHirmtys()), HirDestinationTypeEnum.getEnum(head.getHirdtys()), 
					new int[] { var }, null, true, hirLoader, loader));
		}
		
		List<HirData> listCopied = new ArrayList<>(); //hirs which are actually copied
		List<OhzData> ohzDataToChange = new ArrayList<>(); //ohzs which hirkeyis have to be updated
		
		//Load all assignments which have to be updated
		for(HirData hir : sourceHirs){
			OhzKeyObj[] ohzKeys = ohzLoader.getByType(hir.createKeyObj(), null);
			if(ohzKeys != null && ohzKeys.length > 0){
				OhzData[] ohzData = loader.loadAll(ohzKeys, OhzData.class);
				
				for(OhzData o : ohzData){
					if(!ohzDataToChange.contains(o)){
						ohzDataToChange.add(o);
					}
				}
			}
		}
		
		//Delete the source hierarchy of the variants
		for(HirData hir: sourceHirs){
			hirEraser.delete(hir.createKeyObj());
			deleted.add(hir.createKeyObj());
		}
		
		//Insert the copied hierarchy
		for(HirData hir : sourceHirs){
			Integer newKey = map_oldKey_newKey.get(hir.getHirkeyi());
			
			HirData doCopy = hir.clone();
			
			// Only parents already copied in this loop can be remapped here; the rest are handled
			// in the update pass below.
			if(doCopy.getHirhirkeyi() != 0){
				Integer newParent = map_oldKey_newKey.get(hir.getHirhirkeyi());
				if(newParent != null){
					doCopy.setHirhirkeyi(newParent);
				}
			}
			
			if(newKey == null){
				//Insert with a new key
				doCopy.setHirkeyi(0);
				HirKeyObj copied = null;
				
				//use regular hirCreator
				try{
					copied = hirCreator.addHir(doCopy, false);
				} catch(ComoException e){
					if(e.getCause() instanceof SQLException){ //most probably name duplicate
						doCopy.setHirbezc(hir.getHirbezc() + "_1");
						//second try with a suffixed name, last try with a random suffix
						try{
							copied = hirCreator.addHir(doCopy, false);
						} catch(ComoException e1){
							if(e1.getCause() instanceof SQLException){ //most probably name duplicate
								doCopy.setHirbezc(detectName(hir));
								copied = hirCreator.addHir(doCopy, false);
							} else {
								throw e1;
							}
						}
					} else {
						throw e;
					}
				}
				
				// A hir that could not be inserted is skipped and gets no new key.
				if(copied == null){
					continue;
				}
				
				HirData copiedData = loader.load(copied);
				
				listCopied.add(copiedData);
				map_oldKey_newKey.put(hir.getHirkeyi(), copied.getHirkeyi());
			} else{
				//Insert with the already assigned key
				doCopy.setHirkeyi(newKey);
				try{
					DataHandler.insRow(doCopy, sqlAcc, false);
				} catch(ComoException e){
					if(e.getCause() instanceof SQLException){ //most probably name duplicate
						doCopy.setHirbezc(hir.getHirbezc() + "_1");
						//second try with a suffixed name, last try with a random suffix
						try{
							DataHandler.insRow(doCopy, sqlAcc, false);
						} catch(ComoException e1){
							if(e1.getCause() instanceof SQLException){ //most probably name duplicate
								doCopy.setHirbezc(detectName(hir));
								DataHandler.insRow(doCopy, sqlAcc, false);
							} else {
								throw e1;
							}
						}
					} else {
						throw e;
					}
				}
				listCopied.add(doCopy.clone());
			}
		}
		
		//Update the parents of the copied hierarchy
		List<HirData> updHirs = new ArrayList<>();
		// Second pass for children inserted before their parent got its new key.
		for(HirData hir : listCopied){
			if(hir.getHirhirkeyi() != 0){ //if not head
				Integer newParent = map_oldKey_newKey.get(hir.getHirhirkeyi());
				if(newParent != null && newParent != hir.getHirhirkeyi()){
					hir.setHirhirkeyi(newParent);
					updHirs.add(hir.clone());
				}
			}
		}
		
		if(updHirs.size() > 0){
			hirUpdater.updateHirs(updHirs.toArray(new HirData[updHirs.size()]));
		}
		
		List<HirKeyObj> copied = new ArrayList<>(); 

		for(HirData h : listCopied){
			copied.add(h.createKeyObj());
		}
		
		//Save the assignments after it is checked if update was really needed
		for(OhzData o : ohzDataToChange){
			Integer newKey = map_oldKey_newKey.get(o.getOhzhirkeyi());
			if(newKey != null && newKey != o.getOhzhirkeyi()){
				OhzData save = o.clone();
				save.setOhzhirkeyi(newKey);
				DataHandler.saveRow(save, sqlAcc);
				
				savedOhzs.add(save.createKeyObj());
				delOhzs.add(o.createKeyObj());
			}
		}
		
		return copied.toArray(new HirKeyObj[copied.size()]);
	}
	
	/**
	 * This is the live list, and it grows over every extract call on this instance.
	 */
	public List<OhzKeyObj> getDeletedOhzs(){
		return delOhzs;
	}

	/**
	 * To generate some better name than plainly putting the original one
	 * @param hir the hir whose name is used as base
	 * @return the name with a random numeric suffix
	 */
	private String detectName(HirData hir) {
		Random rand = CMRandom.get();
		return hir.getHirbezc() + '_' + rand.nextInt();
	}
}
