#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  - unpacks the AAR libraries that maven-dependency-plugin copied to target/aar/{main,test}
#    and puts their classes on the class path (target/classes, target/test-classes);
#  - compiles src/main/res with Debian's aapt against framework-res.apk into target/resources.ap_
#    and the R classes of the app and of every library package;
#  - tells Robolectric where the manifest and the resource APK are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # $1 = aar, $2 = class output dir
    local dir="${1%.aar}"
    if [ ! -f "$dir/.unpacked" ] || [ "$1" -nt "$dir/.unpacked" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
        touch "$dir/.unpacked"
    fi
}

for aar in $T/aar/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

# Library resources: the support-library AARs only. The androidx ones repeat the same resource
# names with clashing attribute formats, so they give only their package names (their R classes
# then come from the support resources of the same names). R is generated only for the library
# packages whose classes use their R class.
res_args=() packages=(com.mm.image com.mm.video com.kk.state)
for dir in $T/aar/main/*/; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -aF "${pkg//.//}/R\$" > /dev/null; then
        packages+=("$pkg")
    fi
    case "$(basename "$dir")" in androidx.*) continue ;; esac
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

if [ ! -f $T/resources.ap_ ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $T/resources.ap_ | head -1)" ]; then
    rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M src/main/AndroidManifest.xml -I $FRAMEWORK \
        -S src/main/res "${res_args[@]}" \
        --extra-packages "$extra" \
        -J $T/generated-sources/r -F $T/resources.ap_
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.oem.wyl8t8s
EOF
