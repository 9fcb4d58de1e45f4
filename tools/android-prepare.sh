#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs
# to target/aar/{main,test}/<artifactId>.aar
#  1. put each AAR's classes.jar (+ libs/*.jar) on the class path: main -> target/classes, test -> target/test-classes
#  2. aapt: app res + all library res -> target/resources.ap_; slim R.java (final ids) for every library package
#  3. write com/android/tools/test_config.properties for Robolectric (binary resources)
#  4. copy src/main/java to target/src-main (the pom's sourceDirectory) less the paths given as arguments
#     (tar exclude patterns)
set -euo pipefail
T=target
rm -rf $T/src-main; mkdir -p $T/src-main
tar -C src/main/java -cf - "${@/#/--exclude=}" com | tar -C $T/src-main -xf -
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

# Start from empty class dirs every build: kapt must see the AAR classes (they live in target/classes) but
# not our own stale output (Hilt would skip an already "processed" root and not regenerate the component).
rm -rf $T/classes $T/test-classes; mkdir -p $T/classes $T/test-classes
for f in $T/aar/*/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
done
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for d in $T/aar/$scope/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $dest; fi
    done
  done
done

rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF

# library resources: copy, dropping what API-29 framework-res.apk (Debian's aapt) cannot link
RES=$T/aar-res; rm -rf $RES; mkdir -p $RES
SARGS=()
for d in $T/aar/main/*/ $T/aar/test/*/; do
  n=$(basename "$d")
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    cp -r "$d"res $RES/$n
    SARGS+=(-S $RES/$n)
  fi
done
# resource dirs for API levels > 29 and attrs unknown to API 29 can't be linked against framework-res 29
find $RES -maxdepth 2 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -prune -exec rm -rf {} +
# aapt2-only shorthand <id name="x"/> -> <item type="id" name="x"/>
find $RES -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
# android: attributes newer than API 29 (e.g. android:lStar in androidx.core): drop their uses
aapt dump resources $FRAMEWORK | sed -n 's#.*spec resource 0x0101[0-9a-f]* android:attr/\([A-Za-z0-9_]*\).*#\1#p' | sort -u > $T/fw-attrs.txt
for a in $(grep -rhoE 'name="android:[A-Za-z0-9_]+"' $RES | sed -E 's/.*android:([A-Za-z0-9_]+)"/\1/' | sort -u | comm -23 - $T/fw-attrs.txt); do
  echo "android-prepare: dropping android:$a (not in API-29 framework-res)"
  find $RES -name '*.xml' -path '*/values*' -exec sed -i -E "/<attr name=\"android:$a\"[^>]*\/>/d; /<item name=\"android:$a\">.*<\/item>/d" {} +
done

mkdir -p $T/r-gen
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${SARGS[@]}" \
  -I $FRAMEWORK --min-sdk-version 24 --target-sdk-version 35 \
  --output-text-symbols $T -J $T/r-gen -F $T/resources.ap_
# The app's own R.java is committed (ids pinned by res/values/public.xml). For each library write a slim
# R.java with only its own symbols (its R.txt) and the final ids from aapt's full table (target/R.txt).
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
declare -A SYMS
for d in $T/aar/main/*/ $T/aar/test/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -s "$d"R.txt ] && [ -n "$pkg" ] && SYMS[$pkg]+=" $d"R.txt
done
for pkg in "${!SYMS[@]}"; do
  out=$T/generated-sources/r/${pkg//.//}; mkdir -p $out
  awk -v pkg="$pkg" '
    NR==FNR { full[$2 " " $3] = $0; next }
    { k = $2 " " $3; if (seen[k]++) next
      if (k in full) line = full[k]
      else { k2 = k; sub(/_android_/, "_", k2)          # X_android_lStar (dropped above) -> index of X_lStar
             if ($2 != "styleable" || !(k2 in full)) next
             split(full[k2], g, " "); line = "int styleable " $3 " " g[4] }
      n = split(line, f, " "); t = f[2]
      if (!(t in types)) { types[t] = 1; order[++nt] = t }
      if (f[1] == "int[]") { v = line; sub(/^[^{]*/, "", v); body[t] = body[t] "    public static int[] " f[3] " = " v ";\n" }
      else body[t] = body[t] "    public static int " f[3] " = " f[4] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i = 1; i <= nt; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }' $T/R.txt ${SYMS[$pkg]} > $out/R.java
done

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
EOF
