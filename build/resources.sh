#!/usr/bin/env bash
# Unpacks the AARs (their classes into target/classes, their res/ for aapt), then has Debian's
# aapt make R.java for the app and each library, and the resource apk that Robolectric loads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/generated-sources/annotations
mkdir -p $t/generated-sources/r $t/generated-sources/annotations $t/classes $t/aar $t/test-aars/classes
res=()
pkgs=()
for a in $t/aars/*.aar $t/test-aars/*.aar; do
    [ -f "$a" ] || continue
    d=$t/aar/$(basename "$a" .aar)
    out=$t/classes
    case "$a" in $t/test-aars/*) out=$t/test-aars/classes ;; esac
    if [ ! -f "$d/.unpacked" ]; then
        mkdir -p "$d"
        unzip -qo "$a" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] || continue
            unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
        done
        touch "$d/.unpacked"
    fi
    if [ "$out" = "$t/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" --extra-packages "$extra" -I "$framework" -F $t/resources.ap_
