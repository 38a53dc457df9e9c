#!/bin/sh
# Stops the Parse Server stand-in host started by start.sh: parse-server (parse.pid), then its PostgreSQL
# cluster in ./pg. Does nothing when neither runs.
D=$(cd "$(dirname "$0")" && pwd)
alive() { S=$(ps -o stat= -p "$1" 2>/dev/null); [ -n "$S" ] && [ "${S#Z}" = "$S" ]; }   # a zombie counts as gone
if [ -f "$D/parse.pid" ]; then
  PID=$(cat "$D/parse.pid"); kill "$PID" 2>/dev/null
  for i in $(seq 1 50); do alive "$PID" || break; sleep 0.1; done
  kill -9 "$PID" 2>/dev/null; rm -f "$D/parse.pid"
fi
[ -f "$D/pg/data/postmaster.pid" ] && \
  runuser -u postgres -- /usr/lib/postgresql/15/bin/pg_ctl -D "$D/pg/data" -m fast -w stop
exit 0
