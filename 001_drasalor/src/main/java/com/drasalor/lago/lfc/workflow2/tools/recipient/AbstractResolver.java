/*
 * Resolves workflow recipient definitions into concrete user names per work object, for the
 * objects whose type matches the resolver's type. resolve drives the steps in order. Explicit
 * users and workgroups are added first, then users reached through role assignments, then user
 * names and group names read from object fields, and last a filter by variant type assignments.
 * Every step fills one shared map from work object key to ResolvedRecipients. All queries run on a
 * single SQLAccess cursor, so each query is compiled, executed and fully fetched before the next
 * one starts. Subclasses supply the object lookups for catalogs, variants, documents, pages,
 * elements and articles.
 */
package com.drasalor.lago.lfc.workflow2.tools.recipient;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workflow2.util.container.Recipient;
import com.drasalor.lago.lfc.workflow2.util.container.ResolvedRecipients;
import com.drasalor.lago.lfc.workplan.model.WfRecipient;
import com.drasalor.lago.lfc.workplan.model.WfRecipientType;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractResolver {

    /**
     * IN-list descriptors for role and workgroup keys, used when the key sets are split into SQL
     * IN clauses.
     */
    private static final SqlTools.IDataDescriptor ROL_DESC = new SqlTools.DataSetKeyDescriptor(RolKeyObj.class);
    private static final SqlTools.IDataDescriptor AGR_DESC = new SqlTools.DataSetKeyDescriptor(AgrKeyObj.class);

    /**
     * Single cursor shared by every query in this class, by the FieldResolver and by subclasses
     * through getCursor; a new compile replaces the statement being fetched.
     */
    private final SQLAccess sqlAcc;
    /**
     * Work object type this resolver handles; resolve ignores objects whose wobtyps differs from
     * type.value.
     */
    private final LagoDbObjType type;
    /**
     * Reads recipient names from object fields; it gets this resolver's cursor, so its queries run
     * on the same connection state.
     */
    private final FieldResolver fieldResolver;

    protected AbstractResolver(SQLAccess sqlAcc, LagoDbObjType type) {
        this.sqlAcc = sqlAcc;
        this.type = type;
        this.fieldResolver = new FieldResolver(this.sqlAcc);
    }

    /**
     * Gives subclasses the same cursor this class uses, so a subclass query must not run while a
     * loop here is still fetching rows.
     */
    protected final SQLAccess getCursor() {
        return sqlAcc;
    }

    /**
     * Keeps only the objects of this resolver's type and preserves their order; an empty input or
     * no match gives an empty list, and resolve then skips all queries.
     */
    private Collection<WobData> filterByType(Collection<WobData> objects) {
        List<WobData> filtered = new ArrayList<>();
        for (WobData obj : objects) {
            if (obj.getWobtyps() == type.value) {
                filtered.add(obj);
            }
        }
        return filtered;
    }

    /**
     * Adds a recipient that is not tied to a workgroup.
     */
    private static void add(Map<WobKeyObj, ResolvedRecipients> result, WobKeyObj key, Recipient username) {
        add(result, key, null, username);
    }

    /**
     * Creates the ResolvedRecipients entry for the key on first use. Group members are stored
     * under their group key as given, while recipients without a group are stored in the form
     * returned by Recipient.toUpperCase.
     */
    private static void add(Map<WobKeyObj, ResolvedRecipients> result, WobKeyObj key, AgrKeyObj groupKey, Recipient username) {
        ResolvedRecipients rr = result.computeIfAbsent(key, k -> new ResolvedRecipients());
        if (groupKey != null) {
            rr.add(groupKey, username);
        } else {
            rr.add(username.toUpperCase());
        }
    }

    /**
     * Handles recipient types that need no field or role lookup. USER entries go straight into the
     * result for every object. WORKGROUP entries are collected per group and expanded in one
     * batch. All other types are returned for the later steps.
     */
    private List<WfRecipient> filterExplicit(Map<WobKeyObj, ResolvedRecipients> result, Collection<WobData> objects, Collection<WfRecipient> recipients) throws ComoException {
        List<WfRecipient> filtered = new ArrayList<>();
        ListMap<AgrKeyObj, WobData> groups = new ListMap<>();
        for (WfRecipient recipient : recipients) {
            switch (recipient.getRecipientType()) {
                case USER -> {
                    for (WobData obj : objects) {
                        // The object's variant key becomes the recipient's context variant, which
                        // the variant type filter at the end of resolve checks.
                        add(result, obj.createKeyObj(), new Recipient(recipient.getUser(), new KavKeyObj(obj.getWobvarkeyi())));
                    }
                }
                case WORKGROUP -> {
                    AgrKeyObj groupKey = recipient.getWorkgroup();
                    for (WobData obj : objects) {
                        // Every object is listed under the group, so one membership query can
                        // serve all of them.
                        groups.add(groupKey, obj);
                    }
                }
                default -> filtered.add(recipient);
            }
        }
        // Groups are expanded only after the loop, so duplicate WORKGROUP entries cost a single
        // query for all group keys.
        filterGroups(result, groups);

        return filtered;
    }

    /**
     * Expands the collected workgroups into their members and adds each member to every object
     * listed under that group. An empty group map causes no query.
     */
    private void filterGroups(Map<WobKeyObj, ResolvedRecipients> result, ListMap<AgrKeyObj, WobData> groups) throws ComoException {
        if (!groups.isEmpty()) {
            ListMap<AgrKeyObj, String> groupUsers = getGroupUsers(groups.keySet());
            for (AgrKeyObj groupKey : groups.keySet()) {
                List<String> users = groupUsers.get(groupKey);
                // A group with no rows in baz has no members, so it adds nothing.
                if (null == users) {
                    continue;
                }
                List<WobData> wobList = groups.get(groupKey);
                for (String user : users) {
                    for (WobData wobData : wobList) {
                        add(result, wobData.createKeyObj(), groupKey, new Recipient(user, new KavKeyObj(wobData.getWobvarkeyi())));
                    }
                }
            }
        }
    }

    /**
     * Gathers the distinct role keys named by ROLE recipients; duplicates collapse in the set.
     */
    private static Set<RolKeyObj> getRoles(Collection<WfRecipient> recipients) {
        Set<RolKeyObj> roles = new HashSet<>();
        for (WfRecipient recipient : recipients) {
            if (recipient.getRecipientType() == WfRecipientType.ROLE) {
                roles.add(recipient.getRole());
            }
        }

        return roles;
    }

    /**
     * Gathers the distinct field names of the recipients of one type, so USER_BY_FIELD and
     * WORKGROUP_BY_FIELD can be resolved separately from the same list.
     */
    private static Set<String> getFields(Collection<WfRecipient> recipients, WfRecipientType recType) {
        Set<String> fields = new HashSet<>();
        for (WfRecipient recipient : recipients) {
            if (recipient.getRecipientType() == recType) {
                fields.add(recipient.getFieldName());
            }
        }

        return fields;
    }

    /**
     * Finds the users holding any of the roles who are also assigned to each object. The query
     * unions users reached through a group assignment on obz, which return their group key, with
     * users assigned directly, which return group key 0. It keeps only users with a brz row for
     * one of the roles.
     */
    private void addRoleUsers(Map<WobKeyObj, ResolvedRecipients> result, Collection<WobData> objects, Set<RolKeyObj> roles) throws ComoException {
        // The placeholders :1, :2 and :3 each appear in both halves of the UNION and are filled by
        // bind indices 0, 1 and 2.
        String baseCmd = "SELECT bazbnunamc, bazagrkeyi" +
                " FROM (" +
                " SELECT bazbnunamc, bazagrkeyi" +
                " FROM obz, baz" +
                " WHERE obzobjkeyi = :1" +
                " AND obzvarkeyi   = :2" +
                " AND obztyps      = :3" +
                " AND obzagrkeyi   = bazagrkeyi" +
                " UNION" +
                " SELECT obzbnunamc, 0" +
                " FROM obz" +
                " WHERE obzobjkeyi = :1" +
                " AND obzvarkeyi   = :2" +
                " AND obztyps      = :3" +
                " AND LENGTH( obzbnunamc ) > 0" +
                " ) tmp1, brz" +
                " WHERE brzbnunamc = bazbnunamc" +
                " AND brzrolkeyi IN ";

        // Role keys are split into several IN clauses; each clause is compiled once and then
        // executed again for every object with fresh binds.
        String[] inClauses = SqlTools.getInClauses(roles, ROL_DESC);
        for (String inClause : inClauses) {
            sqlAcc.compile(baseCmd + inClause);
            for (WobData obj : objects) {
                sqlAcc.bind(0, obj.getWobobjkeyi());
                sqlAcc.bind(1, obj.getWobvarkeyi());
                sqlAcc.bind(2, obj.getWobtyps());
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    String username = sqlAcc.getStringValue(0);
                    int nAgrKey = sqlAcc.getLongValue(1);
                    AgrKeyObj agrKey = null;
                    // A group key of 0 marks a direct assignment, so the user is added without a
                    // group and is upper-cased by add.
                    if (nAgrKey > 0) {
                        agrKey = new AgrKeyObj(nAgrKey);
                    }
                    add(result, obj.createKeyObj(), agrKey, new Recipient(username, new KavKeyObj(obj.getWobvarkeyi())));
                }
            }
        }
    }

    /**
     * Hands this resolver to the FieldResolver together with the field names; the result maps each
     * object key to the recipients read from those fields.
     */
    private ListMap<WobKeyObj, Recipient> getFields(Collection<WobData> objects, Set<String> fields,
                                                           boolean withEquivalences) throws ComoException {
        return fieldResolver.getFields(this, objects, fields, withEquivalences);
    }

    /**
     * Must be implemented by the child classes to obtain the catalogs for the given set of work objects.
     *
     * @param objects the work objects.
     * @param withEquivalences if true, the child object equivalences should be obtained;
     *                         otherwise only the immediate objects should be taken into account.
     * @return the catalogs connected to the work objects.
     */
    public abstract ListMap<WobKeyObj, ResolvedObject<KatKeyObj>> getCatalogs(Collection<WobData> objects, boolean withEquivalences) throws ComoException;

    /**
     * Must be implemented by the child classes to obtain the catalog variants for the given set of work objects.
     *
     * @param objects the work objects.
     * @param withEquivalences if true, the child object equivalences should be obtained;
     *                         otherwise only the immediate objects should be taken into account.
     * @return the catalog variants connected to the work objects.
     */
    public abstract ListMap<WobKeyObj, ResolvedObject<KavKeyObj>> getCatalogVariants(Collection<WobData> objects, boolean withEquivalences) throws ComoException;

    /**
     * Obtains the documents for the given set of work objects.
     *
     * @param objects the work objects.
     * @param withEquivalences if true, the child object equivalences should be obtained;
     *                         otherwise only the immediate objects should be taken into account.
     * @return the document connected to the work objects.
     */
    public abstract ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> getDocuments(Collection<WobData> objects, boolean withEquivalences) throws ComoException;

    /**
     * Must be implemented by the child classes to obtain the pages for the given set of work objects.
     *
     * @param objects the work objects.
     * @param withEquivalences if true, the child object equivalences should be obtained;
     *                         otherwise only the immediate objects should be taken into account.
     * @return the pages connected to the work objects.
     */
    public abstract ListMap<WobKeyObj, ResolvedObject<DpgKeyObj>> getPages(Collection<WobData> objects, boolean withEquivalences) throws ComoException;

    /**
     * Must be implemented by the child classes to obtain the elements for the given set of work objects.
     *
     * @param objects the work objects.
     * @param withEquivalences if true, the child object equivalences should be obtained;
     *                         otherwise only the immediate objects should be taken into account.
     * @return the elements connected to the work objects.
     */
    public abstract ListMap<WobKeyObj, ResolvedObject<ProKeyObj>> getElements(Collection<WobData> objects, boolean withEquivalences) throws ComoException;

    /**
     * Must be implemented by the child classes to obtain the articles for the given set of work objects.
     *
     * @param objects the work objects.
     * @param withEquivalences if true, the child object equivalences should be obtained;
     *                         otherwise only the immediate objects should be taken into account.
     * @return the articles connected to the work objects.
     */
    public abstract ListMap<WobKeyObj, ResolvedObject<ArtKeyObj>> getArticles(Collection<WobData> objects, boolean withEquivalences) throws ComoException;

    /**
     * Obtains the variant types for the given set of work objects via their catalog variants.
     *
     * @param objects the work objects.
     * @param withEquivalences if true, the child object equivalences should be obtained;
     *                         otherwise only the immediate objects should be taken into account.
     * @return the variant types connected to the work objects, or null if no catalog variants are available.
     */
    public ListMap<WobKeyObj, ResolvedObject<KvtKeyObj>> getCatalogVariantTypes(Collection<WobData> objects, boolean withEquivalences) throws ComoException {

        // A null variant map from the subclass is passed through as null, with no query.
        ListMap<WobKeyObj, ResolvedObject<KavKeyObj>> variants = getCatalogVariants(objects, withEquivalences);
        if (variants == null) {
            return null;
        }

        // key: KavKeyObj
        // value: KvtKeyObj
        Map<KavKeyObj, KvtKeyObj> lookUp = new HashMap<>();

        // Each distinct variant key is entered with a null type first, so the IN list holds every
        // key only once.
        for (WobKeyObj wobKey : variants.keySet()) {
            for (ResolvedObject<KavKeyObj> kavKey : variants.get(wobKey)) {
                lookUp.put(kavKey.getMasterObjectKey(), null);
            }
        }

        // Variant keys with no kav row keep their null type.
        String[] inKavClauses = SqlTools.getInClauses(lookUp.keySet(), new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
        for (String inKavClause : inKavClauses) {
            sqlAcc.compile("SELECT kavkeyi, kavkvtkeyi FROM kav WHERE kavkeyi IN " + inKavClause);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                KavKeyObj kavKey = new KavKeyObj(sqlAcc.getLongValue(0));
                KvtKeyObj kvtKey = new KvtKeyObj(sqlAcc.getLongValue(1));
                lookUp.put(kavKey, kvtKey);
            }
        }

        ListMap<WobKeyObj, ResolvedObject<KvtKeyObj>> result = new ListMap<>();
        for (WobKeyObj wobKey : variants.keySet()) {
            for (ResolvedObject<KavKeyObj> roKavKey : variants.get(wobKey)) {
                KavKeyObj kavKey = roKavKey.getMasterObjectKey();
                KvtKeyObj kvtKey = lookUp.get(kavKey);
                // Each result pairs the variant type with the variant it came from. For example,
                // variant 12 with kav row type 4 gives type 4 with master 12, while a variant
                // without a kav row gives a null type.
                result.add(wobKey, new ResolvedObject<>(kvtKey, kavKey));
            }
        }

        return result;
    }

    /**
     * Adds the names read from USER_BY_FIELD fields as recipients without a group, so add
     * upper-cases them.
     */
    private void addFieldUsers(Map<WobKeyObj, ResolvedRecipients> result, Collection<WobData> objects,
            Set<String> fields, boolean withEquivalences) throws ComoException {
        ListMap<WobKeyObj, Recipient> usernames = getFields(objects, fields, withEquivalences);
        for (WobKeyObj key : usernames.keySet()) {
            for (Recipient username : usernames.get(key)) {
                add(result, key, username);
            }
        }

    }

    /**
     * Builds quoted, comma-separated IN lists from strings; the first flush happens when the 201st
     * string arrives, so the first list holds 200 strings. Empty input gives an empty list.
     */
    private static List<String> getInClauses(Collection<String> strings) {
        List<String> result = new ArrayList<>();

        StringBuilder buf = new StringBuilder();
        int i = 0;
        for (String str : strings) {
            // The string that triggers a flush goes into the new, empty buffer after the old
            // buffer is closed as one list.
            if (++i > 200) {
                i = 0;
                result.add("(" + buf.toString() + ")");
                buf.setLength(0);
            }

            if (buf.length() > 0) {
                buf.append(',');
            }
            buf.append("'");
            // single quotes are doubled to keep the SQL literal intact
            buf.append(str != null ? str.replace("'", "''") : null);
            buf.append("'");
        }

        // Closes the last, partly filled list; no empty parentheses are ever emitted.
        if (buf.length() > 0) {
            result.add("(" + buf.toString() + ")");
        }

        return result;
    }

    /**
     * Maps field values to workgroup keys by matching the distinct recipient names against group
     * names in agr. Names with no matching group are absent from the map.
     */
    private Map<String, AgrKeyObj> getGroups(ListMap<WobKeyObj, Recipient> allNames) throws ComoException {
        Map<String, AgrKeyObj> groups = new HashMap<>();

        Set<String> names = new HashSet<>();
        for (WobKeyObj key : allNames.keySet()) {
            List<Recipient> wobNames = allNames.get(key);
            if (wobNames == null || wobNames.isEmpty()) {
                continue;
            }

            for (Recipient recipient : wobNames) {
                names.add(recipient.getName());
            }
        }

        // No names means no query and an empty map.
        if (names.isEmpty()) {
            return groups;
        }

        for (String inClause : getInClauses(names)) {
            sqlAcc.compile("SELECT agrbezc, agrkeyi FROM agr WHERE agrbezc IN " + inClause);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                // If two agr rows share a name, the row fetched last wins.
                groups.put(sqlAcc.getStringValue(0), new AgrKeyObj(sqlAcc.getLongValue(1)));
            }
        }

        return groups;
    }

    /**
     * Resolves WORKGROUP_BY_FIELD fields. Each field value is treated as a group name, and only
     * values that name an existing group give a group key for that object.
     */
    protected ListMap<WobKeyObj, AgrKeyObj> getFieldGroups(Collection<WobData> objects, Set<String> fields,
                                                           boolean withEquivalences) throws ComoException {
        ListMap<WobKeyObj, Recipient> allNames = getFields(objects, fields, withEquivalences);
        Map<String, AgrKeyObj> groups = getGroups(allNames);

        ListMap<WobKeyObj, AgrKeyObj> result = new ListMap<>();
        for (WobKeyObj key : allNames.keySet()) {
            for (Recipient name : allNames.get(key)) {
                AgrKeyObj groupKey = groups.get(name.getName());
                if (groupKey != null) {
                    result.add(key, groupKey);
                }
            }
        }

        return result;
    }

    /**
     * Loads the members of the given groups from baz as group key to user names. An empty key set
     * returns an empty map without a query.
     */
    private ListMap<AgrKeyObj, String> getGroupUsers(Set<AgrKeyObj> keys) throws ComoException {
        ListMap<AgrKeyObj, String> result = new ListMap<>();
        if (keys.isEmpty()) {
            return result;
        }
        String[] inClauses = SqlTools.getInClauses(keys, AGR_DESC);
        for (String inClause : inClauses) {
            sqlAcc.compile("SELECT bazbnunamc, bazagrkeyi FROM baz WHERE bazagrkeyi IN " + inClause);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                String username = sqlAcc.getStringValue(0);
                int groupKey = sqlAcc.getLongValue(1);
                result.add(new AgrKeyObj(groupKey), username);
            }
        }

        return result;
    }

    /**
     * Unites the group keys of all objects so that a single membership lookup covers every object.
     */
    private ListMap<AgrKeyObj, String> getGroupUsers(ListMap<WobKeyObj, AgrKeyObj> groups) throws ComoException {
        Set<AgrKeyObj> keys = new HashSet<>();

        for (WobKeyObj key : groups.keySet()) {
            List<AgrKeyObj> wobGroups = groups.get(key);
            if (wobGroups == null || wobGroups.isEmpty()) {
                continue;
            }

            keys.addAll(wobGroups);
        }

        return getGroupUsers(keys);
    }

    /**
     * Adds each member of each group found for an object as a recipient under that group, with the
     * object's variant key as context.
     */
    private void addGroupUsers(Collection<WobData> objects,
                               Map<WobKeyObj, ResolvedRecipients> result, ListMap<WobKeyObj, AgrKeyObj> groups) throws ComoException {
        ListMap<AgrKeyObj, String> users = this.getGroupUsers(groups);
        for (WobData wobData : objects) {
            WobKeyObj key = wobData.createKeyObj();
            for (AgrKeyObj groupKey : groups.get(key)) {
                for (String username : users.get(groupKey)) {
                    add(result, key, groupKey, new Recipient(username, new KavKeyObj(wobData.getWobvarkeyi())));
                }
            }
        }
    }

    /**
     * Entry point that returns object key to resolved recipients, only for objects of this
     * resolver's type. Objects that end up with no recipient have no entry, and if no object
     * matches the type the map is empty and no query runs.
     */
    public Map<WobKeyObj, ResolvedRecipients> resolve(
            Collection<WobData> objects,
            Collection<WfRecipient> recipients, boolean withEquivalence) throws ComoException {
        Map<WobKeyObj, ResolvedRecipients> result = new HashMap<>();
        Collection<WobData> typeObjects = filterByType(objects);
        if (!typeObjects.isEmpty()) {
            // Explicit users and groups go in first; the returned list holds only the types still
            // to be resolved.
            Collection<WfRecipient> nonExplicit = filterExplicit(result, typeObjects, recipients);
            // Roles are taken from the full list; filterExplicit never removes ROLE entries, so
            // this gives the same set as the remaining list would.
            Set<RolKeyObj> roles = getRoles(recipients);

            addRoleUsers(result, typeObjects, roles);

            Set<String> fieldUsers = getFields(nonExplicit, WfRecipientType.USER_BY_FIELD);
            addFieldUsers(result, typeObjects, fieldUsers, withEquivalence);

            Set<String> fieldGroups = getFields(nonExplicit, WfRecipientType.WORKGROUP_BY_FIELD);
            ListMap<WobKeyObj, AgrKeyObj> groups = getFieldGroups(typeObjects, fieldGroups, withEquivalence);
            addGroupUsers(typeObjects, result, groups);

            // Runs last because it checks every recipient added by the steps above.
            filterResultByVariantTypeAssignments(typeObjects, result, withEquivalence);
        }

        return result;
    }

    /**
     * Removes recipients whose user has variant type assignments that do not cover the object's
     * context variants. Users with no assignment at all are kept. When no recipient carries a
     * context variant or no user has assignments, the result stays unchanged.
     */
    private void filterResultByVariantTypeAssignments(Collection<WobData> objects,
        Map<WobKeyObj, ResolvedRecipients> result, boolean withEquivalence) throws ComoException {
        // key: bnunamc
        // value: list of kavkeyi
        ListMap<String, KavKeyObj> userKavs = new ListMap<>();
        // Also fills userKavs, the context variants per user name, as a side effect.
        Map<KavKeyObj, Integer> kvtLookUp = buildKvtLookUp(objects, result, userKavs);
        if (userKavs.size() > 0) {
            // key: bnunamc
            // value: list of kvtkeyi
            ListMap<String, Integer> userKvts = getUserKvts(userKavs);
            if (!userKvts.isEmpty()) {
                // key: wobkeyi
                // value: set of kavkeyi
                Map<WobKeyObj, Set<KavKeyObj>> wobContextKavs = getWobContextKavs(objects, withEquivalence, kvtLookUp);
                // Objects with variant key 0 are never filtered.
                for (WobData wobData : objects.stream().filter(w -> w.getWobvarkeyi() != 0).toList()) {
                    WobKeyObj wobKey = wobData.createKeyObj();
                    Set<KavKeyObj> wobKavs = wobContextKavs.get(wobKey);
                    ResolvedRecipients rr = result.get(wobKey);
                    if (rr == null) {
                        continue;
                    }
                    filterResultByVariantTypeAssignments(result, kvtLookUp, userKvts, wobKey, wobKavs, rr);
                }
            }
        }
    }

    /**
     * Checks each recipient of one object that has a context variant. With object context variants
     * it keeps the recipient if any of them has a granted type. Without them it keeps the
     * recipient only if its own variant's type is granted. If the last recipient is removed, the
     * object's entry is dropped from the result.
     */
    private void filterResultByVariantTypeAssignments(
            Map<WobKeyObj, ResolvedRecipients> result,
            Map<KavKeyObj, Integer> kvtLookUp, ListMap<String, Integer> userKvts,
            WobKeyObj wobKey, Set<KavKeyObj> wobKavs, ResolvedRecipients rr) {
        // The loop runs over a list built before any removal, so rr.remove does not disturb the
        // iteration.
        for (Recipient username : Arrays.stream(rr.getAllRecipients()).filter(r -> r.getContextVariantKey() != null).toList()) {
            Integer nContextKvt = kvtLookUp.get(username.getContextVariantKey());
            List<Integer> grantedKvts = userKvts.get(username.getName());
            // An empty grant list means the user has no variant type restriction, so the recipient
            // stays.
            if (!grantedKvts.isEmpty()) {
                boolean remove = false;
                if (wobKavs != null) {
                    remove = !setContextVariantList(username, kvtLookUp, grantedKvts, wobKavs);
                } else {
                    // Example: context variant 12 has type 4 and the user is granted types 3 and
                    // 4, so the recipient stays; with grants of 3 only it is removed.
                    remove = !grantedKvts.contains(nContextKvt);
                }
                if (remove) {
                    rr.remove(username);
                    if (rr.isEmpty()) {
                        result.remove(wobKey);
                    }
                }
            }
        }
    }

    /**
     * Returns true if any object variant has a type the user is granted. In that case it stores on
     * the recipient all object variants with granted types, in set iteration order. Example:
     * variants 12 (type 4) and 15 (type 9) with grants 4 give the list 12.
     */
    private boolean setContextVariantList(Recipient username, Map<KavKeyObj, Integer> kvtLookUp,
        List<Integer> grantedKvts, Set<KavKeyObj> wobKavs) {
        for (KavKeyObj kavKey : wobKavs) {
            Integer nContextKvt = kvtLookUp.get(kavKey);
            if (grantedKvts.contains(nContextKvt)) {
                List<KavKeyObj> contextVariantList = new ArrayList<>();
                for (KavKeyObj kavKey2 : wobKavs) {
                    nContextKvt = kvtLookUp.get(kavKey2);
                    if (grantedKvts.contains(nContextKvt)) {
                        contextVariantList.add(kavKey2);
                    }
                }
                username.setContextVariantList(contextVariantList);
                return true;
            }
        }
        return false;
    }

    /**
     * Collects, for objects with a nonzero variant key, the context variant of each recipient. It
     * records them per user name in userKavs and returns variant to type for these variants;
     * variants without a kav row map to null.
     */
    private Map<KavKeyObj, Integer> buildKvtLookUp(Collection<WobData> objects,
        Map<WobKeyObj, ResolvedRecipients> result, ListMap<String, KavKeyObj> userKavs) throws ComoException {
        // key: kavkeyi
        // value: kvtkeyi
        Map<KavKeyObj, Integer> kvtLookUp = new HashMap<>();
        for (WobData wobData : objects.stream().filter(w -> w.getWobvarkeyi() != 0).toList()) {
            WobKeyObj wobKey = wobData.createKeyObj();
            ResolvedRecipients rr = result.get(wobKey);
            if (rr == null) {
                continue;
            }
            for (Recipient username : rr.getAllRecipients()) {
                KavKeyObj contextKav = username.getContextVariantKey();
                if (contextKav == null) {
                    continue;
                }
                userKavs.add(username.getName(), contextKav);
                // A null placeholder reserves the key so that putVariantTypes queries each variant
                // only once.
                kvtLookUp.put(contextKav, null);
            }
        }
        putVariantTypes(kvtLookUp.keySet(), kvtLookUp);
        return kvtLookUp;
    }

    /**
     * Puts the variant type of each of the given variants that has a kav row into kvtLookUp.
     */
    private void putVariantTypes(Collection<KavKeyObj> kavs, Map<KavKeyObj, Integer> kvtLookUp) throws ComoException {
        String[] inKavClauses = SqlTools.getInClauses(kavs, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
        for (String inKavClause : inKavClauses) {
            sqlAcc.compile("SELECT kavkeyi, kavkvtkeyi FROM kav WHERE kavkeyi IN " + inKavClause);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                // Overwrites the null placeholder put in by the caller; keys with no kav row keep
                // null.
                kvtLookUp.put(new KavKeyObj(sqlAcc.getLongValue(0)), sqlAcc.getLongValue(1));
            }
        }
    }

    /**
     * When withEquivalence is true, takes the context variants of the documents that the subclass
     * finds for each object, including equivalences. Only variants not already in kvtLookUp are
     * queried for their type.
     */
    private Map<WobKeyObj, Set<KavKeyObj>> getWobContextKavs(Collection<WobData> objects, boolean withEquivalence,
            Map<KavKeyObj, Integer> kvtLookUp) throws ComoException {
        // key: wobkeyi
        // value: set of kavkeyi
        Map<WobKeyObj, Set<KavKeyObj>> wobContextKavs = new HashMap<>();
        Set<KavKeyObj> newKavs = new HashSet<>();
        if (withEquivalence) {
            ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> eqList = getDocuments(objects, true);
            for (WobKeyObj wobKey : eqList.keySet()) {
                for (ResolvedObject<DokKeyObj> robj : eqList.get(wobKey)) {
                    Set<KavKeyObj> kavs = wobContextKavs.computeIfAbsent(wobKey, k -> new HashSet<>());
                    KavKeyObj ctxKav = robj.getContextVariantKey();
                    kavs.add(ctxKav);
                    // A null context variant is still recorded in the set and the lookup but is
                    // left out of the query.
                    if (!kvtLookUp.containsKey(ctxKav)) {
                        kvtLookUp.put(ctxKav, null);
                        if (ctxKav != null) {
                            newKavs.add(ctxKav);
                        }
                    }
                }
            }
        }
        putVariantTypes(newKavs, kvtLookUp);
        return wobContextKavs;
    }

    /**
     * Loads the variant types assigned to each user, read from obz rows of the variant type
     * assignment kind; the map is keyed by the user names found in userKavs.
     */
    private ListMap<String, Integer> getUserKvts(ListMap<String, KavKeyObj> userKavs) throws ComoException {
        String[] inBnuClauses = SqlTools.getInClauses(userKavs.keySet().toArray(new String[userKavs.size()]));
        ListMap<String, Integer> userKvts = new ListMap<>();
        for (String inBnuClause : inBnuClauses) {
            sqlAcc.compile("SELECT bnunamc, kvtkeyi FROM kvt, obz, bnu WHERE kvtkeyi = obzobjkeyi AND obztyps = :1"
                    + " AND obzbnunamc = bnunamc AND bnunamc IN " + inBnuClause);
            // The assignment kind is bound once per IN clause, since each clause compiles a new
            // statement.
            sqlAcc.bind(0, ObjectUserAssignmentEnum.VariantType.value);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                userKvts.add(sqlAcc.getStringValue(0), sqlAcc.getLongValue(1));
            }
        }
        return userKvts;
    }
}
