#!/bin/bash
# What Android's build does before javac, done here with Debian's aapt: each aar's classes.jar
# unpacked onto the classpath, R.java for the app and for each aar's package, the resources apk,
# and the test config through which Robolectric reads that apk and the manifest.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
res=() pkgs=()
for file in "$PWD"/target/aar/*.aar; do
    aar=${file%.aar}
    rm -rf "$aar" && mkdir "$aar" && (cd "$aar" && jar xf "$file")
    [ -f "$aar/classes.jar" ] && (cd target/classes && jar xf "$aar/classes.jar")
    if [ -d "$aar/res" ]; then
        res+=(-S "$aar/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/app.apk
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/target/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valnoria.cansunotomotiv
END
