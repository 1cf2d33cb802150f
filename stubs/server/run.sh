#!/bin/bash
# Starts the stand-in for the app's content servers (server.py) around a command.
# Usage: bash stubs/server/run.sh <command...>   (no command: runs the server in the foreground)
# Points content.example, geoguide.example and google.com at 127.0.0.1 in /etc/hosts, makes a fresh
# key and self-signed certificate in <repo>/.stub-tls/ and a PKCS12 trust store for the test JVM:
#   -Djavax.net.ssl.trustStore=<repo>/.stub-tls/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
#   -Djavax.net.ssl.trustStoreType=PKCS12
# Exits with the command's exit code.
set -u
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
tls=$root/.stub-tls

for name in content.example geoguide.example google.com; do
    if ! grep -Eq "^[^#]*[[:space:]]$name([[:space:]]|\$)" /etc/hosts; then
        echo "127.0.0.1 content.example geoguide.example google.com" >> /etc/hosts
        break
    fi
done

mkdir -p "$tls"
rm -f "$tls/key.pem" "$tls/cert.pem" "$tls/trust.p12"
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj "/CN=content.example" \
    -addext "subjectAltName=DNS:content.example,DNS:geoguide.example" \
    -keyout "$tls/key.pem" -out "$tls/cert.pem" 2>/dev/null || exit 1
keytool -importcert -noprompt -alias stub-server -file "$tls/cert.pem" \
    -keystore "$tls/trust.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1 || exit 1

if [ $# -eq 0 ]; then
    exec python3 "$here/server.py" "$tls/cert.pem" "$tls/key.pem"
fi

python3 "$here/server.py" "$tls/cert.pem" "$tls/key.pem" &
server=$!
trap 'kill $server 2>/dev/null; wait $server 2>/dev/null' EXIT

for _ in $(seq 100); do
    kill -0 $server 2>/dev/null || { echo "run.sh: the server did not start" >&2; exit 1; }
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    sleep 0.1
done

"$@"
