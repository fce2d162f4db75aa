#!/usr/bin/env bash
# Creates the Lago database on the local PostgreSQL from the SQL that 021_model's GenerateLagoModels
# writes (021_model/target/generated/sql/paend6_13_0_init.sql, made by the 021_model build), then runs
# the update scripts of 001_drasalor that the database has not recorded in dbu yet.
# Usage: scripts/create-db.sh [dbname]     (default: lago; the schema is always lago)
# PGHOST, PGPORT and PGUSER work as for psql (defaults localhost, 5432, postgres); LAGO_INIT_SQL
# points at another generated script. Running it again leaves an existing database as it is.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
db=${1:-lago}
export PGHOST=${PGHOST:-localhost} PGPORT=${PGPORT:-5432} PGUSER=${PGUSER:-postgres}
init=${LAGO_INIT_SQL:-$root/021_model/target/generated/sql/paend6_13_0_init.sql}
updates=$root/001_drasalor/src/main/resources/com/drasalor/lago/dbupdater/data

psql_db() { PGOPTIONS='-c search_path=lago' psql -X -q -v ON_ERROR_STOP=1 -v db="$db" -d "$db" "$@"; }

if [ -z "$(echo "SELECT 1 FROM pg_database WHERE datname = :'db'" | psql -X -tA -v db="$db" -d postgres)" ]; then
  echo 'CREATE DATABASE :"db"' | psql -X -q -v ON_ERROR_STOP=1 -v db="$db" -d postgres
fi

if [ -z "$(echo "SELECT 1 FROM pg_tables WHERE schemaname = 'lago' AND tablename = 'dbu'" | psql_db -tA)" ]; then
  if [ ! -f "$init" ]; then
    echo "create-db.sh: $init is missing; build 021_model first (mvn -pl 021_model -am process-classes)" >&2
    exit 1
  fi
  psql_db --single-transaction <<SQL
CREATE SCHEMA IF NOT EXISTS lago;
ALTER DATABASE :"db" SET search_path = lago;
\i $init
GRANT USAGE ON SCHEMA lago TO PUBLIC;
GRANT USAGE, SELECT, UPDATE ON ALL SEQUENCES IN SCHEMA lago TO PUBLIC;
SQL
  echo "create-db.sh: database $db created from $(basename "$init")"
fi

# Update scripts in version order, each run once: a script records itself in dbu.
for f in $(ls "$updates"/paend*.sql | sort -V); do
  name=$(basename "$f")
  if [ -z "$(echo "SELECT 1 FROM dbu WHERE dbubezc = :'name'" | psql_db -tA -v name="$name")" ]; then
    psql_db --single-transaction -f "$f"
    echo "create-db.sh: $name applied to $db"
  fi
done
