#!/usr/bin/env bash
# Stand-in for the app's web API, around a command: makes the self-signed certificate and the
# trust store with keytool, compiles and starts the server (stubs/server) on 127.0.0.1:80, and with
# TLS on 2080 and 443, waits until it answers, runs the given command, then stops the server.
# Usage: stubs/server/run.sh mvn -B test      (log: target/webapi/server.log)
set -euo pipefail
root="$(cd "$(dirname "$0")/../.." && pwd)"
out="$root/target/webapi"
mkdir -p "$out/classes"

# The ports are fixed, so runs on one machine take turns.
exec 9>/tmp/sgame-webapi.lock
flock 9

rm -f "$out/server.p12" "$out/server.crt" "$out/truststore.p12"
keytool -genkeypair -alias webapi -keyalg RSA -keysize 2048 -validity 30 -dname "CN=api.gamehub.example" \
    -ext "SAN=dns:api.gamehub.example,dns:api.weixin.qq.com,dns:api.game.example,dns:api.upload-host.example,dns:api.example,dns:service.example,dns:dispatch.example,dns:audio-dispatch.example,dns:external-common.game.example" \
    -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias webapi -keystore "$out/server.p12" -storepass changeit -rfc -file "$out/server.crt" 2>/dev/null
keytool -importcert -noprompt -alias webapi -file "$out/server.crt" \
    -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1

javac -d "$out/classes" "$root"/stubs/server/*.java
java -cp "$out/classes" WebApiServer "$root/stubs/server/data.txt" "$out" >"$out/server.log" 2>&1 9>&- &
server=$!
trap 'kill $server 2>/dev/null; wait $server 2>/dev/null || true' EXIT

for i in $(seq 150); do
    curl -sf -o /dev/null http://127.0.0.1:80/ping \
        && curl -sf -o /dev/null --cacert "$out/server.crt" --resolve api.example:2080:127.0.0.1 https://api.example:2080/ping \
        && curl -sf -o /dev/null --cacert "$out/server.crt" --resolve api.gamehub.example:443:127.0.0.1 \
            https://api.gamehub.example/ping && break
    if [ "$i" = 150 ] || ! kill -0 $server 2>/dev/null; then cat "$out/server.log"; exit 1; fi
    sleep 0.2
done

"$@" 9>&-
