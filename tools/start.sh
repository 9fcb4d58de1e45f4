#!/usr/bin/env bash
# Starts the app as it runs here: the stand-in API server (stubs/) on a local port, then MainActivity
# under Robolectric pointed at it through api.baseUrl (src/test/.../StartApp.kt), which waits for
# home to show the server's releases and prints the screen's text; the server stops at the end.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8765}
python3 stubs/api_server.py --port "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
until python3 -c "import socket; socket.create_connection(('127.0.0.1', $PORT), 1)" 2>/dev/null; do
  kill -0 $SERVER 2>/dev/null || exit 1
  sleep 0.2
done
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dapi.baseUrl="http://127.0.0.1:$PORT/"
