/*
 * Runs on its own thread, taking the pool's next task and running it in a loop. Exceptions are
 * printed so one failing task does not stop the worker, and the loop ends once kill clears the
 * running flag.
 */
package app.pool;

public class PoolWorker extends Thread {
  private ThreadPool pool;
  private boolean running;
  
  public PoolWorker(ThreadPool pool) {
    this.pool = pool;
    this.running = true;
  }
  
  public final void kill() {
    running = false;
    pool = null;
  }
  
  public final void run() {
    while (running) {
      Runnable runnable = pool.getNextRunnable();
      try {
        runnable.run();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    pool = null;
  }
}
