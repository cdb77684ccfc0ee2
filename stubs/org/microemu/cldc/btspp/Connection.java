/*
 * Glue, not the game's code: MicroEmulator opens a "btspp:" URL through the class
 * org.microemu.cldc.btspp.Connection; this one hands the URL on to BlueCove, whose
 * emulator stack (-Dbluecove.stack=emulator) stands in for the phone's Bluetooth.
 */
package org.microemu.cldc.btspp;

import java.io.IOException;

import org.microemu.microedition.io.ConnectionImplementation;

import com.intel.bluetooth.MicroeditionConnector;

public class Connection implements ConnectionImplementation {

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        return MicroeditionConnector.open(name, mode, timeouts);
    }
}
