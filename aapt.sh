#!/usr/bin/env bash
# Makes R.java and target/res.apk for hindi.news.paper.app with Debian's aapt, from src/main/res
# merged with the resources of the AARs in target/aars, and unpacks the AARs' classes where
# kotlinc, javac and the tests read them (Robolectric's own AARs into the test classes only).
set -e
cd "$(dirname "$0")/target"
rm -rf aar && mkdir -p aar classes test-classes generated-sources/r
res=(-S ../src/main/res)
packages=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  case "$d" in aar/monitor-*|aar/espresso-*) out=test-classes ;; *) out=classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id /<item type="id" /g; s#</id>#</item>#g' {} +
    res+=(-S "$d/res")
  fi
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
