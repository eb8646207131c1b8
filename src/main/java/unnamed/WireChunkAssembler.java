package unnamed;

/**
 * Rebuilds one string sent as consecutive 49152-character chunks. Only one message is held at a
 * time.
 */
public final class WireChunkAssembler {
    public StringBuilder buffer;
    public String wireId;
    public int totalLength;
    public int chunkCount;
    public int nextChunk;
    public long startTimestamp;

    public final String acceptChunk(
            String currentwireId,
            int chunkIndex,
            int currentchunkCount,
            int currenttotalLength,
            String chunkdata,
            long chunkTimestamp
    ) {
        // Each chunk must agree with its own header. For totalLength 100000 the chunkCount must be
        // 3, with chunk sizes 49152, 49152 and 1696. Any mismatch drops the message in progress.
        if (currentwireId == null
                || !currentwireId.matches("wire-[0-9]{1,16}")
                || currenttotalLength < 1
                || currenttotalLength > 16777216
                || currentchunkCount != (currenttotalLength + 49152 - 1) / 49152
                || chunkIndex < 0
                || chunkIndex >= currentchunkCount
                || chunkdata == null
                || chunkdata.length() != Math.min(49152, currenttotalLength - chunkIndex * 49152)) {
            reset();
            return null;
        }
        String payload;

        // Chunk 0 always starts over and discards any partial message.
        if (chunkIndex == 0) {
            wireId = currentwireId;
            nextChunk = 0;
            chunkCount = currentchunkCount;
            totalLength = currenttotalLength;
            startTimestamp = chunkTimestamp;
            buffer = new StringBuilder(currenttotalLength);
        }

        // Later chunks must carry the same id, arrive in order and keep the same header. Their
        // timestamp must be no earlier than chunk 0 and at most 15000 after it.
        if (buffer == null
                || !currentwireId.equals(this.wireId)
                || chunkIndex != nextChunk
                || chunkCount != currentchunkCount
                || totalLength != currenttotalLength
                || chunkTimestamp - startTimestamp > 15000L
                || chunkTimestamp < startTimestamp) {
            reset();
            return null;
        }

        buffer.append(chunkdata);
        nextChunk++;

        if (nextChunk != chunkCount) {
            return null;
        }

        payload = null;
        if (buffer.length() == totalLength) {
            payload = buffer.toString();
        }
        reset();
        return payload;
    }

    public final void reset() {
        buffer = null;
        wireId = null;
        totalLength = 0;
        chunkCount = 0;
        nextChunk = 0;
    }
}
