#!/usr/bin/env bash
# The start of the app (README "Start the app"). With the web API stand-in up, Robolectric creates
# the Application named in the manifest on a new install, starts the manifest's launcher activity,
# runs the main looper and follows the screens it starts, then writes a PNG of the screen and
# prints its texts (StartTest#firstStartLeadsToTheLoginScreen).
set -euo pipefail
cd "$(dirname "$0")/.."
stubs/server/run.sh mvn -B -q test -Dtest=StartTest#firstStartLeadsToTheLoginScreen
echo "PNG of the screen: $(pwd)/target/start/screen.png"
