#!/usr/bin/env bash
# Generates R for every package that uses it (Debian's aapt), writes Robolectric's
# test_config.properties and unpacks androidx.test monitor's classes for surefire.
set -euo pipefail
cd "$(dirname "$0")/.."
repo="$1"
t=target
mkdir -p $t/generated-sources/r $t/classes/com/android/tools $t/androidx-monitor
pk=com.dradaren.smallshilibs:com.dradaren.sitiosmallshi:com.dradaren.belleza:com.dradaren.pagomobile
pk=$pk:com.dradaren.experiencias:com.dradaren.mappslibs:com.dradaren.edialoglibs:com.dradaren.govapp
pk=$pk:com.dradaren.tramitespanama:com.facebook.android
pk=$pk:com.dradaren.utils
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --auto-add-overlay --extra-packages $pk -F $t/resources.ap_
rm -f $t/generated-sources/r/com/dradaren/*/Manifest.java
cat > $t/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
P
aar="$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar"
if [ -f "$aar" ] && [ ! -f $t/androidx-monitor/classes.jar ]; then
  unzip -o -q "$aar" classes.jar -d $t/androidx-monitor
fi
