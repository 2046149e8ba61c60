#!/usr/bin/env bash
# Makes the backend stand-in's self-signed certificate (once per target dir) with keytool:
#   $1/backend/server.p12      key pair for the HTTPS server (SAN: every host in stubs/hosts)
#   $1/backend/truststore.p12  its certificate, for -Djavax.net.ssl.trustStore
#   $1/backend/server.cer      the same certificate in PEM (curl --cacert)
# Password of both: "changeit".
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
out="${1:-$base/target}/backend"
# kept while present and newer than the hosts file (its names are the certificate's SAN)
[ -f "$out/truststore.p12" ] && [ "$out/server.p12" -nt "$base/stubs/hosts" ] && exit 0
mkdir -p "$out"
rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.cer"
san="$(grep -v '^#' "$base/stubs/hosts" | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')ip:127.0.0.1"
keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=reader.example, O=Backend stand-in" -ext "SAN=$san" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias backend -keystore "$out/server.p12" -storepass changeit -file "$out/server.cer"
keytool -importcert -noprompt -alias backend -file "$out/server.cer" \
  -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit
echo "backend stand-in certificate made in $out"
