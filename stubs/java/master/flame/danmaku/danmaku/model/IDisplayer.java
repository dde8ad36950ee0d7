// Stand-in for DanmakuFlameMaster's IDisplayer (not served): the screen danmaku are drawn on.
package master.flame.danmaku.danmaku.model;

/**
 * Screen facts the app reads.
 */
public interface IDisplayer {
    float getDensity();
}
