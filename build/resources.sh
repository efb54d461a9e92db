#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars (classes onto the class path),
# then makes R and target/resources.ap_ from the app's res and the AARs' res with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
jar_into() { unzip -qo "$1" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }
res=()
for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for a in $T/aars/$scope/*.aar; do
        [ -f "$a" ] || continue
        n=$(basename "$a" .aar)
        [ $scope = test ] && [ -f $T/aars/main/$n.aar ] && continue
        d=$T/aar/$n
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
        [ -f "$d/classes.jar" ] && jar_into "$d/classes.jar" $out
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && jar_into "$j" $out; done
        [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    done
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
pkgs=android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.mediacompat:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:dmax.dialog:in.srain.cube.views.ptr:com.handmark.pulltorefresh.library
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $pkgs \
    -J $T/generated-sources/r -F $T/resources.ap_
