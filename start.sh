#!/usr/bin/env bash
# Starts the app under Robolectric: prints what is on the screen and writes a screenshot.
#   bash start.sh                      the launcher (SplashActivity)
#   bash start.sh <activity class> [name=value ...]
#                                      that screen, opened behind the launch checks, with string extras
#   START_PHONE=<phone> bash start.sh <activity class> ...   the same, signed in as that user
set -euo pipefail
cd "$(dirname "$0")"
OUT="$PWD/app/target/start"
mkdir -p "$OUT"
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="${1:-}" -Dstart.extras="${*:2}" -Dstart.png="$OUT/screen.png" -Dstart.out="$OUT/screen.txt" >"$OUT/mvn.log" 2>&1 \
  || { tail -50 "$OUT/mvn.log"; exit 1; }
cat "$OUT/screen.txt"
