#!/usr/bin/env bash
# The meeting UI's example: plays the meeting SDK's part under Robolectric (NATIVE graphics) and opens
# each meeting screen as the SDK would; prints its texts and saves PNGs under target/screenshots/meeting/.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q -B test-compile surefire:test@default-test -Dtest=MeetingLauncher -Dsurefire.failIfNoSpecifiedTests=false "$@"
