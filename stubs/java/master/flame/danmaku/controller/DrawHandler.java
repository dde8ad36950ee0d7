// Stand-in for DanmakuFlameMaster's DrawHandler (not served): only its Callback is used.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Holder of the drawing callback.
 */
public class DrawHandler {
    /**
     * Told about drawing progress of a danmaku view.
     */
    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
