package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class,
 * which SDK 35's android-all lacks, so WallpaperManager fails to load without it. Never used.
 */
public final class WallpaperDescription {
}
