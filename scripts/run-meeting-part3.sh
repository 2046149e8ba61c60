#!/usr/bin/env bash
# The meeting UI's part 3 example: plays the meeting SDK's host part under Robolectric (NATIVE graphics) and
# opens each part 3 screen as the SDK would; prints texts and results, saves target/screenshots/meeting3-*.png.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q -B test -Dtest=MeetingPart3Example -Dsurefire.failIfNoSpecifiedTests=false "$@"
