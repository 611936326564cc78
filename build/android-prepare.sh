#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that dependency:build-classpath listed,
# puts their classes on the compile (target/classes) or test (target/test-classes) class path,
# then runs Debian's aapt over the app's and the AARs' resources into R.java and a resource
# package, and tells Robolectric where that package and the manifest are.
# Usage: build/android-prepare.sh <framework-res.apk>   (run from the project's root)
set -euo pipefail
framework=$1
target=$PWD/target
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() {  # unpack <aar> <classes dir>; prints the AAR's folder
    local aar=$1 into=$2
    local dir="$target/aars/$(echo "$aar" | sed 's|.*/repository/||; s|/|_|g')"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$into"
        done
        touch "$dir/.done"
    fi
    echo "$dir"
}

compile_aars=$(tr ':' '\n' < "$target/aars-compile.txt" | grep . || true)
test_aars=$(tr ':' '\n' < "$target/aars-test.txt" | grep . || true)

res_args=()
packages=()
for aar in $compile_aars; do
    dir=$(unpack "$aar" "$target/classes")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [[ ! " ${packages[*]-} " == *" $pkg "* ]]; then
        packages+=("$pkg")
    fi
done
for aar in $test_aars; do
    if ! grep -qxF "$aar" <<< "$compile_aars"; then
        unpack "$aar" "$target/test-classes" > /dev/null
    fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

# src/main/java holds the app's Manifest.java (its permission) already
rm -f "$target/generated-sources/r/com/app/olympus/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.app.olympus
PROPS
