#!/bin/sh
# Starts the Parse Server stand-in host: a throwaway PostgreSQL 15 + PostGIS cluster in ./pg on
# 127.0.0.1:54329, then the real parse-server (index.js) on 127.0.0.1:1337. Run as root, after
# `npm ci` here and `apt-get install postgresql postgresql-15-postgis-3`. Delete ./pg to reset the data.
set -eu
D=$(cd "$(dirname "$0")" && pwd)
PGBIN=/usr/lib/postgresql/15/bin PGPORT=${PGPORT:-54329}
PGDATA=$D/pg/data RUN="runuser -u postgres --"
if [ ! -s "$PGDATA/PG_VERSION" ]; then
  install -d -o postgres -m 700 "$D/pg" "$PGDATA"
  $RUN $PGBIN/initdb -N -D "$PGDATA" -U postgres -A trust -E UTF8 >/dev/null
fi
$RUN $PGBIN/pg_ctl -D "$PGDATA" -l "$D/pg/pg.log" -w -t 30 start \
  -o "-c listen_addresses=127.0.0.1 -p $PGPORT -c unix_socket_directories='' -c fsync=off"
P="env PGOPTIONS=-cclient_min_messages=warning psql -h 127.0.0.1 -p $PGPORT -U postgres -qtA"
$P -c "SELECT 1 FROM pg_database WHERE datname='parse'" | grep -q 1 || $P -c "CREATE DATABASE parse"
$P -d parse -c "CREATE EXTENSION IF NOT EXISTS postgis"
PARSE_DB_URI="postgres://postgres@127.0.0.1:$PGPORT/parse" nohup node "$D/index.js" >"$D/parse.log" 2>&1 &
echo $! >"$D/parse.pid"
for i in $(seq 1 300); do   # wait up to 30 s
  curl -fsS http://127.0.0.1:1337/parse/health >/dev/null 2>&1 && { echo ready; exit 0; }
  kill -0 "$(cat "$D/parse.pid")" 2>/dev/null || { cat "$D/parse.log"; exit 1; }
  sleep 0.1
done
echo "parse-server not ready" >&2; exit 1
