/*
 * Runs pool tasks on one worker thread, taking each Runnable from the pool's blocking queue until
 * kill() clears the alive flag.
 */
package com.daldera.webwindow.threads;

public class ThreadPoolThread extends Thread {
    private ThreadPool m_pool;
    private boolean m_bAlive;

    public ThreadPoolThread(ThreadPool pool) {
        super();
        m_pool = pool;
        m_bAlive = true;
    }

    public void kill() {
        m_bAlive = false;
        m_pool = null;
    }

    public void run() {
        while (m_bAlive) {
            Runnable runnable = m_pool.getNextRunnable();

            try {
                 // Any exception from a task is caught and dropped, so one failing task does not
                 // end the worker loop.
                 runnable.run();
            } catch (Exception e) {
            }
        }
        System.out.println("ThreadPoolThread dying..");
        m_pool = null;
   }
}
