#!/usr/bin/env bash
# Run by Maven before compiling: fetches Capacitor's sources, unpacks the AARs and packages all
# resources with Debian's aapt for Robolectric.
set -euo pipefail
command -v aapt >/dev/null || { apt-get update -q && apt-get install -y -q aapt android-framework-res; }
cd target
[ -d package ] || { npm pack -q @capacitor/android@6.2.1 && tar xzf capacitor-android-6.2.1.tgz; }
cap=package/capacitor/src/main
mkdir -p aar gen classes test-classes/com/android/tools
cp -r $cap/java/. gen/
res=(-S $cap/res) pkgs=
for a in dependency/*.aar; do
  d=aar/$(basename $a .aar) && rm -rf $d && unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] || continue
  find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res+=(-S $d/res) pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" -A $cap/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J gen --custom-package com.getcapacitor.android \
  --extra-packages ${pkgs#:} -F app.apk
printf 'android_resource_apk=target/app.apk\nandroid_merged_manifest=src/main/AndroidManifest.xml\n' \
  > test-classes/com/android/tools/test_config.properties
