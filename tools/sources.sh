#!/usr/bin/env bash
# The sources that build: src/main/java less the exclude list of pom.xml (build.excludes, paths under
# src/main/java, globs allowed), plus each library stand-in folder of stubs/ (files in package dirs; stubs/backend
# and stubs/facebookgraph are test code);
# and the app's native library "keys" (src/main/cpp) built with gcc against the JDK's jni.h.
# Usage: sources.sh <basedir> <build-dir> <excludes> <java.home>
set -euo pipefail
BASE=$1; OUT=$2; EXCLUDES=$3; JHOME=$4
rm -rf "$OUT/src"; mkdir -p "$OUT/src/main" "$OUT/native"
cp -r "$BASE/src/main/java/." "$OUT/src/main/"
for pattern in $EXCLUDES; do
  (cd "$OUT/src/main" && rm -f $pattern)
done
for d in "$BASE"/stubs/*/; do
  [ -d "$d" ] || continue
  case "$(basename "$d")" in backend|facebookgraph) continue ;; esac
  cp -r "$d." "$OUT/src/"
done
if [ -d "$BASE/src/main/cpp" ]; then
  gcc -shared -fPIC -I"$JHOME/include" -I"$JHOME/include/linux" "$BASE"/src/main/cpp/*.c -o "$OUT/native/libkeys.so"
fi
