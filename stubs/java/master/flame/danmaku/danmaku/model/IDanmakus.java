// Stand-in for DanmakuFlameMaster's IDanmakus (not served): a collection of danmaku.
package master.flame.danmaku.danmaku.model;

/**
 * Danmaku in time order.
 */
public interface IDanmakus {
    int size();

    BaseDanmaku last();
}
