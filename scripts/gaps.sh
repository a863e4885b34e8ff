#!/usr/bin/env bash
# The gap list (shared/GUIDE.md): compiles the whole tree, cycle included, over src/main/java and
# stubs/ with the build's class path and a fresh R, and writes every error to OUT/errors.txt.
# Run `mvn -q generate-sources` once first (AARs, class path). Usage: scripts/gaps.sh [OUT] [FOLDER...]
# With FOLDERs (paths under src/main/java), prints only the errors of those folders.
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=${1:-target/gaps}; shift || true
mkdir -p "$OUT/classes"
if [ ! -f target/compile.cp ]; then
  mvn -q -B org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
    -Dmdep.outputFile=target/compile.cp -Dmdep.includeScope=compile >/dev/null
fi
CP=$(tr ':' '\n' < target/compile.cp | grep -vE '/(junit|hamcrest|guava/guava|failureaccess)/|/org/robolectric/(robolectric|annotations|junit|pluginapi|resources|sandbox|shadowapi|utils|utils-reflector|plugins-maven-dependency-resolver|shadows-framework|nativeruntime|nativeruntime-dist-compat)/' | paste -sd:)
rm -rf "$OUT/r"
R_OUT="$OUT/r" AP_OUT="$OUT/resources.ap_" bash scripts/aapt.sh "$PWD" > "$OUT/aapt.txt" 2>&1 || { echo "aapt failed: $OUT/aapt.txt"; grep -i error "$OUT/aapt.txt" | head -20; exit 1; }
{ find src/main/java "$OUT/r" -name '*.java'; [ -d stubs ] && find stubs -name '*.java' -not -path 'stubs/api-server/*'; } > "$OUT/sources.txt"
rm -rf "$OUT/classes"; mkdir -p "$OUT/classes"
javac -J-Xmx3g -d "$OUT/classes" -cp "target/classes:$CP" -proc:none -encoding UTF-8 -nowarn -Xlint:none \
  -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -XDshould-stop.ifNoError=FLOW @"$OUT/sources.txt" > "$OUT/errors.txt" 2>&1
echo "errors: $(grep -c ': error:' "$OUT/errors.txt") in $(grep ': error:' "$OUT/errors.txt" | cut -d: -f1 | sort -u | wc -l) files ($OUT/errors.txt)"
for f in "$@"; do grep -A2 "^src/main/java/$f" "$OUT/errors.txt"; done
