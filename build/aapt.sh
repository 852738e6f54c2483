#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR's classes into target/classes and makes R with aapt.
set -euo pipefail
out=target; gen=$out/generated-sources/r; ids=$out/generated-res/ids; unpacked=$out/aar-unpacked
rm -rf "$gen" "$ids" "$unpacked"
mkdir -p "$gen" "$ids/values" "$out/classes"
pkgs=()
for aar in "$out"/aars/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$out/classes"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
# aapt (version 1) can't read the AARs' own values: their R classes need only the ids
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  cat "$unpacked"/*/R.txt 2>/dev/null | awk '$1 == "int" && $2 == "id" { print $3 }' | sort -u \
    | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$ids/values/ids.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$ids" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
