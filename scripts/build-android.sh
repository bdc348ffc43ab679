#!/bin/bash
# Called by Maven in generate-sources: unpacks the AARs, links the resources with aapt2 into R,
# writes Robolectric's test_config.properties, links the Java sources that javac gets into
# src-tree and builds the native stand-ins of stubs/native.
# Usage: build-android.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
B="$1"
FW="$2"
mkdir -p "$B/classes" "$B/flat" "$B/aar-unpacked" "$B/test-classes/com/android/tools" "$B/native"

# 1. AARs: classes into the class path, resources compiled once each.
PKGS=()
LIBS=()
for aar in "$B"/aars/*.aar; do
    [ -e "$aar" ] || continue
    name="$(basename "$aar" .aar)"
    dir="$B/aar-unpacked/$name"
    if [ ! -e "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$B/classes"
        for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$B/classes"; done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            aapt2 compile --dir "$dir/res" -o "$B/flat/$name.zip"
        fi
        touch "$dir/.done"
    fi
    # Put back any class that javac's clean-up of a former stand-in of the same name removed.
    [ -f "$dir/classes.jar" ] && unzip -q -n "$dir/classes.jar" -d "$B/classes"
    if [ -f "$B/flat/$name.zip" ]; then
        LIBS+=(-R "$B/flat/$name.zip")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# 2. The app's resources, linked over the libraries' into R and resources.ap_.
rm -f "$B/flat/app.zip"
if [ -d "$ROOT/src/main/res" ]; then
    aapt2 compile --dir "$ROOT/src/main/res" -o "$B/flat/app.zip"
fi
APP=()
[ -f "$B/flat/app.zip" ] && APP=(-R "$B/flat/app.zip")  # last overlay: the app's values win over the libraries'
rm -rf "$B/src-tree"; mkdir -p "$B/src-tree"
# Packages whose R the app's own sources hold (the okskin library; the Zendesk stand-in).
PKGS+=(com.elvishew.okskin com.zendesk.sdk)
EXTRA="$(IFS=:; echo "${PKGS[*]:-}")"
aapt2 link -I "$FW" --manifest "$ROOT/src/main/AndroidManifest.xml" --auto-add-overlay \
    "${LIBS[@]}" "${APP[@]}" --java "$B/src-tree" \
    ${EXTRA:+--extra-packages "$EXTRA"} -A "$ROOT/src/main/assets" -o "$B/resources.ap_"

cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.obladex.prometheus
PROPS

# 3. The sources javac gets, linked into src-tree beside R: all but the files that
#    build/left-out/*.txt leave out.
python3 "$ROOT/scripts/sources.py" "$ROOT" "$B/src-tree"

# 4. Native stand-ins: stubs/native/NAME/*.c becomes libNAME.so.
JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
for d in "$ROOT"/stubs/native/*/; do
    [ -d "$d" ] || continue
    lib="$(basename "$d")"
    ls "$d"*.c >/dev/null 2>&1 || continue
    gcc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o "$B/native/lib$lib.so" "$d"*.c
done
