#!/bin/bash
# Run by Maven before compiling: unpacks the androidx AARs into target/classes, compiles the app's
# and their resources into R classes and target/app.ap_, and points Robolectric at that apk.
set -e
t=target
res=()
packages=()
mkdir -p $t/aar $t/generated-sources/r $t/test-classes/com/android/tools
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename $aar .aar)
    unzip -qo $aar -d $dir
    [ ! -f $dir/classes.jar ] || unzip -qo $dir/classes.jar -d $t/classes
    [ ! -d $dir/res ] || res+=(-S $dir/res)
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/app.ap_ \
    --extra-packages $(IFS=:; echo "${packages[*]}")
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.elnolia.video.player\n' \
    "$PWD/$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
