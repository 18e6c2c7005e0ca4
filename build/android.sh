#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# - puts the classes.jar of every AAR that Maven copied to target/aars into target/aar-classes,
#   without the Pushwoosh class com.pushwoosh.internal.b, whose name clashes with the app's package
#   com.pushwoosh.internal.b (the whole Pushwoosh jar goes to target/aar-runtime for the tests);
# - links the manifest, src/main/res, src/main/assets and the AARs' res/ with Debian's aapt into
#   R.java (constant ids for com.fendavel.irisco, com.federal and each AAR's package) and into the
#   resource package that Robolectric loads through test_config.properties (under target/robolectric),
#   with the application package (Maven property app.package) as the manifest's package, push
#   categories and C2D permission; class names and R stay in com.fendavel.irisco;
# - writes BuildConfig, whose DESIGN names the design of the build (Maven property design).
# Usage: android.sh <target dir> <framework-res.apk> [design] [application package]
set -euo pipefail
target=$1
framework=$2
design=${3:-default}
package=${4:-com.fendavel.irisco}
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r

rm -rf "$target/aar-classes" "$target/aar-res" "$gen"
mkdir -p "$target/aar-classes" "$target/aar-res" "$target/aar-runtime" "$target/robolectric/com/android/tools" "$gen"

res_args=()
packages=com.federal
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" classes.jar -d "$target/aar-res/$name"
  # exit code 11: nothing to extract (support-v4 is an umbrella with an empty jar)
  unzip -q -o "$target/aar-res/$name/classes.jar" -d "$target/aar-classes" || [ $? -eq 11 ]
  if [ "$name" = com.pushwoosh.pushwoosh ]; then
    cp "$target/aar-res/$name/classes.jar" "$target/aar-runtime/pushwoosh.jar"
  fi
  if unzip -l "$aar" 'res/*/*' > /dev/null 2>&1; then
    unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$target/aar-res/$name"
    res_args+=(-S "$target/aar-res/$name/res")
    packages="$packages:$(grep -o 'package="[^"]*"' "$target/aar-res/$name/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
rm -f "$target/aar-classes/com/pushwoosh/internal/b.class"

sed "/<category\|C2D_MESSAGE/s/com\.fendavel\.irisco/$package/" "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$target/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_" \
  --rename-manifest-package "$package" --custom-package com.fendavel.irisco

cat > "$target/robolectric/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$target/AndroidManifest.xml
android_custom_package=com.fendavel.irisco
EOF

mkdir -p "$gen/com/fendavel/irisco"
cat > "$gen/com/fendavel/irisco/BuildConfig.java" <<EOF
package com.fendavel.irisco;

public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
    /** Read by reflection (RGSystem); not final, so that tests can take another design. */
    public static String DESIGN = "$design";
    public static final boolean TEST_DATA_PROVIDER_DETECTORS_ENABLED = false;
    public static final boolean TEST_DATA_PROVIDER_HISTORY_ENABLED = false;
}
EOF
