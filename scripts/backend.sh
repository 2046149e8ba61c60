#!/usr/bin/env bash
# Starts the backend stand-in (stubs/stubs/backend/BackendServer) on https://127.0.0.1:443 and keeps it
# running (Ctrl-C stops it). Compiles the project first; the build makes the certificate (target/backend).
# Point a JVM at it with -Djdk.net.hosts.file=stubs/hosts
#   -Djavax.net.ssl.trustStore=target/backend/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
# or curl with --cacert target/backend/server.cer --resolve reader.example:443:127.0.0.1
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q -B compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java \
  -Dexec.mainClass=stubs.backend.BackendServer -Dexec.cleanupDaemonThreads=false "$@"
