#!/usr/bin/env bash
# Runs aapt over the app's resources and each unpacked AAR's: writes R.java for the app and every library
# package, the resource apk Robolectric loads, and puts each AAR's classes.jar on the class path.
# Usage: resources.sh <build directory>
set -euo pipefail
out="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
gen="$out/generated-sources/r"
classes="$out/classes"
mkdir -p "$gen" "$classes" "$out/test-classes/com/android/tools"
res_args=()
pkgs=()
for f in "$out"/aar-files/*.aar; do
  aar="$out/aars/$(basename "$f" .aar)"
  if [ ! -d "$aar" ]; then mkdir -p "$aar" && (cd "$aar" && unzip -qo "$f"); fi
  [ -f "$aar/classes.jar" ] && (cd "$classes" && unzip -qqo "$aar/classes.jar")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  if [ -f "$aar/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
rm -rf "$classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" -F "$out/resources.ap_"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -1)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=$app_pkg
PROPS
