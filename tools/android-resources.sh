#!/usr/bin/env bash
# Unpacks the AAR dependencies (listed by the dependency plugin in $B/aars.txt) onto the class output,
# runs Debian's aapt over the app's and the libraries' resources, and tells Robolectric where they are.
set -euo pipefail
B=$1
cd "$(dirname "$0")/.."
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
A=$B/aars; CLS=$B/classes; GEN=$B/generated-sources/r; ASSETS=$B/assets
mkdir -p "$A" "$CLS" "$GEN" "$ASSETS" "$B/test-classes/com/android/tools"
printf '%s\n' 'rule android.support.v4.view.PagerAdapter androidx.viewpager.widget.PagerAdapter' \
    'rule android.support.v4.view.** androidx.core.view.@1' 'rule android.support.v4.os.** androidx.core.os.@1' \
    'rule android.support.v4.widget.** androidx.core.widget.@1' > "$A/jarjar.rules"
res=(); pkgs=()
for aar in $(tr ':' '\n' < "$B/aars.txt"); do
    d=$A/$(basename "$aar" .aar)
    if [ ! -f "$d/.unpacked" ]; then
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] || continue
            if [[ $aar == */daimajia/* ]]; then
                java -cp "$(echo "$B"/tools/*.jar | tr ' ' ':')" org.pantsbuild.jarjar.Main process "$A/jarjar.rules" "$j" "$d/remapped.jar"
                j=$d/remapped.jar
            fi
            unzip -qqo "$j" -d "$CLS"
        done
        [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS/"
        touch "$d/.unpacked"
    fi
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$ASSETS/"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$ASSETS" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" --extra-packages "$extra" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$ASSETS
android_resource_apk=$B/resources.ap_
android_custom_package=com.belladex.kikuubo
EOT
