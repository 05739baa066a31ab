#!/usr/bin/env bash
# Stand-in for the app's server (not part of the app).
#   stubs/server/with-server.sh CMD [ARGS...]
# Starts the server (run.sh) in the background, waits until it is ready and its ports accept,
# runs CMD, then stops the server and exits with CMD's status. The server's output goes to
# $STUB_SERVER_LOG (default: target/stub-server.log).
set -uo pipefail
if [ $# -eq 0 ]; then
    echo "usage: $0 CMD [ARGS...]" >&2
    exit 2
fi
DIR=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
ROOT=$(cd "$DIR/../.." && pwd)
SETTINGS=${STUB_SERVER_SETTINGS:-$DIR/server.properties}
LOG=${STUB_SERVER_LOG:-$ROOT/target/stub-server.log}
mkdir -p "$(dirname "$LOG")"

setting() {
    sed -n "s/^[[:space:]]*$1[[:space:]]*=[[:space:]]*\([0-9]*\).*/\1/p" "$SETTINGS" | tail -n 1
}
PORTS="$(setting http.port) $(setting tcp.port) $(setting logs.port)"

bash "$DIR/run.sh" "$SETTINGS" >"$LOG" 2>&1 &
SERVER_PID=$!

stop_server() {
    if kill -0 "$SERVER_PID" 2>/dev/null; then
        kill "$SERVER_PID" 2>/dev/null
        wait "$SERVER_PID" 2>/dev/null
    fi
}
trap stop_server EXIT
trap 'exit 130' INT
trap 'exit 143' TERM

ready() {
    grep -q '^READY' "$LOG" 2>/dev/null || return 1
    local port
    for port in $PORTS; do
        (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null || return 1
    done
}

deadline=$((SECONDS + ${STUB_SERVER_WAIT:-60}))
until ready; do
    if ! kill -0 "$SERVER_PID" 2>/dev/null; then
        echo "stub server exited before it was ready; its output:" >&2
        cat "$LOG" >&2
        exit 1
    fi
    if [ "$SECONDS" -ge "$deadline" ]; then
        echo "stub server not ready after ${STUB_SERVER_WAIT:-60}s; its output:" >&2
        cat "$LOG" >&2
        exit 1
    fi
    sleep 0.2
done

"$@"
exit $?
