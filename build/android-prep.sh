#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, given the build's output folder. Maven puts no AAR on a class path, so this unpacks each AAR that
# dependency:copy-dependencies left in target/aars (main ones into target/classes, test-only ones into
# target/test-aar-classes, which surefire adds to the class path and does not scan for tests), then runs Debian's aapt over src/main/res and the AARs' res: R sources for the app and the
# support packages, and target/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
T=${1:-$ROOT/target}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-aar-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-unpacked"

unpack() { # $1: folder of AARs, $2: classes folder, $3: folder of AARs to skip
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -n "$3" ] && [ -e "$3/$name.aar" ] && continue
    out=$T/aar-unpacked/$name
    if [ ! -d "$out" ]; then mkdir -p "$out" && (cd "$out" && jar xf "$aar"); fi
    for j in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
  done
  return 0
}
unpack "$T/aars/main" "$T/classes" ""
unpack "$T/aars/test" "$T/test-aar-classes" "$T/aars/main"
rm -rf "$T/classes/META-INF" "$T/test-aar-classes/META-INF"

res_dirs=()
for aar in "$T"/aars/main/*.aar; do
  d=$T/aar-unpacked/$(basename "$aar" .aar)/res
  [ -d "$d" ] && res_dirs+=(-S "$d")
done
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  -S "$ROOT/src/main/res" "${res_dirs[@]}" \
  --extra-packages com.ebanx.swipebtn:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.design \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.jalmerel.android
PROPS
