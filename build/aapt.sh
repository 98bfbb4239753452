#!/bin/bash
# Android build step for Maven, which knows no AAR: unpacks every AAR dependency (target/aars.txt) into
# target/aar, puts its classes on target/classes, compiles the app's resources together with the libraries'
# through Debian's aapt (R.java of each package and target/resources.apk), and writes Robolectric's
# test_config.properties. $1 is the project's folder.
set -e
base=$1; t=$1/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S "$base/src/main/res"); packages=()
IFS=: read -ra aars < "$t/aars.txt" || true
for i in "${!aars[@]}"; do
  aar=${aars[$i]}; dir=$t/aar/$i-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes" -x 'META-INF/MANIFEST.MF'; fi
  done
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$t/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.welrelia.mauritiusbustracker
END
