/*
 * Stores one boolean setting as a single byte in the first record of the "properties" record
 * store. Saving overwrites that record or creates it in an empty store, and loading falls back to
 * true when nothing can be read.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {
    public static void saveSetting(boolean enabled) {
        try {
            byte[] data = new byte[1];
            RecordStore store;
            data[0] = enabled ? (byte) 1 : (byte) 0;
            store = RecordStore.openRecordStore("properties", true);
            // Record 1 is taken to be the first record added to this store.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, 1);
            } else {
                store.addRecord(data, 0, 1);
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    public static boolean loadSetting() {
        byte[] data = null;
        try {
            RecordStore store = RecordStore.openRecordStore("properties", true);
            if (store.getNumRecords() > 0) {
                data = store.getRecord(1);
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        // True when no record exists or reading failed; any nonzero stored byte also reads as
        // true.
        return data != null ? (data[0] == 0 ? false : true) : true;
    }
}
