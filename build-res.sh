#!/bin/sh
# Unpacks every AAR that Maven copied to the build folder's aars/, puts its classes into classes/,
# links src/main/res with the AARs' resources (androidx.core's left out) and writes R for the app, its modules and each library package.
set -e
T=${1:-$PWD/target}
pkgs="com.galvinex.praytime:galvinex.com.common:galvinex.com.news"; res=""
mkdir -p $T/classes
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
  [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "$d/classes.jar")
  # androidx.core's resources clash with the support library's same-named ones, which serve both
  case $n in androidx.core.*) ;; *) [ -d "$d/res" ] && res="$res -S $d/res";; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$pkgs" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.galvinex.mg.saas
P
