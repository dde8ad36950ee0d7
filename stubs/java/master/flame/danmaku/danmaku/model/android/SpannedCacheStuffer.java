// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (not served): drawing of spanned text.
package master.flame.danmaku.danmaku.model.android;

/**
 * Cache stuffer for text with spans (emoji images).
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {
}
