#!/usr/bin/env bash
# Builds the app, starts the stand-in back end and IM server from stubs/ on 127.0.0.1 (8080, 9090,
# the app's default addresses) with stubs/data as the back end's answers, launches the app under
# Robolectric (AppStart) and prints what the home screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests test-compile
java -cp target/classes stubserver.StubServers stubs/data 8080 9090 &
servers=$!
trap 'kill $servers' EXIT
sleep 1
mvn -q -B surefire:test -Dtest=AppStart 2>&1 | grep -v '^\[Robolectric\] WARN'
