/*
 * Starts a fixed number of worker threads at construction, all sharing one task queue. The run
 * method enqueues a task, and workers call getNextRunnable to take the next one. killThreads stops
 * only the workers, while dereference also kills the queue.
 */
package app.pool;

public class ThreadPool {
  private TaskQueue queue = new TaskQueue();
  private PoolWorker[] workers;
  private int size;
  
  public ThreadPool(int size) {
    this.size = size;
    createThreads();
  }
  
  public final void createThreads() {
    workers = new PoolWorker[size];
    for (int i = 0; i < size; i++) {
      workers[i] = new PoolWorker(this);
      workers[i].start();
    }
  }
  
  /**
   * Clears each worker's flag, so each stops after its current loop pass.
   */
  public final synchronized void killThreads() {
    for (int i = 0; i < workers.length; i++) {
      workers[i].kill();
    }
  }
  
  public final void run(Runnable runnable) {
    queue.put(runnable);
  }
  
  public final Runnable getNextRunnable() {
    return (Runnable) queue.get();
  }
  
  public final void dereference() {
    for (int i = 0; i < workers.length; i++) {
      workers[i].kill();
    }
    queue.kill();
  }
}
