#!/usr/bin/env bash
# Starts or stops the IM server of the tests (prosody with stubs/im/prosody.cfg.lua on 127.0.0.1),
# with an account for every courier of stubs/backend/data.json and for the push sender.
# Usage: stubs/im/prosody.sh start|stop. Start does nothing when the server already runs; otherwise it
# begins with empty data (no stored offline messages).
set -euo pipefail
cd "$(dirname "$0")/../.."
export JALRETO_IM_DATA=${JALRETO_IM_DATA:-/tmp/jalreto-im}
cfg=stubs/im/prosody.cfg.lua
pid=$JALRETO_IM_DATA/prosody.pid
running() { [ -f "$pid" ] && kill -0 "$(cat "$pid")" 2>/dev/null; }
case "${1:-start}" in
start)
	running && exit 0
	rm -rf "$JALRETO_IM_DATA"
	mkdir -p "$JALRETO_IM_DATA"
	python3 -c '
import json
d = json.load(open("stubs/backend/data.json"))
for a in [c["im"] for c in d["couriers"]] + [d["im"]["push"]]:
	print(a["node"], d["im"]["domain"], a["token"])' |
	while read -r node domain token; do
		prosodyctl --config "$cfg" register "$node" "$domain" "$token" >/dev/null 2>&1
	done
	prosody --config "$cfg" -F >"$JALRETO_IM_DATA/prosody.log" 2>&1 &
	echo $! >"$pid"
	for _ in $(seq 50); do
		(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
		sleep 0.2
	done
	echo "prosody did not start, see $JALRETO_IM_DATA/prosody.log" >&2
	exit 1
	;;
stop)
	if running; then kill "$(cat "$pid")"; fi
	rm -f "$pid"
	;;
esac
