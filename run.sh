#!/usr/bin/env bash
# Starts the game in MicroEmulator's window; extra java options (such as the
# Bluetooth emulator's -D settings) go in JAVA_OPTS.
set -e
cd "$(dirname "$0")"
[ -f target/battleships-1.2.jar ] || mvn -q package -DskipTests
exec java $JAVA_OPTS -cp "target/battleships-1.2.jar:$(cat target/classpath.txt)" \
  org.microemu.app.Main --usesystemclassloader hu.allario.mobile.games.battleships.BattleShips
