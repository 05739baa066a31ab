#!/usr/bin/env bash
# Stand-in for the app's server (not part of the app): compiles stubs/server with plain javac
# (JDK 17, no other dependency) into target/stub-server and runs it in the foreground.
#   stubs/server/run.sh [settings.properties]     (default: stubs/server/server.properties)
set -euo pipefail
DIR=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
ROOT=$(cd "$DIR/../.." && pwd)
OUT=${STUB_SERVER_CLASSES:-$ROOT/target/stub-server}
mkdir -p "$OUT"
javac -encoding UTF-8 --release 17 -nowarn -d "$OUT" "$DIR"/*.java
# TLS: a self-signed key for the server's host names (server.p12) and a trust store holding its
# certificate (trust.p12, which the test JVM trusts: see pom.xml); made once, password changeit.
TLS=$ROOT/target/stub-tls
if [ ! -f "$TLS/trust.p12" ]; then
    mkdir -p "$TLS"
    rm -f "$TLS/server.p12" "$TLS/server.crt"
    keytool -genkeypair -keystore "$TLS/server.p12" -storetype PKCS12 -storepass changeit -alias server \
        -keyalg RSA -keysize 2048 -validity 3650 -dname CN=logs.example \
        -ext SAN=dns:logs.example,dns:api.server.example,dns:app.example
    keytool -exportcert -keystore "$TLS/server.p12" -storepass changeit -alias server -file "$TLS/server.crt"
    keytool -importcert -noprompt -keystore "$TLS/trust.p12.tmp" -storetype PKCS12 -storepass changeit \
        -alias server -file "$TLS/server.crt"
    mv "$TLS/trust.p12.tmp" "$TLS/trust.p12"
fi
exec java -Dfile.encoding=UTF-8 -Dstub.keystore="$TLS/server.p12" -cp "$OUT" ImServer "${1:-$DIR/server.properties}"
