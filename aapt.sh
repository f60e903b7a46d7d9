#!/usr/bin/env bash
# Builds R and the resource apk with Debian's aapt from src/main/res and each unpacked aar's res,
# then tells Robolectric where they are (com/android/tools/test_config.properties).
set -e
aars=$1 out=$2 base=$(cd "$(dirname "$0")" && pwd)
res=() packages=()
for f in "$aars"/*.aar; do rm -rf "${f%.aar}"; mkdir "${f%.aar}"; (cd "${f%.aar}" && jar xf "$f"); done
for aar in "$aars"/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  [ -s "$aar/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=co.obdetro.latincab
END
