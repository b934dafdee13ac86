#!/usr/bin/env bash
# Called by pom.xml at generate-sources. Maven puts no AAR on a class path, so this unpacks the
# AARs that maven-dependency-plugin copied to target/aar-files/{main,test}: their classes go into
# target/classes (test ones into target/test-classes), their res/ and packages go to Debian's aapt,
# which makes R (for the app and every library) and the binary resource package. Last it writes the
# config Robolectric reads to find that package and the manifest.
set -euo pipefail
base=$1
framework=$2
t=$base/target
res=()
pkgs=()
for scope in main test; do
    out=$t/classes
    [ "$scope" = test ] && out=$t/test-classes
    mkdir -p "$out"
    for aar in "$t"/aar-files/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar/$scope/$(basename "$aar" .aar)
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$out"
            done
        fi
        [ "$scope" = main ] || continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && pkgs+=("$pkg")
    done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I "$framework" --extra-packages "$extra" -F "$t/resources.ap_"
config=$t/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.cz.meetprint
PROPS
