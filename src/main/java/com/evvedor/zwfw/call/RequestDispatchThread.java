/*
 * Loops taking requests from the CallManager. A request already canceled is only logged. Any other
 * request waits on concurrencyPermits and is then passed to executeRequest.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.utils.LogUtils;

class RequestDispatchThread extends Thread {

    final CallManager manager;
    private boolean running = true;

    public RequestDispatchThread(CallManager manager) {
        this.manager = manager;
        setName("RequestPerpare");
    }

    @Override
    public void run() {
        while (running) {
            Request request = manager.takeRequest();
            // Because the check comes before acquire, a request canceled while queued never takes
            // a permit.
            if (!request.isCanceled()) {
                try {
                    manager.concurrencyPermits.acquire(); 
                } catch (InterruptedException e) {
                }

                manager.executeRequest(request);
            } else {
                LogUtils.info("CallManager", "request {} is canceled", request);
            }
        }
    }

}
