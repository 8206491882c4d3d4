#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes.jar go to the class path of the
# build: main ones to target/classes, test-only ones to target/test-classes), then links the app's
# resources with theirs by aapt into target/resources.apk and R.java, and writes the config that
# Robolectric reads to find them.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$target/.." && pwd)
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    dests=("$target/test-classes")
    [ -f "$target/aar/main/$name.aar" ] && dests=("$target/classes" "$target/aar-classes")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      for dest in "${dests[@]}"; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
      done
    done
  fi
  [ -f "$target/aar/main/$name.aar" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" -I "$framework" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.obranex.app
PROPS
