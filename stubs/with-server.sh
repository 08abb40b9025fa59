#!/usr/bin/env bash
# Runs a command (the tests, or the start) with the stand-in server of stubs/server.py up on
# 127.0.0.1 ports 80 and 443, and stops the server afterwards. The first run makes the server's
# key and certificate (for every host name in stubs/hosts) with keytool, and the trust store that
# the test JVM reads, under stubs/keys/ (not tracked).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
keys="$here/keys"
if [ ! -f "$keys/truststore.p12" ]; then
  mkdir -p "$keys"
  san=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (i > 2 ? "," : ""), $i}' "$here/hosts")
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=news.example \
    -ext "SAN=$san" -keystore "$keys/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias stub -keystore "$keys/server.p12" -storepass changeit -file "$keys/cert.pem"
  openssl pkcs12 -in "$keys/server.p12" -passin pass:changeit -nocerts -nodes -out "$keys/key.pem"
  keytool -importcert -noprompt -alias stub -file "$keys/cert.pem" -keystore "$keys/truststore.p12" \
    -storetype PKCS12 -storepass changeit
fi
python3 "$here/server.py" "$keys" 2>"$keys/server.log" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  kill -0 $server 2>/dev/null || { cat "$keys/server.log"; exit 1; }
  sleep 0.2
done
"$@"
