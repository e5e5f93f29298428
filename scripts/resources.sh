#!/bin/bash
# Unpacks the aars (classes.jar into $T/aar-classes, res for aapt) and the PullToRefresh apklib
# (its src/ without extras/ into $T/generated-sources/pulltorefresh), then runs Debian's aapt:
# R.java for the app, the chart package and each library package, and $T/resources.ap_ for Robolectric.
# $T is the build directory given as the first argument (target by default).
set -e
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
rm -rf $T/aar-classes $T/aar-res $T/generated-sources/r $T/generated-sources/pulltorefresh
mkdir -p $T/aar-classes $T/aar-res $T/generated-sources/r $T/generated-sources/pulltorefresh $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=com.zc.mychart
for f in $T/aar/*.aar; do
    n=$(basename "$f" .aar)
    tmp=$T/aar-res/$n
    mkdir -p "$tmp"
    unzip -qo "$f" classes.jar 'res/*' AndroidManifest.xml -d "$tmp" 2>/dev/null || true
    [ -f "$tmp/classes.jar" ] && unzip -qo "$tmp/classes.jar" -x "META-INF/*" -d $T/aar-classes >/dev/null
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
        res+=(-S "$tmp/res")
        p=$(grep -o 'package="[^"]*"' "$tmp/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        pkgs="$pkgs:$p"
    fi
done
for f in $T/aar/*.apklib; do
    tmp=$T/aar-res/$(basename "$f" .apklib)
    mkdir -p "$tmp"
    unzip -qo "$f" -d "$tmp"
    (cd "$tmp/src" && find . -name '*.java' ! -path '*/extras/*' -exec cp --parents {} "$T/generated-sources/pulltorefresh" \;)
    res+=(-S "$tmp/res")
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$tmp/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenvolin.operate
PROPS
