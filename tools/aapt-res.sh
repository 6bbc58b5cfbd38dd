#!/usr/bin/env bash
# Compiles app + library resources with Debian's aapt, generates R.java for the app
# package and every library package, and puts each AAR's classes.jar on the class path
# (by extracting it into target/classes, or target/test-classes for test-only AARs).
# Called by exec-maven-plugin in generate-sources:
#   aapt-res.sh <basedir> <build dir> [extra R packages, colon separated]
set -euo pipefail
BASEDIR=$1
OUT=$2
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_PACKAGES=${3:-}
JAR=${JAR:-jar}   # the pom passes ${java.home}/bin/jar

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

GEN=$OUT/generated-sources/aapt
rm -rf "$GEN"
mkdir -p "$GEN" "$OUT/classes" "$OUT/test-classes"

# Extract every AAR's classes.jar (and libs/*.jar) into the given class folder.
extract_classes() { # <aar root> <dest>
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    (cd "$2" && "$JAR" xf "$jar")
  done
}

# Unzip the AAR files copied by maven-dependency-plugin (copy-dependencies).
unpack_aars() { # <dir of .aar files> <dest> [dir of .aar files to skip]
  local aar name
  rm -rf "$2"; mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -n "${3:-}" ] && [ -f "$3/$name.aar" ] && continue
    mkdir -p "$2/$name"
    (cd "$2/$name" && "$JAR" xf "$aar")
  done
}
unpack_aars "$OUT/aar-files/main" "$OUT/aars"
unpack_aars "$OUT/aar-files/test" "$OUT/test-aars" "$OUT/aar-files/main"   # test-only AARs

# App res first: with aapt the first -S wins; library res are overlays (--auto-add-overlay).
res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for d in "$OUT"/aars/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  extract_classes "$d" "$OUT/classes"
done
for d in "$OUT"/test-aars/*/; do
  [ -d "$d" ] && extract_classes "${d%/}" "$OUT/test-classes"
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

for p in ${EXTRA_PACKAGES//:/ }; do pkgs+=("$p"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -A "$BASEDIR/src/main/assets" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
echo "aapt-res.sh: $(ls "$OUT/aars" | wc -l) main AARs ($(( ${#res_args[@]} / 2 - 1 )) with res), test-only AARs: $(ls "$OUT/test-aars" | paste -sd' ' -)"
echo "aapt-res.sh: R packages: $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASEDIR/src/main/AndroidManifest.xml" | head -n1):$extra"
