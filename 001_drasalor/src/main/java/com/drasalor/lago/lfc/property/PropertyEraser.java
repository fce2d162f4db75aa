/*
 * Deletes article properties (afl rows) in two ways. erase with a property key resolves the
 * property type's scope and widens it when all variants are to be removed. It then asks
 * PropertyExistenceScope which variant keys are affected, deletes those rows and returns their
 * keys, opening and committing a transaction only if none is active. erase and checkErase with an
 * article type share makeFazCmd, which builds one FROM/WHERE clause over that type's child types
 * and the given property types. checkErase counts the matching rows, erase deletes them, and both
 * return 0 when the clause is empty.
 */
package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.List;

/**
 * Behandelt das Loeschen von Properties (AFL).
 * Wertet aus, ob die Scope von angelegten Feldern mit beruecksichtigt werden muss (besonders fuer allVariants = true).
 * Bietet von ausserhalb die Moeglichkeit an, die Properties zu zaehlen, die geloescht wuerden (siehe checkErase).
 * Bietet von ausserhalb die Moeglichkeit an, alle Properties von bestimmten PropertyTypen eines Artikeltyps und seiner Untertypen zu loeschen.
 *
 */
public class PropertyEraser
{
    private SQLAccess sqlAcc;
    /**
     * Key of the property being erased; erase sets it before deleteImpl reads it.
     */
    private AflKeyObj property;
    /**
     * Keys reported by the latest key-based erase; reset to null on entry and on failure.
     */
    private AflKeyObj[] deletedProperties;
    
    public PropertyEraser(SQLAccess sqlAcc)
    {
	super();
	
	this.sqlAcc = sqlAcc;
    }
    
    
    
    private void deleteImpl(boolean allVariants) throws ComoException
    {
	IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);
	
	ScopeInfo scopeInfo = masterData.getPropertyScopeInfo(new FtyKeyObj(this.property.getAflftykeyi()));

	FieldScopeEnum scope = scopeInfo.getScope(3);
	// With allVariants, variant-level scopes are widened: variant to catalog, variant type to
	// global, variant type season to season. Any other scope stays as it is.
	if (allVariants)
	{
	    switch (scope)
	    {
		case SCOPE_VARIANT:
		    scope = FieldScopeEnum.SCOPE_CATALOG;
		    break;
		case SCOPE_VARTYPE:
		    scope = FieldScopeEnum.SCOPE_GLOBAL;
		    break;
		case SCOPE_VARTYPESEASON:
		    scope = FieldScopeEnum.SCOPE_SEASON;
		    break;
		default:
		    break;
	    }
	}
	PropertyExistenceScope eraser = new PropertyExistenceScope(LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc));
	// The affected variant keys are fetched before deleting, so the returned keys list what the
	// delete removes.
	int[] variants = eraser.getDeleteKavs(this.property, this.sqlAcc, scope);

	this.deletedProperties = new AflKeyObj[variants.length];
	for (int i = 0; i < variants.length; i++)
	{
	    // Each returned key combines the given article and property type with one of the found
	    // variant keys.
	    this.deletedProperties[i] = new AflKeyObj(this.property.getAflartkeyi(), variants[i], this.property.getAflftykeyi());
	}

	// When no variants are found, the delete is skipped and an empty array is returned.
	if (variants.length > 0)
	{
	   eraser.delete(this.property, this.sqlAcc, scope);
	}
    }
    
    
    
    public AflKeyObj[] erase(AflKeyObj aflKey, boolean allVariants) throws ComoException
    {
	// A null key fails here, before any transaction is opened.
	SafeGuard.notNull(aflKey, "The property key must not be null");
	
	this.property = aflKey;
	this.deletedProperties = null;
	boolean bOpenedTransaction = false;

	try
	{
	    if (!this.sqlAcc.isInTransaction())
	    {
		this.sqlAcc.beginWork();
		bOpenedTransaction = true;
	    }
	    this.deleteImpl(allVariants);
	    if (bOpenedTransaction)
	    {
		// Because the flag is cleared before commit, a failing commit is not followed by a
		// rollback attempt here.
		bOpenedTransaction = false;
		this.sqlAcc.commit();
	    }
	}
	catch (ComoException e)
	{
	    if (bOpenedTransaction)
	    {
		try
		{
		    this.sqlAcc.rollBack();
		}
		catch (Exception e1)
		{
		}
	    }
	    // On failure no keys are reported, so a caller never receives keys for rows that may not
	    // have been deleted.
	    this.deletedProperties = null;
	    throw e;
	}
	return this.deletedProperties;
    }

    
    /**
     * Zaehlt die Properties der uebergebenen PropertyTypen, die fuer den Artikeltyp und seine Untertypen geloescht wuerden.
     * @return number of rows
     * @throws ComoException
     */
    public int checkErase(AtyKeyObj artTypeKey, FtyKeyObj[] propertyTypeKeys) throws ComoException
    {
	int delCount = 0;
	String cmd = this.makeFazCmd(artTypeKey, propertyTypeKeys);
	if (cmd.length() > 0)
	{
	    // The clause is the same one erase uses, so the count equals the number of rows that erase
	    // call would delete.
	    this.sqlAcc.compile("SELECT /*+ Ordered INDEX(afl pk_afl)*/ COUNT(*) " + cmd);
	    this.sqlAcc.execute();
	    this.sqlAcc.fetch();
	    delCount = this.sqlAcc.getLongValue(0);
	    this.sqlAcc.endSelect();
	}
	return delCount;
    }
    
    
    
    /**
     * Loescht die Properties der uebergebenen PropertyTypen fuer den Artikeltyp und seine Untertypen.
     * @return number of rows
     */
    public int erase(AtyKeyObj artTypeKey, FtyKeyObj[] propertyTypeKeys) throws ComoException
    {
	int delCount = 0;
	String cmd = this.makeFazCmd(artTypeKey, propertyTypeKeys);
	if (cmd.length() > 0)
	{
	    this.sqlAcc.compile("DELETE /*+ Ordered INDEX(afl pk_afl) */ " + cmd);
	    this.sqlAcc.execute();
	    delCount = this.sqlAcc.getCount();
	}
	return delCount;
    }
    
    
    private String makeFazCmd(AtyKeyObj artTypeKey, FtyKeyObj[] propertyTypeKeys) throws ComoException
    {
	AtyData atyData = new AtyData();
	atyData.setAtykeyi(artTypeKey.getAtykeyi());
	// An unknown article type or an empty property type array yields an empty string, which both
	// callers treat as nothing to do.
	if (!DataHandler.selRow(atyData, this.sqlAcc) || (propertyTypeKeys.length == 0))
	{
	    return "";
	}
	IMasterDataAccessor masterAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);
	// The hierarchy is looked up with the kty key stored on the loaded article type row.
	ArticleTypeHierarchyAccessor artTypeAcc = masterAcc.getArticleTypes(new KtyKeyObj(atyData.getAtyktykeyi()));
	// Rows match only for the article types that getArticleTypeAllChildren returns.
	List<ArticleType> artTypes = artTypeAcc.getArticleTypeAllChildren(new AtyKeyObj(artTypeKey.getAtykeyi()));
	
	InClauseCreator inClause1 = new InClauseCreator("aflftykeyi");
	for (FtyKeyObj propTypeKey : propertyTypeKeys)
	{
	    inClause1.addkey(propTypeKey.getFtykeyi());
	}
	
	InClauseCreator inClause2 = new InClauseCreator("artatykeyi");
	for (ArticleType artType : artTypes)
	{
	    inClause2.addkey(artType.getArticleTypeDataKey().getAtykeyi());
	}
	
	// Example: property types 1 and 2 give an aflftykeyi clause for 1 and 2, combined with
	// articles whose artatykeyi is in the child list; the caller then adds SELECT COUNT(*) or
	// DELETE in front.
	String cmd = "FROM afl WHERE (%INCLAUSE1%) AND aflartkeyi IN (SELECT artkeyi FROM art WHERE (%INCLAUSE2%))";
	cmd = cmd.replace("%INCLAUSE1%", inClause1.getClause());
	cmd = cmd.replace("%INCLAUSE2%", inClause2.getClause());
	return cmd;
    }
}
