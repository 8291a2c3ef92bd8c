#!/usr/bin/env bash
# Starts the stand-in server (stubs/java/stub/StubServer.java) on 127.0.0.1, port $1 (default 8089).
# Gson comes from the local Maven repository, where the project's build puts it.
cd "$(dirname "$0")/.." || exit 1
gson="$HOME/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar"
[ -f "$gson" ] || mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.11.0 >/dev/null
exec java -cp "$gson" stubs/java/stub/StubServer.java "${1:-8089}" stubs/data
