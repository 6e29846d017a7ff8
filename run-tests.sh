#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric: installs Debian's aapt and framework
# resources when missing, starts the Parse backend (parse/start.sh), then runs Maven.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
bash parse/start.sh
trap 'bash parse/stop.sh' EXIT
mvn -B -ntp test
