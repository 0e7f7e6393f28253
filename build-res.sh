#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries, puts their classes on the
# class path, runs Debian's aapt to make the R classes and the resource apk, and writes the
# configuration Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
list=$(cat $T/aar-list.txt)

if ! cmp -s $T/aar-list.txt $T/aar/.list 2>/dev/null; then
  rm -rf $T/aar && mkdir -p $T/aar $T/classes
  for aar in ${list//:/ }; do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
      # The API-29 aapt rejects a few newer forms in library resources.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  done
  cp $T/aar-list.txt $T/aar/.list
fi

res=(-S src/main/res)
pkgs=me.nereo.multi_image_selector
for d in $T/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$pkg"
  fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.camera.latte
EOF
