/*
 * A blocking FIFO queue: put appends and wakes one waiting get, get waits for an item, and after
 * kill every get returns null.
 */
package app.pool;

import java.util.Vector;

public class TaskQueue {
  private Vector items = new Vector();
  private boolean open = true;
  
  /**
   * Also wakes all blocked get calls so they see the closed state and return null.
   */
  public final synchronized void kill() {
    open = false;
    this.items.removeAllElements();
    notifyAll();
    clear();
  }
  
  public final synchronized void put(Object object) {
    items.addElement(object);
    notify();
  }
  
  public final synchronized Object get() {
    while (open && items.isEmpty()) {
      try {
        // An interrupt is swallowed and the loop waits again.
        wait();
      } catch (InterruptedException ex) {
      }
    }
    if (open) {
      Object object = items.elementAt(0);
      items.removeElementAt(0);
      return object;
    } else {
      return null;
    }
  }
  
  public final synchronized void clear() {
    items.removeAllElements();
  }
}
