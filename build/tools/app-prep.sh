#!/usr/bin/env bash
# Prepares the app module: copies the sources that are in the build (src/main/java less
# build/excluded-sources.txt) to target/sources, makes R with aapt, unpacks the test AARs and
# writes Robolectric's test_config.properties.
set -euo pipefail
ROOT="$(cd "$1" && pwd)"; T="$2"
LIBS="$ROOT/build/android-libs/target/aars"
python3 "$ROOT/build/tools/sync-sources.py" "$ROOT/src/main/java" "$T/sources" "$ROOT/build/excluded-sources.txt"

OWN="com.cyrolia.lib_model:com.cyrolia.lib_common:com.cyrolia.lib_comment:com.cyrolia.module_tiku_online:com.cyrolia.module_tiku:com.cyrolia.module_course:com.cyrolia.module_find:com.cyrolia.module_my:com.cyrolia.aliyunplayer:com.zhihu.matisse"
RES=(-S "$ROOT/src/main/res")
for d in $(cat "$LIBS/res-dirs.txt"); do RES+=(-S "$d"); done
RES+=(-S "$LIBS/compat-res")
ASSETS=(); [ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(cut -d" " -f1 "$LIBS/packages.txt" | paste -sd:):$OWN" -F "$T/resources.ap_"
python3 "$ROOT/build/tools/trim-r.py" "$T/generated-sources/r" "$LIBS/packages.txt"

mkdir -p "$T/test-classes"
for aar in "$T"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$T/test-aar.jar" && unzip -q -o "$T/test-aar.jar" -d "$T/test-classes" && rm -f "$T/test-aar.jar"
done
C="$T/generated-test-resources/robolectric/com/android/tools"; mkdir -p "$C"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.cyrolia.lztz\n' \
  "$ROOT/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$C/test_config.properties"
