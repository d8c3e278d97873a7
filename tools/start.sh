#!/bin/bash
# 启动 (the start): builds the test classes when needed, then runs the app from its launcher in Robolectric through
# the driver com.lorsaria.paocai.Phone, which reads commands from standard input (one per line; see its usage line).
# Example: printf 'allow\ntap 取消\nclick ll_wode\nshot mine.png\nquit\n' | bash tools/start.sh
# An optional first argument names another class to run, e.g. bash tools/start.sh com.bridarex.library.PopupExample
set -e
cd "$(dirname "$0")/.."
stamp=target/start.stamp
if [ ! -f "$stamp" ] || [ -n "$(find pom.xml src stubs -newer "$stamp" -print -quit)" ]; then
    mvn -q test-compile </dev/null >&2
    touch "$stamp"
fi
if [ ! -f target/cp.txt ] || [ pom.xml -nt target/cp.txt ]; then
    mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null >&2
fi
exec java -Djdk.net.hosts.file=stubs/hosts -Drobolectric.usePreinstrumentedJars=false \
    -Dfile.encoding=UTF-8 -Dsun.stdout.encoding=UTF-8 -Dsun.stderr.encoding=UTF-8 \
    -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.junit.runner.JUnitCore "${1:-com.lorsaria.paocai.Phone}"
