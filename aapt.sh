#!/usr/bin/env bash
# aapt.sh BASEDIR BUILD_DIR   (run by exec-maven-plugin in generate-sources)
# 1. unpacks the AARs that maven-dependency-plugin copied to BUILD/aar-files/{main,test}
#    into BUILD/aar/<name>/ and puts their classes.jar and libs/*.jar on the class path
#    by extracting them into BUILD/classes (main) or BUILD/test-classes (test-only AARs);
# 2. runs aapt (v1) once over src/main/res plus every main AAR's res/: R.java for the app
#    and for every library package (--extra-packages) into BUILD/generated-sources/r, and
#    the resource APK BUILD/resources.ap_ that Robolectric reads (binary resource mode).
set -euo pipefail
base=$1 build=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml res=$base/src/main/res
rout=$build/generated-sources/r apk=$build/resources.ap_

x() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }

unpack() { # unpack SCOPE CLASSES_DIR
  local f d j
  for f in "$build/aar-files/$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$build/aar/$1/$(basename "$f" .aar)
    [ -f "$d/.done" ] && [ "$d/.done" -nt "$f" ] && continue
    rm -rf "$d" && x "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$2"; done
    touch "$d/.done"
  done
}
unpack main "$build/classes"
unpack test "$build/test-classes"

# aapt, unless nothing changed since the last run
if [ -f "$apk" ] && [ -d "$rout" ] && [ -z "$(find "$manifest" "$res" "$build/aar/main" -newer "$apk" -print -quit)" ]; then
  exit 0
fi
args=() pkgs=()
for d in "$build"/aar/main/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
rm -rf "$rout" && mkdir -p "$rout"
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" \
  -S "$res" "${args[@]}" --extra-packages "$extra" -J "$rout" -F "$apk.tmp"
mv "$apk.tmp" "$apk"
