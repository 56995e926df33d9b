# Run by Maven: unpack AARs; their classes -> target/classes; one aapt (v1) run over app + AAR res -> R classes + res.apk.
set -e
cd target
for f in dependency/*.aar; do
  a=${f%.aar}
  unzip -qo $f -d $a
  for j in $a/classes.jar $a/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d classes; done
  [ ! -d $a/res ] || S="$S -S $a/res"
  [ ! -s $a/R.txt ] || P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml)"
done
# aapt v1 can't read: <id name=..>, formats on android: attrs, forward @id refs
find dependency -path '*/res/*.xml' | xargs sed -i 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/"@id\//"@+id\//g'
mkdir -p gen test-classes/com/android/tools
aapt p -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res -A ../src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk --extra-packages ${P#:}
javac -nowarn -d classes $(find gen -name R.java)
printf "android_merged_manifest=$OLDPWD/src/main/AndroidManifest.xml\nandroid_resource_apk=$PWD/res.apk\n" \
  >test-classes/com/android/tools/test_config.properties
