#!/usr/bin/env bash
# Starts the app as a phone would: the Parse backend (parse/start.sh) and, inside the launcher,
# the web stand-in with stubs/web/sample.json; then MainActivity under Robolectric through its
# launcher intent. Prints what the first screen shows. Run it after ./run-tests.sh.
set -euo pipefail
cd "$(dirname "$0")"
bash parse/start.sh
trap 'bash parse/stop.sh' EXIT
mvn -B -q -ntp -Dstyle.color=never test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false 2>&1 |
  grep -v -e 'Robolectric\]' -e '^Intent = ' -e '^\[INFO\]' | sed 's/\x1b\[[0-9;]*m//g'
