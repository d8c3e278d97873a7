#!/usr/bin/env bash
# 构建辅助脚本, 由 pom 的 exec-maven-plugin 在 generate-sources 阶段运行.
# 1. 解开 aar: app 的 aar (target/aar) 的 classes.jar 和 libs/*.jar 放进 target/classes,
#    只有测试用的 aar (Robolectric 带的 androidx.test) 放进 target/test-classes.
# 2. aapt 用 src/main/res 和各 aar 的 res/ 生成 R 类 (target/generated-sources/r)
#    和 Robolectric 读的资源包 target/paocai.ap_.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=com.aspsine.library
for a in "$t"/aar-test/*.aar; do
  n=$(basename "$a" .aar)
  d=$t/aar-x/$n
  mkdir -p "$d"
  (cd "$d" && jar xf "$a")
  out=$t/test-classes
  if [ -f "$t/aar/$n.aar" ]; then
    out=$t/classes
    # 库的资源和它的 R 类包名
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      res+=(-S "$d/res")
      pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    fi
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
  done
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$t/generated-sources/r" -F "$t/paocai.ap_" --extra-packages "$pkgs"
