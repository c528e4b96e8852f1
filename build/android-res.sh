#!/usr/bin/env bash
# Android's part of a module's build: explodes the AARs that Maven copied to target/aars, puts their
# classes on the class path, makes R and the resource apk with aapt, and tells Robolectric where they are.
# Usage: android-res.sh MODULE_DIR
set -euo pipefail
mod=$(cd "$1" && pwd); t=$mod/target
rm -rf "$t/aar"; mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(); extra=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n
  unzip -qo "$a" -d "$d"
  case $n in androidx.test.*) dest=$t/test-classes;; *) dest=$t/classes;; esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  case $n in androidx.test.*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  extra+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M "$mod/src/main/AndroidManifest.xml" \
  -S "$mod/src/main/res" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${extra[*]}")"
pkg=$(grep -o 'package="[^"]*"' "$mod/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$mod/src/main/AndroidManifest.xml" "$t/resources.ap_" "$pkg" > "$t/test-classes/com/android/tools/test_config.properties"
