#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files/<scope>/: classes into target/classes,
# res/ into target/aars/<name>/res (made readable for aapt v1), and lists for aapt the res dirs
# and the R packages of the libraries.
set -euo pipefail
T="$1"
TOOLS="$(cd "$(dirname "$0")/../tools" && pwd)"
STAMP="$T/aars/.done"
if [ -f "$STAMP" ] && [ -z "$(find "$T/aar-files" -newer "$STAMP" -name '*.aar')" ]; then exit 0; fi
rm -rf "$T/aars"; mkdir -p "$T/aars" "$T/classes"
: > "$T/aars/res-dirs.txt"; : > "$T/aars/packages.txt"
for scope in compile runtime provided; do
  [ -d "$T/aar-files/$scope" ] || continue
  for aar in "$T/aar-files/$scope"/*.aar; do
    name="$(basename "$aar" .aar)"; d="$T/aars/$name"
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
    done
    [ "$scope" = provided ] && continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then echo "$d/res" >> "$T/aars/res-dirs.txt"; fi
    if [ -s "$d/R.txt" ]; then
      python3 -c 'import re,sys; print(re.search(r"package=\"([^\"]+)\"", open(sys.argv[1]).read()).group(1), sys.argv[2])' "$d/AndroidManifest.xml" "$d/R.txt" >> "$T/aars/packages.txt"
    fi
  done
done
# The WeChat SDK ships Java 7 class files without stack map frames (Android doesn't need them);
# marked as Java 6 they load on the JVM through the verifier that needs none.
python3 - "$T/classes/com/tencent/mm/opensdk" <<'PY'
import os, sys
for r, _, fs in os.walk(sys.argv[1]):
    for f in fs:
        if f.endswith(".class"):
            p = os.path.join(r, f); b = bytearray(open(p, "rb").read())
            if b[7] == 51: b[7] = 50; open(p, "wb").write(b)
PY
# ARouter and Tinker were built against the support library: point them at androidx, as Gradle's Jetifier does.
python3 "$TOOLS/jetify.py" "$T/classes/com/alibaba/android/arouter" "$T/classes/com/tencent/tinker"
python3 "$TOOLS/fix-aar-res.py" "$T/aars/compat-res" $(cat "$T/aars/res-dirs.txt")
sort -u -o "$T/aars/packages.txt" "$T/aars/packages.txt"
touch "$STAMP"
