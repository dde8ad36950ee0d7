// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (not served): source of preloaded danmaku.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;

/**
 * Parses the danmaku to show at start; the view sets the displayer before parsing.
 */
public abstract class BaseDanmakuParser {
    private IDisplayer mDisp;

    public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
        mDisp = displayer;
        return this;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    public IDanmakus getDanmakus() {
        return parse();
    }

    protected abstract IDanmakus parse();
}
