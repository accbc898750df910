#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts every unpacked AAR's classes on the class path,
# then makes R and the resources apk with Debian's aapt from the app's res and every library's res.
set -euo pipefail
t=target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aapt-res" "$t/test-classes/com/android/tools"
packages=""
libs=()
for kind in aars test-aars; do
  for aar in "$t/$kind"/*.aar; do
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
  done
done
for aar in "$t"/aars/*/; do
  name=$(basename "$aar")
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
  [ -n "$pkg" ] && packages="${packages:+$packages:}$pkg"
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    rm -rf "$t/aapt-res/$name" && cp -r "$aar"res "$t/aapt-res/$name"
    # aapt1 refuses <id name="x"/> in values files.
    find "$t/aapt-res/$name" -path '*/values*' -name '*.xml' \
      -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    libs+=(-S "$t/aapt-res/$name")
  fi
done
for aar in "$t"/test-aars/*/; do
  unzip -qo "$aar"classes.jar -d "$t/test-classes"
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$packages"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.cynetor.agenda.free
PROPS
