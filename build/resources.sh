#!/usr/bin/env bash
# Unpacks the support-library AARs into target/classes and generates R with aapt from src/main/res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/generated-sources/r" "$T/classes/com/android/tools"
(cd "$T/monitor" && [ -f classes.jar ] || jar xf monitor-1.8.0.aar classes.jar)
if [ ! -f "$T/aar/.unpacked" ]; then
  (cd "$T/aar" && jar xf recyclerview-v7-*.aar res/ && for a in *.aar; do
     jar xf "$a" classes.jar libs/
     mkdir -p "$T/support" && (cd "$T/support" && jar xf "$T/aar/classes.jar" && for l in "$T"/aar/libs/*.jar; do [ -f "$l" ] && jar xf "$l"; done; true)
     rm -rf classes.jar libs
   done && touch .unpacked)
fi
cp -a "$T/support/." "$T/classes/"
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res -S "$T/aar/res" \
  --auto-add-overlay --extra-packages android.support.v7.recyclerview \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/classes/com/android/tools/test_config.properties"
