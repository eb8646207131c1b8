/*
 * Reassembles one string payload sent as numbered chunks of at most 49152 characters. acceptChunk
 * checks each chunk against its declared id, chunk count and total length. Chunk 0 starts a fresh
 * transfer, and later chunks are appended only in order. Any invalid or out-of-sequence chunk
 * discards the transfer. The full payload is returned when the last chunk arrives and the length
 * matches; every other call returns null.
 */
package unnamed;

public final class WireChunkAssembler {
    public StringBuilder buffer;
    public String wireId;
    public int totalLength;
    public int chunkCount;
    public int nextChunk;
    public long startTimestamp;

    public final String acceptChunk(
            String currentWireId,
            int chunkIndex,
            int currentChunkCount,
            int currentTotalLength,
            String chunkData,
            long chunkTimestamp
    ) {
        // Stateless checks. For example, a total of 100000 needs 3 chunks: indexes 0 and 1 must
        // hold 49152 characters each, and index 2 the remaining 1696.
        if (currentWireId == null
                || !currentWireId.matches("wire-[0-9]{1,16}")
                || currentTotalLength < 1
                || currentTotalLength > 16777216
                || currentChunkCount != (currentTotalLength + 49152 - 1) / 49152
                || chunkIndex < 0
                || chunkIndex >= currentChunkCount
                || chunkData == null
                || chunkData.length() != Math.min(49152, currentTotalLength - chunkIndex * 49152)) {
            reset();
            return null;
        }
        String payload;

        if (chunkIndex == 0) {
            wireId = currentWireId;
            nextChunk = 0;
            chunkCount = currentChunkCount;
            totalLength = currentTotalLength;
            startTimestamp = chunkTimestamp;
            buffer = new StringBuilder(currentTotalLength);
        }

        // Checks against the transfer in progress, so a stray chunk without a preceding chunk 0 or
        // with another id resets everything. Chunks must arrive within 15 seconds of chunk 0 and
        // never with an earlier timestamp.
        if (buffer == null
                || !currentWireId.equals(this.wireId)
                || chunkIndex != nextChunk
                || chunkCount != currentChunkCount
                || totalLength != currentTotalLength
                || chunkTimestamp - startTimestamp > 15000L
                || chunkTimestamp < startTimestamp) {
            reset();
            return null;
        }

        buffer.append(chunkData);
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
