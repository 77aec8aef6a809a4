#!/usr/bin/env bash
# The start command: builds, then runs the app in Robolectric (StartApp) with the backend replacement on
# loopback; the user's actions are read from standard input, one a line. Arguments: the server's scenario flags.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${BUILD_DIR:-target}
mvn -B -q -Dbuild.dir="$PWD/$target" test-compile dependency:build-classpath \
  -Dmdep.includeScope=test -Dmdep.outputFile="$PWD/$target/test-classpath.txt" >&2 < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.lang=ALL-UNNAMED -Depof.scenario="$(IFS=,; echo "$*")" \
  -Depof.service.url="${EPOF_SERVICE_URL:-http://localhost:8180}" \
  -cp "$target/test-classes:$target/classes:$(cat "$target/test-classpath.txt")" ch.post.it.epof.android.client.StartApp
