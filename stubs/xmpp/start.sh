#!/bin/bash
# Starts the chat module's XMPP server (Debian's prosody, `apt-get install -y prosody`, with the
# config beside this script) in the background and waits until it takes connections on
# 127.0.0.1:5222.
# Usage: start.sh [DIR]   DIR holds data, pid and log (default /tmp/xmpp-chat).
# Stop: kill $(cat DIR/prosody.pid)
# Account by hand: XMPP_DIR=DIR prosodyctl --config stubs/xmpp/prosody.cfg.lua register UID gim 123456
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
export XMPP_DIR=$(mkdir -p "${1:-/tmp/xmpp-chat}/data" && cd "${1:-/tmp/xmpp-chat}" && pwd)
prosody --config "$HERE/prosody.cfg.lua" -D
for i in $(seq 1 100); do
    if [ -s "$XMPP_DIR/prosody.pid" ] && (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
        echo "prosody up on 127.0.0.1:5222 (pid $(cat "$XMPP_DIR/prosody.pid"), dir $XMPP_DIR)"
        exit 0
    fi
    sleep 0.1
done
echo "prosody did not start; log: $XMPP_DIR/prosody.log" >&2
exit 1
