// Stand-in for Google Play Games' Snapshot: a saved game, open under its name.
package com.google.android.gms.games.snapshot;

public class Snapshot
{
    final String name;
    private final SnapshotContents contents;

    Snapshot(String name, byte[] data)
    {
        this.name = name;
        contents = new SnapshotContents(data);
    }

    public SnapshotContents getSnapshotContents() { return contents; }
}
