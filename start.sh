#!/usr/bin/env bash
# 启动命令：编译（需要时），在 127.0.0.1:18080（设置 api_base_url）启动 stubs/server 的替代服务器，
# 再在 Robolectric 下从清单的启动 Intent 运行应用到首页（src/test/java/com/sollavex/app/StartApp.java），
# 打印到达的每个页面和首页显示的文字。用法：./start.sh   （额外参数传给 mvn，例如 -o）
set -e
cd "$(dirname "$0")"
PORT=18080
G=$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
    echo "127.0.0.1:$PORT 已被占用，请先停止那里的程序" >&2
    exit 1
fi
mvn -B -q "$@" test-compile
mkdir -p target/stubserver
javac -nowarn -d target/stubserver -cp "$G" stubs/server/java/com/sollavex/stubserver/*.java
java -cp target/stubserver:stubs/server/resources:"$G" com.sollavex.stubserver.StubServer $PORT > target/stubserver/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 50); do
    (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break
    sleep 0.2
done
echo "替代服务器已在 127.0.0.1:$PORT 运行（日志 target/stubserver/server.log）"
mvn -B -q "$@" test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep --line-buffered '^\[StartApp\]\|ERROR\|FAIL' || true
