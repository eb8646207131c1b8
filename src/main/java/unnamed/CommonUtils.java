/*
 * Static helpers that build a sequence result from stored state, extract a zip archive, check
 * external storage, add suppressed exceptions across SDK levels, and handle the segment state a
 * coroutine context carries. collectSegments and releaseSegments share the NO_THREAD_ELEMENTS
 * marker, which stands for a context with no elements.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class CommonUtils {
    public static final Symbol NO_DECISION = new Symbol(3, "NO_DECISION");
    public static final Symbol NO_THREAD_ELEMENTS = new Symbol(3, "NO_THREAD_ELEMENTS");

    public static SequenceResult buildSequenceResult() {
        try {
            long time = System.currentTimeMillis();
            SequenceSource source = new SequenceSource(SqlHelper.getInstance().getSequenceSource());
            Context context = SqlHelper.getInstance().context;
            long sequence;
            // Reading the stored sequence is serialized on the TraceNameFormatter class lock, so
            // concurrent callers take turns.
            synchronized (TraceNameFormatter.class) {
                sequence = JsonValueEncoder.readSequence(context, "alipay_cashier_ap_seq_v");
            }
            // The sequence is cut to 16 bits, so a stored 70000 becomes 4464 (70000 - 65536).
            return SequenceResult.create("NP", time, source, (short) (int) sequence, new ManufacturerHandler(6));
        } catch (Exception e) {
            try {
                return SequenceResult.create("EX", 0L, new SequenceSource(""), (short) 0, new ManufacturerHandler(6));
            } catch (Exception e2) {
                return null;
            }
        }
    }

    public static void unzip(String zipFilePath, String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("Failed to create destination directory: " + destDirectory);
        }

        try (FileInputStream fis = new FileInputStream(zipFilePath);
             ZipInputStream zipInputStream = new ZipInputStream(fis)) {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File newFile = new File(destDir, zipEntry.getName());

                // Check for Zip Path Traversal vulnerability
                String canonicalDestPath = destDir.getCanonicalPath();
                String canonicalFilePath = newFile.getCanonicalPath();
                // The trailing separator stops a sibling such as /data/out2 from passing a prefix
                // test against /data/out, and an entry that resolves to the destination itself is
                // rejected as well.
                if (!canonicalFilePath.startsWith(canonicalDestPath + File.separator)) {
                    throw new IOException("Zip entry is trying to escape the target directory: " + zipEntry.getName());
                }

                if (zipEntry.isDirectory()) {
                    if (!newFile.isDirectory() && !newFile.mkdirs()) {
                        throw new IOException("Failed to create directory: " + newFile.getAbsolutePath());
                    }
                } else {
                    File parent = newFile.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("Failed to create parent directory: " + parent.getAbsolutePath());
                    }

                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        byte[] buf = new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks until read signals the end of the current
                        // entry.
                        while ((len = zipInputStream.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                    }
                }
                zipInputStream.closeEntry();
            }
        }
    }

    public static boolean isExternalStorageAvailable() {
        boolean state = false;
        String externalStorageState = Environment.getExternalStorageState();
        if (externalStorageState != null && externalStorageState.length() > 0) {
            // Read-only mounts count as available too.
            if (externalStorageState.equals("mounted") || externalStorageState.equals("mounted_ro")) {
                state = true;
            }
        }

        if (state && Environment.getExternalStorageDirectory() != null) {
            return true;
        }

        return false;
    }

    public static void addSuppressedCompat(Throwable from, Throwable to) {
        from.getClass();
        to.getClass();
        // addSuppressed throws IllegalArgumentException when a throwable is passed to itself, so
        // that case is skipped.
        if (from == to) {
            return;
        }
        Integer sdkInt = SdkVersion.sdkInt;
        // An unknown (null) SDK level takes the direct call; below 19, a missing cached method
        // makes this a silent no-op.
        if (sdkInt != null && sdkInt < 19) {
            // below SDK 19 the method is invoked reflectively
            Method addSuppressedMethod = ReflectionCache.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                try {
                    addSuppressedMethod.invoke(from, to);
                } catch (Throwable thrown) {
                    // A failure from the reflective call is rethrown as it is, without being
                    // declared.
                    throw sneakyThrow(thrown);
                }
            }
        } else {
            from.addSuppressed(to);
        }
    }

    public static final String identityHexString(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * The empty sentinel is logged and gives null; any other object must be a non-null
     * PointerCountedNode, or the cast throws.
     */
    public static final PointerCountedNode castToSegment(Object obj) {
        if (obj == SegmentSentinel.EMPTY) {
            AppLog.error("Does not contain segment");
            return null;
        } else {
            obj.getClass();
            return (PointerCountedNode) obj;
        }
    }

    public static final boolean isEmptySegment(Object obj) {
        return obj == SegmentSentinel.EMPTY;
    }

    public static final void releaseSegments(CoroutineContext context, Object threadState) {
        if (threadState != NO_THREAD_ELEMENTS) {
            if (threadState instanceof SegmentArray) {
                int iMax = ((SegmentArray) threadState).elements.length - 1;
                if (iMax < 0) {
                    return;
                }
                Segment segment = ((SegmentArray) threadState).elements[iMax];
                throw null;
            }
            context.fold(null, ContinuationOps.findElement).getClass();
            throw new ClassCastException();
        }
    }

    public static final Object countSegments(CoroutineContext context) {
        Object count = context.fold(0, ContinuationOps.countElements);
        count.getClass();
        return count;
    }

    /**
     * Builds "text@hexIdentity" from the continuation's own string form, or from its class name if
     * that string form throws; a StringifiedContinuation returns its toString unchanged.
     */
    public static final String toSafeString(Continuation owner) {
        if (owner instanceof StringifiedContinuation) {
            return owner.toString();
        }
        Object safe = owner;
        try {
            safe = owner + "@" + identityHexString(owner);
        } catch (Throwable failure) {
            safe = new ResultFailure(failure);
        }
        // failureOf finds the ResultFailure stored above, and the fallback avoids calling the
        // failing toString a second time.
        if (ResultUtils.failureOf(safe) != null) {
            safe = owner.getClass().getName() + "@" + identityHexString(owner);
        }
        return (String) safe;
    }

    public static final Object collectSegments(CoroutineContext context, Object old) {
        if (old == null) {
            old = countSegments(context);
        }
        // A zero count means no elements, so the shared marker is returned in place of an empty
        // array.
        if (old == Integer.valueOf(0)) {
            return NO_THREAD_ELEMENTS;
        }
        if (old instanceof Integer) {
            // Any other count seeds a SegmentArray of that size, which is then folded through
            // updateState; a non-Integer old value throws ClassCastException.
            return context.fold(new SegmentArray(((Number) old).intValue(), context), ContinuationOps.updateState);
        }
        throw new ClassCastException();
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
