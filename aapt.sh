#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the class path
# (target/classes), and runs aapt over the app's resources and theirs: R classes and target/resources.ap_.
set -e
T=target
rm -rf $T/aar-x $T/assets $T/resources.ap_; mkdir -p $T/aar-x $T/assets $T/classes $T/generated-sources/r
RES=(); PKGS=()
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar); mkdir -p $d; unzip -q -o $a -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  if [ -d $d/res ]; then
    # aapt v1 does not read three newer forms that these AARs use
    find $d/res -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    RES+=(-S $d/res)
    PKGS+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2))
  fi
done
# module files of newer Kotlin in AAR classes (androidx.test) break Kotlin 1.7's test compile
rm -f $T/classes/META-INF/*test-monitor*.kotlin_module
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/resources.ap_ 2>&1 | grep -v '^nothing matches overlay file' || true
test -f $T/resources.ap_
