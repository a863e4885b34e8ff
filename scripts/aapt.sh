#!/usr/bin/env bash
# Build-time glue run by exec-maven-plugin (generate-sources):
#  1. put each unpacked AAR's classes.jar (+ libs/*.jar) on the class path by
#     extracting it into target/classes (main AARs) or target/test-classes (test AARs)
#  2. compile app res + all AAR res with Debian's aapt -> R.java (app + library
#     packages) and target/resources.ap_ (binary resources for Robolectric)
set -euo pipefail
BASE=${1:-$(pwd)}
T=${2:-$BASE/target}
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

# aapt2-era AAR values that aapt v1 (Android 10) rejects -> equivalent aapt1 forms
sanitize() {
  [ "${AAPT_SANITIZE:-1}" = 1 ] || return 0
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g'
  # aapt v1 cannot forward-reference an id declared later in the same layout
  find "$1/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

extract() { # $1 = dir of copied *.aar files, $2 = class output dir
  mkdir -p "$2"
  [ -d "$1" ] || return 0
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}/"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
      sanitize "$d"
    fi
    stamp="$2/.aar-stamps/$(basename "$a")"
    if [ ! -f "$stamp" ] || [ "$a" -nt "$stamp" ]; then   # extract once per clean build
      for j in "$d"classes.jar "$d"libs/*.jar; do
        if [ -f "$j" ]; then (cd "$2" && jar xf "$j"); fi
      done
      mkdir -p "$2/.aar-stamps"; touch "$stamp"
    fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
if [ -z "${R_OUT:-}" ]; then
  extract "$T/aars/main" "$T/classes"
  extract "$T/aars/test" "$T/test-classes"
fi

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$T"/aars/main/*/; do
  if [ -d "$d/res" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1 || true)
  if [ -n "$p" ] && [ -s "$d/R.txt" ]; then PKGS+=("$p"); fi   # only libs that have resources
done
# the app's own modules whose code imports an R of their own package
PKGS+=(com.melrifen.base com.melrifen.pullrefresh com.luck.picture.lib me.iwf.photopicker)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
R_OUT=${R_OUT:-$T/generated-sources/r}
AP_OUT=${AP_OUT:-$T/resources.ap_}
ASSET_ARGS=()
if [ -d "$BASE/src/main/assets" ]; then ASSET_ARGS=(-A "$BASE/src/main/assets"); fi
mkdir -p "$R_OUT"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${RES_ARGS[@]}" \
  ${ASSET_ARGS[@]+"${ASSET_ARGS[@]}"} \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$R_OUT" \
  -F "$AP_OUT"
