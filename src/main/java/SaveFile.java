/*
 * Wraps a record store as one byte buffer that is read or written through a moving offset. open
 * with append true deletes the store and starts an empty 500-byte buffer, which close stores as a
 * new record. open with append false loads record 1 for reading. Calls go open, then reads or
 * writes in a fixed order, then close.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveFile {
    private RecordStore store = null;
    private int offset = 0;
    private boolean append = false;
    public byte[] buf = null;

    public void close() {
        try {
            // The finally closes the store even when addRecord throws. The full 500 bytes are
            // stored, however much was written.
            try {
                if (append)
                    store.addRecord(buf, 0, buf.length);
            }
            finally {
                store.closeRecordStore();
            }
            store = null;
        }
        catch (RecordStoreException ex) {
            System.out.println(ex);
        }

        buf = null;
    }

    public boolean open(String name, boolean append) {
        try {
            if (append) {
                RecordStore.deleteRecordStore(name);
            }
        }
        catch (Exception e) {
        }

        this.append = append;

        try {
            store = RecordStore.openRecordStore(name, append);
            offset = 0;
        }
        catch (RecordStoreException ex) {
            return false;
        }

        if (append) {
            buf = new byte[500];
        }
        else { // load
            try {
                buf = store.getRecord(1);
            }
            catch (RecordStoreException ex2) {
                close();
                return false;
            }
        }

        return true;
    }

    public void readBytes(byte[] b) {
        System.arraycopy(buf, offset, b, 0, b.length);
        offset += b.length;
    }

    public void writeBytes(byte[] b) {
        System.arraycopy(b, 0, buf, offset, b.length);
        offset += b.length;
    }

    public int readInt() {
        // Reads little-endian: the bytes 0x10, 0x27, 0, 0 give 10000.
        int i = (buf[offset] & 0xFF) + ((buf[offset + 1] & 0xFF) << 8) +
            ((buf[offset + 2] & 0xFF) << 16) +
            ((buf[offset + 3] & 0xFF) << 24);
        offset += 4;
        return i;
    }

    public void writeInt(int v) {
        buf[offset] = (byte) (v & 0xFF);
        buf[offset + 1] = (byte) ((v >> 8) & 0xFF);
        buf[offset + 2] = (byte) ((v >> 16) & 0xFF);
        buf[offset + 3] = (byte) ((v >> 24) & 0xFF);
        offset += 4;
    }

    public String readString(int len) {
        byte[] b = new byte[len];
        readBytes(b);
        return new String(b).trim();
    }

    public void writeString(String s, int len) {
        // Pads with zero bytes up to len, and readString's trim strips them again: "AB" with len 8
        // becomes A, B and six zeros.
        byte[] b = new byte[len];
        System.arraycopy(s.getBytes(), 0, b, 0, s.getBytes().length);
        writeBytes(b);
    }
}
