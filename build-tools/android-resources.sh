#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. unpacks the classes of every AAR dependency (copied to target/aars by
#     maven-dependency-plugin) into target/classes, where javac and Surefire see them;
#  2. compiles src/main/res (with the AARs' own res) through Debian's aapt into
#     target/generated-sources/r (R classes) and target/resources.ap_ (read by Robolectric).
set -euo pipefail
base=${1:-.}
cd "$base"
t=${2:-target}
mkdir -p $t/classes $t/aar $t/generated-sources/r
extra=(app.camera app.core.favorites app.device.ui app.device.view org.libsdl.app com.amap.api.navi)
res_args=()
for aar in $t/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt 10 reads API 29: leave out the resource folders of later APIs
    rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v[4-9][0-9]* 2>/dev/null || true
    # and write <id name="x"/> in the form it reads
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    # an attr of the framework is declared, not defined: drop its format
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} + 2>/dev/null || true
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $t/classes -x 'META-INF/*'
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $t/classes -x 'META-INF/*'; done
  # material's resources need more than aapt 10 reads; no code that runs here reads its R
  if [[ "$name" != material-* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
joined=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$joined" --output-text-symbols $t -J $t/generated-sources/r -F $t/resources.ap_
