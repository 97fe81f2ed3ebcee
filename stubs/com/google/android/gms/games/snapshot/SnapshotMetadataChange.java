// Stand-in for Google Play Games' SnapshotMetadataChange: a saved game's cover image and description.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange
{
    public final Bitmap coverImage;
    public final String description;

    private SnapshotMetadataChange(Bitmap coverImage, String description)
    {
        this.coverImage = coverImage;
        this.description = description;
    }

    /**
     * Unlike the public Builder, this one cannot set played time or progress value.
     */
    public static class Builder
    {
        private Bitmap coverImage;
        private String description;

        public Builder setCoverImage(Bitmap image) { coverImage = image; return this; }

        public Builder setDescription(String text) { description = text; return this; }

        public SnapshotMetadataChange build() { return new SnapshotMetadataChange(coverImage, description); }
    }
}
