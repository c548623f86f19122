#!/usr/bin/env bash
# Unpacks the AARs that Maven copied: their classes go onto the class path (target/classes); their
# resources and the app's go through Debian's aapt, which writes the R classes and target/resources.ap_.
set -euo pipefail
aars=$1 classes=$2 rdir=$3
root=$(cd "$(dirname "$0")/.." && pwd)
work="$aars/unpacked"
rm -rf "$work" "$rdir"
mkdir -p "$work" "$classes" "$rdir"
res=() packages=()
for aar in "$aars"/*.aar; do
    dir="$work/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; fi
    done
    # the androidx AARs (Nordic DFU's and the test runner's) declare resources that clash with the
    # support library's and that Debian's aapt cannot read; the app uses none of them
    case "$(basename "$dir")" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F "$root/target/resources.ap_"
