#!/usr/bin/env bash
# Android resource step. Maven runs it (exec-maven-plugin, phase generate-sources) in the
# project directory, after maven-dependency-plugin has copied the AARs to target/aar
# (compile/runtime scope) and target/aar-test (test scope only).
#  1. unzips each AAR; its classes.jar (+ libs/*.jar) is unzipped into target/classes
#     (target/test-classes for test-only AARs), i.e. onto javac's and surefire's class paths;
#  2. aapt compiles src/main/res + every AAR's res/ against the API-29 framework-res.apk into
#     target/resources.ap_ (with the assets), and writes R.java for the app package and,
#     via --extra-packages, for every library package (AAR classes.jar files carry no R);
#  3. writes com/android/tools/test_config.properties, where Robolectric finds the app.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail

fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
t=$PWD/target
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

res=() pkgs=() assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
for a in "$t"/aar/*.aar "$t"/aar-test/*.aar; do
  [ -e "$a" ] || continue
  d=${a%.aar}
  case $a in */aar-test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  rm -rf "$d" && mkdir -p "$out" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out"; done
  [ "$out" = "$t/classes" ] || continue            # test-only AARs: classes only
  if [ -d "$d/res" ]; then
    # aapt v1 rejects three things that newer AGP/aapt2 write or accept, so rewrite them:
    # <id name="x"/> in values (lifecycle 2.3, savedstate 1.1), format= on a styleable's
    # android: attr (constraintlayout 2.0), @id/x used before @+id/x in a layout (material 1.4)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && assets+=(-A "$d/assets")
  # a library whose R.txt is empty uses no R class
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

mkdir -p "$t/generated-sources/r"
# stubs/res: the resources of the material-intro stand-in (stubs/java), an R of its own
pkgs+=(com.heinrichreimersoftware.materialintro)
extra=$(IFS=:; echo "${pkgs[*]}")
# -S order is precedence: the app's res first, then the stand-ins' and the libraries' (as overlays)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"

app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$app
EOF
