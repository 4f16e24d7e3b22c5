#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar into target/classes and links the
# resources with Debian's aapt: R classes in target/generated-sources/r, the resource APK in target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar-unpacked
if [ ! -f "$out/.done" ] || [ -n "$(find target/aar -newer "$out/.done" -name '*.aar')" ]; then
  rm -rf "$out"; mkdir -p "$out" target/classes
  for aar in target/aar/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qq -o "$aar" -d "$dir" -x 'jni/*' 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # The two native map classes are replaced by stubs/react-native.
      unzip -qq -o "$jar" -d target/classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/versions/*' \
        'com/facebook/react/bridge/WritableNativeMap.class' 'com/facebook/react/bridge/WritableNativeArray.class' 2>/dev/null || true
    done
    # aapt 1 reads neither <id name="X"/> nor the framework attribute android:lStar (framework-res is API 29).
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g' \
      -e 's/android:lStar=/app:android_lStar=/g' {} +
  done
  touch "$out/.done"
fi
res=(-S src/main/res)
packages=(io.gallero.sdk.ui.base io.gallero.sdk.ui_v2.document)
for dir in "$out"/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf target/generated-sources/r; mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
