// Stand-in for android-downloader's DownloadManager (not served): downloads over HTTP to files, with pause and resume.
package cn.woblog.android.downloader.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.woblog.android.downloader.config.Config;
import cn.woblog.android.downloader.config.MyCookieManager;
import cn.woblog.android.downloader.db.DownloadStore;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;
import cn.woblog.android.downloader.exception.DownloadPauseException;

/**
 * Runs each download as one HTTP GET on a pool of {@link Config#getDownloadThread()} daemon
 * threads, writing to the info's path. A paused download resumes with a Range request from the
 * bytes already written (from a server answering 200 instead, those bytes are skipped). The cookie of
 * {@link MyCookieManager} is sent; while it says no download is wanted, tasks stop as paused.
 * Records are kept in a SQLite table; listeners are called on the main thread.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final long NOTIFY_INTERVAL_MS = 200;

    private final Config config;
    private final DownloadStore store;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadInfo> infos = new LinkedHashMap<Integer, DownloadInfo>();
    /** Token of the one task allowed to work on each download; a pause or a new task replaces it. */
    private final Map<Integer, Object> tokens = new ConcurrentHashMap<Integer, Object>();

    public DownloadManager(Context context, Config config) {
        this.config = config;
        this.store = new DownloadStore(context);
        // Only getDownloadThread() sizes this pool, and no download here reads
        // getEachDownloadThread(), so each download runs on one thread over one connection; the
        // library instead splits a download among that many threads.
        this.executor = Executors.newFixedThreadPool(config.getDownloadThread(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "woblog-download");
                t.setDaemon(true);
                return t;
            }
        });
        for (DownloadInfo info : store.findAll()) {
            // Downloads cut off by the end of the last run come back paused.
            if (isActive(info.getStatus())) {
                info.setStatus(DownloadInfo.STATUS_PAUSED);
            }
            infos.put(info.getId(), info);
        }
    }

    public void download(DownloadInfo info) {
        DownloadInfo known;
        synchronized (infos) {
            known = infos.get(info.getId());
            if (known == null) {
                infos.put(info.getId(), info);
            }
        }
        if (known != null) {
            if (info.getDownloadListener() != null) {
                known.setDownloadListener(info.getDownloadListener());
            }
            resume(known);
            return;
        }
        enqueue(info);
    }

    public void pause(DownloadInfo info) {
        if (isActive(info.getStatus())) {
            tokens.remove(info.getId());
            update(info, DownloadInfo.STATUS_PAUSED);
        }
    }

    public void resume(DownloadInfo info) {
        if (!isActive(info.getStatus()) && info.getStatus() != DownloadInfo.STATUS_COMPLETED) {
            enqueue(info);
        }
    }

    public void pauseAll() {
        for (DownloadInfo info : snapshot()) {
            pause(info);
        }
    }

    /**
     * Drops the downloads from the manager and its records; their files are left to the caller.
     */
    public void removes(List<DownloadInfo> list) {
        for (DownloadInfo info : list) {
            DownloadInfo known;
            synchronized (infos) {
                known = infos.remove(info.getId());
            }
            DownloadInfo target = known != null ? known : info;
            tokens.remove(info.getId());
            target.setStatus(DownloadInfo.STATUS_REMOVED);
            info.setStatus(DownloadInfo.STATUS_REMOVED);
            store.delete(target);
            notifyListener(target);
        }
    }

    public DownloadInfo getDownloadById(int id) {
        synchronized (infos) {
            return infos.get(id);
        }
    }

    public List<DownloadInfo> findAllInfoByType(String type) {
        List<DownloadInfo> result = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : snapshot()) {
            if (TextUtils.equals(type, info.getType())) {
                result.add(info);
            }
        }
        return result;
    }

    private List<DownloadInfo> snapshot() {
        synchronized (infos) {
            return new ArrayList<DownloadInfo>(infos.values());
        }
    }

    private static boolean isActive(int status) {
        return status == DownloadInfo.STATUS_PREPARE_DOWNLOAD || status == DownloadInfo.STATUS_DOWNLOADING
                || status == DownloadInfo.STATUS_WAIT;
    }

    private void enqueue(final DownloadInfo info) {
        final Object token = new Object();
        tokens.put(info.getId(), token);
        update(info, DownloadInfo.STATUS_WAIT);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    transfer(info, token);
                    if (tokens.remove(info.getId(), token)) {
                        update(info, DownloadInfo.STATUS_COMPLETED);
                    }
                } catch (DownloadPauseException e) {
                    // Paused by the network gate, or by pause() while this task was starting up.
                    if (tokens.remove(info.getId(), token)
                            || !tokens.containsKey(info.getId()) && isActive(info.getStatus())) {
                        update(info, DownloadInfo.STATUS_PAUSED);
                    }
                } catch (DownloadException e) {
                    if (!tokens.remove(info.getId(), token)) {
                        return;
                    }
                    Log.w(TAG, "download failed: " + info.getUri(), e);
                    info.setStatus(DownloadInfo.STATUS_ERROR);
                    store.createOrUpdate(info);
                    notifyFailed(info, e);
                }
            }
        });
    }

    private void transfer(DownloadInfo info, Object token) {
        checkRunning(info, token);
        update(info, DownloadInfo.STATUS_PREPARE_DOWNLOAD);
        File file = new File(info.getPath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long start = file.exists() ? Math.min(file.length(), info.getProgress()) : 0;
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            conn = (HttpURLConnection) new URL(info.getUri()).openConnection();
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            String cookie = MyCookieManager.getInstance().getCookie();
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            long skip = 0;
            if (code == HttpURLConnection.HTTP_OK) {
                // The server ignored the range and sends the whole file: the bytes already
                // written are skipped in the stream, so the file continues where it stopped.
                skip = start;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new DownloadException(DownloadException.CODE_RESPONSE, "UnSupported response code:" + code);
            }
            long length = conn.getContentLength();
            info.setSize(length >= 0 ? start - skip + length : -1);
            info.setProgress(start);
            out = new RandomAccessFile(file, "rw");
            out.setLength(start);
            out.seek(start);
            checkRunning(info, token);
            update(info, DownloadInfo.STATUS_DOWNLOADING);
            InputStream in = conn.getInputStream();
            while (skip > 0) {
                long n = in.skip(skip);
                if (n <= 0) {
                    throw new DownloadException(DownloadException.CODE_IO, "file shorter than before");
                }
                skip -= n;
            }
            byte[] buffer = new byte[8192];
            long lastNotify = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                checkRunning(info, token);
                out.write(buffer, 0, len);
                info.setProgress(info.getProgress() + len);
                long now = SystemClock.uptimeMillis();
                if (now - lastNotify >= NOTIFY_INTERVAL_MS) {
                    lastNotify = now;
                    notifyListener(info);
                }
            }
            in.close();
            if (info.getSize() < 0) {
                info.setSize(info.getProgress());
            }
        } catch (IOException e) {
            throw new DownloadException(DownloadException.CODE_IO, "IO error", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to write
                }
            }
        }
    }

    private void checkRunning(DownloadInfo info, Object token) {
        if (tokens.get(info.getId()) != token || !MyCookieManager.getInstance().isNeedDownload()) {
            throw new DownloadPauseException("paused: " + info.getUri());
        }
    }

    private void update(DownloadInfo info, int status) {
        info.setStatus(status);
        synchronized (infos) {
            if (!infos.containsKey(info.getId())) {
                return;
            }
        }
        store.createOrUpdate(info);
        notifyListener(info);
    }

    private void notifyListener(final DownloadInfo info) {
        final int status = info.getStatus();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.getDownloadListener();
                if (l == null) {
                    return;
                }
                switch (status) {
                    case DownloadInfo.STATUS_WAIT:
                        l.onWaited();
                        break;
                    case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                        l.onStart();
                        break;
                    case DownloadInfo.STATUS_DOWNLOADING:
                        l.onDownloading(info.getProgress(), info.getSize());
                        break;
                    case DownloadInfo.STATUS_PAUSED:
                        l.onPaused();
                        break;
                    case DownloadInfo.STATUS_COMPLETED:
                        l.onDownloadSuccess();
                        break;
                    case DownloadInfo.STATUS_REMOVED:
                        l.onRemoved();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void notifyFailed(final DownloadInfo info, final DownloadException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info.getDownloadListener() != null) {
                    info.getDownloadListener().onDownloadFailed(e);
                }
            }
        });
    }
}
