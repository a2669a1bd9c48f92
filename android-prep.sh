#!/bin/sh
# Android build steps Maven cannot do; run in generate-sources after copy-dependencies put every AAR
# in target/aar. Needs unzip, gcc, aapt, Debian's framework-res.apk and $JAVA_HOME (a JDK).
set -eu
cd "$(dirname "$0")"
B=$PWD/target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/native"

# 1. explode each AAR; its classes.jar (+ libs/*.jar) go straight into target/classes
res=""; pkgs=""
for aar in "$B"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$B/classes"
  done
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"   # aapt v1 knows <item type="id" name=".."/> but not aapt2's <id name=".."/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id /<item type="id" /g; s/<\/id>/<\/item>/g' {} +
  fi
  pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
pkgs=$(echo $pkgs | tr ' ' '\n' | sort -u | paste -sd: -)

# 2. aapt: resources apk + R.java for the app and for every AAR package (same ids everywhere)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$FW" --extra-packages "$pkgs" -J "$B/generated-sources/r" -F "$B/resources.apk"

# 3. where Robolectric (binary resources) finds manifest + resources apk
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.apk
android_custom_package=com.quanevo.cc5
PROPS

# 4. the engine stand-in for the JVM we build on (x86_64 or arm64): libbass.so (empty), libgamecore.so
echo > "$B/native/bass.c"
gcc -shared -fPIC -o "$B/native/libbass.so" "$B/native/bass.c"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$B/native/libgamecore.so" stubs/gamecore/*.c
