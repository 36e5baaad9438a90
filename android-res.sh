#!/bin/sh
# Makes R.java and the binary resource apk (target/resources.ap_) with Debian's aapt, unpacks the AARs
# that Maven lists in target/aars.txt (classes into target/classes, res/ to aapt), and builds the
# native stand-in library of stubs/native into target/native.
# The merged manifest (target/AndroidManifest.xml) carries the application id as its package, as Gradle's
# does; R stays in the manifest's own package (the namespace).
# Usage: sh android-res.sh <basedir> <build dir> <framework-res.apk> <application id>
set -e
base=$1; out=$2; fw=$3; appid=$4
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/native"
res=""; [ -d "$base/src/main/res" ] && res="-S $base/src/main/res"; pkgs=""
for a in $(tr ':' ' ' < "$out/aars.txt"); do
  d="$out/aar/$(basename "$a" .aar)"
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out/classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out/classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 cannot read <id name=".."/> nor the API-31 attribute android:lStar
    find "$d/res" -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' -e '/android:lStar/d' {} +
    res="$res -S $d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs${pkgs:+:}$p"
done
ns=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
sed "s/package=\"$ns\"/package=\"$appid\"/" "$base/src/main/AndroidManifest.xml" > "$out/AndroidManifest.xml"
assets=""; [ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$out/AndroidManifest.xml" --custom-package "$ns" $res -I "$fw" $assets \
  ${pkgs:+--extra-packages $pkgs} -J "$out/generated-sources/r" -F "$out/resources.ap_"
for c in "$base"/stubs/native/*.c; do
  [ -f "$c" ] && gcc -shared -fPIC -o "$out/native/lib$(basename "$c" .c).so" "$c"
done
exit 0
