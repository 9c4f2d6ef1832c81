#!/usr/bin/env bash
# Makes what Android Gradle would: unpacks the AARs Maven copied into target/aar-files, puts their
# classes on the class path (target/classes, target/test-classes), runs Debian's aapt over the app's
# and the AARs' resources into R.java and a resource apk, and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "android-prep: needs aapt and android-framework-res: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
fi
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

unpack() { # $1 = aar dir (main|test), $2 = classes dir
  for aar in "$t/aar-files/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
      done
      rm -rf "$2/META-INF"
      touch "$dir/.stamp"
    fi
  done
}
unpack main "$t/classes"
unpack test "$t/test-classes"

# resource dirs and packages of the main AARs
resargs=(-S "$base/src/main/res")
pkgs=()
for dir in "$t"/aar/*/; do
  name=$(basename "$dir")
  [ -f "$t/aar-files/main/$name.aar" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resargs+=(-S "${dir%/}/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

apk=$t/resources.ap_
stamp=$t/aapt.stamp
newest=$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" "$t/aar-files/main" -newer "$stamp" 2>/dev/null | head -1 || true)
if [ ! -f "$stamp" ] || [ -n "$newest" ]; then
  rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
  assets=()
  [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${resargs[@]}" "${assets[@]}" \
    -I "$fw" --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$apk"
  touch "$stamp"
fi

if [ ! -f "$base/src/main/java/com/meldarel/BuildConfig.java" ]; then
  mkdir -p "$t/generated-sources/r/com/meldarel"
  cat > "$t/generated-sources/r/com/meldarel/BuildConfig.java" <<'JAVA'
package com.meldarel;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.meldarel";
}
JAVA
fi

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.meldarel
PROPS
