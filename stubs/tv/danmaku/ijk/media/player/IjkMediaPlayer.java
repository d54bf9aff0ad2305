/*
 * Stand-in for the customised ijkplayer engine (tv.danmaku.ijk): it keeps only the hook through
 * which the app supplies the loader of the engine's native libraries. There is no video engine here.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {

    private static ISoLoader sSoLoader;

    public static void setSoLoader(ISoLoader soLoader) {
        sSoLoader = soLoader;
    }

    public static ISoLoader getSoLoader() {
        return sSoLoader;
    }
}
