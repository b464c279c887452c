#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that it copied to target/aar/main and target/aar/test,
# puts their classes on the main and test class paths, makes R with Debian's aapt and tells Robolectric
# where the linked resources are.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
res=()
packages=()
for scope in main test; do
    out=target/classes
    [ $scope = test ] && out=target/test-classes
    for aar in target/aar/$scope/*.aar; do
        dir=target/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out -x 'META-INF/*'
        if [ $scope = main ] && [ -d "$dir/res" ]; then
            # Debian's aapt rejects the short form <id name="…"/>.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res+=(-S "$dir/res")
            packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
echo "android_resource_apk=$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
