// Stand-in for DanmakuFlameMaster's DanmakuTimer (not served): the drawing clock.
package master.flame.danmaku.danmaku.model;

/**
 * Current drawing time in milliseconds.
 */
public class DanmakuTimer {
    public long currMillisecond;
}
