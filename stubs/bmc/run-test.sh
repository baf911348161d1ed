#!/bin/bash
# Stand-in BMC for test.java, replacing a real BMC: starts ipmi_sim (Debian package openipmi) on
# 127.0.0.1:9623 and Relay.java on 127.0.0.1:623 (needs root), runs `test` from target/classes (after
# `mvn -B -q compile`), stops both. Exits non-zero unless the power state is up.
D=$(cd "$(dirname "$0")" && pwd); ROOT=$(dirname "$(dirname "$D")"); T=$(mktemp -d)
command -v ipmi_sim >/dev/null || { echo "ipmi_sim missing: apt-get install openipmi" >&2; exit 1; }
(cd "$ROOT" && mvn -B -q dependency:build-classpath -Dmdep.outputFile="$T/cp") || exit 1
ipmi_sim -n -c "$D/lan.conf" -f "$D/bmc.emu" -s "$T" & SIM=$!
java "$D/Relay.java" > "$T/relay.out" & REL=$!
trap 'kill $(pgrep -P $SIM) $SIM $REL 2>/dev/null; wait; rm -rf "$T"' EXIT
for i in $(seq 300); do  # Relay says "ready" once it and ipmi_sim listen
  grep -q ready "$T/relay.out" && break; kill -0 $REL || exit 1; sleep 0.1
done
timeout 120 java -cp "$ROOT/target/classes:$(cat "$T/cp")" test | tee "$T/out"
grep -q "System power state is up" "$T/out"
