
-- Seed rows: what the servers read at start.

-- Version row; the version statements after this suffix set it to the model version.
INSERT INTO dbv (dbvmavi, dbvmivi, dbvxpvi) VALUES (6, 0, 0);

-- dbi: 1 = vendor, 2 = NextSequence command (":1" is replaced by the sequence name).
INSERT INTO dbi (dbicodi, dbinums, dbiflgi, dbitxtc) VALUES (1, 0, 0, 'PostgreSQL');
INSERT INTO dbi (dbicodi, dbinums, dbiflgi, dbitxtc) VALUES (2, 0, 0, 'SELECT nextval(CAST(:1 AS regclass))');

-- Key counters; keys come from the <table>_seq sequences (KeyMgr), svw keeps the lfj counter.
INSERT INTO svw (svwtabc, svwmkyi) VALUES ('lfj', 0);

-- Central configuration
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('Global', 'Database', 'KeyMgr', 'Sequence');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'ServicesRegistry', 'CurrentVersionNumber', '6.0');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Admin', 'CompanyTimeZone', 'UTC');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'LFS1', 'HostURL', 'http://localhost:8082/lagofs');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'LFS2', 'HostURL', 'http://localhost:8182/lagofs');

-- Administrator role (all rights) and users; passwords are BCrypt hashes (bnupsts 1 = BCRYPT).
INSERT INTO rol (rolkeyi, rolbezc, rolreci, rolrc2i, rolrc3i, rolrc4i) VALUES (1, 'Administrator', -1, -1, -1, -1);
INSERT INTO bnu (bnunamc, bnukeyi, bnufnac, bnusyss, bnulcks, bnupsts, bnupshc) VALUES ('ADMIN', 1, 'Administrator', 0, 0, 1, '$2a$10$mL5PTwG08lPYkI3AHCu1CuDBV62TcyShLKNpGYG9xXsb0Gc.0yQRm');
INSERT INTO bnu (bnunamc, bnukeyi, bnufnac, bnusyss, bnulcks, bnupsts, bnupshc) VALUES ('LAGOGENERIC', 2, 'Lago generic user', 1, 0, 1, '$2a$10$qnL2Q6x5Flw1IfXPoNdJ/ezCj7Tl2JNhyxVSUaC20fbpWgN4D7cXm');
INSERT INTO bnu (bnunamc, bnukeyi, bnufnac, bnusyss, bnulcks, bnupsts, bnupshc) VALUES ('LAGOCONFIG', 3, 'Lago config server user', 1, 0, 1, '$2a$10$rK5S8x3XBE679cmwL0c75O0CyktP38dXnTI921oFTEaxlVLooRu0C');
INSERT INTO bnu (bnunamc, bnukeyi, bnufnac, bnusyss, bnulcks, bnupsts, bnupshc) VALUES ('LAGOFS', 4, 'LagoFS user', 1, 0, 1, '$2a$10$CzmxB5QdlqE..fzVhXh7meMsA1U7gwYEaILnTQfvfkVj3gyZZ34nq');
INSERT INTO bnu (bnunamc, bnukeyi, bnufnac, bnusyss, bnulcks, bnupsts, bnupshc) VALUES ('SSOUSER', 5, 'SSO sample user', 0, 0, 1, '$2a$10$IP7pzhqNPzQwkyCk5CsQ4OrFnb4RdgGvP9zvcKgieP6YX.8/eX.H2');
INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('ADMIN', 1);
INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('LAGOGENERIC', 1);
INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('LAGOCONFIG', 1);
INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('LAGOFS', 1);
INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('SSOUSER', 1);
-- the passwords count as set today, so the first login need not change them
UPDATE bnu SET bnulpcd = CURRENT_TIMESTAMP;

-- LagoFS: file types, the two servlets (LFS1 on localhost:8082, LFS2 on localhost:8182) and their volumes.
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (1, 'hires', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (2, 'prev', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (3, 'fpo', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (4, 'doc', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (5, 'docprv', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (6, 'cor', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (7, 'cordoc', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (8, 'assimp', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (9, 'medjob', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (10, 'snpsht', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (11, 'snpjpg', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (12, 'worder', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (13, 'auxil', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (14, 'uprev', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (15, 'templ', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (16, 'tmpstb', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (17, 'idoiex', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (18, 'tdoiex', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (19, 'dprhig', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (20, 'dprlow', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (21, 'docexp', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (22, 'custom', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (23, 'cuslog', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (24, 'switch', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (25, 'avatar', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (26, 'rawprf', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (27, 'cssswf', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (28, 'report', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (29, 'pvpdf', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (30, 'stdxlt', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (31, 'objatt', 0);
INSERT INTO lft (lftkeyi, lftnamc, lfttyps) VALUES (32, 'app', 0);
INSERT INTO lfs (lfskeyi, lfsdspkeyi, lfsnamc, lfsrpcs, lfstols, lfsasts, lfsatrs, lfsclti, lfsllti, lfstmoi, lfsjpcs) VALUES (1, 1, 'LFS1', 4, 10, 5, 3, 30, 30, 60, 2);
INSERT INTO lfs (lfskeyi, lfsdspkeyi, lfsnamc, lfsrpcs, lfstols, lfsasts, lfsatrs, lfsclti, lfsllti, lfstmoi, lfsjpcs) VALUES (2, 1, 'LFS2', 4, 10, 5, 3, 30, 30, 60, 2);
INSERT INTO lfv (lfvkeyi, lfvlfskeyi, lfvlftkeyi, lfvpthc, lfvlcks, lfvsizi) SELECT lftkeyi, 1, lftkeyi, '/tmp/lagofs/lfs1', 0, 0 FROM lft;
INSERT INTO lfv (lfvkeyi, lfvlfskeyi, lfvlftkeyi, lfvpthc, lfvlcks, lfvsizi) SELECT 100 + lftkeyi, 2, lftkeyi, '/tmp/lagofs/lfs2', 0, 0 FROM lft;

-- Assets: type 1 with its ten user field definitions (fdf master type 3, as MediaTypeCreator makes them) and the
-- asset workplan 1 (abptyps 140) with its first status 1, which imports (hotfolders, MgrHost, asset import jobs) name
-- by key and the archive import by name; previews and FPOs put white behind transparent parts.
INSERT INTO bty (btykeyi, btybezc, btyquas, btypvss, btypvrs, btyfprs) VALUES (1, 'Asset', 20, 0, 400, 72);
INSERT INTO fdf (fdfobjkeyi, fdfmtys, fdffldc, fdfflgi) SELECT 1, 3, 'bldvf' || n || 'c', 4 FROM generate_series(1, 10) n;
INSERT INTO abp (abpkeyi, abpbezc, abpdels, abptyps) VALUES (1, 'Assets', 0, 140);
INSERT INTO sta (stakeys, staabpkeyi, stabezc, stanums) VALUES (1, 1, 'New', 1);
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Assets', 'ArchiveImportWorkplan', 'Assets');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Assets', 'ArchiveImportStatus', 'New');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Assets', 'IMColorForTransparency', 'FFFFFF');
INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Assets', 'IMColorForTransparencyOutsideClipping', 'FFFFFF');

-- Keys above the seed rows.
ALTER SEQUENCE bnu_seq RESTART WITH 100;
ALTER SEQUENCE rol_seq RESTART WITH 100;
ALTER SEQUENCE lft_seq RESTART WITH 100;
ALTER SEQUENCE lfs_seq RESTART WITH 100;
ALTER SEQUENCE lfv_seq RESTART WITH 1000;
ALTER SEQUENCE bty_seq RESTART WITH 100;
ALTER SEQUENCE abp_seq RESTART WITH 100;

-- History triggers that the retail link (025 RetailLink) requires: every insert, update and delete of aez and
-- every update of art is logged into aezh / arth (action 0 insert with the new row, 1 update and 2 delete with the
-- old row), as the history configuration's trigger handler writes them when all changes are logged.
CREATE OR REPLACE FUNCTION aez_logins_function() RETURNS TRIGGER LANGUAGE PLPGSQL AS $$
BEGIN
 INSERT INTO aezh (aezhlogkeyi, aezhaccs, aezhatsd, aezhprokeyi, aezhkavkeyi, aezhartkeyi, aezhunjkeyi, aezhnums, aezhbprc, aezhbpoc, aezhimpc, aezhdlad, aezhtmtc)
 VALUES (nextval('aezh_seq'), 0, CURRENT_TIMESTAMP, NEW.aezprokeyi, NEW.aezkavkeyi, NEW.aezartkeyi, NEW.aezunjkeyi, NEW.aeznums, NEW.aezbprc, NEW.aezbpoc, NEW.aezimpc, NEW.aezdlad, NEW.aeztmtc);
 RETURN NEW;
END;
$$;
CREATE TRIGGER aez_logins BEFORE INSERT ON aez FOR EACH ROW EXECUTE PROCEDURE aez_logins_function();

CREATE OR REPLACE FUNCTION aez_logupd_function() RETURNS TRIGGER LANGUAGE PLPGSQL AS $$
BEGIN
 INSERT INTO aezh (aezhlogkeyi, aezhaccs, aezhatsd, aezhprokeyi, aezhkavkeyi, aezhartkeyi, aezhunjkeyi, aezhnums, aezhbprc, aezhbpoc, aezhimpc, aezhdlad, aezhtmtc)
 VALUES (nextval('aezh_seq'), 1, CURRENT_TIMESTAMP, OLD.aezprokeyi, OLD.aezkavkeyi, OLD.aezartkeyi, OLD.aezunjkeyi, OLD.aeznums, OLD.aezbprc, OLD.aezbpoc, OLD.aezimpc, OLD.aezdlad, OLD.aeztmtc);
 RETURN NEW;
END;
$$;
CREATE TRIGGER aez_logupd BEFORE UPDATE ON aez FOR EACH ROW EXECUTE PROCEDURE aez_logupd_function();

CREATE OR REPLACE FUNCTION aez_logdel_function() RETURNS TRIGGER LANGUAGE PLPGSQL AS $$
BEGIN
 INSERT INTO aezh (aezhlogkeyi, aezhaccs, aezhatsd, aezhprokeyi, aezhkavkeyi, aezhartkeyi, aezhunjkeyi, aezhnums, aezhbprc, aezhbpoc, aezhimpc, aezhdlad, aezhtmtc)
 VALUES (nextval('aezh_seq'), 2, CURRENT_TIMESTAMP, OLD.aezprokeyi, OLD.aezkavkeyi, OLD.aezartkeyi, OLD.aezunjkeyi, OLD.aeznums, OLD.aezbprc, OLD.aezbpoc, OLD.aezimpc, OLD.aezdlad, OLD.aeztmtc);
 RETURN OLD;
END;
$$;
CREATE TRIGGER aez_logdel BEFORE DELETE ON aez FOR EACH ROW EXECUTE PROCEDURE aez_logdel_function();

CREATE OR REPLACE FUNCTION art_logupd_function() RETURNS TRIGGER LANGUAGE PLPGSQL AS $$
BEGIN
 INSERT INTO arth (arthlogkeyi, arthaccs, arthatsd, arthkeyi, arthkavkeyi, arthktykeyi, arthunjkeyi, arthatykeyi, arthdepkeyi, arthkopi, arthbezc, arthinfc, arthanrc, arthbnrc, arthvnrs, arthdlad, arthvf1c, arthvf2c, arthvf3c, arthvf4c, arthvf5c, arthvf6c, arthvf7c, arthvf8c, arthvf9c, arthvf10c, arthimpc, arthdels, arthvfrd, arthvtod, arthraaf, arthrarf, arthinac, arthpolc, arthvafs, arthlvfs, arthlspd)
 VALUES (nextval('arth_seq'), 1, CURRENT_TIMESTAMP, OLD.artkeyi, OLD.artkavkeyi, OLD.artktykeyi, OLD.artunjkeyi, OLD.artatykeyi, OLD.artdepkeyi, OLD.artkopi, OLD.artbezc, OLD.artinfc, OLD.artanrc, OLD.artbnrc, OLD.artvnrs, OLD.artdlad, OLD.artvf1c, OLD.artvf2c, OLD.artvf3c, OLD.artvf4c, OLD.artvf5c, OLD.artvf6c, OLD.artvf7c, OLD.artvf8c, OLD.artvf9c, OLD.artvf10c, OLD.artimpc, OLD.artdels, OLD.artvfrd, OLD.artvtod, OLD.artraaf, OLD.artrarf, OLD.artinac, OLD.artpolc, OLD.artvafs, OLD.artlvfs, OLD.artlspd);
 RETURN NEW;
END;
$$;
CREATE TRIGGER art_logupd BEFORE UPDATE ON art FOR EACH ROW EXECUTE PROCEDURE art_logupd_function();

-- Functions the filter SQL of 001 calls (lfc.filter WhereClauseGenerator and the sort/number conversions):
-- CM_TONUMBER: text to number, NULL where the text is no number; CM_TRUNC: a date to its day;
-- CM_UF_TODATE: the date text of a user field (yyyy-MM-ddTHH:mm:ss) to a timestamp, NULL where it is none.
CREATE OR REPLACE FUNCTION CM_TONUMBER(v text) RETURNS numeric AS $$
BEGIN
	RETURN trim(v)::numeric;
EXCEPTION WHEN others THEN
	RETURN NULL;
END;
$$ LANGUAGE plpgsql IMMUTABLE;
CREATE OR REPLACE FUNCTION CM_TONUMBER(v numeric) RETURNS numeric AS $$ SELECT v $$ LANGUAGE sql IMMUTABLE;
CREATE OR REPLACE FUNCTION CM_TRUNC(v timestamp) RETURNS timestamp AS $$ SELECT date_trunc('day', v) $$ LANGUAGE sql IMMUTABLE;
CREATE OR REPLACE FUNCTION CM_UF_TODATE(v text) RETURNS timestamp AS $$
BEGIN
	RETURN v::timestamp;
EXCEPTION WHEN others THEN
	RETURN NULL;
END;
$$ LANGUAGE plpgsql IMMUTABLE;
-- BITAND: Oracle's bit test, which 001's SQL calls (e.g. ModifiedObjectLoader)
CREATE OR REPLACE FUNCTION BITAND(a integer, b integer) RETURNS integer AS $$ SELECT a & b $$ LANGUAGE sql IMMUTABLE;
-- IS_DEFAULT_DATE: 1 for a default date (before 1901-01-01, CMDate.isDefaultDate), else 0, as 001's sync SQL tests it
CREATE OR REPLACE FUNCTION IS_DEFAULT_DATE(v timestamp) RETURNS integer AS $$ SELECT CASE WHEN v < DATE '1901-01-01' THEN 1 ELSE 0 END $$ LANGUAGE sql IMMUTABLE;
-- CM_SETUSER: names the session's user for what it changes (StandardImport, PropTypeMapper call it before importing)
CREATE OR REPLACE FUNCTION CM_SETUSER(v varchar) RETURNS text AS $$ SELECT set_config('cm.user', v, false) $$ LANGUAGE sql;
-- SF_CHANGELOGINFO: who made a change, as the history triggers (PGSTriggerHandler) log it: the user CM_SETUSER named,
-- else the database user
CREATE OR REPLACE FUNCTION SF_CHANGELOGINFO() RETURNS varchar AS $$ SELECT COALESCE(NULLIF(current_setting('cm.user', true), ''), session_user) $$ LANGUAGE sql;
-- NVL: Oracle's null default, which 001's change check calls on updates (ScopeContext, e.g. PATCH of a Link document)
CREATE OR REPLACE FUNCTION NVL(v anyelement, d anyelement) RETURNS anyelement AS $$ SELECT COALESCE(v, d) $$ LANGUAGE sql IMMUTABLE;
