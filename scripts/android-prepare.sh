#!/usr/bin/env bash
# Android build step for plain Maven (run at generate-sources by exec-maven-plugin):
# unpacks the AARs that the dependency plugin listed, puts their classes on the class path
# (target/classes, or target/test-classes for test-only ones), and makes R.java and the compiled
# resources with Debian's aapt v1 against the framework-res of android-framework-res.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install -y android-framework-res" >&2; exit 1; }

split() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
main_aars=$(split "$t/aars-main.txt")
test_aars=$(split "$t/aars-test.txt" | grep -vxF -f <(echo "$main_aars") || true)

mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools"
unpack() {   # $1 aar, $2 classes folder
  local dir="$t/aars/$(basename "$1" .aar)"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    if [ -d "$dir/res" ]; then   # aapt v1 rejects some aapt2-era resources
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  done
  echo "$dir"
}
res_args=(); packages=()
for aar in $main_aars; do
  dir=$(unpack "$aar" "$t/classes")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $test_aars; do unpack "$aar" "$t/test-classes" >/dev/null; done

gen="$t/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -I "$framework" -J "$gen" -F "$t/resources.ap_"
# the comments are about half of R.java; javac reads it faster without them
find "$gen" -name R.java -exec sed -i -E -e '/^\s*\/\*\*/,/\*\//d' -e '/^\s*\/\/.*$/d' {} +

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=app.cyrolor.com
PROPS
