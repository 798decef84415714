#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks every AAR (its classes into target/classes) and makes
# R.java for the library and for each AAR that has resources, with Debian's aapt.
# Arguments: the framework-res.apk to link against, then the AARs' paths (':'-separated).
set -euo pipefail
framework="$1"
aars="${2:-}"
rm -rf target/classes target/aar target/generated-sources/r
mkdir -p target/classes target/aar target/generated-sources/r
res_args=()
packages=()
IFS=':' read -ra files <<< "$aars"
for aar in "${files[@]}"; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="target/aar/$name"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 lacks the <id name=.../> shorthand.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J target/generated-sources/r -F target/resources.ap_
javac -nowarn -encoding UTF-8 -d target/classes $(find target/generated-sources/r -name R.java)
