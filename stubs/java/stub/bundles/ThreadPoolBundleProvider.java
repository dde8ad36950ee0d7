// Stand-in for the runtime's thread-pool bundle: runs submitted tasks on a small pool.
package stub.bundles;

import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.access.IServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The task's result goes to the callback as the first result.
 */
public class ThreadPoolBundleProvider implements IServiceProvider {
    private final ExecutorService mPool = Executors.newFixedThreadPool(2);

    @Override
    public void onAttached(MBusAccess busAccess) {
    }

    public void submitTask(final Callable<?> task, final IMBusAccessCallback callback) {
        mPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Object result = task.call();
                    if (callback != null) {
                        callback.onResult(new CallbackResults(result));
                    }
                } catch (Exception e) {
                    // the task failed; the caller gets no result
                }
            }
        });
    }
}
