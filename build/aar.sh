#!/usr/bin/env bash
# Called by the pom at generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aar
# (classes onto the main or test class path, res for aapt), then has Debian's aapt make R for the app and
# for every AAR package, and the resources apk that Robolectric reads (target/resources.ap_).
set -euo pipefail
t=target; res=(-S src/main/res); pkgs=()
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar/x
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar); x=$t/aar/x/$name; out=$t/classes
  if [[ $aar == $t/aar/test/* ]]; then [ -e $t/aar/main/$name.aar ] && continue; out=$t/test-classes; fi
  rm -rf "$x"; unzip -qo "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
  [ $out = $t/classes ] || continue
  if [ -d "$x/res" ]; then
    # Debian's aapt (v1) rejects the <id name="x"/> shorthand.
    find "$x/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$x/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
