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
exec java -Dfile.encoding=UTF-8 -cp "$OUT" ImServer "${1:-$DIR/server.properties}"
