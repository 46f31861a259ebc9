#!/usr/bin/env bash
# Android step of the plain-Maven build; exec-maven-plugin runs it in generate-sources,
# after maven-dependency-plugin wrote the AAR lists target/aar-main.cp and target/aar-all.cp.
# 1. unzip each AAR into target/aar/NN-name (NN keeps Maven's order: dependents before dependencies)
#    and its classes.jar + libs/*.jar into target/classes (compile AARs) or target/test-classes (test-only AARs);
# 2. aapt: R.java for the app and every AAR package -> target/generated-sources/r,
#    resource APK (resources.arsc, res/, assets/) -> target/app.ap_;
# 3. target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

rm -rf "$B/aar" && mkdir -p "$B/aar" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
res_args=() asset_args=() packages=() n=0
while read -r aar; do
  [ -n "$aar" ] || continue
  n=$((n + 1)); d=$B/aar/$(printf %02d $n)-$(basename "$aar" .aar)
  unzip -q "$aar" -d "$d"
  if grep -qxF "$aar" <(tr : '\n' < "$B/aar-main.cp"); then
    out=$B/classes
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && asset_args+=(-A "$d/assets")
    # an R class for each library that has resources (aapt writes the same ids into each)
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [[ " ${packages[*]} " == *" $p "* || $p == "$APP_PACKAGE" ]] || packages+=("$p")
    fi
  else
    out=$B/test-classes
  fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
done < <(tr : '\n' < "$B/aar-all.cp"; echo)

# App res first: with several -S, aapt lets the first definition win; --auto-add-overlay adds the rest.
aapt package -f --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets "${asset_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -m -J "$B/generated-sources/r" \
  -F "$B/app.ap_"

cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$B/app.ap_
android_custom_package=$APP_PACKAGE
EOT
