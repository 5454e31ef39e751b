#!/usr/bin/env bash
# Development aid: makes R with aapt and runs javac (no annotation processing) over the app and
# stubs/android, printing the errors whose file path contains $1 (all errors without it).
set -uo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
[ -s target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile=target/cp.txt >/dev/null
res=()
pkgs=()
for d in target/aar/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$tmp/r" "$tmp/out"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$tmp/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk 2>&1 | grep -v '^$' | sed 's/^/aapt: /'
cp="$(cat target/cp.txt):$(ls target/aar/*/classes.jar target/aar/*/libs/*.jar 2>/dev/null | tr '\n' ':')"
find src/main/java stubs/android "$tmp/r" -name '*.java' 2>/dev/null > "$tmp/files"
javac -nowarn -encoding UTF-8 -proc:none --release 8 -Xmaxerrs 10000 -cp "$cp" -d "$tmp/out" @"$tmp/files" > "$tmp/log" 2>&1
echo "javac exit $? ; errors in all files: $(grep -c ': error:' "$tmp/log")"
awk -v f="${1:-}" '/^[^ ].*\.java:[0-9]+: error:/{p = (index($0, f) > 0)} p' "$tmp/log"
