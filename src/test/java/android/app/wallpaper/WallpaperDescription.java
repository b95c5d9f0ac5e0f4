package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which the
 * SDK 35 jar lacks, so WallpaperManager could not load under Robolectric without it.
 */
public final class WallpaperDescription {
}
