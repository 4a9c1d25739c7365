package jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable into text a SharedPreferences string can hold (Java serialization,
 * Base64) and back.
 */
public final class ObjectSerializer {

    private ObjectSerializer() {}

    public static String serialize(Serializable obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * @return null for null or ""
     * @throws IOException also when the text is not Base64 or names an unknown class
     */
    public static Object deserialize(String str) throws IOException {
        if (str == null || str.isEmpty()) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
