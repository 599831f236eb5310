#!/usr/bin/env bash
# Unpacks the library AARs that Maven copied to target/aars: their classes go into target/classes,
# their resources are compiled and linked with the app's by Debian's aapt2 into
# target/resources.ap_, and the libraries' R classes are compiled into target/classes. The app
# keeps its own hand-written R.java. Robolectric finds the linked resources through
# target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
STAMP=$T/res.stamp
if [ -f $STAMP ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml pom.xml link-res.sh -newer $STAMP)" ]; then
  exit 0
fi
rm -rf $T/aar $T/res-zips $T/gen
mkdir -p $T/aar $T/res-zips $T/gen $T/classes $T/test-classes/com/android/tools
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o $T/res-zips/"$name".zip
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt2 compile --dir src/main/res -o $T/app-res.zip
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --java $T/gen --extra-packages "$(IFS=:; echo "${packages[*]}")" $T/res-zips/*.zip -R $T/app-res.zip
rm $T/gen/com/drametec/app/R.java
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.drametec.app
PROPS
touch $STAMP
