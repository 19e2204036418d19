#!/usr/bin/env bash
# Starts the SDK server's stand-in from stubs/ on port 18080, runs the example app under
# Robolectric against it, and stops the server. Run after the build command (mvn -B test).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile exec:java -Dexec.args="18080 stubs/ad_spaces.json" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 120); do
  (exec 3<>/dev/tcp/localhost/18080) 2>/dev/null && break
  sleep 1
done
mvn -q -B -Pexample test
