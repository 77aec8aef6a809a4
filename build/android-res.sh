#!/usr/bin/env bash
# Unpack AARs, put their classes on the class path, merge their res/ with the app's through
# Debian's aapt v1 (the app's R.java, a binary resource apk, and a full R.txt from which each
# library package gets its own R.java), and write the test_config.properties that Robolectric's
# binary resource mode reads.
#   $1 file with the AAR paths (maven-dependency-plugin:build-classpath, ':'-separated, resolution order)
#   $2 the app's package (R.java package, android_custom_package)
#   $3 framework-res.apk to link against (aapt -I)
#   $4 (optional) the android-all jar Robolectric runs, for ids of newer framework resources
#   $5 (optional) regex: AARs (by path) built on the support library, jetified to AndroidX first
#   $6 (optional) class path with com.android.tools.build.jetifier:jetifier-processor, for $5
# Runs in the project directory (exec-maven-plugin's default working directory).
set -euo pipefail

AAR_LIST=$1
APP_PACKAGE=$2
FRAMEWORK_RES=$3
ANDROID_ALL=${4:-}      # android-all jar: ids of framework resources newer than framework-res.apk
JETIFY=${5:-}           # regex on AAR paths to rewrite from the support library to AndroidX first
JETIFY_CP=${6:-}        # class path holding jetifier-processor (exec-maven-plugin <classpath/>)

BASE=$(pwd)
TARGET=${ANDROID_RES_TARGET:-$BASE/target}
AAR_DIR=$TARGET/aar                       # one folder per unpacked AAR
CLASSES=$TARGET/classes                   # AAR classes go beside the app's own
GEN=$TARGET/generated-sources/r           # R.java files
CONFIG_DIR=$TARGET/generated-test-resources/robolectric/com/android/tools
RES_APK=$TARGET/android-resources.ap_
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# Up to date? (same AAR list, arguments, script, app res/manifest/assets, and outputs present)
STAMP=$TARGET/android-res.stamp
stamp=$( { cat "$AAR_LIST" "$0"; echo "$*"; find "$APP_RES" "$MANIFEST" "$ASSETS" -printf '%p %T@ %s\n' 2>/dev/null | sort || true; } | md5sum)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$stamp" ] && [ -f "$RES_APK" ] && [ -d "$GEN" ] \
   && [ -f "$CONFIG_DIR/test_config.properties" ] && [ -d "$CLASSES/androidx" ]; then
  echo "android-res: up to date"; exit 0
fi
rm -f "$STAMP"

mkdir -p "$AAR_DIR" "$CLASSES" "$CONFIG_DIR"
rm -rf "$GEN"; mkdir -p "$GEN"

res_args=()
packages=()
full_r=()
declare -A rtxt_of
mapfile -t aars < <(tr ':' '\n' < "$AAR_LIST")
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  # folder name: <last part of the groupId>_<artifactId>-<version>, e.g. materialedittext_library-2.1.4
  name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")_$(basename "$aar" .aar)
  dest=$AAR_DIR/$name
  if [ -n "$JETIFY" ] && [[ $aar =~ $JETIFY ]]; then
    jetified=$TARGET/jetified/$name.aar
    if [ ! -f "$jetified" ] || [ "$aar" -nt "$jetified" ]; then
      mkdir -p "$TARGET/jetified"
      java -cp "$JETIFY_CP" "$BASE/build/Jetify.java" "$aar" "$jetified"
    fi
    aar=$jetified
  fi
  if [ ! -f "$dest/.unpacked" ] || [ "$aar" -nt "$dest/.unpacked" ]; then
    rm -rf "$dest"; mkdir -p "$dest"
    unzip -q -o "$aar" -d "$dest"
    for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$CLASSES"
    done
    rm -f "$CLASSES/module-info.class" "$CLASSES/META-INF/MANIFEST.MF"
    # AGP-era values.xml that aapt v1 (aapt2's predecessor) rejects:
    #  <id name="x"/>                            -> <item type="id" name="x"/>
    #  <attr format="float" name="android:alpha"/> (redefines a framework attr) -> drop format
    #  <dimen name="x">30%</dimen>               -> <item name="x" type="dimen" format="fraction">
    if [ -d "$dest/res" ]; then
      find "$dest/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
        s{(<attr\b[^>]*name="android:[^"]*"[^>]*>)}{ (my $t=$1) =~ s/\s+format="[^"]*"//; $t }ge;
        s{<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;'
      #  <macro name="m">?attr/x</macro> (aapt2 only, material >= 1.7): substitute @macro/m, drop macros
      if grep -rqs '<macro ' "$dest/res"; then
        find "$dest/res" -name '*.xml' -print0 | xargs -0 perl -e '
          my (%m, %text);
          for my $f (@ARGV) { local $/; open my $h, "<", $f or die; $text{$f} = <$h>;
            $m{$1} = $2 while $text{$f} =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs; }
          for my $f (@ARGV) { my $c = $text{$f};
            $c =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>[ \t]*\n?}{}gs;
            for (1..5) { last unless $c =~ s{\@macro/([A-Za-z0-9_]+)}{ $m{$1} // die "undefined macro $1 in $f\n" }ge }
            if ($c ne $text{$f}) { open my $w, ">", $f or die; print $w $c } }'
      fi
      #  a layout may say @id/x before the @+id/x that creates it (aapt2 collects ids first,
      #  aapt v1 does not): declare every @+id of the AAR in a values file
      ids=$(grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$dest/res" --include='*.xml' | sed 's|@+id/||' | sort -u || true)
      declared=$(grep -rhoE '<item[^>]*type="id"[^>]*name="[^"]+"|<item[^>]*name="[^"]+"[^>]*type="id"' "$dest/res" --include='*.xml' \
                 | sed -E 's/.*name="([^"]+)".*/\1/' | sort -u || true)
      missing=$(comm -23 <(printf '%s\n' $ids) <(printf '%s\n' $declared) | grep . || true)
      if [ -n "$missing" ]; then
        mkdir -p "$dest/res/values"
        { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
          printf '  <item type="id" name="%s"/>\n' $missing; echo '</resources>'; } > "$dest/res/values/aapt1-ids.xml"
      fi
    fi
    touch "$dest/.unpacked"
  fi
  if [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ]; then
    res_args+=(-S "$dest/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dest/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
    packages+=("$pkg")
    if [ -f "$dest/R.txt" ]; then
      rtxt_of[$pkg]="${rtxt_of[$pkg]:-} $dest/R.txt"     # R class from the names the AAR lists
    elif [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ]; then
      full_r+=("$pkg")                                  # no R.txt: full R through aapt
    fi
  fi
done

extra=$(printf '%s\n' "${full_r[@]}" | sort -u | paste -sd: -)

# References to framework resources newer than the framework-res.apk (API 29) that aapt links
# against (android:lStar from API 31 in androidx.core >= 1.7, @android:color/system_* from API 31
# in material >= 1.6): give aapt a second "android" package holding just those names, with the
# ids that android.R in the android-all jar (the API Robolectric runs) gives them.
include_args=(-I "$FRAMEWORK_RES")
if [ -n "$ANDROID_ALL" ]; then
  FW_NAMES=$TARGET/framework-res-names.txt
  if [ ! -s "$FW_NAMES" ] || [ "$FRAMEWORK_RES" -nt "$FW_NAMES" ]; then
    aapt dump resources "$FRAMEWORK_RES" 2>/dev/null \
      | sed -nE 's/^ +spec resource 0x01[0-9a-f]{6} android:([a-z]+\/[A-Za-z0-9_.]+):.*/\1/p' | sort -u > "$FW_NAMES"
  fi
  refs=$(for d in "$APP_RES" "${res_args[@]}"; do [ "$d" = -S ] || echo "$d"; done \
    | xargs -r -I{} find {} -name '*.xml' -print0 | xargs -0 -r perl -0777 -ne 's/<!--.*?-->//gs;
        print "$&\n" while m{\@android:[a-z]+/[A-Za-z0-9_]+|\?android:(?:attr/)?[A-Za-z0-9_]+|name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=}g' \
    | sed -E 's/^@android://; s/^\?android:(attr\/)?/attr\//; s/^name="android:([^"]+)"/attr\/\1/; s/^android:([^=]+)=/attr\/\1/' \
    | sort -u)
  missing=$(comm -23 <(printf '%s\n' $refs) "$FW_NAMES" | grep . || true)
  if [ -n "$missing" ]; then
    EXTRA=$TARGET/framework-extra
    rm -rf "$EXTRA"; mkdir -p "$EXTRA/res/values"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$EXTRA/AndroidManifest.xml"
    {
      echo '<resources>'
      for type in $(printf '%s\n' $missing | cut -d/ -f1 | sort -u); do
        consts=$(javap -constants -cp "$ANDROID_ALL" "android.R\$$type" 2>/dev/null \
          | sed -nE 's/.*public static final int ([A-Za-z0-9_]+) = (-?[0-9]+);.*/\1 \2/p')
        for name in $(printf '%s\n' $missing | sed -n "s|^$type/||p"); do
          id=$(printf '%s\n' "$consts" | awk -v n="$name" '$1==n {print $2}')
          if [ -z "$id" ]; then echo "android-res: android:$type/$name is in no android.R of $ANDROID_ALL" >&2; continue; fi
          case $type in
            attr)  echo "  <attr name=\"$name\" format=\"float|integer|boolean|color|dimension|reference|string|enum|flags\" />" ;;
            color|drawable) echo "  <$type name=\"$name\">#00000000</$type>" ;;
            dimen) echo "  <dimen name=\"$name\">0dp</dimen>" ;;
            style) echo "  <style name=\"$name\" />" ;;
            *)     echo "  <item type=\"$type\" name=\"$name\">0</item>" ;;
          esac
          printf '  <public type="%s" name="%s" id="0x%08x" />\n' "$type" "$name" "$id"
        done
      done
      echo '</resources>'
    } > "$EXTRA/res/values/extra.xml"
    aapt package -f -x -M "$EXTRA/AndroidManifest.xml" -S "$EXTRA/res" -F "$TARGET/framework-extra.apk"
    include_args+=(-I "$TARGET/framework-extra.apk")
    echo "android-res: framework-extra.apk for $(printf '%s\n' $missing | wc -l) names newer than $(basename "$FRAMEWORK_RES")"
  fi
fi

asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

# First -S wins: app res, then the AARs in Maven's resolution order (direct before transitive).
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$APP_RES" "${res_args[@]}" "${asset_args[@]}" \
  "${include_args[@]}" \
  --custom-package "$APP_PACKAGE" ${extra:+--extra-packages "$extra"} \
  -J "$GEN" -F "$RES_APK" --output-text-symbols "$TARGET" \
  2> >(grep -v -e 'ResourceType W' -e 'Package not found for resource #0101' >&2)
# (those warnings come from the second "android" package: expected, harmless)

# Library R classes: only the names in the AAR's R.txt, with the merged table's ids (as AGP does;
# aapt's --extra-packages would write the whole table into every package: ~40k lines x 40+ packages).
for pkg in "${!rtxt_of[@]}"; do
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { full[$2 " " $3] = $0; next }
    { key = $2 " " $3
      if (key in seen) next; seen[key] = 1
      if (!(key in full)) { missing++; next }
      n = split(full[key], f, " "); type = f[2]
      if (f[1] == "int[]") { v = full[key]; sub(/^[^{]*/, "", v); line = "    public static final int[] " f[3] " = " v ";" }
      else line = "    public static final int " f[3] " = " f[4] ";"
      body[type] = body[type] "  " line "\n"; types[type] = 1 }
    END {
      printf "/* generated by build/android-res.sh from R.txt */\npackage %s;\n\npublic final class R {\n", pkg
      for (t in types) printf "  public static final class %s {\n%s  }\n", t, body[t]
      print "}"
      if (missing) printf "android-res: %s: %d R.txt names not in the merged table\n", pkg, missing > "/dev/stderr" }
  ' "$TARGET/R.txt" ${rtxt_of[$pkg]} > "$out"
done

# Robolectric 4.18.1 (DefaultManifestFactory) reads these three keys; assets come from the apk (-A).
cat > "$CONFIG_DIR/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$APP_PACKAGE
EOF
echo "android-res: ${#aars[@]} AARs, $(printf '%s\n' "${packages[@]}" | sort -u | wc -l) library packages, R.java in $(find "$GEN" -name R.java | wc -l) packages ($(cat $(find "$GEN" -name R.java) | wc -l) lines)"
echo "$stamp" > "$STAMP"
