/*
 * Runs one background thread named ImageCreator, created and started lazily by getInstance, that
 * repeatedly sleeps thirty seconds while holding its own lock and does nothing else; shutdown sets
 * a flag that ends the loop once the current sleep returns.
 */
package com.me.opstor.maps;

import com.me.opstor.common.SANLogger;

public class ImageCreator extends Thread {

    private static ImageCreator imageCreator = null;
    private boolean shutdown = false;
    static SANLogger out = new SANLogger(ImageCreator.class.getName());

    private ImageCreator() {
	super("ImageCreator");
        out.finest("successfully created image creator thread");
    }
    
    /**
     * Synchronized so that concurrent first calls create and start only one thread.
     */
    public synchronized static ImageCreator getInstance() {
	if (imageCreator == null) {
	    imageCreator = new ImageCreator();
	    imageCreator.start();
	}
	return imageCreator;
    }

    public void shutdown() {
	shutdown = true;
	synchronized (this) {
	    try {
		this.notifyAll();
	    } catch(IllegalMonitorStateException exp) {
                out.throwing("ImageCreator", "shutdown", exp);
            }
	}
    }

    public void run() {
	while (!shutdown) {
	    synchronized (this) {
		try {
		    if (!shutdown) {
			out.finest("ImageCreator::run::wait called");
			ImageCreator.sleep(30000);
		    } else
			return;
		} catch (InterruptedException e) {
                    out.throwing("ImageCreator", "run", e);
		}
	    }
	}
    }
}
