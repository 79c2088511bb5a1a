#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar
# (their classes go to target/classes, since Maven puts no AAR on a class path), makes R with
# aapt from src/main/res and the AARs' resources, and builds the stand-in native libraries of
# stubs/jni into target/native.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/native $T/aar-x
RES_ARGS=""
EXTRA=""
for aar in $T/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_ARGS="$RES_ARGS -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        EXTRA="$EXTRA:$pkg"
    fi
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS $ASSETS \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${EXTRA#:}:com.valvatec.modules.coloredtape" \
    -J $T/generated-sources/r -F $T/resources.ap_
JH=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
for c in stubs/jni/*.c; do
    [ -e "$c" ] || continue
    lib=$(basename "$c" .c)
    gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/lib$lib.so "$c"
done
