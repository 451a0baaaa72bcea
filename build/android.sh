#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, makes R.java and the
# resource apk with Debian's aapt, and the stub server's TLS key and truststore (stubs/).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=() pkgs=()
unpack() { # $1: folder of AARs, $2: where their classes go
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        d=$t/aar/$(basename "$aar" .aar)
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' > /dev/null 2>&1; fi
        done
        if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
        if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
    done
}
unpack $t/aar-main $t/classes
unpack $t/aar-test $t/test-classes
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
tls=$t/stub-tls
if [ ! -e $tls/trust.p12 ]; then
    mkdir -p $tls && rm -f $tls/*
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext SAN=dns:localhost,dns:sms.provider.example,dns:sms.service.example,dns:sms.example,dns:api.telegram.org,dns:www.google.com \
        -keystore $tls/server.p12 -storetype PKCS12 -storepass stubpass
    keytool -exportcert -alias stub -keystore $tls/server.p12 -storepass stubpass -file $tls/stub.cer
    keytool -importcert -noprompt -alias stub -file $tls/stub.cer -keystore $tls/trust.p12 -storetype PKCS12 -storepass stubpass
fi
