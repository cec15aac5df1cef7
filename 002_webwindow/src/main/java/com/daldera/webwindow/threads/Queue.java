package com.daldera.webwindow.threads;

import java.util.Vector;

public class Queue {
    private Vector m_list;
    private boolean m_bAlive;

    public Queue() {
        m_list = new Vector();
        m_bAlive = true;
    }

    /**
     * Sets the flag before notifying so every woken get() sees the kill and returns null.
     */
    public synchronized void kill() {
        m_bAlive = false;
        m_list.removeAllElements();
        this.notifyAll();
        clear();
    }

    /**
     * notify suffices here because each put adds exactly one element for one waiting get().
     */
    public synchronized void put(Object o) {
        m_list.addElement(o);
        this.notify();
    }

    // Blocks until an element is available; returns null once the queue has been killed.
    public synchronized Object get() {
        // The loop rechecks after every wakeup or interrupt, since waking does not guarantee an
        // element.
        while (m_bAlive && m_list.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {}
        }
        if (m_bAlive) {
            Object o = m_list.elementAt(0);
            m_list.removeElementAt(0);
            return o;
        }
        return null;
    }

    public synchronized void clear() {
        m_list.removeAllElements();
    }
}
