/*
 * Stand-in for the customised ijkplayer video engine's library-loader hook (tv.danmaku.ijk), an
 * outside engine with native code that no registry serves.
 */
package tv.danmaku.ijk.media.player;

import java.util.List;

public interface ISoLoader {

    void initializeLoad();

    String getLibPath();

    boolean isIniting();

    boolean loadSo();

    List<String> getLoadLibs();

    boolean isInitialized();
}
