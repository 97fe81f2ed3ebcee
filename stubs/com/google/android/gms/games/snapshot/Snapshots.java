// Stand-in for Google Play Games' saved games: the bytes committed under each name are kept in
// memory, and a later open of that name reads them back. Opening a name that holds nothing without
// create gives STATUS_SNAPSHOT_NOT_FOUND. While offline is set, which only a test's own call does,
// every open fails as with no network: STATUS_NETWORK_ERROR_NO_DATA and no snapshot.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public class Snapshots
{
    private static final Map<String, byte[]> saved = new HashMap<>();
    public static boolean offline;

    public static class OpenSnapshotResult
    {
        private final Status status;
        private final Snapshot snapshot;

        OpenSnapshotResult(int statusCode, Snapshot snapshot)
        {
            status = new Status(statusCode);
            this.snapshot = snapshot;
        }

        public Status getStatus() { return status; }

        public Snapshot getSnapshot() { return snapshot; }
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound)
    {
        if (offline)
            return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_NETWORK_ERROR_NO_DATA, null));
        byte[] data = saved.get(name);
        if (data == null && !createIfNotFound)
            return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null));
        return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, new Snapshot(name, data == null ? new byte[0] : data)));
    }

    public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change)
    {
        saved.put(snapshot.name, snapshot.getSnapshotContents().readFully());
    }

    // Nothing is held open here, so a discarded snapshot only leaves its bytes uncommitted.
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) { }
}
