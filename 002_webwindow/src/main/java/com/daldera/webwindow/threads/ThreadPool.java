package com.daldera.webwindow.threads;

/**
 * A fixed set of worker threads started at construction, all taking Runnables from one shared
 * queue.
 */
public class ThreadPool {
    private Queue m_queue;
    private int m_threadCount;
    private ThreadPoolThread[] m_threads;

    public ThreadPool(int threadCount) {
        m_queue = new Queue();
        m_threadCount = threadCount;
        createThreads();
    }

    public void createThreads() {
        m_threads = new ThreadPoolThread[m_threadCount];
        for(int i = 0; i < m_threadCount; i++) {
            m_threads[i] = new ThreadPoolThread(this);
            m_threads[i].start();
        }
    }

    public synchronized void killThreads() {
        for(int i = 0; i < m_threads.length; i++) {
            System.out.println("ThreadPool killing thread");
            m_threads[i].kill();
            // The task in progress is dropped too, unless a worker is stopping its own pool.
            if (m_threads[i] != Thread.currentThread()) {
                m_threads[i].stop();
            }
        }
    }

    /**
     * Only enqueues; the task runs later on whichever worker takes it, in FIFO order.
     */
    public void run(Runnable r) {
        m_queue.put(r);
    }

    /**
     * Blocks until a task arrives; returns null after the queue has been killed.
     */
    public Runnable getNextRunnable() {
        return (Runnable)(m_queue.get());
    }

    /**
     * Workers are flagged first, then the queue is killed, which releases every blocked get() with
     * null.
     */
    public void dereference() {
        for(int i = 0; i < m_threads.length; i++) {
            m_threads[i].kill();
        }
        m_queue.kill();
    }
}
