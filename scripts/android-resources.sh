#!/usr/bin/env bash
# Build step called by Maven (antrun) at generate-sources: unzips the aars that Maven copied to
# target/aars, puts their classes in target/classes, links the app's and the aars' resources with
# Debian's aapt into R and target/resources.ap_, writes an R for each aar package, and tells
# Robolectric where the manifest and the resources apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
r=$t/generated-sources/r
rm -rf $t/aar "$r"
mkdir -p $t/aar $t/classes "$r" $t/test-classes/com/android/tools

res=()
packages=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
        # aapt v1 takes no format on an android: attribute inside declare-styleable.
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
            -e 's/<attr (name="android:[^"]*") format="[^"]*"/<attr \1/g' {} +
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets -J "$r" -F $t/resources.ap_

# Each aar package gets an R whose classes extend the app's R classes (made non-final).
app_r=$r/com/syrotec/complexcalc/R.java
sed -i -E 's/public (static )?final class/public \1class/' "$app_r"
kinds=$(sed -n -E 's/.*public static class ([a-z_]+) .*/\1/p' "$app_r")
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
    mkdir -p "$r/${p//.//}"
    {
        echo "package $p;"
        echo "public final class R {"
        for k in $kinds; do
            echo "    public static final class $k extends com.syrotec.complexcalc.R.$k {}"
        done
        echo "}"
    } > "$r/${p//.//}/R.java"
done

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.syrotec.complexcalc
EOF
