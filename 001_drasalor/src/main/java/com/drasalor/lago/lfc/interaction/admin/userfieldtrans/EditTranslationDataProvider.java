/*
 * Reads and writes translation resources (LsoData rows) for field definitions and for
 * article-type/property-type pairs. Each operation runs as a callback that DbTemplate hands an
 * SQLAccess, and checked ComoExceptions come out as RuntimeException. The main update gets the ftz
 * row that links an article type to a property type and stamps every LsoData with that row's key,
 * the object type and one database date. It then saves the rows and either deletes the ftz row,
 * when none remain, or refreshes the ftz and afl change dates for the changed languages. The
 * simpler update only bumps the property type's change date.
 */
package com.drasalor.lago.lfc.interaction.admin.userfieldtrans;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.lfc.resources.LagoResourceTools;
import com.drasalor.lago.lfc.resources.LagoResourcesModifier;
import com.drasalor.lago.lfc.resources.ResourceData;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.lago.views.common.DbTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class EditTranslationDataProvider {
	private final DbTemplate dbTemplate;

	private final RightsChecker rightsChecker;
	/**
	 * Set only in the constructor and passed on to updateAfl to look up the article-type
	 * hierarchy.
	 */
	private IMasterDataAccessor masterDataAccessor;

	public EditTranslationDataProvider(CMCursorFactory cursorFactory, RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor) {
		this.dbTemplate = new DbTemplate(cursorFactory);
		this.rightsChecker = rightsChecker;
		this.masterDataAccessor = masterDataAccessor;
	}

	public RightsChecker getRightsChecker() {
		return rightsChecker;
	}

	/**
	 * Arrays.asList wraps the array from LanguageFilter, so the returned list has a fixed size:
	 * add and remove throw.
	 */
	public List<LanData> getAllLanguages() {
		try {
			return dbTemplate.call(new DbFunction<List<LanData>>() {
				@Override
				public List<LanData> call(SQLAccess sqlAcc) throws ComoException {
					LanguageFilter languageFilter = new LanguageFilter(sqlAcc);
					return Arrays.asList(languageFilter.getLanguages());
				}
			});
		}
		catch(ComoException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only an FdfKeyObj produces resources. Its master type is first turned into a database object
	 * type by convertFdfMtyToDbObjType.
	 */
	public List<ResourceData> getAllForKey(DataSetKey key) {
		try {
			return dbTemplate.call(new DbFunction<List<ResourceData>>() {
				@Override
				public List<ResourceData> call(SQLAccess sqlAcc) throws ComoException {
					LagoResourcesModifier rsrcModifier = new LagoResourcesModifier(sqlAcc);
					if(key instanceof FdfKeyObj) {
						final FdfKeyObj fdfKey = (FdfKeyObj) key;
						return rsrcModifier.getResources(convertFdfMtyToDbObjType(fdfKey.getFdfmtys()),
								fdfKey.getFdfobjkeyi(), fdfKey.getFdffldc());
					}
					else if(key instanceof FtyKeyObj) {
						return Collections.emptyList(); // TODO: impl
					}
					else
						return Collections.emptyList(); // TODO: impl
				}
			});
		}
		catch(ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Maps a field master type to the matching database object type. For example, MASTER_ARTTYPE
	 * gives DBOBJTYPE_ATY.value. Any master type without a case gives -1.
	 */
	private static int convertFdfMtyToDbObjType(int fdfmtys) {
		switch(FieldMasterTypeEnum.getEnum((short) fdfmtys)) {
			case MASTER_ELETYPE:
				return LagoDbObjType.DBOBJTYPE_ETY.value;
			case MASTER_ARTTYPE:
				return LagoDbObjType.DBOBJTYPE_ATY.value;
			case MASTER_CATTYPE:
				return LagoDbObjType.DBOBJTYPE_KAT.value;
			case MASTER_PICTTYPE:
				return LagoDbObjType.DBOBJTYPE_BTY.value;
			case MASTER_PROPTYPE:
				return LagoDbObjType.DBOBJTYPE_FTY.value;
			case MASTER_GLOBAL:
				return LagoDbObjType.DBOBJTYPE_GLOB.value;
			default:
				return -1;
		}
	}

	/**
	 * Uses FTZType as the object type written into every LsoData row.
	 */
	public void update(final AtyKeyObj atyKey, final FtyKeyObj ftyKey, final List<LsoData> data) {
		update(atyKey, ftyKey, data, LsoObjectTypesEnum.FTZType);
	}
	
	public void update(final AtyKeyObj atyKey, final FtyKeyObj ftyKey, final List<LsoData> data, final LsoObjectTypesEnum objectType) {
		try {
			dbTemplate.run(new DbProcedure() {
				@Override
				public void run(SQLAccess sqlAcc) throws ComoException {
					// Returns the ftz row for this article-type/property-type pair and whether
					// this call created it. That flag later decides whether the row needs a
					// separate date save.
					LagoResourceTools.FtzResult ftzResult = LagoResourceTools.createFtzData(sqlAcc, atyKey, ftyKey);
					FtzData ftzData = ftzResult.ftzData();
					boolean hasCreatedFtz = ftzResult.isCreated();
					try {
						Date currDate = sqlAcc.getCurrentDate();
						// Each incoming row is pointed at the ftz key and object type, so
						// updateResources writes it against this pair. All rows share one
						// database-side timestamp.
						data.forEach(lsoData -> {
							lsoData.setLsoobjkeyi(ftzData.getFtzkeyi());
							lsoData.setLsotyps(objectType.value);
							lsoData.setLsodlad(currDate);
						});

						LagoResourcesModifier rsrcModifier = new LagoResourcesModifier(sqlAcc);
						// The returned list holds only the rows that actually changed. Its
						// language keys drive the afl date refresh.
						List<LsoData> changedLsoList = rsrcModifier.updateResources(data);
                        // Counts the rows still stored for this ftz key and object type after the
                        // update. Zero means every translation is gone, so the link row is deleted
                        // rather than kept empty.
                        int rowCount = DataSetUtils.count(LsoData.class)
                                .bind(new LsoData.Builder().setLsoobjkeyi(ftzData.getFtzkeyi()).setLsotyps(objectType.value).build())
                                .execute(sqlAcc);
                        if(rowCount == 0) {
                        	LagoResourceTools.deleteFtzData(sqlAcc, atyKey, ftyKey);
                        }
                        else {
                        	// collect the languages of the changed translations
                        	Set<LanKeyObj> lanKeys = changedLsoList.stream().map(lan -> new LanKeyObj(lan.getLsolankeyi())).collect(Collectors.toSet());
                        	// A row created in this call is not saved a second time. An existing
                        	// row gets the new change date only when some translation really
                        	// changed.
                        	if(!changedLsoList.isEmpty() && !hasCreatedFtz) {
                        		// reset change date to current date
                        		ftzData.setFtzdlad(currDate);
                        		DataHandler.saveRow(ftzData, sqlAcc);
                        	}
                        	// Passes the change date on to the article property rows of this type
                        	// and its child types, one language at a time.
                        	updateAfl(atyKey, ftyKey, lanKeys, sqlAcc, currDate, masterDataAccessor);
                        }
					}
					catch(ComoException e) {
						// The exception is rethrown, so dbTemplate.run fails and the outer catch
						// turns it into a RuntimeException.
						Logger.APPLICATION.error("Unable to set change date to translation (lso, ftz).", e);
						throw e;
					}
				}
			});
		}
		catch(ComoException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * The property type's change date is bumped only when updateResources reports changed rows and
	 * a non-null property type is given. Otherwise only the resources are written.
	 */
	public void update(final List<LsoData> data, final FtyKeyObj propertyType) {
		try {
			dbTemplate.run(new DbProcedure() {
				@Override
				public void run(SQLAccess sqlAcc) throws ComoException {
					LagoResourcesModifier rsrcModifier = new LagoResourcesModifier(sqlAcc);
					List<LsoData> changed = rsrcModifier.updateResources(data);
					if(!changed.isEmpty() && propertyType != null)
						updateFty(propertyType, sqlAcc, sqlAcc.getCurrentDate());
				}
			});
		}
		catch(ComoException e) {
			throw new RuntimeException(e);
		}
	}

    @JUnitSQL(params = {":1i=1", ":2d=DEFAULT"})
    private static final String UPD_FTYDLAD_CMD = "UPDATE fty SET ftydlad = :2 WHERE ftykeyi = :1";
    /**
     * Binds are zero-based: index 0 fills :1 (fty key) and index 1 fills :2 (date). After the
     * update, PropertyTypeTools.updateStamp is called on the same SQLAccess.
     */
    private void updateFty(FtyKeyObj ftyKey, SQLAccess sqlAcc, Date currentDate) {
        try {
            sqlAcc.compile(UPD_FTYDLAD_CMD);
            sqlAcc.bind(0, ftyKey.getFtykeyi());
            sqlAcc.bind(1, currentDate);
            sqlAcc.execute();
            PropertyTypeTools.updateStamp(sqlAcc);
        }
        catch(ComoException e) {
        	throw new RuntimeException(e);
        }
    }

    /**
     * Sets afldlad for property :2 on every afl row whose article belongs to article type :1 and
     * whose kav/kvt chain has language :4. The subquery refers to the outer aflkavkeyi.
     */
    @JUnitSQL(params = {":1i=1", ":2i=2", ":3d=DEFAULT", ":4i=3"})
    private static final String UPD_AFLDLAD_CMD = "UPDATE afl " +
            "SET afldlad = :3 WHERE ( aflartkeyi, aflkavkeyi ) IN " +
            " ( SELECT artkeyi, artkavkeyi FROM art, kav, kvt " +
            "WHERE artatykeyi = :1 AND aflkavkeyi = kavkeyi " +
            "AND kavkvtkeyi = kvtkeyi AND kvtlankeyi=:4 ) AND aflftykeyi = :2";

    /**
     * Walks the main article type first and then its children. The main type is always updated for
     * every changed language. A child is skipped for a language when it has its own ftz row for
     * this property with an LsoData entry in that language. Failures are logged per language and
     * do not stop the loop.
     */
    private void updateAfl(AtyKeyObj atyKey, FtyKeyObj ftyKey, Set<LanKeyObj> lanKeys, SQLAccess sqlAcc, Date currDate, IMasterDataAccessor masterDataAccessor) throws ComoException {
        DataSetLoader loader = new DataSetLoader(sqlAcc);
        AtyData atyData = (AtyData) loader.load(atyKey);
        // An article type that cannot be loaded leaves all afl dates unchanged.
        if (atyData != null) {
            final ArticleType mainArticleType = masterDataAccessor.getArticleTypes(new KtyKeyObj(atyData.getAtyktykeyi())).getArticleType(atyKey);
            // Copies the children so that putting the main type at index 0 does not change the
            // list held by the master data cache.
            List<ArticleType> children = new ArrayList<>(mainArticleType.getChildren());
            children.add(0, mainArticleType);
            FtzData currFtz = null;
            for (ArticleType currAty : children) {
                // For the main type, currFtz stays null, so the own-translation check below never
                // skips it. For each child, it is reset first, so no ftz row carries over from an
                // earlier child.
                if (atyKey.getAtykeyi() != currAty.getArticleTypeData().getAtykeyi()) {
                    currFtz = null;
                    FtzData condFtz = new FtzData();
                    condFtz.setFtzatykeyi(currAty.getArticleTypeData().getAtykeyi());
                    condFtz.setFtzftykeyi(ftyKey.getFtykeyi());
                    List<FtzData> ftzDatas = loader.loadConditional(condFtz, new int[]{1, 2});
                    if (ftzDatas != null && !ftzDatas.isEmpty()) {
                        // Only the first matching ftz row is consulted.
                        currFtz = ftzDatas.get(0);
                    }
                }
                for (LanKeyObj lanKey : lanKeys) {
                    String cmd = UPD_AFLDLAD_CMD;
                    try {
                        // When currFtz is non-null, the loop looks for the child's own LsoData in
                        // this language.
                        if (currFtz != null) {
                            LsoData condLso = new LsoData();
                            condLso.setLsoobjkeyi(currFtz.getFtzkeyi());
                            condLso.setLsotyps(LsoObjectTypesEnum.FTZType.value);
                            condLso.setLsolankeyi(lanKey.getLankeyi());

                            List<LsoData> lsoDatas = loader.loadConditional(condLso, new int[]{1, 2, 0});
                            if (lsoDatas != null && !lsoDatas.isEmpty()) {
                                LsoData currLso = lsoDatas.get(0);
                                if (currLso != null) {
                                    continue; // do not update date if this language has its own translation
                                }
                            }
                        }

                        sqlAcc.compile(cmd);
                        sqlAcc.bind(0, currAty.getArticleTypeData().getAtykeyi());
                        sqlAcc.bind(1, ftyKey.getFtykeyi());
                        sqlAcc.bind(2, currDate);
                        sqlAcc.bind(3, lanKey.getLankeyi());
                        sqlAcc.execute();
                    }
                    catch (ComoException e) {
                        // Logged only, so one failing language or child type does not abort the
                        // others or the surrounding database callback.
                        Logger.APPLICATION.error("Unable to set change date to article properties.", e);
                    }
                }
            }
        }
    }

	/**
	 * Reads resources directly by lso object type, object key and field name, without going
	 * through an ftz row.
	 */
	public List<ResourceData> getAll(final int lsoType, final int lsoObjKey, final String lsoFieldName) {
		try {
			return dbTemplate.call(new DbFunction<List<ResourceData>>() {
				@Override
				public List<ResourceData> call(SQLAccess sqlAcc) throws ComoException {
					LagoResourcesModifier rsrcModifier = new LagoResourcesModifier(sqlAcc);
					return rsrcModifier.getResources(lsoObjKey, lsoType, lsoFieldName);
				}
			});
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			throw new RuntimeException(e);
		}
	}

	public List<ResourceData> getAll(final AtyKeyObj atyKey, final FtyKeyObj ftyKey) {
		return getAll(atyKey, ftyKey, LsoObjectTypesEnum.FTZType);
	}
	
	public List<ResourceData> getAll(final AtyKeyObj atyKey, final FtyKeyObj ftyKey, final LsoObjectTypesEnum objectType) {
		try {
			return dbTemplate.call(new DbFunction<List<ResourceData>>() {
				@Override
				public List<ResourceData> call(SQLAccess sqlAcc) throws ComoException {
					// When no ftz row links the pair, object key 0 is passed to getResources
					// instead of a real ftz key.
					FtzData ftzData = LagoResourceTools.getFtzData(sqlAcc, atyKey, ftyKey);
					LagoResourcesModifier rsrcModifier = new LagoResourcesModifier(sqlAcc);
					return rsrcModifier.getResources(ftzData != null ? ftzData.getFtzkeyi() : 0, objectType.value, "");
				}
			});
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Both limits come from LsoData's own field-length metadata for the given field index.
	 */
	public int getMaxTxtFieldLength() {
		return LsoData.getLsoFieldLength(4);
	}

	public int getMaxAtxtFieldLength() {
		return LsoData.getLsoFieldLength(7);
	}
}
