#!/usr/bin/env bash
# Starts the device stand-in: socat links /tmp/ttyHOT (the hub's serial port) to /tmp/ttyDONGLE,
# where standin.DongleStandIn plays the BLED112 dongle and the headsets. It runs in the
# foreground; type fault lines (disconnect <address>, lose <address>) on its input.
set -e
jar=${1:-target/nirstreamer-1.0.jar}
socat pty,raw,echo=0,link=/tmp/ttyHOT pty,raw,echo=0,link=/tmp/ttyDONGLE &
trap 'kill $!' EXIT
while [ ! -e /tmp/ttyDONGLE ]; do sleep 0.1; done
java -cp "$jar" standin.DongleStandIn /tmp/ttyDONGLE
