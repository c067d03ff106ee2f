#!/usr/bin/env bash
# Work-in-progress check: compiles the given sources (and only what they reference, through the
# source path, so unfinished files elsewhere do not get in the way) into target-NAME/, then runs
# the given JUnit/Robolectric test classes there. The real build is the README's Maven command.
# Usage: build/dev.sh NAME FILE.java... [-- TestClass...]
set -euo pipefail
cd "$(dirname "$0")/.."
name="$1"; shift
files=(); tests=()
while [ $# -gt 0 ]; do
  if [ "$1" = "--" ]; then shift; tests=("$@"); break; fi
  files+=("$1"); shift
done
if [ ! -f target/cp.txt ] || [ ! -d target/aar-files ]; then
  mvn -q -B -o initialize dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
fi
d="$PWD/target-$name"
# class files from an earlier run may hold resource ids that aapt has since renumbered
rm -rf "$d/classes" "$d/aar"
mkdir -p "$d"
[ -e "$d/aar-files" ] || ln -s "$PWD/target/aar-files" "$d/aar-files"
bash build/aapt.sh "$d" >/dev/null
cp=$d/classes:$(cat target/cp.txt)
javac -nowarn -encoding UTF-8 -proc:none -d "$d/classes" -cp "$cp" \
  -sourcepath "src/main/java:stubs:$d/generated-sources/r:src/test/java" "${files[@]}" \
  $(find "$d/generated-sources/r" -name R.java)
mkdir -p "$d/classes/com/android/tools"
cp src/test/resources/robolectric.properties "$d/classes/"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.guimiqunti\n' \
  "$d/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$d/classes/com/android/tools/test_config.properties"
[ -d src/test/data ] && cp -r src/test/data "$d/classes/" 2>/dev/null || true
if [ ${#tests[@]} -gt 0 ]; then
  java -Drobolectric.usePreinstrumentedJars=false -cp "$cp" org.junit.runner.JUnitCore "${tests[@]}"
fi
