#!/usr/bin/env bash
# Runs the README's example: starts the stand-in gateway (stubs/gateway) as a process on a free port
# of 127.0.0.1, runs the example merchant screen (MerchantExampleTest) under Robolectric against it,
# and stops the gateway.
set -euo pipefail
cd "$(dirname "$0")/../.."

mvn -B -q -Dstyle.color=never test-compile
mvn -B -q -Dstyle.color=never dependency:build-classpath -DincludeArtifactIds=gson -Dmdep.outputFile=target/gateway.classpath

out=target/gateway.out
java -cp "target/test-classes:$(cat target/gateway.classpath)" gateway.StandInGateway 0 > "$out" &
pid=$!
trap 'kill "$pid" 2>/dev/null || true' EXIT

url=""
for _ in $(seq 100); do
    url=$(head -n 1 "$out")
    [ -n "$url" ] && break
    kill -0 "$pid" || { echo "the stand-in gateway did not start" >&2; exit 1; }
    sleep 0.1
done
[ -n "$url" ] || { echo "the stand-in gateway gave no URL" >&2; exit 1; }
echo "Stand-in gateway: $url"

mvn -B -q -Dstyle.color=never surefire:test -Dtest=MerchantExampleTest -Dgateway.url="$url"
