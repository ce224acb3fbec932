package a.a.e;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stands in for the wrapper's javax.microedition.rms.RecordStore. A store is the file
 * <dir>/<name>.rms (a count, then each record as a length and its bytes), written on every change,
 * so it survives a restart of the app. Record ids start at 1.
 */
public final class a_2 {
    /** The app's files folder; the MIDlet sets it. */
    public static File dir;
    private final File file;
    private final ArrayList<byte[]> records = new ArrayList<>();

    private a_2(File file) {
        this.file = file;
    }

    /** openRecordStore(name, createIfNecessary) */
    public static a_2 d(String name, boolean create) throws IOException {
        a_2 store = new a_2(new File(dir, name + ".rms"));
        if (store.file.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(store.file))) {
                for (int n = in.readInt(); n > 0; n--) {
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    store.records.add(data);
                }
            }
        } else if (create) {
            store.save();
        } else {
            throw new FileNotFoundException("record store not found: " + name);
        }
        return store;
    }

    private void save() throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(records.size());
            for (byte[] data : records) {
                out.writeInt(data.length);
                out.write(data);
            }
        }
    }

    private byte[] record(int id) throws IOException {
        if (id < 1 || id > records.size()) {
            throw new IOException("invalid record id: " + id);
        }
        return records.get(id - 1);
    }

    /** getNumRecords() */
    public int fs() {
        return records.size();
    }

    /** addRecord(data, offset, numBytes): the new record's id. */
    public int d(byte[] data, int off, int len) throws IOException {
        records.add(Arrays.copyOfRange(data, off, off + len));
        save();
        return records.size();
    }

    /** getRecord(id): a copy of the record. */
    public byte[] aQ(int id) throws IOException {
        return record(id).clone();
    }

    /** setRecord(id, data, offset, numBytes) */
    public void b(int id, byte[] data, int off, int len) throws IOException {
        record(id);
        records.set(id - 1, Arrays.copyOfRange(data, off, off + len));
        save();
    }

    /** closeRecordStore(): every change is already in the file. */
    public void fr() {
    }
}
