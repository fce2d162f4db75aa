/*
 * Moves between related datasets by SQL: from jobs to their elements or documents, from documents
 * to elements, and from elements to components or articles. Each method splits its input keys into
 * IN-clause chunks with SqlTools and runs one query per chunk on the shared SQLAccess. It appends
 * the two long columns of every fetched row as a key pair. Results are lists, so a key reached
 * from several inputs can appear more than once.
 */
package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.List;

final class MediaFinderDetailsImpl {

    /**
     * Shared by all methods: for each chunk the compile, bind, execute and fetch steps finish
     * before the next chunk compiles, so these calls must not be interleaved.
     */
    private final SQLAccess sqlAcc;

    public MediaFinderDetailsImpl(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    public ProKeyObj[] getElementsOfJobs(AufKeyObj[] jobKeys) throws ComoException {
        // Same query as in getDocumentsOfJobs; the two differ only in the wob type bound to :1,
        // here the element type.
        final String statement = "SELECT wobobjkeyi, wobvarkeyi FROM wob, auf WHERE wobtyps = :1 AND wobkeyi = aufwobkeyi AND aufkeyi IN ";
        String[] inClauses = SqlTools.getInClauses(jobKeys, new SqlTools.DataSetKeyDescriptor(AufKeyObj.class));

        List<ProKeyObj> result = new ArrayList<ProKeyObj>();

        for (String inClause : inClauses) {
        	sqlAcc.compile(statement + inClause);
            // Bind index 0 fills placeholder :1.
            sqlAcc.bind(0, LagoDbObjType.DBOBJTYPE_PRO.value);
            sqlAcc.execute();

            while (sqlAcc.fetch()) {
                result.add(new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
            }
        }

        return result.toArray(new ProKeyObj[result.size()]);
    }
    
    
    public DokKeyObj[] getDocumentsOfJobs(AufKeyObj[] jobKeys) throws ComoException {
        final String statement = "SELECT wobobjkeyi, wobvarkeyi FROM wob, auf WHERE wobtyps = :1 AND wobkeyi = aufwobkeyi AND aufkeyi IN ";
        String[] inClauses = SqlTools.getInClauses(jobKeys, new SqlTools.DataSetKeyDescriptor(AufKeyObj.class));

        List<DokKeyObj> result = new ArrayList<DokKeyObj>();

        for (String inClause : inClauses) {
        	sqlAcc.compile(statement + inClause);
            sqlAcc.bind(0, LagoDbObjType.DBOBJTYPE_DOK.value);
            sqlAcc.execute();

            while (sqlAcc.fetch()) {
                result.add(new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
            }
        }

        return result.toArray(new DokKeyObj[result.size()]);
    }

    public ProKeyObj[] getElementsOfDocuments(DokKeyObj[] documentKeys) throws ComoException {
        // This statement has no placeholders, so nothing is bound. The document keys appear only
        // in the tuple IN list, which matches on both dokkeyi and dokkavkeyi.
        final String statement = "SELECT prokeyi, prokavkeyi FROM pro, dok WHERE prokavkeyi = dokkavkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND ( dokkeyi, dokkavkeyi ) IN ";
        String[] inClauses = SqlTools.getInClauses(documentKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

        List<ProKeyObj> result = new ArrayList<ProKeyObj>();

        for (String inClause : inClauses) {
            sqlAcc.compile(statement + inClause);
            sqlAcc.execute();

            while (sqlAcc.fetch()) {
                result.add(new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
            }
        }

        return result.toArray(new ProKeyObj[result.size()]);
    }

    public KomKeyObj[] getComponentsOfElements(ProKeyObj[] elementKeys) throws ComoException {
        final String statement = "SELECT /*+INDEX(kom kom_i2)*/ komkeyi, komkavkeyi FROM kom, pro WHERE komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND ( prokeyi, prokavkeyi ) IN ";
        String[] inClauses = SqlTools.getInClauses(elementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));

        List<KomKeyObj> result = new ArrayList<KomKeyObj>();

        for (String inClause : inClauses) {
            sqlAcc.compile(statement + inClause);
            sqlAcc.execute();

            while (sqlAcc.fetch()) {  
            	result.add(new KomKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
            }
        }

        return result.toArray(new KomKeyObj[result.size()]);
    }

    public ArtKeyObj[] getArticlesOfElements(ProKeyObj[] elementKeys) throws ComoException {
        // Unlike components, articles match only when aezkavkeyi equals the element's prokavkeyi,
        // with no zero case.
        final String statement = "SELECT aezartkeyi, aezkavkeyi FROM aez, pro WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND ( prokeyi, prokavkeyi ) IN ";
        String[] inClauses = SqlTools.getInClauses(elementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));

        List<ArtKeyObj> result = new ArrayList<ArtKeyObj>();

        for (String inClause : inClauses) {
            sqlAcc.compile(statement + inClause);
            sqlAcc.execute();

            while (sqlAcc.fetch()) {
                result.add(new ArtKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
            }
        }

        return result.toArray(new ArtKeyObj[result.size()]);
    }

}
