#!/bin/sh
# Stands in for the ERP gateway's TLS setup: makes the local server's key and the test JVM's trust store.
# Run from stubs/erp. localhost.p12 = the server's key (alias localhost); truststore.p12 = its certificate
# as a trustedCertEntry (Java's TrustManager only trusts those). Password of both: changeit.
set -e
rm -f localhost.p12 truststore.p12 localhost.crt
keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 10950 \
  -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 -ext EKU=serverAuth \
  -storetype PKCS12 -keystore localhost.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias localhost -keystore localhost.p12 -storepass changeit -rfc -file localhost.crt
keytool -importcert -noprompt -alias localhost -file localhost.crt \
  -storetype PKCS12 -keystore truststore.p12 -storepass changeit
rm -f localhost.crt
