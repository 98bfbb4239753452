#!/bin/bash
# Starts the stand-in for the hosted Parse REST server (https://api.parse.com/1/): PostgreSQL 15 and parse-server
# on http://127.0.0.1:1337/1 (log: /tmp/parse-server-stand-in.log), then loads the made-up data set (seed.js).
# Run as root; installs what is missing; exits 0 once the server answers and holds the data. Safe to run again.
set -e
cd "$(dirname "$0")"
if [ ! -x /usr/lib/postgresql/15/bin/postgres ]; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql-15 >/dev/null
fi
[ -d node_modules ] || npm ci --no-audit --no-fund -q
pg_ctlcluster 15 main status >/dev/null || pg_ctlcluster 15 main start
cd /tmp
runuser -u postgres -- psql -qtAc "SELECT 1 FROM pg_roles WHERE rolname = 'parse'" | grep -q 1 ||
	runuser -u postgres -- psql -qc "CREATE ROLE parse LOGIN PASSWORD 'parse'"
runuser -u postgres -- psql -qtAc "SELECT 1 FROM pg_database WHERE datname = 'parse'" | grep -q 1 ||
	runuser -u postgres -- createdb -O parse parse
cd - >/dev/null
if ! curl -fs http://127.0.0.1:1337/1/health >/dev/null; then
	nohup node index.js >/tmp/parse-server-stand-in.log 2>&1 &
	for i in $(seq 60); do
		curl -fs http://127.0.0.1:1337/1/health >/dev/null && break
		sleep 1
	done
fi
curl -fs http://127.0.0.1:1337/1/health >/dev/null || { echo "parse-server did not start, see /tmp/parse-server-stand-in.log" >&2; exit 1; }
node seed.js
