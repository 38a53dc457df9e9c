#!/bin/sh
# Starts the app's server stand-ins in the background, all on loopback: Parse Server (parse-server/,
# 127.0.0.1:1337 with PostgreSQL on 54329), the config server (config-server/, 8089) and WeChat Pay's
# unified-order service (wxpay-server/, 8090). Stops any that run first; returns when each answers.
set -eu
D=$(cd "$(dirname "$0")" && pwd)
"$D/stop.sh"
"$D/parse-server/start.sh"
start_py() {   # directory, URL that answers once it is up
  nohup python3 "$D/$1/server.py" >"$D/$1/server.log" 2>&1 &
  echo $! >"$D/$1/server.pid"
  for i in $(seq 1 100); do   # wait up to 10 s
    curl -sS -o /dev/null "$2" 2>/dev/null && { echo "$1 ready"; return 0; }
    kill -0 "$(cat "$D/$1/server.pid")" 2>/dev/null || { cat "$D/$1/server.log" >&2; exit 1; }
    sleep 0.1
  done
  echo "$1 not ready" >&2; exit 1
}
start_py config-server http://127.0.0.1:8089/config
start_py wxpay-server http://127.0.0.1:8090/
