#!/bin/bash
# Called by exec-maven-plugin in generate-sources with ${project.build.directory}; cwd = ${project.basedir}.
# 0) copy the AARs of aars.txt, flat, to target/aar (Google's POMs name AAR dependencies without their type,
#    so Maven can't resolve them transitively); Robolectric's own AARs are there already
# 1) unzip each AAR; its classes.jar (+ libs/*.jar) -> target/classes (seen by javac and surefire)
# 2) patch aapt2-only syntax in AAR res/, 3) one aapt1 call -> R.java for app + libs, resources.ap_
# 4) stubs/autostarter is compiled with R, 5) test_config.properties for Robolectric
set -euo pipefail
T=$(cd "${1:-target}" && pwd); APP=$(pwd)
RES=(-S "$APP/src/main/res"); PKGS=()
cat > "$T/aars.pom" <<P
<project><modelVersion>4.0.0</modelVersion><groupId>aars</groupId><artifactId>aars</artifactId><version>1</version>
<build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.6.1</version>
<configuration><outputDirectory>$T/aar</outputDirectory><artifactItems>
$(sed -E 's#([^:]*):([^:]*):([^:]*)#<artifactItem><groupId>\1</groupId><artifactId>\2</artifactId><version>\3</version><type>aar</type></artifactItem>#' "$APP/aars.txt")
</artifactItems></configuration></plugin></plugins></build></project>
P
mvn -B -q -f "$T/aars.pom" dependency:copy
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}/"; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] || continue
  find "${d}res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "${d}res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  RES+=(-S "${d}res")
  PKGS+=("$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$APP/src/main/AndroidManifest.xml" "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cp -r "$APP/stubs/autostarter/." "$T/generated-sources/r/"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$APP/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.quaberel.wilts
P
