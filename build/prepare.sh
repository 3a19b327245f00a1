#!/usr/bin/env bash
# Runs before compiling (Maven's generate-sources phase): unpacks the AARs that
# maven-dependency-plugin copied, puts their classes into the compile output, runs
# Debian's aapt over the app's and the AARs' resources (R classes and the resource
# package Robolectric loads) and builds the native stand-ins.
set -euo pipefail
base=$1
target=$base/target
aars=$target/aars
classes=$target/classes
test_classes=$target/test-classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$test_classes" "$gen" "$target/native"

res_args=()
packages=com.brirovio.sina.libcommon
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    out=$aars/unpacked/$name
    if [ ! -d "$out" ] || [ "$aar" -nt "$out" ]; then
        rm -rf "$out"
        mkdir -p "$out"
        unzip -qo "$aar" -d "$out"
    fi
    # Robolectric's own AARs belong to the tests only
    dest=$classes
    case $name in androidx.*) dest=$test_classes ;; esac
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        res_args+=(-S "$out/res")
    fi
    # every library whose code refers to its own R gets one
    if [ -s "$out/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
        case ":$packages:" in *":$pkg:"*) ;; *) packages=$packages:$pkg ;; esac
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$packages"

mkdir -p "$test_classes/com/android/tools"
echo "android_resource_apk=$target/resources.ap_" > "$test_classes/com/android/tools/test_config.properties"

# Native stand-ins: one shared library per C or C++ file in stubs/native
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in "$base"/stubs/native/*.c "$base"/stubs/native/*.cpp; do
    [ -f "$c" ] || continue
    lib=$(basename "${c%.*}")
    cc=gcc
    case $c in *.cpp) cc=g++ ;; esac
    $cc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
        -o "$target/native/lib$lib.so" "$c" $(sed -n 's|^// link: ||p' "$c")
done
