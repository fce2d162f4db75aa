/*
 * Serves REST endpoints under /model that read, create, change, count and lock rows of the aqu job
 * table. Every method hands a lambda to an inherited execute or executeWithResponce helper, which
 * supplies sqlAccess from the sid header. Read endpoints return lists of AquData or AquKeyObj, and
 * count endpoints return a number as plain text. The only shared state is the static SQL text. In
 * it, %A, %T and %TYPES% are filled in before running, and placeholder :n is bound with index n-1.
 * Together the statements let a named automat pick ready jobs, claim one with setInWork, lock its
 * remaining jobs, and raise the wait counter of job types.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobDescriptor;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobPersistor;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Path("/model")
public class AquResource extends BaseResource {

    /**
     * Inner join, so a job qualifies only if its job-settings row names this automat in jsewrkc.
     * The job must also be unlocked, its next date must be before :1, and it must be unassigned or
     * already assigned to :2. Highest priority comes first, then the highest wait count, then the
     * lowest key.
     */
    private static final String AUTOMAT_JOBS_ONLY_NAMED =
        "SELECT %A FROM %T, jse WHERE ( jsekeyi = aqujsekeyi ) AND aqujobs IN %TYPES%\n" + 
        "AND ( aquspes = 0 ) AND ( aqunxtd < :1 ) AND ( aquwrkc = '' OR aquwrkc IS NULL OR aquwrkc = :2 ) AND ( jsewrkc = :2 )\n" + 
        "ORDER BY aqupris DESC, aquwtci DESC, aqukeyi ASC";

    /**
     * Left outer join with the same job filter as above, but a job also qualifies when it has no
     * jse row or its jse row names no automat. The join exposes jsewrkc as NULL in the first case,
     * and the NULL test accepts it.
     */
    private static final String AUTOMAT_JOBS = 
        "SELECT %A FROM %T LEFT OUTER JOIN jse ON jsekeyi = aqujsekeyi WHERE aqujobs IN %TYPES%\n" + 
        "AND ( aquspes = 0 ) AND ( aqunxtd < :1 ) AND ( aquwrkc = '' OR aquwrkc IS NULL OR aquwrkc = :2 )\n" + 
        "AND ( jsewrkc = '' OR jsewrkc IS NULL OR jsewrkc = :2 )\n" + 
        "ORDER BY aqupris DESC, aquwtci DESC, aqukeyi ASC";

    // Jobs sperren + setzen der Fehlermeldung
    private static final String LOCK_JOBS =
                     "UPDATE aqu SET aquspes = 1, aquerrc = :2 WHERE aquwrkc = :1 AND aquspes = 0";
    
    // Gesperrte Jobs eines Automaten
    private static final String GET_LOCKED_JOBS =
                     "SELECT %A FROM %T WHERE aquspes = 1 AND aquwrkc = :1\n" + 
					 "ORDER BY aqupris DESC, aquwtci DESC, aqukeyi ASC";
    
    /**
     * Each run adds one to aquwtci of every job of the given types, locked or not. Because aquwtci
     * is the second sort key of the automat queries, waiting types rise in that order.
     */
    private static final String INCREMENT_WAIT_COUNT =
                    "UPDATE aqu SET aquwtci = aquwtci + 1 WHERE aqujobs IN %TYPES%";

    /**
     * Counts unlocked, unassigned jobs that match the given type, all six link fields, the flag
     * and the job settings. A stored NULL in aqutf2c or aqutf3c matches any bound value, so a job
     * without those texts still counts as a duplicate.
     */
    private static final String SQL_AQU_EXISTS =
                    "SELECT COUNT (*) FROM aqu WHERE aquspes = 0 AND (aquwrkc = '' OR aquwrkc IS NULL) AND aqujobs = :1\n"+
                    "AND aqulf1i = :2 AND aqulf2i = :3 AND aqulf3i = :4 AND aqulf4i = :5 AND aqulf5i = :6 AND aqulf6i = :7 AND aquflgi = :8\n"+
                    "AND (aqutf2c = :9 OR aqutf2c IS NULL) AND (aqutf3c = :10 OR aqutf3c IS NULL) AND aqujsekeyi = :11";

    // Zählt andere Jobs, deren Job-Settings denselben Outputpfad (jsetf2c) haben wie die angegebenen Job-Settings
    private static final String SQL_AQU_EXISTS_OUTPUT_PATHS =
                    "SELECT COUNT (*) FROM aqu, jse j1, jse j2\n"+
                    "WHERE aqukeyi != :1 AND aqujsekeyi = j1.jsekeyi AND j1.jsetf2c IS NOT NULL AND LENGTH( j1.jsetf2c ) > 0\n"+
                    "AND j2.jsekeyi = :2 AND j1.jsetf2c = j2.jsetf2c";

    // Zählt Jobs anderen Typs mit gleichen Werten in aqulf1i und aqulf2i
    private static final String SQL_AQU_OTHERS =
                    "SELECT COUNT (*) FROM aqu WHERE aqujobs <> :1 AND aqulf1i = :2 AND aqulf2i = :3";

    /**
     * Claims a job for automat :2 and clears its error text. The WHERE lets the claim succeed only
     * while the job is unlocked and free or already held by the same automat. If another automat
     * holds it, no row changes.
     */
    private static final String SQL_AQU_SETINWORK =
                    "UPDATE aqu SET aquwrkc = :2, aquerrc = '' WHERE aqukeyi = :1 AND aquspes = 0 AND (aquwrkc = '' OR aquwrkc IS NULL OR aquwrkc = :2)";

    // Nicht gesperrte PDF-Jobs (Typ 14 und 34) zu Varianten mit gleichem kavkatkeyi wie die angegebene Variante
    private static final String SQL_PDF_JOBS = 
                    "SELECT aqukeyi FROM %T, kav K1, kav K2 WHERE (aqujobs = 14 OR aqujobs = 34) AND aqulf2i = K2.kavkeyi AND aquspes = 0\n" +
                    "AND K2.kavkatkeyi = K1.kavkatkeyi AND K1.kavkeyi = :1";
    
    /**
     * @param  request the underlying Servlet request object
     */
    public AquResource(@Context HttpServletRequest request) {
        super(request);
    }

    /**
     * The body is an octet stream of AquKeyObj keys, and DataSetTools::getRows turns them into the
     * matching AquData rows.
     */
    @POST
    @Path("aqu")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response getByKeys(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return execute(request, sid
                     , AquKeyObj.class, AquData.class, DataSetTools::getRows);
    }

    @GET
    @Path("aqu")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    /**
    * Holt alle Jobs zu einem Nutzer und/oder einem Auftragstyp
    */
    public Response getForUserAndType(@Context HttpServletRequest request, @QueryParam("userName") String userName, @QueryParam("type") int type, @HeaderParam("sid") String sid) {
        // Builds the WHERE from the two optional filters. For userName "x" and type 5 it yields
        // "SELECT %A FROM %T WHERE aqutf1c = :1 AND aqujobs = '5'". An empty name with type 0
        // selects every row.
        return execute(sid, AquData.class, sqlAccess -> {
            StringBuilder command = new StringBuilder();
            command.append("SELECT %A FROM %T");
            
            if (!userName.isEmpty() || (type != 0))
            	command.append(" WHERE ");
            
            if (!userName.isEmpty()) {
            	command.append("aqutf1c = :1");
            }
            
            if (type != 0) {
            	if (!userName.isEmpty())
            		command.append(" AND ");
            	
            	// The type is written into the SQL as a quoted literal and is not bound, so only
            	// :1 needs a bind below.
            	command.append("aqujobs = '");
            	command.append(type);
            	command.append("'");
            }
            
            Query<AquData> query = new Query<>(command.toString(), AquData.class, sqlAccess);

            // Binds only when the name filter added :1 to the command.
            if (!userName.isEmpty())
            	query.bind(0, userName); // :1

            return query.list();
        });
    }

    @GET
    @Path("aqu/automat")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForAutomatAndType(@Context HttpServletRequest request, @QueryParam("automatName") String automatName, @QueryParam("type") int[] types, @QueryParam("onlyName") short onlyName, @HeaderParam("sid") String sid) {
        // The job list is built up across several queries, so the priority order holds only inside
        // each chunk of types, not across chunks.
        return execute(sid, AquData.class, sqlAccess -> {
            List<AquData> result = new ArrayList<AquData>();
            
            // The database date is read once, so every chunk compares aqunxtd against the same
            // cutoff.
            Date currentDate = sqlAccess.getCurrentDate();
            // SqlTools.getInClauses turns the type array into one or more IN-clause strings. Each
            // string replaces %TYPES% in its own query.
            String[] clauses = SqlTools.getInClauses(types);

            for (String clause : clauses) {
                // A non-zero onlyName picks the inner-join variant, which skips jobs whose
                // settings name no automat.
                String command = (onlyName != 0) ? AUTOMAT_JOBS_ONLY_NAMED : AUTOMAT_JOBS;
                command = command.replace("%TYPES%", clause);
                
                Query<AquData> query = new Query<>(command, AquData.class, sqlAccess);
                
                query.bind(0, currentDate); // :1
                query.bind(1, automatName); // :2
    
                result.addAll(query.list());
            }

            return result;
        });
    }

    @POST
    @Path("aqu/create")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response create(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        // Inserts each posted AquData row in list order and sends the same data sets back to the
        // caller.
        return execute(request, sid
                     , AquData.class, AquData.class, (sqlAccess, dataSets) -> {

            for (AquData dataSet : dataSets)
                DataHandler.insRow(dataSet, sqlAccess, true);
            return dataSets;
        });
    }

    @PUT
    @Path("aqu")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response update(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        // Updates each posted row. This overload takes no result from the lambda.
        return execute(request, sid
                     , AquData.class, (sqlAccess, dataSets) -> {
            for (AquData dataSet : dataSets)
                DataHandler.updRow(dataSet, sqlAccess);
        });
    }
    
    @PUT
    @Path("aqu/lockJobs")
    public Response lockJobs(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("automatName") String automatName, @QueryParam("errorText") String errorText) {
        return execute(sid, sqlAccess -> {
            // Locks every unlocked job assigned to this automat and stores errorText on it. Jobs
            // with an empty or NULL aquwrkc are left alone. Locked jobs drop out of the automat
            // queries, which require aquspes = 0, and show up in getLockedJobs instead.
            sqlAccess.compile(LOCK_JOBS);
            sqlAccess.bind(0, automatName);
            sqlAccess.bind(1, errorText);
            sqlAccess.execute();

            return Response.ok().build();
        });
    }
    
    @GET
    @Path("aqu/lockJobs")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getLockedJobs(@Context HttpServletRequest request, @QueryParam("automatName") String automatName, @HeaderParam("sid") String sid) {
        return execute(sid, AquData.class, sqlAccess -> {
            // Uses the same order as the automat queries, so locked jobs come back in the order
            // they would have been picked.
            Query<AquData> query = new Query<>(GET_LOCKED_JOBS, AquData.class, sqlAccess);
            query.bind(0, automatName);


            return query.list();
        });
    }
    
    @POST
    @Path("aqu/delete")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response delete(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        // Deletes the rows whose keys arrive as an AquKeyObj octet stream.
        return execute(request, sid
                     , AquKeyObj.class, DataSetTools::delRows);
    }

    @PUT
    @Path("aqu/waitCounter")
    public Response incrementWaitCounter(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("type") int[] types) {
        return execute(sid, sqlAccess -> {
            // One UPDATE runs per IN-clause chunk. Each job's type falls in one chunk, so each
            // counter rises once per call for types listed once.
            String[] clauses = SqlTools.getInClauses(types);
            
            for (String clause : clauses) {
                String command = INCREMENT_WAIT_COUNT;
                command = command.replace("%TYPES%", clause);
            
                sqlAccess.compile(command);
                sqlAccess.execute();
            }
            
            return Response.ok().build();
        });
    }

    @POST
    @Path("aqu/existingJobs")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response countExistingJobs(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        // Only the first posted data set is read, so the body must hold at least one. An empty
        // list makes get(0) throw IndexOutOfBoundsException.
        return executeWithResponce(request, sid
                , AquData.class, (sqlAccess, dataSets) -> {
            int count = 0;
            AquData aquData = dataSets.get(0);
            
            sqlAccess.compile(SQL_AQU_EXISTS);
            sqlAccess.bind(0, aquData.getAqujobs());
            sqlAccess.bind(1, aquData.getAqulf1i());
            sqlAccess.bind(2, aquData.getAqulf2i());
            sqlAccess.bind(3, aquData.getAqulf3i());
            sqlAccess.bind(4, aquData.getAqulf4i());
            sqlAccess.bind(5, aquData.getAqulf5i());
            sqlAccess.bind(6, aquData.getAqulf6i());
            sqlAccess.bind(7, aquData.getAquflgi());
            sqlAccess.bind(8, aquData.getAqutf2c());
            sqlAccess.bind(9, aquData.getAqutf3c());
            sqlAccess.bind(10, aquData.getAqujsekeyi());

            // A COUNT always yields one row. count keeps its 0 only if fetch finds none, and
            // endSelect ends the select after the single fetch.
            sqlAccess.execute();
            
            if (sqlAccess.fetch())
                count = sqlAccess.getLongValue(0);
    
            sqlAccess.endSelect();

            return Response.ok(count, MediaType.TEXT_PLAIN_TYPE).build();
        });
    }

    @GET
    @Path("aqu/existingOutputPaths")
    public Response countExistingOutputPathsJobs(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("aquKey") int aquKey, @QueryParam("jseKey") int jseKey) {
        // Counts other jobs whose settings share jseKey's non-empty output path. Excluding aquKey
        // keeps a job from counting itself when its own settings are checked.
        return execute(request, sid, sqlAccess -> {
            int count = 0;
            
            sqlAccess.compile(SQL_AQU_EXISTS_OUTPUT_PATHS);
            sqlAccess.bind(0, aquKey);
            sqlAccess.bind(1, jseKey);

            sqlAccess.execute();
            
            if (sqlAccess.fetch())
                count = sqlAccess.getLongValue(0);
    
            sqlAccess.endSelect();

            return Response.ok(count, MediaType.TEXT_PLAIN_TYPE).build();
        });
    }

    @POST
    @Path("aqu/otherJobs")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response countOtherJobs(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        // Counts jobs of another type with the same first two link values, again using only the
        // first posted data set.
        return executeWithResponce(request, sid, AquData.class, (sqlAccess, dataSets) -> {
            int count = 0;
            AquData aquData = dataSets.get(0);
            
            sqlAccess.compile(SQL_AQU_OTHERS);
            sqlAccess.bind(0, aquData.getAqujobs());
            sqlAccess.bind(1, aquData.getAqulf1i());
            sqlAccess.bind(2, aquData.getAqulf2i());

            sqlAccess.execute();
            
            if (sqlAccess.fetch())
                count = sqlAccess.getLongValue(0);
    
            sqlAccess.endSelect();

            return Response.ok(count, MediaType.TEXT_PLAIN_TYPE).build();
        });
    }
    
    @GET
    @Path("aqu/setInWork")
    public Response setJobInWork(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("aquKey") int aquKey, @QueryParam("automatName") String automatName) {
        // Returns the number of rows the claim changed. 0 means the job is locked, held by another
        // automat, or has no such key.
        return execute(sid, sqlAccess -> {
            sqlAccess.compile(SQL_AQU_SETINWORK);
            sqlAccess.bind(0, aquKey);
            sqlAccess.bind(1, automatName);

            sqlAccess.execute();
            
            return Response.ok(sqlAccess.getCount(), MediaType.TEXT_PLAIN_TYPE).build();
        });
    }
    
    @GET
    @Path("aqu/settings")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForJobSettings(@Context HttpServletRequest request, @QueryParam("jseKey") int jseKey, @HeaderParam("sid") String sid) {
        // Selects by example: a prototype AquData that only has aqujsekeyi set supplies the
        // filter.
        return execute (sid, AquData.class, sqlAccess -> {
            return DataSetUtils
                    .select(AquData.class)
                    .bind(new AquData.Builder().setAqujsekeyi(jseKey).build())
                    .execute(sqlAccess);
        });
    }
    
    @GET
    @Path("aqu/missingPDFs")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response countMissingPDFs(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("aquKey") int aquKey) {
        return execute (sid, sqlAccess -> {
            // Counts jobs whose aqulf4i equals the given aquKey, using a prototype with only that
            // field set.
            int count = DataSetUtils
                    .count(AquData.class)
                    .bind(new AquData.Builder().setAqulf4i(aquKey).build())
                    .execute(sqlAccess);
            
            return Response.ok(count, MediaType.TEXT_PLAIN_TYPE).build();
        });
    }

    @GET
    @Path("aqu/PDFJobs")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getPDFJobs(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("variantKey") int variantKey) {
        return execute(sid, AquKeyObj.class, sqlAccess -> {
            // Returns only the keys of unlocked PDF jobs for every variant in the same catalogue
            // as variantKey. The self-join on kav links K1, the given variant, to every K2 that
            // shares its kavkatkeyi.
            Query<AquKeyObj> query = new Query<>(SQL_PDF_JOBS, AquKeyObj.class, sqlAccess);
            query.bind(0, variantKey);

            return query.list();
        });
    }

    @GET
    @Path("aqu/mayCreate")
    public Response mayCreate(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("dvaKey") int dvaKey, @QueryParam("variantKey") int kavKey, @QueryParam("pavKey") int pavKey,  @QueryParam("jseKey") int jseKey) {
        // This overload also hands over the session. The user's name goes into a descriptor of
        // type AUTOJOB_NONE, which carries the four keys to AutoJobPersistor.mayCreateJob. The
        // boolean answer goes out as plain-text 1 or 0.
        return execute(sid, (session, sqlAccess) -> {
            AutoJobPersistor persistor = new AutoJobPersistor(sqlAccess);
            AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_NONE, session.getLagoUser().getName());

            desc.setParam(new DvaKeyObj(dvaKey));
            desc.setParam(new KavKeyObj(kavKey));
            desc.setParam(new PavKeyObj(pavKey));
            desc.setParam(new JseKeyObj(jseKey));
            
            return Response.ok(persistor.mayCreateJob(desc) ? 1 : 0, MediaType.TEXT_PLAIN_TYPE).build();
        });
    }
}
