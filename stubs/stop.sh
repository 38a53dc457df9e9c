#!/bin/sh
# Stops the server stand-ins that start.sh started (by their pid files); does nothing for those not running.
D=$(cd "$(dirname "$0")" && pwd)
alive() { S=$(ps -o stat= -p "$1" 2>/dev/null); [ -n "$S" ] && [ "${S#Z}" = "$S" ]; }   # a zombie counts as gone
for S in config-server wxpay-server; do
  F=$D/$S/server.pid
  [ -f "$F" ] || continue
  PID=$(cat "$F")
  if cat "/proc/$PID/cmdline" 2>/dev/null | tr '\0' ' ' | grep -qF "$D/$S/server.py"; then
    kill "$PID" 2>/dev/null
    for i in $(seq 1 50); do alive "$PID" || break; sleep 0.1; done
    kill -9 "$PID" 2>/dev/null
  fi
  rm -f "$F"
done
"$D/parse-server/stop.sh"
exit 0
