#!/usr/bin/env bash
# Starts the app's Parse backend on 127.0.0.1:1337, mount path /parse: npm's parse-server on
# PostgreSQL 15 with PostGIS 3, both from Debian. Installs what is missing, creates the database
# with the postgis extension, and returns once the server answers. ./parse/stop.sh ends it.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
export PARSE_MASTER_KEY=${PARSE_MASTER_KEY:-localMasterKey}

if [ ! -f /usr/share/postgresql/15/extension/postgis.control ] || ! command -v curl >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql-15 postgresql-15-postgis-3 curl >/dev/null
fi
[ -d /etc/postgresql/15/main ] || pg_createcluster 15 main >/dev/null
pg_ctlcluster 15 main status >/dev/null 2>&1 || pg_ctlcluster 15 main start

psql_admin() { su postgres -c "psql -v ON_ERROR_STOP=1 -qtA $*"; }
[ "$(psql_admin "-c \"SELECT 1 FROM pg_roles WHERE rolname='parse'\"")" = 1 ] ||
  psql_admin "-c \"CREATE ROLE parse LOGIN PASSWORD 'parse'\""
[ "$(psql_admin "-c \"SELECT 1 FROM pg_database WHERE datname='parse'\"")" = 1 ] ||
  psql_admin "-c \"CREATE DATABASE parse OWNER parse\""
psql_admin "-d parse -c \"SET client_min_messages = warning; CREATE EXTENSION IF NOT EXISTS postgis\""

[ -x "$here/node_modules/.bin/parse-server" ] || (cd "$here" && npm ci --no-audit --no-fund >/dev/null)

if ! curl -sf -o /dev/null http://127.0.0.1:1337/parse/health; then
  cd "$here"
  nohup "$here/node_modules/.bin/parse-server" --appId YOUR_PARSE_APPLICATION_ID \
    --clientKey YOUR_PARSE_CLIENT_KEY --masterKey "$PARSE_MASTER_KEY" \
    --databaseURI postgres://parse:parse@127.0.0.1:5432/parse --port 1337 --mountPath /parse \
    --allowClientClassCreation true >"$here/parse-server.log" 2>&1 &
  echo $! >"$here/parse-server.pid"
  for _ in $(seq 1 120); do
    curl -sf -o /dev/null http://127.0.0.1:1337/parse/health && break
    sleep 0.5
  done
fi
curl -sf -o /dev/null http://127.0.0.1:1337/parse/health || { cat "$here/parse-server.log"; exit 1; }
echo "parse-server is up on http://127.0.0.1:1337/parse"
