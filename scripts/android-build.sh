#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml and ../shared/BUILD.md): unpacks the AARs that
# maven-dependency-plugin copied, links the resources with Debian's aapt2 into R classes and a
# resource apk, and tells Robolectric where that apk and the manifest are.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/x" "$t/flat" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/flat" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

unpack_classes() { # aar dir, classes dir
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

links=() packages=()
for aar in "$t"/aar/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/x/$name
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$t/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$t/flat/$name.zip"
    links+=(-R "$t/flat/$name.zip")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

# AARs that only the tests bring (androidx.test:monitor) go to the test class path.
for aar in "$t"/aar/all/*.aar; do
  name=$(basename "$aar")
  [ -f "$t/aar/main/$name" ] && continue
  dir=$t/aar/x/test-${name%.aar}
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$t/test-classes"
done

aapt2 compile --dir "$root/src/main/res" -o "$t/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay --manifest "$root/src/main/AndroidManifest.xml" -I "$framework" \
  "${links[@]}" -R "$t/flat/app.zip" -A "$root/src/main/assets" \
  --java "$t/generated-sources/r" --extra-packages "$extra" -o "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=norvivan.mani.psychology
PROPS
