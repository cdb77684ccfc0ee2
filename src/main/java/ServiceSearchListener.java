import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Keeps the game's service record when a service search finds it, and wakes the waiting thread
 * when the search ends.
 */
final class ServiceSearchListener implements DiscoveryListener {

    /**
     * Stays null when the search finds no record.
     */
    public ServiceRecord serviceRecord = null;

    public final void deviceDiscovered(RemoteDevice device, DeviceClass cod) {
    }

    public final void inquiryCompleted(int discType) {
    }

    public final void servicesDiscovered(int transID, ServiceRecord[] records) {
        // Keeps only the first record. A later call that brings records replaces it.
        if (records.length > 0) serviceRecord = records[0];
    }

    public final void serviceSearchCompleted(int transID, int respCode) {
        synchronized (this) {
            // notify needs this object's lock, hence the synchronized block. It wakes the thread
            // waiting on this listener.
            notify();
        }
    }
}
