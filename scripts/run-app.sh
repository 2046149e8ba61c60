#!/usr/bin/env bash
# Starts the program without a device: the backend stand-in, then the launcher activity under
# Robolectric (NATIVE graphics); prints each screen and saves PNGs under target/screenshots/.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q -B test-compile surefire:test@default-test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "$@"
