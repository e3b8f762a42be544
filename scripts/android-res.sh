#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) right after
# dependency:copy-dependencies has put every AAR into target/aars (compile scope)
# and target/aars-test (test scope only). Needs Debian's aapt + android-framework-res.
#   1. unzips each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar)
#      into target/classes (test AARs: target/test-classes), i.e. onto the class path;
#   2. aapt: src/main/res + every AAR's res/ -> target/resources.ap_ and R.java for
#      com.td.life and every AAR package -> target/generated-sources/r;
#   3. writes com/android/tools/test_config.properties, which tells Robolectric
#      where the manifest and the resources apk are.
set -euo pipefail
base=$(cd "${1:-$(dirname "$0")/..}" && pwd)
t=${2:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $framework ] ||
  { echo "android-res.sh: needs 'apt-get install aapt android-framework-res'" >&2; exit 1; }

mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools"
for scope in aars aars-test; do
  [ $scope = aars ] && out=$t/classes || out=$t/test-classes
  for aar in "$t/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); d=$t/aar/$name; stamp=$out/.aar-stamps/$name
    [ -f "$stamp" ] && [ "$stamp" -nt "$aar" ] && [ -d "$d" ] && continue   # already unpacked
    rm -rf "$d"; mkdir -p "$d" "$out/.aar-stamps"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    touch "$stamp"
  done
done

# resource dirs (app first = highest priority) and the R packages of the compile-scope AARs
res=(-S "$base/src/main/res"); pkgs=()
for aar in "$t/aars"/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" com.td.common com.td.libijk | sort -u | paste -sd: -)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

manifest=$base/src/main/AndroidManifest.xml
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
apk=$t/resources.ap_
if [ ! -f "$apk" ] || [ ! -f "$t/generated-sources/r/${pkg//.//}/R.java" ] || [ -n "$(find "$base/src/main/res" "$manifest" \
     "$t/aars" ${assets[1]:+"${assets[1]}"} -newer "$apk" 2>/dev/null | head -1)" ]; then
  rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" "${res[@]}" "${assets[@]}" \
    -I $framework -J "$t/generated-sources/r" --extra-packages "$extra" -F "$apk.tmp"
  mv "$apk.tmp" "$apk"
fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$pkg
EOF
