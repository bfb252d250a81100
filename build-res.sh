#!/bin/sh
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar and puts their classes into target/classes, adds Ace (npm package ace-builds, version
# $1) to the assets, pins R.java's ids and links everything with Debian's aapt into
# target/app.apk; the libraries' R classes go to target/r.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/x $t/res $t/assets $t/r
mkdir -p $t/x $t/assets/ace $t/r $t/classes
libs=""; pkgs=""
for a in $t/aar/*.aar; do
  d=$t/x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  if [ -d "$d/res" ]; then
    # aapt1 does not know these AAPT2 forms.
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
    libs="$libs -S $d/res"
  fi
  [ -s "$d/R.txt" ] && pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done

ace=$t/ace-$1/package/src-min-noconflict
[ -d $ace ] || (mkdir -p $t/ace-$1 && cd $t/ace-$1 && npm pack -q ace-builds@$1 >/dev/null && tar xzf ace-builds-$1.tgz)
cp -r src/main/assets/. $t/assets/
cp $ace/ace.js $ace/ext-language_tools.js $ace/mode-javascript.js $ace/worker-javascript.js \
  $ace/theme-*.js $t/assets/ace/

# Every entry of the given R.java keeps its number.
cp -r src/main/res $t/res
awk 'BEGIN { print "<resources>" }
  /final class [a-z]+ \{/ { type = $5 }
  /public static int/ { id = $6; sub(";", "", id)
    if (type == "id") printf "<item type=\"id\" name=\"%s\"/>\n", $4
    printf "<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, $4, id }
  END { print "</resources>" }' src/main/java/norteren/android/js/R.java > $t/res/values/public.xml

set -- $(echo $pkgs | tr ' ' '\n' | sort -u)
first=$1; shift
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $t/res $libs -A $t/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/app.apk -J $t/r \
  --custom-package $first --extra-packages "$(echo "$@" | tr ' ' ':')"
