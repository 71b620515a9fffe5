#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, their
# resources to aapt, which makes R (for the app and each library with resources) and the resource APK.
set -e
cd target
mkdir -p classes aar generated-sources/aapt
for a in aars/*.aar; do
	d=aar/$(basename "$a" .aar)
	unzip -qo "$a" -d "$d"
	unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
	if [ -s "$d/R.txt" ]; then packages="$packages:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"; fi
	if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res="$res -S $d/res"; fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
	-I /usr/share/android-framework-res/framework-res.apk -J generated-sources/aapt -F resources.ap_ \
	--extra-packages "${packages#:}"
