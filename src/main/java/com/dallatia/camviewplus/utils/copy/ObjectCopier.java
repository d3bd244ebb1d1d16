/*
 * Copies an object by writing it to an in-memory byte stream with Java serialization and reading
 * it straight back.
 */
package com.dallatia.camviewplus.utils.copy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies of serializable objects.
 */
public final class ObjectCopier {
    private ObjectCopier() {
    }

    /**
     * Every object reachable from original must be serializable. Any write or read failure becomes
     * an IllegalStateException, and the caller casts the returned Object.
     */
    public static Object copy(Serializable original) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(original);
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot copy " + original, e);
        }
    }
}
