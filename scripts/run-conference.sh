#!/usr/bin/env bash
# The meeting example, conference screen: joins the meeting SDK stand-in's meeting, opens the conference
# screen and its dialogs under Robolectric as the SDK would; prints texts, saves PNGs under target/screenshots/.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q -B test -Dtest=ConferenceLauncher -Dsurefire.failIfNoSpecifiedTests=false "$@"
