#!/bin/bash
# Runs from Maven (antrun, generate-sources) after dependency:copy-dependencies put every AAR in $B/aar/.
# Unpacks each AAR, puts its classes.jar (+ libs/*.jar) into target/classes, runs Debian's aapt over the app's
# res and all AAR res dirs (R.java for the app and every AAR package + resources.ap_), and writes
# Robolectric's com/android/tools/test_config.properties into target/test-classes.
set -euo pipefail
B=${1:-target}; JETIFIER_CP=${2:-}; GEN=$B/generated-sources/aapt
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$GEN" "$B/classes" "$B/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=()
for a in "$B"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  if [[ $d != */androidx.* ]] && unzip -p "$d"/classes.jar | grep -a 'android/support/' >/dev/null; then  # jetify
    java -cp "$JETIFIER_CP" src/build/Jetify.java "$a" "$a.jetified" && mv "$a.jetified" "$a"
    rm -rf "$d"; unzip -qo "$a" -d "$d"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$B/classes"; done
  if [ -d "$d"/res ]; then  # aapt v1: no <id name=..>, no format on android: attrs, no forward @id refs
    find "$d"/res -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g; s/"@id\//"@+id\//g;
      s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
    res+=(-S "$d"/res)
  fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d"/AndroidManifest.xml | head -1 | cut -d'"' -f2 || true)")
done
# R classes are needed only for the packages whose R the AAR code references
refs=$(for j in "$B"/aar/*/classes.jar; do unzip -p "$j"; done | grep -aoE '[A-Za-z0-9_/]+/R\$' | sort -u)
extra=$(for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do grep -q "${p//.//}/R\\\$" <<<"$refs" && echo "$p"; done | paste -sd:)
extra="$extra:com.stfalcon.chatkit:com.esafirm.imagepicker:droidninja.filepicker"  # stubs/android use R too
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I $FW -J "$GEN" --extra-packages "$extra" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$B" && pwd)/resources.ap_
android_custom_package=tech.bravotec.vidya
PROPS
