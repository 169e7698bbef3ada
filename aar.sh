#!/bin/bash
# Run by exec-maven-plugin in generate-sources, from the project dir.
# Argument: the build folder (default target).
# In:  target/aars.txt (class path written by dependency:build-classpath, includes the .aar files)
# Out: AAR classes in target/classes, R.java in target/generated-sources/r,
#      target/resources.ap_, target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
T=${1:-$PWD/target}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
S=(-S src/main/res); PKGS=()
for aar in $(tr ':' '\n' < "$T/aars.txt" | grep '\.aar$'); do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt 1 links against API 29: drop resource folders for API 30+ (-v30 ... -v3x)
  find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9]' -exec rm -rf {} +
  # android:lStar (API 31) declared in styleables by androidx.core: rename to an app attr
  # "android_lStar" so the generated field R.styleable.X_android_lStar still exists
  { grep -rlZ 'android:lStar' "$d/res" || true; } | xargs -0r sed -i 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g'
  # aapt 1 knows no <id> tag, no format on android: attrs, no <macro> (material 1.8+), no % in <dimen>
  find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#format="reference\|color" name="cursorColor"#format="color" name="cursorColor"#'
  if grep -rq '<macro ' "$d/res"; then   # expand @macro/x references, drop the <macro> elements
    perl -0777 -e 'sub rd { open my $h, "<", $_[0] or die; local $/; <$h> } my %m;
      for (@ARGV) { my $x = rd($_); $m{$1} = $2 while $x =~ /<macro name="([^"]+)">(.*?)<\/macro>/gs }
      for (@ARGV) { my $x = rd($_); $x =~ s/\s*<macro name="[^"]+">.*?<\/macro>//gs;
        1 while $x =~ s/\@macro\/([\w.]+)/$m{$1}/g; open my $o, ">", $_ or die; print $o $x }' \
      $(grep -rl --include='*.xml' -e '<macro ' -e '@macro/' "$d/res")
  fi
  # aapt 1 rejects @id/x used before its @+id/x in a file: declare all of a library's ids up front
  mkdir -p "$d/res/values"
  { echo '<resources>'; { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$d/res" || true; } | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'; echo '</resources>'; } > "$d/res/values/aapt1_ids.xml"
  S+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FW" "${S[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# One real R (the app's, ~3 MB). Instead of aapt --extra-packages (a full 3 MB copy per library, 150 MB),
# each library's R.<type> extends the app's R.<type>: static fields resolve through the superclass.
R=$T/generated-sources/r/${APP_PKG//.//}/R.java
sed -i -E 's/public static final class ([a-z]+) \{/public static class \1 {/' "$R"
TYPES=$(sed -n -E 's/^    public static class ([a-z]+) \{/\1/p' "$R")
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$p" = "$APP_PKG" ] && continue
  mkdir -p "$T/generated-sources/r/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$T/generated-sources/r/${p//.//}/R.java"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
