#!/bin/bash
# Run by pom.xml before compiling: unpacks the AARs in target/aar (main) and aar-test, adds their
# classes to the build, makes R and resources.ap_ with aapt, and points Robolectric at them.
set -e
cd target
res=""; pkgs=""
for a in aar/*.aar aar-test/*.aar; do
  d=unpacked/${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  out=classes; [[ $a == aar-test/* ]] && out=test-classes
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $out -x 'META-INF/*' 2>/dev/null
  if [ $out = classes ] && [ -d $d/res ]; then
    res="$res -S $d/res"; pkgs="$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --extra-packages ${pkgs#:} -J generated-sources/r \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.mobile.speedtest.net\n' \
  "$(realpath ../src/main/AndroidManifest.xml)" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
