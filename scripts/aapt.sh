#!/usr/bin/env bash
# Unpacks the aar dependencies and runs Debian's aapt over the manifest and all res folders.
# Writes R.java for every package whose R the code uses (ours and the aars'), and the resource
# apk that Robolectric loads. Args: project dir, build dir, framework-res.apk.
set -euo pipefail
base=$1 out=$2 framework=$3
aars=$out/aars
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res_args=() packages=(com.pridalio.android.gamebase com.pridalio.android.gamebase.base com.pridalio.android.gamebase.auth.google)
for aar in "$aars"/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # Robolectric's own aars are test scope: their classes go to the test classpath only.
    dest=$out/test-classes
    [ -f "$aars/main/$name.aar" ] && dest=$out/classes
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_"
cp "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
